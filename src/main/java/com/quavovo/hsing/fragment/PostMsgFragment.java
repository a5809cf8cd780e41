package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.HeadlineNewsWallActivity;
import com.quavovo.hsing.activity.PayStoreActivity;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.wrbug.editspinner.EditSpinner;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom dialog for posting a paid message. The unit count stays between 1 and 10, and the
 * selected tab sets the price.
 */
public class PostMsgFragment extends BaseBottomDialogFrament implements View.OnClickListener {

    private Button countButton;
    private TextView clbCountText;
    private TextView surplusCoinsText;
    private TextView jbCountText;
    private int count = 1;
    private TabLayout tabLayout;
    private EditSpinner messageSpinner;
    /**
     * Must hold a decimal integer, since hasEnoughCoins parses it with Integer.parseInt, which
     * throws NumberFormatException otherwise. With the default "-1", every send fails the coin
     * check.
     */
    public static String coinBalance = "-1";
    /**
     * Static, so each newInstance call replaces it for every instance. sendMessage and the pay
     * button both call into it.
     */
    public static HeadlineNewsWallActivity wallActivity;

    // The first tab costs 100 coins per unit, the second one 1000
    private boolean hasEnoughCoins() {
        if (tabLayout.getSelectedTabPosition() == 0) {
            if (Integer.parseInt(coinBalance) >= (count * 100)) {
                return true;
            }
        }else {
            // Example: 3 units on the second tab need a balance of at least 3000.
            if (Integer.parseInt(coinBalance) >= (count * 1000)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the first tab the texts show count times 100 coins and count times 10 in the second text.
     * On the second tab they show times 1000 and times 100, so 4 units show 4000 and 400.
     */
    private void updateCountTexts() {
        if (tabLayout.getSelectedTabPosition() == 0) {
            jbCountText.setText(Integer.toString(count * 100));
            clbCountText.setText(String.format(HSingApplication.getResString(R.string.postmsg_title3), (count * 10)));
        } else {
            jbCountText.setText(Integer.toString(count * 1000));
            clbCountText.setText(String.format(HSingApplication.getResString(R.string.postmsg_title3), (count * 100)));
        }
    }

    private void sendMessage() {
        // Checks run in this order, and each shows its toast and returns before any request: more
        // than 15 characters, then empty text, then too few coins.
        if (messageSpinner.getText().length() > 15) {
            RCToast.show(getContext(), HSingApplication.getResString(R.string.postmsg_title6));
            return;
        }
        if (TextUtils.isEmpty(messageSpinner.getText())) {
            RCToast.show(getContext(), HSingApplication.getResString(R.string.postmsg_txt_1));
            return;
        }
        if (!hasEnoughCoins()) {
            RCToast.show(getContext(), HSingApplication.getResString(R.string.error_10022));
            return;
        }

        HashMap params = new HashMap();
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("msg", messageSpinner.getText());
        // type is the tab position, 0 or 1, and num is the unit count from 1 to 10.
        params.put("type", Integer.toString(tabLayout.getSelectedTabPosition()));
        params.put("num", Integer.toString(count));
        HttpsUtils.send(Constants.larUrl + Constants.surfMsgPublishPath, "", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String content, int id, Object userData) {
                RcProgressDialog.dismissProgress();
                if (statusCode == 200) {
                    try {
                        JSONObject j = new JSONObject(content);
                        // An empty error string counts as success. Only then are
                        // registerCloseRcReceiver and initPlayer called on the wall activity.
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(j))){
                            wallActivity.registerCloseRcReceiver();
                            wallActivity.initPlayer();
                        }else {
                            RCToast.show(getContext(), JSONUtil.getResponseError(j));
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON only logs the stack trace, and the user
                        // sees no toast.
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(getContext(), HSingApplication.getResString(R.string.no_net));
                }
            }
        }, 0, null);
    }

    public static void setCoinBalance(String balance) {
        coinBalance = balance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.less:
                // Keeps count at 1 or more; the plus branch caps it at 10.
                if (count <= 1)
                    return;
                count--;
                countButton.setText(String.format(HSingApplication.getResString(R.string.postmsg_title4), count));
                updateCountTexts();
                break;
            case R.id.plus:
                if (count >= 10)
                    return;
                count++;
                countButton.setText(String.format(HSingApplication.getResString(R.string.postmsg_title4), count));
                jbCountText.setText(Integer.toString(count * 100));
                updateCountTexts();
                break;
            case R.id.ly_count:
                sendMessage();
                break;
            case R.id.paybtn:
                Intent it = new Intent(getContext(), PayStoreActivity.class);
                ActivityUtil.startIntent(getContext(), it);
                wallActivity.registerCloseRcReceiver();
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setDimAmount(0.6f);
        return inflater.inflate(R.layout.post_msg_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.less).setOnClickListener(this);
        view.findViewById(R.id.plus).setOnClickListener(this);
        view.findViewById(R.id.paybtn).setOnClickListener(this);
        clbCountText = view.findViewById(R.id.clb_count);
        clbCountText.setText(String.format(HSingApplication.getResString(R.string.postmsg_title3), (count * 10)));
        surplusCoinsText = view.findViewById(R.id.surplus_coins);
        surplusCoinsText.setText(coinBalance);
        jbCountText = view.findViewById(R.id.jb_count);
        // These starting texts match updateCountTexts for count 1 on the first tab (100 coins, 10
        // in the second text). Keep them in step if the prices change.
        jbCountText.setText("100");
        countButton = view.findViewById(R.id.ly_count);
        countButton.setOnClickListener(this);
        countButton.setText(String.format(HSingApplication.getResString(R.string.postmsg_title4), count));
        tabLayout = view.findViewById(R.id.yztablayout);
        TabLayout.Tab tab = tabLayout.b();
        tab = tab.c(R.string.postmsg_tab_1);
        tabLayout.a(tab);
        tab = tabLayout.b();
        tab = tab.c(R.string.postmsg_tab_2);
        tabLayout.a(tab);
        tabLayout.a(new TabLayout.OnTabSelectedListener() {
            @Override
            public void a(TabLayout.Tab tab) {

            }

            @Override
            public void b(TabLayout.Tab tab) {
                updateCountTexts();
            }

            @Override
            public void c(TabLayout.Tab tab) {
                tab.a((View) null);
            }
        });
        messageSpinner = view.findViewById(R.id.editSpinner1);
        List<String> data = new ArrayList<>();
        data.add("喜欢是放肆，而爱是克制");
        data.add("你保护世界，我保护你");
        data.add("我在等风，也在等你");
        messageSpinner.setItemData(data);
    }

    /**
     * Sets the static balance and activity before returning, so both are in place when
     * onViewCreated reads the balance.
     */
    public static PostMsgFragment newInstance(String balance, HeadlineNewsWallActivity activity) {
        PostMsgFragment fragment = new PostMsgFragment();
        setCoinBalance(balance);
        wallActivity = activity;
        return fragment;
    }
}
