/*
 * Binds room-ranking rows from the base load-more adapter's items. Ranks 1 to 3 get a medal image
 * and other ranks get formatted rank text, alongside the room picture, room and user names,
 * popularity and a colour-banded level badge. Tapping the avatar posts EventBus event 6601
 * carrying the room id under "extra_kroom_id". Nothing is posted when the row is the room KRoomJNI
 * reports as the current one.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.rank.entity.RoomRankInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

public class RankInRoomAdapter extends BasicLoadMoreRecyclerAdapter<RoomRankInfo> {

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int itemType) {
        return new BaseViewHolder(viewGroup, R.layout.rank_recy_item_rank_in_room);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int pos) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        final RoomRankInfo rankInfo = getItem(pos);

        // Both rank views are reset on every bind, because a recycled holder may still be in the
        // other state. The default case flips them back.
        holder.getView(R.id.iv_rank).setVisibility(View.VISIBLE);
        holder.getView(R.id.tvRanking).setVisibility(View.GONE);
        // Ranks 4 and higher, and 0 or negative ranks, fall to the default case and show text.
        switch(rankInfo.rank){
            case 1:
                holder.setImageRes(R.id.iv_rank, R.drawable.room_rank_top_one);
                break;
            case 2:
                holder.setImageRes(R.id.iv_rank, R.drawable.room_rank_top_two);
                break;
            case 3:
                holder.setImageRes(R.id.iv_rank, R.drawable.room_rank_top_three);
                break;
            default:
                holder.getView(R.id.iv_rank).setVisibility(View.GONE);
                holder.getView(R.id.tvRanking).setVisibility(View.VISIBLE);
                holder.setText(R.id.tvRanking, Utils.formatRank(rankInfo.rank));
                break;
        }
        ImageLoader.getInstance().displayImage(rankInfo.pic_url, (ImageView) holder.getView(R.id.ivAvater));
        holder.setText(R.id.tvRoomName, rankInfo.rname);
        holder.setText(R.id.tvUserName, rankInfo.nick);
        holder.setText(R.id.tvHot, Utils.formatNumber(rankInfo.popular));
        // The level badge is shown and updated when level info is present, and hidden otherwise.
        if (null != rankInfo.getLevelInfo())
        {
            final int level     = rankInfo.getLevelInfo().level;

            holder.getView(R.id.tvRoomLevel).setVisibility(View.VISIBLE);

            holder.setText(R.id.tvRoomLevel, "LV"+level);

            // Bands are 1 to 10 bg1, 11 to 15 bg2, 16 to 20 bg3, 21 to 25 bg4 and 27 to 29 bg5;
            // any other value gets bg6. For example, level 18 matches the third test and gets bg3.
            if ( level > 0 && level <= 10 ) {
                holder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg1);
            } else if ( level > 10 && level <= 15 ) {
                holder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg2);
            } else if ( level > 15 && level <= 20 ) {
                holder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg3);
            } else if ( level > 20 && level <= 25 ) {
                holder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg4);
            } else if ( level > 26 && level <= 29 ) {
                holder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg5);
            } else {
                holder.setBackgroundRes(R.id.tvRoomLevel, R.drawable.shape_room_level_bg6);
            }
        } else {
            holder.getView(R.id.tvRoomLevel).setVisibility(View.GONE);
        }

        holder.setOnClickListener(R.id.ivAvater, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current room is read at tap time, not at bind time. If either room info is
                // null, or the ids match, the tap does nothing, so a row cannot send the user to
                // the room they are already in.
                KRoomInfo mine = KRoomJNI.fetchRoomInfo();
                if (null == rankInfo || null == mine || rankInfo.rid == mine.getRoomId()) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("extra_kroom_id", rankInfo.rid);
                // The room id travels in the event's Bundle; whoever consumes event 6601 reads
                // "extra_kroom_id".
                EventBus.Event event = new EventBus.Event(6601);
                event.extra = bundle;
                EventBus.getInstance().post(event);

            }
        });
    }
}
