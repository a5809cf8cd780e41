/*
 * Shows the room types in a two-column grid. The list comes from SquareManger's cache when the
 * cache already holds entries. Otherwise the activity registers itself as a callback, asks the
 * manager to load the list, and fills the grid when onRoomTypes reports success. onRoomTypes is
 * the only callback method with a body, and onDestroy removes the registration.
 */
package com.quavovo.hsing.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SongTypeAdapter;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.ArrayList;

public class SingRoomTypeActivity extends BasicActivity implements SquareManger.ISquareCallback {

    private RecyclerView songTypeList;
    private SongTypeAdapter songTypeAdapter;
    /**
     * Raw list handed to the adapter at creation. Entries are only ever added to it, followed by
     * notifyDataSetChanged.
     */
    private ArrayList roomTypeList;

    private void initRoomTypeList() {
        songTypeList = (RecyclerView) findViewById(R.id.recycler_song_type);
        roomTypeList = new ArrayList();
        songTypeAdapter = new SongTypeAdapter(roomTypeList);
        songTypeList.setAdapter(songTypeAdapter);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        songTypeList.setLayoutManager(manager);
        songTypeList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets a 10dp bottom gap and a 4.5dp gap on the side facing the other
                // column, which leaves 9dp between columns. When Constants.isRtlLanguage() is true
                // the sides swap, so even positions take their gap on the left. Example: position
                // 3 in a left-to-right layout is odd and gets its 4.5dp on the left.
                outRect.bottom = ViewUtil.dpToPxApp(10f);
                if (Constants.isRtlLanguage()) {
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {
                        outRect.left = ViewUtil.dpToPxApp(4.5f);
                    } else {
                        outRect.right = ViewUtil.dpToPxApp(4.5f);
                    }
                } else {
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {
                        outRect.right = ViewUtil.dpToPxApp(4.5f);
                    } else {
                        outRect.left = ViewUtil.dpToPxApp(4.5f);
                    }
                }
            }
        });

        ArrayList<RoomTypeItem> items = SquareManger.getInstance().getRoomTypes();
        // A null cache and an empty cache both trigger a request. The callback is added before the
        // request is sent, so the answer can reach it.
        if (items == null || items.size() == 0) {
            SquareManger.getInstance().addCallback(this);
            SquareManger.getInstance().requestRoomTypeList();
        } else {
            roomTypeList.addAll(items);
            songTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRoomTypes(boolean isSuccess, ArrayList<RoomTypeItem> items) {
        // A failed or empty result leaves the grid as it is. Each successful result is appended to
        // what the list already holds rather than replacing it.
        if (isSuccess && items.size() > 0) {
            roomTypeList.addAll(items);
            songTypeAdapter.notifyDataSetChanged();
        }
    }

    //以下方法都不需要实现
    @Override
    public void onRoomConfig(boolean isSuccess, ArrayList<RoomTypeItem> roomTypes, ArrayList<RoomCofig> roomConfigs) {
    }

    @Override
    public void onRecommendUsers(boolean isSuccess, ArrayList<HotRoomItem> items) {
    }

    @Override
    public void onCreateRoomResult(boolean isSuccess, int first, int second) {
    }

    @Override
    public void onCharmRanks(boolean isSuccess, ArrayList<KTVCharmItem> items) {
    }

    @Override
    public void onRecommendRooms(boolean isSuccess, ArrayList<HotRoomItem> items, int id) {
    }

    @Override
    public void onMyRooms(boolean isSuccess, ArrayList<KRoom> items, ArrayList<KRoom> items2, ArrayList<KRoom> items3) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, HSingApplication.getResString(R.string.song_type),
                getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setTransparentBackground(getToolbar());
        ToolBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.transparent));

        initRoomTypeList();
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addCallback that initRoomTypeList makes when the cache was empty; it is
        // called even when no callback was added.
        SquareManger.getInstance().removeCallback(this);
    }

}
