package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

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

/**
 * Shows earnings fetched on every resume. The buttons open record screens, withdraw screens or
 * rule pages.
 */
public class MyEarningsActivity extends BasicActivity implements View.OnClickListener {

    private TextView noFenchengText;
    private TextView yesFenchengText;
    private TextView balanceText;
    private TextView beanFlowText;
    private TextView micDaysText;
    private TextView rateText;
    private TextView nextRateText;
    private ActionMenuView actionMenu;

    /**
     * Sends a POST with an empty body and the session token in a "token" header.
     */
    private void loadEarnings() {

        HashMap<String, String> header = new HashMap<String, String>();
        header.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.send(Constants.API_HOST + Constants.MY_EARNINGS_PATH, "", HttpsUtils.HttpMethod.POST, header, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int responseCode, String responseStr, int requestCode,
                          Object userData) {
                // Any progress dialog is dismissed first, whatever the response code.
                RcProgressDialog.dismissProgress();
                // A non-200 code, a server error field or a JSON failure all show a toast and
                // close the screen.
                if (responseCode == 200) {
                    try {
                        JSONObject jsonObj  = new JSONObject(responseStr);
                        String error = JSONUtil.getResponseError(jsonObj);
                        if (TextUtils.isEmpty(error)) {
                            // getString throws JSONException when a key is missing. That lands in
                            // the catch below and closes the screen.
                            final String waves = JSONUtil.getResponseData(jsonObj).getString("waves");
                            final String splitWaves = JSONUtil.getResponseData(jsonObj).getString("split_waves");
                            final String beanBalance = JSONUtil.getResponseData(jsonObj).getString("bean_balance");
                            final String validMicDays = JSONUtil.getResponseData(jsonObj).getString("valid_mic_days");
                            final String beanFlow = JSONUtil.getResponseData(jsonObj).getString("bean_flow");
                            final String rate = JSONUtil.getResponseData(jsonObj).getString("rate");
                            final String nextRate = JSONUtil.getResponseData(jsonObj).getString("next_rate");
                            // Views are updated through runOnUiThread so they run on the UI
                            // thread, whichever thread delivers the response.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    noFenchengText.setText(waves);
                                    yesFenchengText.setText(splitWaves);
                                    balanceText.setText(beanBalance);
                                    // Unit suffixes are appended literally: 天 after the day count,
                                    // 金币 after the flow.
                                    micDaysText.setText(validMicDays + "天");
                                    beanFlowText.setText(beanFlow + "金币");
                                    rateText.setText(rate);
                                    nextRateText.setText(nextRate);


                                }
                            });

                        } else {
                            RCToast.show(getActivity(), JSONUtil.getResponseError(jsonObj));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    RCToast.show(getActivity(), HSingApplication.getResString(R.string.no_net));
                    finish();
                }

            }
        }, 0, null);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // This is the rate TextView. Its listener is set on its own in onCreate, after the
            // lookup.
            case R.id.rate:
                ActivityUtil.startIntent(this, new Intent(this, JieSuanJiLuActivity.class));
                break;
            case R.id.tixian_btn:
                intent = new Intent(this, WithDrawApplyActivity.class);
                // tixian_btn passes "0" and duihuan_btn passes "1", as String values of the
                // "model" extra.
                intent.putExtra("model", "0");
                ActivityUtil.startIntent(this, intent);
                break;
            case R.id.duihuan_btn:
                intent = new Intent(this, WithDrawApplyActivity.class);
                intent.putExtra("model", "1");
                ActivityUtil.startIntent(this, intent);
                break;
            case R.id.yl_title2:
                ActivityUtil.startIntent(this, new Intent(this, YinLangJiLuActivity.class));
                break;
            case R.id.yd_title2:
                intent = new Intent(this, ShouYiJiLuActivity.class);
                // The "yin" extra is passed as the String "1".
                intent.putExtra("yin", "1");
                ActivityUtil.startIntent(this, intent);
                break;
            case R.id.yl_gz_btn:
                // The three rule pages share the same title and flags and differ only in URL.
                intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", HSingApplication.getResString(R.string.rank_desc));
                intent.putExtra("base_webview_url", "http://events.example/brand_balance_app.html?lang=zh-CN");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
            case R.id.gz_btn:
                intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", HSingApplication.getResString(R.string.rank_desc));
                intent.putExtra("base_webview_url", " http://events.example/yindou_balance_app.html?lang=zh-CN");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.h_wenhao:
                intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", HSingApplication.getResString(R.string.rank_desc));
                intent.putExtra("base_webview_url", "http://events.example/next_week_settle_app.html?lang=zh-CN");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myearnings);
        ToolBarUtil.initToolbar(getToolbar(), this, R.string.wodeshouyi, toolbarListener);

        findViewById(R.id.tixian_btn).setOnClickListener(this);
        findViewById(R.id.duihuan_btn).setOnClickListener(this);
        findViewById(R.id.yl_title2).setOnClickListener(this);
        findViewById(R.id.yd_title2).setOnClickListener(this);
        findViewById(R.id.yl_gz_btn).setOnClickListener(this);
        findViewById(R.id.gz_btn).setOnClickListener(this);
        findViewById(R.id.h_wenhao).setOnClickListener(this);

        noFenchengText = (TextView) findViewById(R.id.yl_no_fencheng);
        yesFenchengText = (TextView) findViewById(R.id.yl_yes_fencheng);
        balanceText = (TextView) findViewById(R.id.balance_number);
        micDaysText = (TextView) findViewById(R.id.mic_days);
        beanFlowText = (TextView) findViewById(R.id.bean_flow);
        rateText = (TextView) findViewById(R.id.rate);
        nextRateText = (TextView) findViewById(R.id.next_rate);

        actionMenu = (ActionMenuView) findViewById(R.id.action);

        // Must follow the rateText lookup above. It is not part of the listener block at the top.
        rateText.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated into the in-layout ActionMenuView, not into the menu passed in.
        getMenuInflater().inflate(R.menu.menu_edit_info, actionMenu.getMenu());
        ((TextView) actionMenu.getMenu().findItem(R.id.menu_edit_info).getActionView()).setText(R.string.description);
        ((TextView) actionMenu.getMenu().findItem(R.id.menu_edit_info).getActionView()).setTextColor(Color.parseColor("#999999"));
        // The action view opens the income explanation page.
        actionMenu.getMenu().findItem(R.id.menu_edit_info).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", HSingApplication.getResString(R.string.rank_desc));
                intent.putExtra("base_webview_url", "http://events.example/income_explain_app.html?lang=zh-CN");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Figures are fetched again on every resume, so they reflect changes made in the withdraw
        // screens.
        loadEarnings();
    }
}
