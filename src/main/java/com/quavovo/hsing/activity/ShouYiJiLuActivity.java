/*
 * Shows revenue records in one RecyclerView and switches among five JSON arrays that a single
 * token-authenticated POST returns. The intent extra sets the mode once in initViews. Mode 2
 * offers room gift and room split lists, and any other mode offers settle, withdraw and exchange
 * lists. onResume reloads everything through loadRevenueDetail each time the screen comes back.
 * The tab listener and onClick only swap which stored array the adapter shows, each with an
 * integer type tag. recordAdapter stays null until the first successful response creates it.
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
import com.quavovo.hsing.adapter.YinLangSYAdapter;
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

//收益记录
public class ShouYiJiLuActivity extends BasicActivity implements View.OnClickListener{
    /**
     * The intent extra under this key must be a decimal integer string, because Integer.parseInt
     * in initViews throws on null or non-numeric text. A value of 1 selects the yindou toolbar
     * title. A value of 2 selects the room tabs and buttons. Every value other than 2 gets the
     * settle and withdraw tabs.
     */
    public String typeExtraKey = "yin";
    /**
     * Read from the extra in initViews and checked by the tab listener, onClick and onResume; 2 is
     * room mode.
     */
    public int yindouMode;
    /**
     * Compared with yindouMode only to pick the toolbar title; the tabs, buttons and lists test
     * for 2 directly.
     */
    private int yindouModeValue = 1;
    private RecyclerView recordList;
    private LinearLayout itemBgLayout;
    /**
     * Created together with recordList on the first successful load and reused afterwards; setData
     * swaps its array and type tag.
     */
    private YinLangSYAdapter recordAdapter;
    /**
     * Each of these arrays is replaced as a whole on every successful load, and the handlers read
     * whatever the latest response stored.
     */
    private JSONArray settleData;
    private TabLayout tabLayout;
    private JSONArray withdrawData;
    private JSONArray exchangeData;
    private JSONArray roomGiftData;
    private JSONArray roomSplitData;
    TextView firstButton;
    TextView secondButton;
    /**
     * Set to 1 when the tab at position 0 is selected and to 2 for position 1. It is used only
     * outside mode 2, so onClick knows which pair of arrays its buttons map to.
     */
    private int currentTab = 1;


    private void initViews() {

        yindouMode = Integer.parseInt(getIntent().getStringExtra(typeExtraKey));
        if (yindouMode == yindouModeValue) {
            ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.yindou_jilu, navigationClickListener);
        } else {
            ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.yinlang_jilu, navigationClickListener);
        }
        NoDataView2 view = (NoDataView2) findViewById(R.id.no_data);
        itemBgLayout = (LinearLayout) findViewById(R.id.layout_item_bg);
        firstButton = (TextView) findViewById(R.id.btn1);
        firstButton.setOnClickListener(this);

        secondButton = (TextView) findViewById(R.id.btn2);
        secondButton.setOnClickListener(this);
        // The first button starts selected, matching the array each load shows first.
        firstButton.setSelected(true);
        secondButton.setSelected(false);
        tabLayout = (TabLayout) findViewById(R.id.yztablayout);

        // Tab and button labels differ by mode. Outside mode 2, the tab listener rewrites the
        // button labels again on every tab selection.
        if (yindouMode == 2) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.shouru_jilu));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.jiesuan_jilu));
            firstButton.setText("   房间收礼   ");
            secondButton.setText("   房间抽成   ");
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.yindou_shouru));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.yindou_zhichu));
            firstButton.setText("   音浪结算记录   ");
            secondButton.setText("   活动发放记录   ");
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // In mode 2 the second tab empties the list and hides the button row. The first
                // tab shows the row again and restores the data that a resume shows.
                if (ShouYiJiLuActivity.this.yindouMode == 2) {
                    if (tab.getPosition() == 1) {
                        itemBgLayout.setVisibility(View.GONE);
                        recordAdapter.setData(new JSONArray(), 1);
                        recordAdapter.notifyDataSetChanged();
                    } else {
                        firstButton.setSelected(true);
                        secondButton.setSelected(false);
                        itemBgLayout.setVisibility(View.VISIBLE);
                        recordAdapter.setData(roomGiftData, 1);
                        recordAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Selecting either tab resets the buttons to the first one, so the first array
                    // of the new pair is shown. Example: selecting position 1 sets currentTab to 2
                    // and shows withdrawData with type 4, and pressing the second button then
                    // shows exchangeData with type 5.
                    firstButton.setSelected(true);
                    secondButton.setSelected(false);
                    if (tab.getPosition() == 0) {
                        currentTab = 1;
                        firstButton.setText("   音浪结算记录   ");
                        secondButton.setText("   活动发放记录   ");
                        recordAdapter.setData(settleData, 3);
                        recordAdapter.notifyDataSetChanged();
                    } else {
                        currentTab = 2;
                        firstButton.setText("   音豆提现记录   ");
                        secondButton.setText("   金币兑换记录   ");
                        recordAdapter.setData(withdrawData, 4);
                        recordAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears any custom view on the tab being left.
                tab.setCustomView((View) null);
            }
        });



    }


    /**
     * Posts the token to the revenue detail endpoint and keeps the five returned arrays. Only
     * settleData is shown when the response arrives, tagged with the given type; type 1, room mode
     * with its first button selected, shows roomGiftData instead. A non-200 status,
     * a response error, or any missing array key closes the activity, since getJSONArray throws
     * JSONException on a missing key.
     */
    private void loadRevenueDetail(final int type) {

        // The progress dialog is shown before the request and dismissed first in the callback,
        // whatever the status.
        RcProgressDialog.show(this,
                HSingApplication.getResString(R.string.wait_a_moment), true);
        final HashMap<String, Object> map = new HashMap<>();
        // Only the token is sent. The endpoint returns all five arrays in one response, so
        // switching tabs and buttons needs no further request.
        map.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.larUrl + Constants.revenueDetailPath, "", HttpsUtils.HttpMethod.POST, map,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int statusCode, String resultString,
                                  int requestId, Object object) {
                        RcProgressDialog.dismissProgress();
                        if (statusCode == 200) {
                            JSONObject response;
                            try {
                                response = new JSONObject(resultString);
                                if (TextUtils.isEmpty(JSONUtil.getResponseError(response))) {

                                    // All five arrays are read before any is shown, and
                                    // getResponseData is called again for each key.
                                    roomGiftData = JSONUtil.getResponseData(response).getJSONArray("room_gift_data");
                                    withdrawData = JSONUtil.getResponseData(response).getJSONArray("withdraw_records");
                                    exchangeData = JSONUtil.getResponseData(response).getJSONArray("exchange_records");
                                    roomSplitData = JSONUtil.getResponseData(response).getJSONArray("room_split_data");
                                    settleData = JSONUtil.getResponseData(response).getJSONArray("settle_data");
                                    // The list is touched only inside runOnUiThread, so view work
                                    // runs on the main thread whichever thread delivers onResult.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null recordList marks the first successful load,
                                            // when the layout manager and adapter are created
                                            // once; later loads only swap data. Example: onResume
                                            // passes 3 outside room mode, so settleData is shown
                                            // with type 3.
                                            if (recordList == null) {
                                                recordList = (RecyclerView) findViewById(R.id.list);
                                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                                recordList.setLayoutManager(layoutManager);
                                                recordAdapter = new YinLangSYAdapter(type == 1 ? roomGiftData : settleData, type);
                                                recordList.setAdapter(recordAdapter);
                                            } else {
                                                recordAdapter.setData(type == 1 ? roomGiftData : settleData, type);
                                                recordAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });

                                } else {
                                    RCToast.show(getActivity(), JSONUtil.getResponseError(response));
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                finish();
                            }
                        } else {
                            RCToast.show(getActivity(),
                                    HSingApplication.getResString(R.string.no_net));
                            finish();
                        }
                    }
                }, 0, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The first button shows the first array of the current pair: roomGiftData in room
            // mode, otherwise settleData or withdrawData depending on currentTab.
            case R.id.btn1:
                firstButton.setSelected(true);
                secondButton.setSelected(false);
                if (yindouMode == 2) {
                    recordAdapter.setData(roomGiftData, 1);
                    recordAdapter.notifyDataSetChanged();
                } else {
                    if (currentTab == 1) {
                        recordAdapter.setData(settleData, 3);
                        recordAdapter.notifyDataSetChanged();
                    } else {
                        recordAdapter.setData(withdrawData, 4);
                        recordAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.btn2:
                // In room mode this shows roomSplitData with the same type 1 as room gifts.
                // Outside room mode, the first tab's second button shows an empty array with type
                // 1, and the second tab's shows exchangeData with type 5.
                firstButton.setSelected(false);
                secondButton.setSelected(true);
                if (yindouMode == 2) {
                    recordAdapter.setData(roomSplitData, 1);
                    recordAdapter.notifyDataSetChanged();
                } else {
                    if (currentTab == 1) {
                        recordAdapter.setData(new JSONArray(), 1);
                        recordAdapter.notifyDataSetChanged();
                    } else {
                        recordAdapter.setData(exchangeData, 5);
                        recordAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sy_jilu);
        // initViews runs after setContentView because it looks up views in that layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on every return to the screen, so the data is
        // reloaded each time.
        if (yindouMode == 2) {
            firstButton.setSelected(true);
            secondButton.setSelected(false);
            // Moves the tab indicator back to the first tab and resets the buttons to match the
            // room gift list that loadRevenueDetail(1) will show.
            tabLayout.setScrollPosition(0, 0, true);
            loadRevenueDetail(1);
            // recordList is null on the first resume, before any response arrives. On later
            // resumes the button row is shown again, because the second tab may have hidden it.
            if (recordList != null) {
                itemBgLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadRevenueDetail(3);
            if (recordList != null) {
                // When another tab was selected, selecting the first tab fires the listener, which
                // resets the labels and currentTab. The settleData set here comes from the
                // previous load, and the pending response replaces it with type 3.
                tabLayout.getTabAt(0).select();
                itemBgLayout.setVisibility(View.VISIBLE);
                recordAdapter.setData(settleData, 3);
            }
        }

    }
}
