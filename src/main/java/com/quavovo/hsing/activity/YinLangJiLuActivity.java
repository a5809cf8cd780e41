/*
 * Shows revenue records in two lists, room gifts and room splits, behind a two-tab TabLayout and a
 * pair of toggle buttons. onResume calls loadRevenueDetail, which fetches both arrays in one
 * request, builds or refreshes each RecyclerView on the UI thread, and closes the screen on any
 * failure. Visibility is switched only through hideLists, showGiftList and showSplitList. The
 * second tab hides the button bar and both lists; the first tab shows the bar and the gift list.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.YinLangShouLiAdapter;
import com.quavovo.hsing.adapter.YinLnagAdapter;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YinLangJiLuActivity extends BasicActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    TextView giftTab;
    TextView splitTab;
    private LinearLayout itemBgLayout;
    /**
     * Looked up in the reply handler rather than in onCreate, so a null value marks that no reply
     * has been shown yet.
     */
    private RecyclerView giftList;
    private RecyclerView splitList;
    /**
     * Latest arrays from the server, replaced whole on each successful load and handed to the
     * adapters.
     */
    private JSONArray giftData;
    private JSONArray splitData;
    /**
     * Kept as a field so refreshes can call setData on it. The gift adapter is instead reached
     * through giftList.getAdapter() and cast.
     */
    private YinLnagAdapter splitDataAdapter;

    /**
     * Runs on every resume. Adapters are built while their list field is null; later replies
     * give the new giftData and splitData to the existing adapters.
     */
    private void loadRevenueDetail() {
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), true);
        final HashMap params = new HashMap<>();
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.larUrl + Constants.revenueDetailPath, "",
                HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String message, int reqId, Object obj) {
                        RcProgressDialog.dismissProgress();
                        if (code == 200) {
                            try {
                                JSONObject jObject = new JSONObject(message);
                                String msg = JSONUtil.getResponseError(jObject);
                                if (TextUtils.isEmpty(msg)) {
                                    // getJSONArray throws JSONException if either key is missing
                                    // or is not an array. Both fields are assigned before the
                                    // runnable is posted, and all view work happens inside that
                                    // runnable.
                                    splitData = JSONUtil.getResponseData(jObject).getJSONArray("room_split_data");
                                    giftData = JSONUtil.getResponseData(jObject).getJSONArray("room_gift_data");
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null == giftList) {
                                                giftList = (RecyclerView) findViewById(R.id.list_room);
                                                YinLangShouLiAdapter adapter = new YinLangShouLiAdapter(getActivity());
                                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                                giftList.setLayoutManager(linearLayoutManager);
                                                adapter.setSections(giftData);
                                                giftList.setAdapter(adapter);
                                            } else {
                                                ((YinLangShouLiAdapter) giftList.getAdapter()).setSections(giftData);
                                                giftList.getAdapter().notifyDataSetChanged();
                                            }
                                            // Built after the gift list, so both fields are
                                            // non-null by the time the visibility choice below
                                            // runs.
                                            if (null == splitList) {
                                                splitDataAdapter = new YinLnagAdapter(getActivity());
                                                splitList = (RecyclerView) findViewById(R.id.list);
                                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                                splitList.setLayoutManager(linearLayoutManager);
                                                splitDataAdapter.setData(splitData);
                                                splitList.setAdapter(splitDataAdapter);
                                                // Called only on the first build. It shows the list
                                                // that matches the current tab and button.
                                                if (tabLayout.getSelectedTabPosition() == 1) {
                                                    hideLists();
                                                } else if (splitTab.isSelected()) {
                                                    showSplitList();
                                                } else {
                                                    showGiftList();
                                                }
                                            } else {
                                                // Refreshes keep the current visibility, so a resume
                                                // does not reset the selected tab or button.
                                                splitDataAdapter.setData(splitData);
                                                splitDataAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                } else {
                                    RCToast.show(getActivity(), JSONUtil.getResponseError(jObject));
                                    // A server error, bad JSON or a non-200 reply each closes the
                                    // screen rather than leaving empty lists.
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

    /**
     * This and the two methods below dereference both lists. They do nothing until the first
     * successful reply has built them, since the fields are null before that.
     */
    private void hideLists() {
        if (null == giftList || null == splitList) {
            return;
        }
        splitList.setVisibility(View.GONE);
        giftList.setVisibility(View.GONE);
    }

    private void showGiftList() {
        if (null == giftList || null == splitList) {
            return;
        }
        splitList.setVisibility(View.GONE);
        giftList.setVisibility(View.VISIBLE);
    }

    private void showSplitList() {
        if (null == giftList || null == splitList) {
            return;
        }
        splitList.setVisibility(View.VISIBLE);
        giftList.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The buttons change their selected state even before data arrives. Until the first
            // build the show methods do nothing, and the first build then honours splitTab's
            // state.
            case R.id.btn1:
                giftTab.setSelected(true);
                splitTab.setSelected(false);
                showGiftList();
                break;
            case R.id.btn2:
                giftTab.setSelected(false);
                splitTab.setSelected(true);
                showSplitList();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinlang);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.yinlang_jilu, navigationClickListener);
        // Button bar holding btn1 and btn2, hidden while the second tab is selected.
        itemBgLayout = (LinearLayout) findViewById(R.id.layout_item_bg);
        giftTab = (TextView) findViewById(R.id.btn1);
        giftTab.setOnClickListener(this);
        splitTab = (TextView) findViewById(R.id.btn2);
        splitTab.setOnClickListener(this);
        // The gift button starts selected, but no list is visible until data arrives and showGiftList
        // runs.
        giftTab.setSelected(true);
        splitTab.setSelected(false);
        tabLayout = findViewById(R.id.yztablayout);
        // Adding the first tab selects it while no listener is registered yet, so onTabSelected
        // does not run at start-up. The initial layout comes from onCreate and the first load.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.shouru_jilu));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.jiesuan_jilu));
        // Button labels are set here in code, padded with spaces, and replace any text from the
        // layout.
        giftTab.setText("   房间收礼   ");
        splitTab.setText("   房间抽成   ");
        // 监听tablayout切换，切换列表与按钮栏的显示与隐藏
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When tab.getPosition() returns 1, the button bar and both lists are hidden. Otherwise the
                // gift button is reselected and the gift list shown, so an earlier split-button
                // choice is not kept across tab switches.
                if (tab.getPosition() == 1) {
                    itemBgLayout.setVisibility(View.GONE);
                    hideLists();
                } else {
                    giftTab.setSelected(true);
                    splitTab.setSelected(false);
                    itemBgLayout.setVisibility(View.VISIBLE);
                    showGiftList();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears any custom view on the tab being left; the tabs here are created with
                // text only.
                tab.setCustomView((View) null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads both arrays on every resume. After the first build this only swaps the adapter
        // data.
        loadRevenueDetail();
    }
}
