/*
 * Adapts a mixed list of room module, tip text and room objects into a RecyclerView with four row
 * kinds. getItemViewType decides each row's kind from the object's class and TipString.type,
 * onCreateViewHolder inflates the layout for that kind, and onBindViewHolder fills the views.
 * Clicks on the create buttons and on room rows go to this adapter's own onClick. It logs a click
 * code through ReportUtil and then opens an activity, shows a toast, or passes the row position to
 * the supplied listener. The caller's list is stored without copying, so changes the caller makes
 * to it show up here.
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
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Locale;

public class MyKroomAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Each entry's runtime class decides its row kind, and the bind code casts the entry to the
     * class that kind implies.
     */
    private ArrayList<Object> items;
    private Context context;
    /**
     * Replaced with a new instance every time a visit module row is bound, so it only refers to
     * the most recently bound inner grid.
     */
    private PlayWithStarAdapter1 playWithStarAdapter;
    private IAdapterViewSubViewOnClickListener clickListener;


    public MyKroomAdapter2(ArrayList<Object> items, Context context, IAdapterViewSubViewOnClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // View types: 1001 visit module, 1002 title, 1003 blank tip, 1004 room
    @Override
    public int getItemViewType(int position) {
        int viewType;
        Object obj = items.get(position);
        // The class checks run in order: a KroomModule gives 1001, and a TipString gives 1002 or
        // 1003 for type 0 or 1. Anything else gets 1004.
        if (obj instanceof KroomModule) {
            viewType = 1001;
        } else if (obj instanceof TipString) {
            TipString string = (TipString) obj;
            if (string.type == 0) {
                viewType = 1002;
            } else if (string.type == 1) {
                viewType = 1003;
            } else {
                viewType = 1004;
            }
        } else if (obj instanceof KRoom) {
            viewType = 1004;
        } else {
            viewType = 1004;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Object obj = items.get(position);
        // The view type is worked out again from the position, so each holder cast matches the
        // class onCreateViewHolder made for that type.
        switch (getItemViewType(position)) {
            case 1001: {
                final KroomModule kroomModule = (KroomModule) obj;
                VisitHolder visitHolder = (VisitHolder) holder;
                visitHolder.nameText.setText(kroomModule.getModuleName());
                // A new listener is set on every bind and replaces the one left on a recycled
                // holder.
                visitHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReportUtil.reportClick(183);
                        Intent intent = new Intent(context, RoomVisitActivity.class);
                        context.startActivity(intent);
                    }
                });
                ViewGroup.LayoutParams layoutParams = visitHolder.totalLayout.getLayoutParams();
                // Inside a StaggeredGridLayoutManager this makes the module row span every column.
                // Under other layout managers the params are a different class and nothing
                // changes.
                if(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)layoutParams;
                    params.setFullSpan(true);
                }
                // A non-empty room list shows the grid and hides the empty text; otherwise the
                // grid is hidden and the empty text shown.
                if (kroomModule != null && kroomModule.getKroomList() != null && kroomModule.getKroomList().size() > 0) {
                    visitHolder.emptyText.setVisibility(View.GONE);
                    visitHolder.gridView.setVisibility(View.VISIBLE);
                    // The inner grid shows three rooms per row.
                    GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                    playWithStarAdapter = new PlayWithStarAdapter1(context, kroomModule.getKroomList());
                    playWithStarAdapter.setOnGoodItemClickListener(new PlayWithStarAdapter1.OnGoodItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            ReportUtil.reportClick(186);
                            // This position comes from the inner adapter and hides the outer one.
                            // It indexes the module's own room list, not items.
                            KRoom kRoom = (KRoom) kroomModule.getKroomList().get(position);
                            // A room id of 0 posts nothing. Any other id is sent as event 6601,
                            // with the id in the bundle under extra_kroom_id.
                            if (kRoom.getRid() != 0) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("extra_kroom_id", kRoom.getRid());
                                EventBus.Event event = new EventBus.Event(6601);
                                event.extra = bundle;
                                EventBus.getInstance().post(event);
                            }
                        }
                    });
                    visitHolder.gridView.setAdapter(playWithStarAdapter);
                    visitHolder.gridView.setLayoutManager(layoutManager);
                } else {
                    visitHolder.gridView.setVisibility(View.GONE);
                    visitHolder.emptyText.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1002: {
                KHotTitleHolder titleHolder = (KHotTitleHolder) holder;
                ViewGroup.LayoutParams layoutParams = titleHolder.headLayout.getLayoutParams();
                if(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)layoutParams;
                    params.setFullSpan(true);
                }
                TipString string = (TipString) obj;
                titleHolder.headText.setText(string.desc);
                // The isShowCreate flag is stored as a boxed Boolean tag on both buttons, and
                // onClick reads it back to choose between opening the create screen and showing a
                // toast.
                titleHolder.createRoomText.setTag(string.isShowCreate);
                titleHolder.createRoomText.setOnClickListener(this);
                titleHolder.createText.setTag(string.isShowCreate);
                titleHolder.createText.setOnClickListener(this);
                // Only one of the two create buttons is visible at a time, chosen by isShowCreate.
                if (string.isShowCreate) {
                    titleHolder.createRoomText.setVisibility(View.VISIBLE);
                    titleHolder.createText.setVisibility(View.GONE);
                } else {
                    titleHolder.createText.setVisibility(View.VISIBLE);
                    titleHolder.createRoomText.setVisibility(View.GONE);
                }
                break;
            }
            case 1003: {
                KHotBlankHolder blankHolder = (KHotBlankHolder) holder;
                TipString string = (TipString) obj;
                blankHolder.blankText.setText(string.desc);
                break;
            }
            case 1004:
                // bindRoom reads the room from items itself, so only the position is passed.
                bindRoom((KHotRoomHolder) holder, position);
                break;
            default:
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_kroom_total_layout:
                ReportUtil.reportClick(187);
                // The position was stored under the item_kroom_total_layout key in bindRoom and is
                // unboxed to int here before going to the listener.
                clickListener.onSubViewClick(view.getId(), (int)view.getTag(R.id.item_kroom_total_layout));
                break;
            case R.id.create_room:
            case R.id.create_tv:
                if (view.getId() == R.id.create_tv) {
                    ReportUtil.reportClick(185);
                } else {
                    ReportUtil.reportClick(184);
                }
                // With no tag or a false tag, the create-room editor opens. A true tag
                // (isShowCreate was true) shows the create_room_tips toast instead.
                if(view.getTag() == null || (boolean)view.getTag() == false) {
                    Intent intent = new Intent(context, CreateRoomEditActivity.class);
                    context.startActivity(intent);
                }
                else {
                    RCToast.show(context, HSingApplication.getResString(R.string.create_room_tips));
                }
                break;
            default:
                // Other views must carry an Integer as their plain tag, because it is unboxed
                // straight to int.
                clickListener.onSubViewClick(view.getId(), (int)view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1001:
                view = LayoutInflater.from(context).inflate(R.layout.include_kroom_visit, parent, false);
                return new VisitHolder(view);
            case 1002:
                view = LayoutInflater.from(context).inflate(R.layout.item_my_kroom_head, parent, false);
                return new KHotTitleHolder(view);
            case 1003:
                view = LayoutInflater.from(context).inflate(R.layout.item_my_kroom_blank2, parent, false);
                return new KHotBlankHolder(view);
            case 1004:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_kroom, parent, false);
                return new KHotRoomHolder(view);
        }
        // getItemViewType only returns 1001 to 1004, so this return is reached only for some other
        // type value.
        return null;
    }

    private void bindRoom(KHotRoomHolder roomHolder, int position) {
        KRoom kRoom = (KRoom) items.get(position);
        // The row position is saved under a keyed tag so the shared onClick can tell which room
        // was tapped.
        roomHolder.rootLayout.setTag(R.id.item_kroom_total_layout, position);
        roomHolder.rootLayout.setOnClickListener(this);
        if (kRoom != null) {
            roomHolder.nameText.setText(kRoom.getRname());
            ImageLoader.getInstance().displayImage(kRoom.getPic_url(), roomHolder.avatar, HSingApplication.defaultImageOptions);
            // Both tag views are made visible first because holders are recycled. The default
            // branch then hides them with INVISIBLE, which keeps their space in the layout.
            roomHolder.createTag.setVisibility(View.VISIBLE);
            roomHolder.createTagShadow.setVisibility(View.VISIBLE);
            // Role 200: manager, 500: creator
            switch (kRoom.getRole()) {
                case 200:
                    roomHolder.createTag.setText(HSingApplication.getResString(R.string.my_manage));
                    roomHolder.createTagShadow.setBackgroundResource(R.drawable.shape_half_manage);
                    break;
                case 500:
                    roomHolder.createTag.setText(HSingApplication.getResString(R.string.my_create));
                    roomHolder.createTagShadow.setBackgroundResource(R.drawable.shape_half_create);
                    break;
                default:
                    roomHolder.createTag.setVisibility(View.INVISIBLE);
                    roomHolder.createTagShadow.setVisibility(View.INVISIBLE);
                    break;
            }

            // Locale.US keeps the online count in Western digits whatever the device locale is.
            roomHolder.onlineNumText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.online_num_d), kRoom.getUsers()));
            int type = kRoom.getGame_type();
            // A little-game type overrides game_type: 1 becomes 3 and 2 becomes 4. For example,
            // game_type 1 with little type 2 gives type 4, so the row shows the draw room text.
            if (kRoom.getLittle_game_type() == 1) {
                type = 3;
            }
            if (kRoom.getLittle_game_type() == 2) {
                type = 4;
            }

            // Room type 1: sing, 2: radio, 3: black jack, 4: draw
            switch (type) {
                case 1:
                    roomHolder.descText.setText(HSingApplication.getResString(R.string.game_type_sing));
                    break;
                case 2:
                    roomHolder.descText.setText(HSingApplication.getResString(R.string.radio_room));
                    break;
                case 3:
                    roomHolder.descText.setText(HSingApplication.getResString(R.string.black_jack_room));
                    break;
                case 4:
                    roomHolder.descText.setText(HSingApplication.getResString(R.string.draw_room));
                    break;
                default:
                    // An unknown type clears the description, so a recycled row does not keep the
                    // old text.
                    roomHolder.descText.setText("");
            }
            // This format call uses the default locale, unlike the online count above.
            roomHolder.roomIdText.setText(String.format(HSingApplication.getResString(R.string.room_id), kRoom.getRid()));
            // The padlock shows only when the password flag is exactly the string "1". Putting the
            // literal first means a null flag just hides the icon.
            roomHolder.privateIcon.setVisibility("1".equals(kRoom.getNeedPasswd())?View.VISIBLE:View.GONE);
        }
    }

    /**
     * The more-link and empty-state texts are set once here, since they never change per row.
     */
    public class VisitHolder extends RecyclerView.ViewHolder {
        RelativeLayout totalLayout;
        TextView nameText;
        TextView moreText;
        RecyclerView gridView;
        TextView emptyText;

        public VisitHolder(View itemView) {
            super(itemView);
            totalLayout = (RelativeLayout) itemView.findViewById(R.id.total_rl);
            nameText = (TextView) itemView.findViewById(R.id.kroom_visit_name);
            moreText = (TextView) itemView.findViewById(R.id.kroom_visit_more);
            moreText.setText(HSingApplication.getResString(R.string.more));
            gridView = (RecyclerView) itemView.findViewById(R.id.kroom_visit_grid);
            // Nested scrolling is turned off so the inner grid does not scroll apart from the
            // outer list.
            gridView.setNestedScrollingEnabled(false);
            emptyText = (TextView) itemView.findViewById(R.id.tv_no_data);
            emptyText.setText(HSingApplication.getResString(R.string.no_recent_room));
        }
    }

    /**
     * Holds the views of one room row. It is static because bindRoom fills it from outside and it
     * needs nothing from the adapter instance.
     */
    public static class KHotRoomHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView nameText;
        TextView createTag;
        ImageView createTagShadow;
        TextView onlineNumText;
        TextView descText;
        RoundImageView1 avatar;
        TextView roomIdText;
        ImageView privateIcon;

        public KHotRoomHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.item_kroom_total_layout);
            nameText = itemView.findViewById(R.id.item_kroom_name_tv);
            createTagShadow = itemView.findViewById(R.id.create_tag_shadow);
            createTag = itemView.findViewById(R.id.item_kroom_create_tag);
            avatar = itemView.findViewById(R.id.item_kroom_avatar_iv);
            onlineNumText = itemView.findViewById(R.id.item_online_num_tv);
            descText = itemView.findViewById(R.id.item_kroom_desc_tv);
            roomIdText = itemView.findViewById(R.id.item_kroom_id);
            privateIcon = itemView.findViewById(R.id.ivPrivate);
        }
    }

    public class KHotTitleHolder extends RecyclerView.ViewHolder {
        RelativeLayout headLayout;
        TextView headText;
        TextView createText;
        TextView createRoomText;

        public KHotTitleHolder(View itemView) {
            super(itemView);
            headLayout = itemView.findViewById(R.id.head_layout);
            headText = itemView.findViewById(R.id.head_tv);
            // This default heading is overwritten with TipString.desc on every bind of a title
            // row.
            headText.setText(HSingApplication.getResString(R.string.my_room));
            createText = itemView.findViewById(R.id.create_tv);
            createText.setText(HSingApplication.getResString(R.string.create_my_room));
            createRoomText = itemView.findViewById(R.id.create_room);
            createRoomText.setText(HSingApplication.getResString(R.string.create_room));
        }
    }

    /**
     * Holds the views of a blank tip row, whose text comes from TipString.desc at bind time.
     */
    public class KHotBlankHolder extends RecyclerView.ViewHolder {
        RelativeLayout blankLayout;
        TextView blankText;

        public KHotBlankHolder(View itemView) {
            super(itemView);
            blankLayout = (RelativeLayout)itemView.findViewById(R.id.blank_layout);
            blankText = (TextView) itemView.findViewById(R.id.blank_tv);
        }

    }
}
