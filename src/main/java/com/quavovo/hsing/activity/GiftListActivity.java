/*
 * Shows the gifts a user has received in a four-column grid. The uid comes from the extra_uid
 * extra (0 if absent) and is sent with the session token in a GET request. The parsed gift list
 * goes to GiftListAdapter, and an empty-state text appears when that list is empty. One of two
 * click ids is reported, depending on whether the uid belongs to the signed-in user.
 */
package com.quavovo.hsing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GiftListAdapter;
import com.quavovo.hsing.model.ReceieceGiftItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONObject;

public class GiftListActivity extends BasicActivity {

    private RecyclerView giftList;
    private TextView noDataView;
    private GiftListAdapter adapter;
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        initViews();
        ToolBarUtil.setupBackTitleRes(getToolbar(), this,
                R.string.gift_list, navigationClickListener);
        ToolBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
        // Read before loadReceivedGifts, which sends it as touid.
        uid = getIntent().getIntExtra("extra_uid", 0);
        loadReceivedGifts();
        if (uid == HSingApplication.getInstance().getUid()) {
            ReportUtil.reportClick(494);
        } else {
            ReportUtil.reportClick(495);
        }
    }

    private void initViews() {
        giftList = findViewById(R.id.rv_gift_list);
        noDataView = findViewById(R.id.tv_no_data);
        // Hidden until a reply arrives, so the empty text does not flash while loading.
        noDataView.setVisibility(View.GONE);
        noDataView.setText(HSingApplication.getResString(R.string.gift_no_data));
        giftList.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new GiftListAdapter(this);
        giftList.setAdapter(adapter);
    }

    private void loadReceivedGifts() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("action", "gift.getReceieveGift");
        hashMap.put("touid", uid);
        hashMap.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "gift.getReceieveGift",
                HttpsUtils.HttpMethod.GET,
                hashMap, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int resCode, String resDetail,
                                             int seqId, Object obj) {
                        // The grid changes only on HTTP 200 with JSONUtil.isResponseMissingCode
                        // returning true. Other statuses, a false check, or any exception leave it
                        // unchanged, and an exception is only printed.
                        if (resCode == 200) {
                            try {
                                JSONObject json = new JSONObject(resDetail);
                                if (JSONUtil.isResponseMissingCode(json)) {
                                    JSONObject data = JSONUtil.getResponseData(json);
                                    ReceieceGiftItem item = JsonParser.fromJson(data.toString(), ReceieceGiftItem.class);
                                    adapter.setData(item.getGifts());
                                    // The count is read back from the adapter after setData, so
                                    // the empty text follows what the grid holds.
                                    if (adapter.getData().size() == 0) {
                                        noDataView.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);
    }

}
