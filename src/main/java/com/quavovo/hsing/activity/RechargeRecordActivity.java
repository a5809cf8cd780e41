/*
 * Shows the user's wallet payment records. On create it posts the session token to a remote
 * endpoint, and when the response arrives it parses a "records" array and binds it to a list
 * through RechargeAdapter. A progress dialog covers the request and is dismissed first in the
 * callback. A non-200 status, an error message in the response, or JSON that fails to parse each
 * show a toast and close the screen. List binding is posted to the UI thread, so the callback is
 * not relied on to run there.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RechargeAdapter;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordActivity extends BasicActivity {

    private NoDataView2 noDataView;
    /**
     * Set inside the network callback and read by the Runnable it posts; it stays null until a
     * successful response.
     */
    private JSONArray records;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.recharge_record, navigationClickListener);
        noDataView = findViewById(R.id.no_data);
        loadRecords();
    }

    private void loadRecords() {
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), true);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.larUrl + Constants.walletPayRecordsPath, "", HttpsUtils.HttpMethod.POST, paramsMap, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String result, int id, Object userData) {
                // Dismissed before any branch, so success and every failure path all remove the
                // dialog.
                RcProgressDialog.dismissProgress();
                if (statusCode == 200) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // An empty error string marks success; any non-empty text is shown to the
                        // user as is.
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(resultJson))) {
                            // getJSONArray throws JSONException when "records" is absent or not an
                            // array, which lands in the catch below.
                            records = JSONUtil.getResponseData(resultJson).getJSONArray("records");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RecyclerView view = findViewById(R.id.recharge_list);
                                    view.setLayoutManager(new LinearLayoutManager(RechargeRecordActivity.this));
                                    view.setAdapter(new RechargeAdapter(records));
                                    // An empty array still gets an adapter, with the placeholder
                                    // icon and text shown over it; one or more records hide the
                                    // placeholder.
                                    if (records.length() < 1) {
                                        noDataView.showIconAndText(R.drawable.no_zhangdan, R.string.no_data);
                                    } else {
                                        noDataView.hide();
                                    }
                                }
                            });
                        } else {
                            RCToast.show(RechargeRecordActivity.this, JSONUtil.getResponseError(resultJson));
                            finish();
                            return;
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is reported with the same network message as a non-200
                        // status.
                        e.printStackTrace();
                        RCToast.show(RechargeRecordActivity.this, HSingApplication.getResString(R.string.no_net));
                        finish();
                        return;
                    }
                }else{
                    RCToast.show(RechargeRecordActivity.this, HSingApplication.getResString(R.string.no_net));
                    finish();
                    return;
                }

            }
        }, 0, null);

    }
}
