/*
 * Drives a load-more RecyclerView over one mixed item list. It holds a recently visited rooms
 * module (KroomModule), TipString headings and blank notes, and KRoom room cards.
 * getDefItemViewType picks each row's view type from the item's runtime class.
 * onCreateDefViewHolder inflates the matching layout, and bindItem casts the item and holder back
 * and fills them in. The adapter is also the click listener for the create button, which opens
 * CreateRoomEditActivity, and for room cards, which report their position to subViewClickListener.
 * Taps inside the module's nested grid instead post an EventBus event with the room id.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.CreateRoomEditActivity;
import com.quavovo.hsing.activity.RoomVisitActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KroomModule;
import com.quavovo.hsing.model.TipString;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Locale;

public class MyKroomAdapter1 extends BasicLoadMoreRecyclerAdapter implements View.OnClickListener{
    /**
     * The same list is also passed to setItems, so this adapter and its base class work from one
     * list.
     */
    private ArrayList<Object> items;
    private Context context;
    private IAdapterViewSubViewOnClickListener subViewClickListener;

    /**
     * Replaced with a new adapter each time the visit module is bound. Only the latest one is
     * kept.
     */
    private PlayWithStarAdapter1 playAdapter;

    public MyKroomAdapter1(ArrayList<Object> items, Context context, IAdapterViewSubViewOnClickListener subViewClickListener) {
        this.items = items;
        this.context = context;
        this.subViewClickListener = subViewClickListener;

        setItems(items);

        // the list's end shows R.string.no_more: BaseRecyAdapter's load-more footer does that itself
    }

    // view types: 1001 visit module, 1002 head, 1003 blank, 1004 room
    @Override
    protected int getDefItemViewType(int position) {
        // A TipString of type 0 maps to 1002 and type 1 maps to 1003. Anything that is neither a
        // KroomModule nor a TipString of type 0 or 1 gets 1004 and is bound as a KRoom.
        Object object = items.get(position);
        int type = 1004;
        if (object instanceof KroomModule){
            type = 1001;
        }else if (object instanceof TipString){
            int tipType = ((TipString)object).type;
            if (tipType == 0){
                type = 1002;
            }else if (tipType == 1){
                type = 1003;
            }
        }
        return type;
    }

    @Override
    public void onClick(View v) {
        // In this file the listener is attached to the create button and to room cards. Any other
        // view using it must carry an Integer as its plain tag.
        switch (v.getId()){
            case R.id.create_tv:
                // 创建房间
                Intent intent = new Intent(context, CreateRoomEditActivity.class);
                context.startActivity(intent);
                break;
            case R.id.item_kroom_total_layout:
                // Room cards store their position under the key R.id.item_kroom_total_layout, so
                // it is read back with the same key. subViewClickListener is called without a null check, so
                // it must be set.
                subViewClickListener.onSubViewClick(v.getId(), (Integer) v.getTag(R.id.item_kroom_total_layout));
                break;
            default:
                subViewClickListener.onSubViewClick(v.getId(), (Integer) v.getTag());
                break;
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Must cover every code getDefItemViewType returns. Any other code gives null.
        switch (viewType){
            case 1001:
                View view1 = LayoutInflater.from(context).inflate(R.layout.include_kroom_visit, parent, false);
                return new VisitHolder(view1);
            case 1002:
                View view2 = LayoutInflater.from(context).inflate(R.layout.item_my_kroom_head, parent, false);
                return new KHotTitleHolder(view2);
            case 1003:
                View view3 = LayoutInflater.from(context).inflate(R.layout.item_my_kroom_blank2, parent, false);
                return new KHotBlankHolder(view3);
            case 1004:
                View view4 = LayoutInflater.from(context).inflate(R.layout.list_item_kroom, parent, false);
                return new KHotRoomHolder(view4);
        }
        return null;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Items are read by the same position the base class passes in, so positions must index
        // the items list directly.
        Object object = items.get(position);
        // Relies on getItemViewType giving the same codes as getDefItemViewType for item positions,
        // or the casts below fail.
        int viewType = getItemViewType(position);
        switch (viewType){
            case 1001:
                final KroomModule module = (KroomModule) object;
                VisitHolder visitHolder = (VisitHolder) holder;
                visitHolder.nameText.setText(module.getModuleName());
                // A new listener is set on every bind. It opens the full visited-room list.
                visitHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RoomVisitActivity.class);
                        context.startActivity(intent);
                    }
                });

                // 设置该项占满整行
                ViewGroup.LayoutParams params = visitHolder.totalLayout.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams){
                    ((StaggeredGridLayoutManager.LayoutParams)params).setFullSpan(true);
                }
                // A missing or empty room list shows the no-recent-room text in place of the grid.
                if (module == null || module.getKroomList() == null || module.getKroomList().size() <= 0){
                    visitHolder.gridView.setVisibility(View.GONE);
                    visitHolder.noDataText.setVisibility(View.VISIBLE);
                } else {
                    visitHolder.noDataText.setVisibility(View.GONE);
                    visitHolder.gridView.setVisibility(View.VISIBLE);
                    // Each bind builds a fresh three-column layout manager and adapter, replacing
                    // whatever the nested grid showed before.
                    GridLayoutManager manager = new GridLayoutManager(context, 3);
                    playAdapter = new PlayWithStarAdapter1(context,
                            module.getKroomList());
                    playAdapter.setOnGoodItemClickListener(new PlayWithStarAdapter1.OnGoodItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The position comes from the inner adapter and indexes the module's
                            // room list. A room id of 0 posts nothing. Otherwise the id goes out
                            // on the app's EventBus with code 6601 under extra_kroom_id, and this
                            // adapter does not open the room itself.
                            KRoom kroom = (KRoom) module.getKroomList().get(position);
                            if (kroom.getRid() != 0) {
                                Bundle extra = new Bundle();
                                extra.putInt("extra_kroom_id", kroom.getRid());
                                EventBus.Event event = new EventBus.Event(6601);
                                event.extra = extra;
                                EventBus.getInstance().post(event);
                            }
                        }
                    });

                    visitHolder.gridView.setAdapter(playAdapter);
                    visitHolder.gridView.setLayoutManager(manager);
                }

                break;
            case 1002:
                KHotTitleHolder titleHolder = (KHotTitleHolder) holder;
                // 设置该项占满整行
                ViewGroup.LayoutParams headParams = titleHolder.headLayout.getLayoutParams();
                if (headParams instanceof StaggeredGridLayoutManager.LayoutParams){
                    ((StaggeredGridLayoutManager.LayoutParams)headParams).setFullSpan(true);
                }
                TipString tipString = (TipString) object;
                // The tip's desc replaces the default my_room text that the holder sets when it is
                // created.
                titleHolder.headText.setText(tipString.desc);
                // Both branches set the create button's visibility because title holders are
                // recycled.
                if (tipString.isShowCreate){
                    titleHolder.createText.setTag(tipString.roomType);
                    titleHolder.createText.setOnClickListener(this);
                    titleHolder.createText.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.createText.setVisibility(View.GONE);
                }
                break;
            case 1003:
                KHotBlankHolder blankHolder = (KHotBlankHolder) holder;
                TipString blankTip = (TipString) object;
                blankHolder.blankText.setText(blankTip.desc);
                break;
            case 1004:
                bindRoomItem((KHotRoomHolder)holder, position);
                break;
        }
    }

    /**
     * The position is stored under the R.id.item_kroom_total_layout tag key, which is the key
     * onClick reads. When the item is null, only the tag and click listener are set.
     */
    private void bindRoomItem(KHotRoomHolder holder, int position) {
        KRoom kroom = (KRoom) items.get(position);
        holder.layout.setTag(R.id.item_kroom_total_layout, position);
        holder.layout.setOnClickListener(this);
        if (kroom != null) {
            holder.nameText.setText(kroom.getRname());
            ImageLoader.getInstance().displayImage(kroom.getPic_url(), holder.avatarView, HSingApplication.defaultImageOptions);

            // Both views are made visible again first, because the default branch hides them and
            // holders are recycled. INVISIBLE rather than GONE keeps their space, so every card
            // has the same layout. Role 200 shows the manage tag and role 500 shows the create
            // tag.
            holder.createTagText.setVisibility(View.VISIBLE);
            holder.createTagShadow.setVisibility(View.VISIBLE);
            switch (kroom.getRole()){
                case 200:
                    holder.createTagText.setText(HSingApplication.getResString(R.string.my_manage));
                    holder.createTagShadow.setBackgroundResource(R.drawable.shape_half_manage);
                    break;
                case 500:
                    holder.createTagText.setText(HSingApplication.getResString(R.string.my_create));
                    holder.createTagShadow.setBackgroundResource(R.drawable.shape_half_create);
                    break;
                default:
                    // 不显示
                    holder.createTagText.setVisibility(View.INVISIBLE);
                    holder.createTagShadow.setVisibility(View.INVISIBLE);
                    break;
            }

            // Locale.US keeps the online count's digits the same on every device. The room id
            // below is formatted with the device's default locale.
            holder.onlineNumText.setText(String.format(Locale.US,
                    HSingApplication.getResString(R.string.online_num_d),
                    kroom.getUsers()));
            // game_type 1 shows sing_room and 0 shows chat_room. Any other value shows radio_room.
            if (kroom.getGame_type() == 1) {
                holder.descText.setText(
                        HSingApplication.getResString(R.string.sing_room));
            } else if (kroom.getGame_type() == 0) {
                holder.descText.setText(
                        HSingApplication.getResString(R.string.chat_room));
            } else {
                holder.descText.setText(
                        HSingApplication.getResString(R.string.radio_room));
            }
            holder.idText.setText(String.format(
                    HSingApplication.getResString(R.string.room_id),
                    kroom.getRid()));
            // The lock icon shows only when getNeedPasswd() is the string "1". Calling equals on
            // the literal also handles a null value.
            holder.privateIcon.setVisibility("1".equals(kroom.getNeedPasswd()) ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holds the recently visited module row. Its nested grid has nested scrolling turned off, so
     * drags inside it scroll the outer list.
     */
    public class VisitHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        TextView moreText;
        RecyclerView gridView;
        RelativeLayout totalLayout;
        TextView noDataText;

        public VisitHolder(View itemView) {
            super(itemView);
            totalLayout = (RelativeLayout) itemView.findViewById(R.id.total_rl);
            nameText = (TextView) itemView.findViewById(R.id.kroom_visit_name);
            moreText = (TextView) itemView.findViewById(R.id.kroom_visit_more);
            moreText.setText(HSingApplication.getResString(R.string.more));
            gridView = (RecyclerView) itemView.findViewById(R.id.kroom_visit_grid);
            gridView.setNestedScrollingEnabled(false);
            noDataText = (TextView) itemView.findViewById(R.id.tv_no_data);
            noDataText.setText(HSingApplication.getResString(R.string.no_recent_room));
        }
    }

    public class KHotTitleHolder extends RecyclerView.ViewHolder{
        RelativeLayout headLayout;
        TextView headText;
        TextView createText;

        /**
         * The heading starts out as my_room, and bindItem then replaces it with the tip's desc.
         */
        public KHotTitleHolder(View itemView) {
            super(itemView);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.head_layout);
            headText = (TextView) itemView.findViewById(R.id.head_tv);
            headText.setText(
                    HSingApplication.getResString(R.string.my_room));
            createText = (TextView) itemView.findViewById(R.id.create_tv);
            createText.setText(
                    HSingApplication.getResString(R.string.create_my_room));
        }
    }

    /**
     * Its text is set on every bind from the blank TipString's desc.
     */
    public class KHotBlankHolder extends RecyclerView.ViewHolder{
        TextView blankText;

        public KHotBlankHolder(View itemView) {
            super(itemView);
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.blank_layout);
            blankText = (TextView) itemView.findViewById(R.id.blank_tv);
        }
    }

    /**
     * Caches every view a room card fills in, including the card root, which carries the position
     * tag and the click listener.
     */
    public static class KHotRoomHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        RoundImageView1 avatarView;
        TextView createTagText;
        ImageView createTagShadow;
        TextView onlineNumText;
        TextView descText;
        TextView idText;
        RelativeLayout layout;
        ImageView privateIcon;

        public KHotRoomHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.item_kroom_total_layout);
            nameText = (TextView) itemView.findViewById(R.id.item_kroom_name_tv);
            createTagShadow = (ImageView) itemView.findViewById(R.id.create_tag_shadow);
            createTagText = (TextView) itemView.findViewById(R.id.item_kroom_create_tag);
            avatarView = (RoundImageView1) itemView.findViewById(R.id.item_kroom_avatar_iv);
            onlineNumText = (TextView) itemView.findViewById(R.id.item_online_num_tv);
            descText = (TextView) itemView.findViewById(R.id.item_kroom_desc_tv);
            idText = (TextView) itemView.findViewById(R.id.item_kroom_id);
            privateIcon = itemView.findViewById(R.id.ivPrivate);
        }
    }
}
