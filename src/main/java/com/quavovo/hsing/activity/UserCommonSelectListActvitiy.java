/*
 * Shows a server-supplied list of options for one profile category and returns the chosen option's
 * id. onCreate calls initList, which creates the shared item list and adapter and wires row taps,
 * and then loadItems, which reads the category type and preselected name from the Intent, sets the
 * toolbar title and requests the options with a GET. The response is parsed into a temporary list,
 * marking the entry whose name equals the preselected name, and only then added to the shared list
 * on the UI thread before the adapter is notified. Tapping a row returns its id and the category
 * type with result code 1020 and finishes.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.UserCommonAdapter;
import com.quavovo.hsing.model.UserCommonItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCommonSelectListActvitiy extends BasicActivity {
    private RecyclerView recyclerView;
    private ArrayList<UserCommonItem> items;
    private RecyclerView.Adapter adapter;
    private String defaultSelect;
    private int dataType;
    private void loadItems() {
        defaultSelect = getIntent().getStringExtra("extra_user_defaultselect");
        // Defaults to -1 when the extra is absent; no case below matches -1, so no title is set,
        // yet the request is still sent with that type.
        dataType = getIntent().getIntExtra("extra_data_type", -1);
        // Only types 0, 2, 3, 4 and 5 get a title; any other value, 1 included, leaves the toolbar
        // title untouched.
        switch (dataType) {
            case 0:
                ToolBarUtil.setupBackTitleRes(getToolbar(), this,
                        R.string.school,
                        navigationClickListener);
                break;
            case 2:
                ToolBarUtil.setupBackTitleRes(getToolbar(), this,
                        R.string.figure,
                        navigationClickListener);
                break;
            case 3:
                ToolBarUtil.setupBackTitleRes(getToolbar(), this,
                        R.string.education,
                        navigationClickListener);
                break;
            case 4:
                ToolBarUtil.setupBackTitleRes(getToolbar(), this,
                        R.string.career,
                        navigationClickListener);
                break;
            case 5:
                ToolBarUtil.setupBackTitleRes(getToolbar(), this,
                        R.string.affection,
                        navigationClickListener);
                break;
        }
        final HashMap<String, Object> params = new HashMap<>();
        params.put("action", "user.getCommonCnf");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", dataType);


        HttpsUtils.send(Constants.indexUrl,
                "user.getCommonCnf",
                HttpsUtils.HttpMethod.GET,
                params,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int responseCode,
                                         String responseString,
                                         int timestamp,
                                         Object obj) {
                        RcProgressDialog.dismissProgress();
                        // A null body is checked for here, so new JSONObject is never handed null.
                        if (responseCode == HttpURLConnection.HTTP_OK && responseString != null) {
                            try {
                                JSONObject jsonResp = new JSONObject(responseString);
                                JSONObject jsonStatus = jsonResp.getJSONObject(
                                        "response_status");
                                // A "code" field inside response_status marks an error; when it is
                                // present nothing is parsed and the list stays empty.
                                if (!jsonStatus.has("code")) {
                                    JSONArray jsonData = jsonResp.getJSONArray(
                                            "response_data");
                                    // Entries are gathered in a local list so that items, which
                                    // the adapter reads, is only changed on the UI thread.
                                    final ArrayList<UserCommonItem> parsed = new ArrayList<>();
                                   for (int i = 0; i< jsonData.length(); i++)  {
                                       UserCommonItem item = new UserCommonItem();
                                       item.name = jsonData.getJSONObject(i).getString("name");
                                       item.id = jsonData.getJSONObject(i).getInt("id");
                                       // Exact, case-sensitive match on the display name; every
                                       // entry with that name is marked, not just the first.
                                       if (defaultSelect.equals(item.name)) {
                                           item.isSelect = true;
                                       }
                                       parsed.add(item);
                                   }

                                    // Adapter changes have to happen on the main thread, so the
                                    // add and the notify are posted there as one step.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            items.addAll(parsed);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // Parsing stops at the first bad entry; no entries are added to
                                // the list and the adapter is not notified.
                                e.printStackTrace();
                            }
                        }
                    }
                },
                0, null);
    }
    /**
     * Creates the shared list and adapter; must run before loadItems, whose callback fills this
     * same list and notifies this adapter.
     */
    private void initList() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        if (adapter == null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            adapter = new UserCommonAdapter(this, items);
            ((UserCommonAdapter) adapter).setOnItemClickListener(new UserCommonAdapter.OnItemClickListent() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    // position indexes the same items list the adapter was built on, so the row
                    // tapped and the id returned always match.
                    intent.putExtra("extra_result_data", items.get(position).id);
                    intent.putExtra("extra_result_type", dataType);

                    // Returns result code 1020 rather than RESULT_OK, so the caller has to check
                    // for this value.
                    UserCommonSelectListActvitiy.this.setResult(1020, intent);
                    finish();
                }
            });
        }
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_select_list);
        initList();
        loadItems();
    }
}
