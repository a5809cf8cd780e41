/*
 * Requests the user's settlement rate history with the session token by POST and shows the
 * "records" array in a list. The request and its callback are the only data path: the progress
 * dialog opens before sending and closes on every answer. A bad status, a server error message or
 * unparsable JSON each show a toast and close the page. An empty array shows the no-data view
 * instead.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.JieSuanAdapter;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the settlement rate history of the user's earnings (rate, valid mic days, duration, cash
 * flow) for the current token. Any failure shows a toast and closes the screen.
 */
public class JieSuanJiLuActivity extends BasicActivity {

    /**
     * Shows either an icon and text for an empty history or nothing, once the answer has been
     * parsed.
     */
    private NoDataView2 noDataView;
    /**
     * Set only after a successful parse; the adapter reads this same array.
     */
    private JSONArray records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiesuan_jilu);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.jiesuan_jilu, navigationClickListener);
        noDataView = findViewById(R.id.no_data);
        loadRecords();
    }

    private void loadRecords() {
        // The wait dialog covers the page until the callback dismisses it.
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), true);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.larUrl + Constants.revenueRateHistoryPath, "", HttpsUtils.HttpMethod.POST, paramsMap, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String result, int id, Object userData) {
                RcProgressDialog.dismissProgress();
                // Any status other than 200 is treated as a network failure, and the page closes.
                if (statusCode != 200) {
                    RCToast.show(JieSuanJiLuActivity.this, HSingApplication.getResString(R.string.no_net));
                    finish();
                    return;
                }
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // A non-empty error string from the server is shown as it is, and the page
                    // closes.
                    if (!TextUtils.isEmpty(JSONUtil.getResponseError(resultJson))) {
                        RCToast.show(JieSuanJiLuActivity.this, JSONUtil.getResponseError(resultJson));
                        finish();
                        return;
                    }
                    // A missing "records" key throws JSONException, which leads to the same toast
                    // and close as bad JSON.
                    records = JSONUtil.getResponseData(resultJson).getJSONArray("records");
                    RecyclerView view = findViewById(R.id.jiesuan_list);
                    view.setLayoutManager(new LinearLayoutManager(JieSuanJiLuActivity.this));
                    view.setAdapter(new JieSuanAdapter(records));
                    // A zero-length array keeps the empty list and switches the placeholder to the
                    // no-bill icon and "no data" text.
                    if (records.length() < 1) {
                        noDataView.showIconAndText(R.drawable.no_zhangdan, R.string.no_data);
                    } else {
                        noDataView.hide();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RCToast.show(JieSuanJiLuActivity.this, HSingApplication.getResString(R.string.no_net));
                    finish();
                }
            }
        }, 0, null);
    }
}
