/*
 * Serves two modes, chosen by the integer in the "model" string extra: 0 withdraws cash to a bound
 * account, and any other value exchanges balance for gold coins. onCreate adapts labels and
 * listeners to the mode. onResume calls loadWithdrawInfo to fetch account, money, coins and beans,
 * and onClick checks the entered amount against those fields before calling applyWithdraw or
 * exchangeCoins. Both submit methods post to the same withdraw path and differ only in the type
 * value and the success text. The mode extra is parsed again at each place it matters, so it must
 * be present and numeric.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawApplyActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Shows beans in withdraw mode and the exchangeable coin count in exchange mode.
     */
    TextView beanCountView;
    TextView accountView;
    TextView noAccountView;
    TextView balanceView;
    TextView allAmountButton;
    RelativeLayout alipayLayout;
    EditText amountInput;
    /**
     * Filled from the withdraw-info reply as strings. onClick parses money as a float and coins as
     * an int when checking input, and the all-amount button copies one of them into the input.
     */
    private String account;
    private String money;
    private String coins;
    private String beans;

    /**
     * Submits a coin exchange to the same endpoint as applyWithdraw, with type "1". A server error
     * message leaves the screen open for another try. Unparseable JSON or a non-200 reply closes
     * the screen.
     */
    private void exchangeCoins() {
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), true);
        final HashMap params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        // Sends the raw input text. In exchange mode onClick has already checked that it is an
        // integer from 10 up to coins.
        params.put("total", amountInput.getText().toString());
        params.put("type", "1");
        HttpsUtils.send(Constants.larUrl + Constants.withdrawPath, "",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String message, int reqId, Object obj) {
                        RcProgressDialog.dismissProgress();
                        if (code == 200) {
                            try {
                                JSONObject jObject = new JSONObject(message);
                                String msg = JSONUtil.getResponseError(jObject);
                                if (TextUtils.isEmpty(msg)) {
                                    RCToast.show(WithDrawApplyActivity.this, "兑换成功");
                                    finish();
                                } else {
                                    RCToast.show(WithDrawApplyActivity.this, JSONUtil.getResponseError(jObject));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                finish();
                            }
                        } else {
                            RCToast.show(WithDrawApplyActivity.this, HSingApplication.getResString(R.string.no_net));
                            finish();
                        }
                    }
                }, 0, null);
    }


    /**
     * Runs on every resume. Unlike the submit methods, it closes the screen on every failure path,
     * a server error message included.
     */
    private void loadWithdrawInfo() {
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), true);
        final HashMap params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.larUrl + Constants.withdrawInfoPath, "",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String message, int reqId, Object obj) {
                        RcProgressDialog.dismissProgress();
                        if (code == 200) {
                            try {
                                JSONObject jObject = new JSONObject(message);
                                String msg = JSONUtil.getResponseError(jObject);
                                if (TextUtils.isEmpty(msg)) {
                                    // Each getString throws JSONException if its key is missing,
                                    // which takes the catch branch and closes the screen. All four
                                    // fields are set before the UI runnable reads them.
                                    account = JSONUtil.getResponseData(jObject).getString("account");
                                    money = JSONUtil.getResponseData(jObject).getString("money");
                                    coins = JSONUtil.getResponseData(jObject).getString("coins");
                                    beans = JSONUtil.getResponseData(jObject).getString("beans");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Withdraw mode shows either the bind-account prompt
                                            // or the account, plus the beans and the cash balance.
                                            // Exchange mode shows only the coin count.
                                            if (Integer.parseInt(getIntent().getStringExtra("model")) == 0) {
                                                if (TextUtils.isEmpty(account)) {
                                                    noAccountView.setVisibility(View.VISIBLE);
                                                    accountView.setVisibility(View.GONE);
                                                } else {
                                                    accountView.setText("  " + account);
                                                    noAccountView.setVisibility(View.GONE);
                                                    accountView.setVisibility(View.VISIBLE);
                                                }
                                                // Labels are built by concatenating the raw server
                                                // strings, so beans and money appear exactly as
                                                // sent.
                                                beanCountView.setText("音豆¥" + beans + ",");
                                                balanceView.setText("可提现金额" + money + "元,");
                                            } else {
                                                beanCountView.setText("可兑换金币" + coins + ",");
                                            }
                                        }
                                    });
                                } else {
                                    RCToast.show(WithDrawApplyActivity.this, JSONUtil.getResponseError(jObject));
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                finish();
                            }
                        } else {
                            RCToast.show(WithDrawApplyActivity.this, HSingApplication.getResString(R.string.no_net));
                            finish();
                        }
                    }
                }, 0, null);
    }

    private void applyWithdraw() {
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), true);
        final HashMap params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("total", amountInput.getText().toString());
        // Type 0 marks a cash withdrawal; exchangeCoins sends 1 to the same path.
        params.put("type", "0");
        HttpsUtils.send(Constants.larUrl + Constants.withdrawPath, "",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String message, int reqId, Object obj) {
                        RcProgressDialog.dismissProgress();
                        if (code == 200) {
                            try {
                                JSONObject jObject = new JSONObject(message);
                                String msg = JSONUtil.getResponseError(jObject);
                                if (TextUtils.isEmpty(msg)) {
                                    RCToast.show(WithDrawApplyActivity.this, HSingApplication.getResString(R.string.tixian_success));
                                    finish();
                                } else {
                                    RCToast.show(WithDrawApplyActivity.this, JSONUtil.getResponseError(jObject));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                finish();
                            }
                        } else {
                            RCToast.show(WithDrawApplyActivity.this, HSingApplication.getResString(R.string.no_net));
                            finish();
                        }
                    }
                }, 0, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Fills the input with the whole balance of the current mode: money for withdrawal,
            // coins for exchange.
            case R.id.all_tx:
                if (Integer.parseInt(getIntent().getStringExtra("model")) == 0) {
                    amountInput.setText(money);
                } else {
                    amountInput.setText(coins);
                }
                break;
            case R.id.next_ok_btn:
                // Withdrawal checks run in order: a bound account, a balance of at least 1, then
                // an entered amount of at least 50. For example, money "30.5" with input "60"
                // passes all three and calls applyWithdraw.
                if (Integer.parseInt(getIntent().getStringExtra("model")) == 0) {
                    if (TextUtils.isEmpty(account)) {
                        RCToast.show(this, HSingApplication.getResString(R.string.tixian_error_7));
                        return;
                    }
                    if (TextUtils.isEmpty(money)
                            || Float.parseFloat(money) < 1) {
                        RCToast.show(this, HSingApplication.getResString(R.string.tixian_error_1));
                        return;
                    }
                    if (TextUtils.isEmpty(amountInput.getText().toString())
                            || Float.parseFloat(amountInput.getText().toString()) < 50) {
                        RCToast.show(this, HSingApplication.getResString(R.string.tixian_error_2));
                        return;
                    }
                    applyWithdraw();
                } else {
                    // Exchange checks run in order: some coins, a non-empty input, then an integer
                    // from 10 to coins. With coins "30", input "12" calls exchangeCoins, "5" shows
                    // error 5, "40" shows error 3, and "1.5" fails Integer.parseInt and shows
                    // error 4.
                    if (TextUtils.isEmpty(coins) || Integer.parseInt(coins) == 0) {
                        RCToast.show(this, HSingApplication.getResString(R.string.tixian_error_3));
                        return;
                    }
                    if (TextUtils.isEmpty(amountInput.getText())) {
                        RCToast.show(this, HSingApplication.getResString(R.string.tixian_error_4));
                        return;
                    }
                    // The try covers only the parsing of the input, so a non-integer entry gets
                    // the same message as an empty one.
                    try {
                        if (Integer.parseInt(amountInput.getText().toString()) < 10) {
                            RCToast.show(this, HSingApplication.getResString(R.string.tixian_error_5));
                            return;
                        }
                        if (Integer.parseInt(amountInput.getText().toString()) > Integer.parseInt(coins)) {
                            RCToast.show(this, HSingApplication.getResString(R.string.tixian_error_3));
                            return;
                        }
                    } catch (NumberFormatException e) {
                        RCToast.show(this, HSingApplication.getResString(R.string.tixian_error_4));
                        return;
                    }
                    exchangeCoins();
                }
                break;
            case R.id.layout_alipay:
                // Opens account binding only in withdraw mode and only while no account is known.
                // With a bound account the tap does nothing.
                if (Integer.parseInt(getIntent().getStringExtra("model")) == 0) {
                    if (TextUtils.isEmpty(account)) {
                        ActivityUtil.startIntent(this, new Intent(this, PayBindingActivity.class));
                    }
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_apply);
        beanCountView = (TextView) findViewById(R.id.yindou_number);
        alipayLayout = (RelativeLayout) findViewById(R.id.layout_alipay);
        accountView = (TextView) findViewById(R.id.tixian_account);
        noAccountView = (TextView) findViewById(R.id.no_tixian_account);
        balanceView = (TextView) findViewById(R.id.all_moeny);
        amountInput = (EditText) findViewById(R.id.edit_money);
        allAmountButton = (TextView) findViewById(R.id.all_tx);
        allAmountButton.setOnClickListener(this);
        findViewById(R.id.next_ok_btn).setOnClickListener(this);
        TextView title1 = (TextView) findViewById(R.id.title1);
        Button next = (Button) findViewById(R.id.next_ok_btn);
        // Withdraw mode makes the account row clickable. Exchange mode hides that row and swaps
        // the titles, the button text and the second title's icon.
        if (Integer.parseInt(getIntent().getStringExtra("model")) == 0) {
            ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.tixian, navigationClickListener);
            alipayLayout.setOnClickListener(this);
            title1.setText(R.string.tixian_money);
            next.setText(R.string.tixian);
        } else {
            ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.exchange_gold, navigationClickListener);
            alipayLayout.setVisibility(View.GONE);
            title1.setText(R.string.exchange_gold);
            next.setText(R.string.queding_duihuan);
            allAmountButton.setText("全部兑换");
            TextView title2 = (TextView) findViewById(R.id.title2);
            title2.setText("");
            Drawable drawable = getResources().getDrawable(R.drawable.jinbi_big);
            // setCompoundDrawables draws nothing unless bounds are set, so the coin icon is sized
            // to its own minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            title2.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads balances on each resume, so the figures and the account row refresh after
        // returning from the binding screen.
        loadWithdrawInfo();
    }
}
