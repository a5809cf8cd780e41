/*
 * Lists heights from 150 to 209 for the user to pick from, marks the one passed in by the caller,
 * and returns the tapped height with result code 1010. onCreate calls initList, which sets the
 * toolbar title, builds the items once, creates the adapter and wires row taps to set the result
 * and finish.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.adapter.UserHeightAdapter;
import com.quavovo.hsing.model.HeightItem;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.yinlang.app.R;

import java.util.ArrayList;

public class UserHeightSelectListActvitiy extends BasicActivity {
    private RecyclerView recyclerView;
    private ArrayList<HeightItem> heightItems;
    private RecyclerView.Adapter adapter;
    private String selectedHeight;
    private void initHeightItems() {
        selectedHeight = getIntent().getStringExtra("key_user_height");
        if (heightItems == null) {
            heightItems = new ArrayList<>();
        }
        // The upper bound is exclusive, giving 60 entries from 150 up to 209.
        for (int i = 150; i < 210; i++) {
            HeightItem item = new HeightItem();
            item.heigh= i;
            // The number is compared as text, so an extra of "175" marks 175, while "175cm" or "
            // 175" marks nothing.
            if (selectedHeight.equals("" + i)) {
                item.isSelect = true;
            }
            heightItems.add(item);
        }
    }

    private void initList() {
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.height, navigationClickListener);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        if (adapter == null) {
            initHeightItems();
            adapter = new UserHeightAdapter(this, heightItems);
            ((UserHeightAdapter) adapter).setOnItemClickListener(new UserHeightAdapter.OnItemClickListent() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    // heightItems is the list the adapter shows, so position maps straight to the
                    // height on the tapped row.
                    intent.putExtra("extra_height", heightItems.get(position).heigh);

                    // Result code 1010, not RESULT_OK; the caller has to check for this value.
                    UserHeightSelectListActvitiy.this.setResult(1010, intent);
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
    }
}
