/*
 * Lists the user's recharge records. onCreate sets up the toolbar and the no-data view, then
 * loadRecords POSTs the session token to the surf records endpoint behind a progress dialog. On
 * HTTP 200 with no error in the body, the records array goes into a list through a TaobaoAdapter
 * on the UI thread. An empty array shows the no-data icon and text. A server error or a non-200
 * code shows a toast and closes the screen, and malformed JSON closes it without one.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.TaobaoAdapter;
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

public class TaoBaoRecordingActivity extends BasicActivity {

    private NoDataView2 noDataView;
    /**
     * Assigned in the request callback and read later in the UI-thread runnable it posts.
     */
    private JSONArray rechargeRecords;

    private void loadRecords() {
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment),true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.larUrl + Constants.surfRecordsPath, "", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String response, int socketCode, Object extra) {
                // Dismissed before any branch, so every outcome, including those that finish,
                // closes the dialog.
                RcProgressDialog.dismissProgress();
                if (code == 200) {
                    try {
                        JSONObject responseJsonObj = new JSONObject(response);
                        String errorInfo = JSONUtil.getResponseError(responseJsonObj);
                        if (TextUtils.isEmpty(errorInfo)) {
                            // A data object with no records array throws JSONException, which
                            // closes the screen without a toast.
                            rechargeRecords = JSONUtil.getResponseData(responseJsonObj).getJSONArray("records");

                            // The list and no-data view are changed through runOnUiThread; the
                            // toasts and finish calls in the other branches are made directly in
                            // the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RecyclerView rv_list = (RecyclerView) findViewById(R.id.recharge_list);
                                    rv_list.setLayoutManager(new LinearLayoutManager(TaoBaoRecordingActivity.this));
                                    rv_list.setAdapter(new TaobaoAdapter(rechargeRecords));

                                    // An empty array still gets its adapter; only the overlay
                                    // changes between the icon-and-text state and hidden.
                                    if (rechargeRecords.length() < 1) {
                                        noDataView.showIconAndText(R.drawable.no_zhangdan, R.string.no_data);
                                    } else {
                                        noDataView.hide();
                                    }
                                }
                            });

                        } else {
                            RCToast.show(TaoBaoRecordingActivity.this, JSONUtil.getResponseError(responseJsonObj));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    RCToast.show(TaoBaoRecordingActivity.this, HSingApplication.getResString(R.string.no_net));
                    finish();
                }

            }
        }, 0, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobao_record_activity);

        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.taobao_recharge_record, navigationClickListener);

        // Looked up before loadRecords starts, since the success path uses it.
        noDataView = (NoDataView2) findViewById(R.id.no_data);

        loadRecords();
    }
}
