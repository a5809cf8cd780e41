/*
 * Shows a list of records fetched from surfMsgListPath and reloads them each time the screen
 * resumes. loadNewsList posts the user token. On success it replaces the records and the coins
 * value on the UI thread: the first response builds the RecyclerView and its adapter, and later
 * responses swap the adapter's array. The coins value goes to PostMsgFragment when the post dialog
 * opens, and the toolbar menu opens a description web page. A server error, a parse failure or a
 * non-200 response shows a toast and closes the screen.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.HeadlineNewsWallAdapter;
import com.quavovo.hsing.fragment.PostMsgFragment;
import com.quavovo.hsing.utils.ActivityUtil;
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

public class HeadlineNewsWallActivity extends BasicActivity implements View.OnClickListener {
    private ActionMenuView actionMenuView;
    /**
     * Starts empty and is only filled by a successful load, so opening the post dialog before the
     * first response passes an empty string.
     */
    private String coins = "";
    HeadlineNewsWallAdapter adapter;

    private TextView bottomText;
    private NoDataView2 noDataView;
    /**
     * Each load replaces this array. The item click listener reads the field at click time, so a
     * tapped position indexes the latest array.
     */
    JSONArray records = new JSONArray();
    /**
     * Stays null until the first successful response; loadNewsList treats null as the signal to
     * build the list and the adapter.
     */
    private RecyclerView recyclerView;

    /**
     * Kept so that opening a new post dialog first dismisses any earlier one.
     */
    PostMsgFragment postFragment;

    /**
     * Called from onResume, so it runs on first show and on every return to the screen.
     */
    public void loadNewsList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.larUrl + Constants.surfMsgListPath,
            "",
            HttpsUtils.HttpMethod.POST,
            params,
            new HttpsUtils.OnHttpsRequestListener() {
                @Override
                public void onResult(int code, String jsonStr, int requestCode, Object extra) {
                    // The progress dialog is dismissed on every response, before the code check.
                    RcProgressDialog.dismissProgress();
                    if (code == 200) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            String recode = JSONUtil.getResponseError(jsonObj);
                            // An empty error string means success. getJSONArray and getString
                            // throw if records or coins are missing, which sends control to the
                            // catch below and closes the screen.
                            if (TextUtils.isEmpty(recode)) {
                                JSONObject responseObj = JSONUtil.getResponseData(jsonObj);
                                // records and coins are parsed on the response thread and
                                // replaced on the UI thread together with the adapter's array.
                                final JSONArray newRecords = responseObj.getJSONArray("records");
                                final String newCoins = responseObj.getString("coins");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        records = newRecords;
                                        coins = newCoins;
                                        // First response only: the list, its adapter and the item
                                        // click listener are built once.
                                        if (recyclerView == null) {
                                            recyclerView = (RecyclerView) findViewById(R.id.tt_list);
                                            LinearLayoutManager layoutManager = new LinearLayoutManager(HeadlineNewsWallActivity.this);
                                            recyclerView.setLayoutManager(layoutManager);
                                            adapter = new HeadlineNewsWallAdapter(HeadlineNewsWallActivity.this, records);
                                            recyclerView.setAdapter(adapter);
                                            adapter.setOnItemClickListener(new HeadlineNewsWallAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(int position) throws JSONException {
                                                    Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
                                                    // uid is read as a string and parsed to int for
                                                    // UserSpaceActivity; a non-numeric uid throws
                                                    // NumberFormatException.
                                                    intent.putExtra("key_uid", Integer.parseInt(records.getJSONObject(position).getString("uid")));
                                                    startActivity(intent);
                                                }
                                            });
                                        } else {
                                            // Later responses give the adapter the new array and
                                            // redraw every row.
                                            adapter.setNewsArray(records);
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Zero records shows the empty view and hides the bottom
                                        // text; one or more records does the reverse.
                                        if (records.length() < 1) {
                                            noDataView.showIconAndText(R.drawable.no_zhangdan, R.string.no_data);
                                            bottomText.setVisibility(View.GONE);
                                        } else {
                                            noDataView.hide();
                                            bottomText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } else {
                                // A server error closes the screen after the toast, as a parse
                                // failure and a non-200 code also do.
                                RCToast.show(HeadlineNewsWallActivity.this, JSONUtil.getResponseError(jsonObj));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finish();
                        }
                    } else {
                        RCToast.show(HeadlineNewsWallActivity.this, HSingApplication.getResString(R.string.no_net));
                        finish();
                    }
                }
            }, 0, null);
    }

    /**
     * dismissAllowingStateLoss closes the dialog even after state has been saved; nulling the
     * field makes a second call do nothing.
     */
    public void dismissPostFragment() {
        if (postFragment != null) {
            postFragment.dismissAllowingStateLoss();
            postFragment = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_tt:
                dismissPostFragment();
                // Any open dialog is closed first, then the new one gets the coins value from the
                // last load.
                postFragment = PostMsgFragment.newInstance(coins, this);
                postFragment.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headline_wall);
        // Looked up here because onCreateOptionsMenu inflates the menu into this view rather than
        // into the toolbar's own menu.
        actionMenuView = (ActionMenuView) findViewById(R.id.action);

        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.headline_wall, navigationClickListener);
        getToolbar().setBackgroundColor(Color.parseColor("#d6e5fd"));
        bottomText = findViewById(R.id.bottom_txt);
        noDataView = findViewById(R.id.empty);
        findViewById(R.id.post_tt).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit-info menu layout is reused: its action view's text and color are changed to the
        // description label, and tapping it opens the broadcast page in a web view.
        getMenuInflater().inflate(R.menu.menu_edit_info, actionMenuView.getMenu());
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_edit_info).getActionView()).setText(R.string.description);
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_edit_info).getActionView()).setTextColor(Color.parseColor("#999999"));
        actionMenuView.getMenu().findItem(R.id.menu_edit_info).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HeadlineNewsWallActivity.this, BaseWebViewActivity.class);
                intent.putExtra("actionbar_title", HSingApplication.getResString(R.string.headline_wall));
                intent.putExtra("base_webview_url", Constants.broadcastAppUrl);
                ActivityUtil.startIntent(HeadlineNewsWallActivity.this, intent);
            }
        });
        // Returning true lets the system show the options menu.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list whenever the screen comes back, for example after
        // UserSpaceActivity or the description page closes.
        loadNewsList();
    }
}
