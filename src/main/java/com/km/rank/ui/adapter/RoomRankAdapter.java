/*
 * Binds the rows of a room leaderboard from RoomRankInfo fields: rank, room picture, room name,
 * nickname, popularity and an optional level badge. Tapping the picture posts an app-wide event
 * that carries the room id instead of starting an activity here, so whatever listens on the event
 * bus decides how to open the room.
 */
package com.km.rank.ui.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.rank.entity.RoomRankInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

public class RoomRankAdapter extends BasicLoadMoreRecyclerAdapter<RoomRankInfo> {

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.rank_recy_item_room_rank);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        final RoomRankInfo roomRankInfo = getItem(position);
        baseViewHolder.setText(R.id.tvRanking, Utils.formatRank(roomRankInfo.rank));
        ImageLoader.getInstance().displayImage(roomRankInfo.pic_url, (ImageView) baseViewHolder.getView(R.id.ivAvater));
        baseViewHolder.setText(R.id.tvRoomName, roomRankInfo.rname);
        baseViewHolder.setText(R.id.tvUserName, roomRankInfo.nick);
        baseViewHolder.getView(R.id.tvRoomName).requestLayout();
        // Popularity goes through the same number formatting as user scores, with no suffix or
        // icon.
        baseViewHolder.setText(R.id.tvHot, Utils.formatNumber(roomRankInfo.popular));

        RoomRankInfo.LevelInfoBean levelInfo = roomRankInfo.levelInfo;
        if (levelInfo != null) {
            int level = levelInfo.level;
            // The localized lv_num pattern is filled with the level number, and the badge
            // background is chosen from the same level.
            baseViewHolder.setText(R.id.tvRoomLevel, Utils.formatNonNull(HSingApplication.getResString(R.string.lv_num), level));
            Utils.setRoomLevelBackground(level, baseViewHolder.getView(R.id.tvRoomLevel));
        } else {
            // Without level data both the text and the background are cleared, so a recycled row
            // never shows another room's badge.
            baseViewHolder.setText(R.id.tvRoomLevel, "");
            baseViewHolder.setBackgroundRes(R.id.tvRoomLevel, 0);
        }
        baseViewHolder.setOnClickListener(R.id.ivAvater, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The room is identified only by rid under extra_kroom_id; listeners read it from
                // the event's extra bundle.
                bundle.putInt("extra_kroom_id", roomRankInfo.rid);
                // event that opens the chosen room
                EventBus.Event event = new EventBus.Event(6601);
                event.extra = bundle;
                EventBus.getInstance().post(event);
            }
        });
    }
}
