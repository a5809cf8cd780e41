/*
 * Shows the user's room list in a RecyclerView: a recent-visit module read from the local
 * database, then a heading row, then the rooms returned by SquareManger. The fragment registers as
 * a SquareManger callback in onActivityCreated and unregisters in onDestroy. A request is sent
 * when the page becomes visible, or on resume while visible, and onMyRooms rebuilds the list from
 * the answer. Without a network connection the list is rebuilt from recent rooms alone. Tapping a
 * room posts an EventBus event that carries the room and its id.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MyKroomAdapter2;
import com.quavovo.hsing.db.RecentKRoomDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.KroomModule;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.model.TipString;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.ArrayList;

public class MyKroomFragment extends BasicReportLazyLoadFragment implements IAdapterViewSubViewOnClickListener,
        SquareManger.ISquareCallback{

    private MyKroomAdapter2 adapter;
    /**
     * Mixed rows shared with the adapter: a KroomModule, a TipString heading and KRoom entries.
     * Each rebuild clears and refills this same list object and then notifies the adapter.
     */
    private ArrayList<Object> items;
    private RecyclerView recyclerView;
    /**
     * Last value passed to onVisibilityChanged. onResume refreshes only when it is true, so a
     * hidden page does not fetch on resume.
     */
    private boolean userVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_kroom, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with removeCallback in onDestroy. Until then, SquareManger results reach
        // onMyRooms.
        SquareManger.getInstance().addCallback(this);
        initViews();
    }

    private void initViews() {
        items = new ArrayList<Object>();
        adapter = new MyKroomAdapter2(items, getContext(), this);
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_kroom_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, each notifyDataSetChanged rebuild is shown without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void reportPage() {

    }

    /**
     * When online, the result arrives later in onMyRooms. When offline, the list is rebuilt at
     * once so the page still shows recently visited rooms.
     */
    public void requestMyRooms(){
        if (NetUtil.isNetworkConnected()) {
            SquareManger.getInstance().requestMyRoomList();
        } else {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);

            // Clearing before addRecentRooms keeps a single recent-visit module at the top of the
            // list.
            items.clear();
            addRecentRooms();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        SquareManger.getInstance().removeCallback(this);
        super.onDestroy();
    }

    @Override
    public void onMyRooms(boolean success, ArrayList<KRoom> hotList,
                             ArrayList<KRoom> managerlist, ArrayList<KRoom> myAttentionlist) {


        // On failure the current list is left unchanged. On success the order is recent module,
        // heading, then the hot, manager and attention rooms concatenated, skipping null lists.
        // For example, 2 hot rooms, 1 manager room and a null attention list give module, heading,
        // 3 rooms.
        if (success) {
            // update my room list
            // 更新我的K房列表
            items.clear();
            addRecentRooms();
            TipString tipString = new TipString();
            tipString.desc = HSingApplication.getResString(R.string.my_room);
            tipString.type = 0;
            items.add(tipString);

            ArrayList<KRoom> tmpRooms = new ArrayList<KRoom>();
            if (hotList != null) {
                tmpRooms.addAll(hotList);
            }
            if (managerlist != null) {
                tmpRooms.addAll(managerlist);
            }
            if (myAttentionlist != null) {
                tmpRooms.addAll(myAttentionlist);
            }

            // The heading's create flag is set only when hotList has at least one room. It is set
            // after the heading was added, which works because items holds that same object.
            if (hotList != null && hotList.size() > 0 ){
                tipString.isShowCreate = true ;
            }
            items.addAll(tmpRooms);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends without clearing, so callers clear items first. It asks the helper for 3 recent
     * rooms and wraps them in a module marked as having more.
     */
    public void addRecentRooms(){
        ArrayList<KRoom> data = RecentKRoomDbHelper.getInstance().getRecentRooms(3);
        KroomModule module = new KroomModule() ;
        module.setModuleName(HSingApplication.getResString(R.string.recent_visit));
        module.setHasMore(true);
        module.setKroomList(data);
        items.add(module);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (userVisible){
            requestMyRooms();
        }
    }

    @Override
    public void onCreateRoomResult(boolean success, int coinRate, int maxFansNum) {

    }

    @Override
    public void onRoomTypes(boolean success, ArrayList<RoomTypeItem> roomTypeItems) {

    }
    @Override
    public void onRecommendRooms(boolean success, ArrayList<HotRoomItem> list, int type) {

    }

    @Override
    public void onRoomConfig(boolean success, ArrayList<RoomTypeItem> typeItems, ArrayList<RoomCofig> roomCofigs) {

    }

    @Override
    public void onRecommendUsers(boolean success, ArrayList<HotRoomItem> items) {

    }

    @Override
    public void onCharmRanks(boolean success, ArrayList<KTVCharmItem> items) {

    }

    @Override
    public void onSubViewClick(int id, int position) {

        // Only taps on a room row's whole layout act. The instanceof check skips the module and
        // heading rows at that position.
        if(id == R.id.item_kroom_total_layout ){
            Object item = items.get(position);
            if (item instanceof KRoom){
                KRoom kRoom = (KRoom) item ;
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_kroom_id", kRoom.getRid());
                // The room goes in payload and its id goes in extra under "extra_kroom_id", so
                // receivers can read either.
                EventBus.Event event = new EventBus.Event(6601);
                event.payload = kRoom;
                event.extra = bundle;
                EventBus.getInstance().post(event);
            }
        }

    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // Stored for onResume. Becoming visible also triggers an immediate request.
        this.userVisible = visible ;
        if (visible){
            requestMyRooms();
        }
    }

}
