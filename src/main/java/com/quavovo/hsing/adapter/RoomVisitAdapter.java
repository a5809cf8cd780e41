/*
 * Shows a list of KRoom entries using the list_item_kroom layout: name, cover image, online count,
 * a game-mode label, room id, a password icon and a tag marking rooms the current user owns. Each
 * row's root layout stores its position as a tag. The adapter itself is the click listener, so a
 * click is turned back into a position and sent with the view id to the
 * IAdapterViewSubViewOnClickListener given at construction. Long clicks go straight to the
 * View.OnLongClickListener passed in, which reads the row from the view itself.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Locale;

public class RoomVisitAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<KRoom> rooms;
    /**
     * Receives every row click as the clicked view's id and the row position; it is dereferenced
     * without a null check, so a click with a null listener throws.
     */
    private IAdapterViewSubViewOnClickListener subViewClickListener;
    private View.OnLongClickListener longClickListener;

    public RoomVisitAdapter(Context context,
                            ArrayList<KRoom> rooms,
                            IAdapterViewSubViewOnClickListener subViewClickListener,
                            View.OnLongClickListener longClickListener) {
        this.context = context;
        this.rooms = rooms;
        this.subViewClickListener = subViewClickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_kroom, parent, false);
        return new SearchKRoomViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the default, which returns 0, so all rows share one view type.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRoom((SearchKRoomViewHolder) holder, position);
    }

    private void bindRoom(SearchKRoomViewHolder holder, int position) {
        KRoom room = rooms.get(position);
        // The position is stored under the root layout's own id as key, which is the key onClick
        // reads back for that view.
        holder.rootLayout.setTag(R.id.item_kroom_total_layout, position);
        holder.rootLayout.setOnClickListener(this);
        holder.rootLayout.setOnLongClickListener(longClickListener);
        // When the room is null only the tag and listeners are updated, and the other views keep
        // whatever they showed before.
        if (room != null) {
            holder.nameView.setText(room.getRname());
            ImageLoader.getInstance().displayImage(room.getPic_url(), holder.avatarView, HSingApplication.defaultImageOptions);
            // Both views are made visible first and hidden again for rooms the user does not own,
            // so a recycled row never keeps the my-create tag.
            holder.createTagView.setVisibility(View.VISIBLE);
            holder.shadowView.setVisibility(View.VISIBLE);
            if (room.getOwner() == HSingApplication.getInstance().getUid()) {
                holder.createTagView.setText(HSingApplication.getResString(R.string.my_create));
                holder.shadowView.setBackgroundResource(R.drawable.shape_half_create);
            } else {
                holder.createTagView.setVisibility(View.INVISIBLE);
                holder.shadowView.setVisibility(View.INVISIBLE);
            }

            /*
             * gametype<br/>
             * 游戏模式<br/>
             * 1: 歌曲点唱  2：电台模式 3：21点游戏
             */
            holder.onlineNumView.setText(String.format(Locale.US, HSingApplication.getResString(R.string.online_num_d), room.getUsers()));
            int game_type = room.getGame_type();
            // A little-game type overrides the base game type: 1 maps to mode 3 and 2 to mode 4,
            // so a base type 2 room with little-game type 1 shows the black-jack label.
            if (room.getLittle_game_type() == 1) {
                game_type = 3;
            }
            if (room.getLittle_game_type() == 2) {
                game_type = 4;
            }
            // Modes outside 1 to 4 clear the label rather than leave an earlier row's text.
            switch (game_type) {
                case 1:
                    holder.descView.setText(HSingApplication.getResString(R.string.game_type_sing));
                    break;
                case 2:
                    holder.descView.setText(HSingApplication.getResString(R.string.radio_room));
                    break;
                case 3:
                    holder.descView.setText(HSingApplication.getResString(R.string.black_jack_room));
                    break;
                case 4:
                    holder.descView.setText(HSingApplication.getResString(R.string.draw_room));
                    break;
                default:
                    holder.descView.setText("");
                    break;
            }
            holder.idView.setText(String.format(HSingApplication.getResString(R.string.room_id), room.getRid()));
            // The lock icon shows only when the password flag is exactly "1"; any other value,
            // including null, hides it.
            holder.privateIcon.setVisibility("1".equals(room.getNeedPasswd()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Caches the row's child views once per inflated layout so binding does not search the view
     * tree each time.
     */
    public class SearchKRoomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView nameView;
        ImageView shadowView;
        TextView createTagView;
        RoundImageView1 avatarView;
        TextView onlineNumView;
        TextView descView;
        TextView idView;
        ImageView privateIcon;

        public SearchKRoomViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.item_kroom_total_layout);
            nameView = itemView.findViewById(R.id.item_kroom_name_tv);
            shadowView = itemView.findViewById(R.id.create_tag_shadow);
            createTagView = itemView.findViewById(R.id.item_kroom_create_tag);
            avatarView = itemView.findViewById(R.id.item_kroom_avatar_iv);
            onlineNumView = itemView.findViewById(R.id.item_online_num_tv);
            descView = itemView.findViewById(R.id.item_kroom_desc_tv);
            idView = itemView.findViewById(R.id.item_kroom_id);
            privateIcon = itemView.findViewById(R.id.ivPrivate);
        }
    }

    @Override
    public void onClick(View v) {
        // The root layout carries its position under a keyed tag and any other view is expected in
        // its plain tag; either one is cast to int, so a view without that tag fails here.
        if (v.getId() != R.id.item_kroom_total_layout) {
            subViewClickListener.onSubViewClick(v.getId(), (int) v.getTag());
        } else {
            subViewClickListener.onSubViewClick(v.getId(), (int) v.getTag(R.id.item_kroom_total_layout));
        }
    }
}
