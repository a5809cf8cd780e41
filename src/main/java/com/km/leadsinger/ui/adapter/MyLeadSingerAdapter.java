/*
 * Binds the user's own SelfSingInfo recordings: date, lyric, song tag, duration, like count, play
 * state, and either a review status tag or a monthly rank badge. Menu, play and like taps go to
 * the item-child click listener with the item index (adapter position minus header rows). The
 * adapter does not change item state itself. The rank label text is the same for every row, so it
 * is set once when the holder is created.
 */
package com.km.leadsinger.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.entity.SelfSingInfo;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

public class MyLeadSingerAdapter extends BaseRecyAdapter<SelfSingInfo, BaseViewHolder> {

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(parent, R.layout.lead_singer_recy_item_my_lead_singer);
        holder.setText(R.id.tvRank, HSingApplication.getResString(R.string.leading_this_month));

        holder.setOnClickListener(R.id.ivMenu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(MyLeadSingerAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });

        holder.setOnClickListener(R.id.ivPlay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(MyLeadSingerAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });

        holder.setOnClickListener(R.id.tvLike, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(MyLeadSingerAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SelfSingInfo item) {
        // The divider is hidden only above the first item.
        holder.setVisibility(R.id.viewLine, holder.getAdapterPosition() - getHeaderLayoutCount()==0 ? View.GONE : View.VISIBLE);
        // time is a string of seconds. It is parsed safely and multiplied by 1000 for
        // milliseconds, e.g. "1600000000" becomes 1600000000000.
        holder.setText(R.id.tvDate, DateUtil.formatTime(Utils.parseLongSafe(item.time) * 1000L));
        // Trailing newlines are trimmed from the lyric.
        holder.setText(R.id.tvLyrics, Utils.trimTrailingNewlines(item.lyric_first));
        holder.setText(R.id.tvSingerInfo, Utils.formatNonNull("#%s-%s", item.name, item.artist));
        holder.setText(R.id.tvLike, Utils.formatNumber(item.likes));
        // Selection is inverted: ivPlay is selected while the recording is not playing.
        holder.setSelected(R.id.ivPlay, !item.isPlayIng);
        // Only a like_flag of 1 marks the like view as selected.
        holder.setSelected(R.id.tvLike, 1 == item.like_flag);
        // A positive duration is split into minute and second parts and joined with a colon.
        // Otherwise the text is cleared so a recycled row shows no stale time.
        if (item.duration > 0) {
            String[] tmp = DateUtil.splitMinuteSecond(item.duration);
            holder.setText(R.id.tvSoundTime, tmp[0] + ":" + tmp[1]);
        } else {
            holder.setText(R.id.tvSoundTime, "");
        }

        // Status 0 and status 2 show a status tag instead of the rank frame, red for under review
        // and grey for not passed. Any other status hides the tag and shows the rank badge.
        if (item.status == 0) {
            holder.setVisibility(R.id.flRank, View.GONE);
            holder.setVisibility(R.id.tvUnderReview, View.VISIBLE);
            holder.setTextColor(R.id.tvUnderReview, mContext.getResources().getColor(R.color.pure_white));
            holder.setBackgroundRes(R.id.tvUnderReview, R.drawable.shape_bg_red_r30);
            holder.setText(R.id.tvUnderReview, HSingApplication.getResString(R.string.under_review));
        } else if (2 == item.status) {
            holder.setVisibility(R.id.flRank, View.GONE);
            holder.setVisibility(R.id.tvUnderReview, View.VISIBLE);
            holder.setTextColor(R.id.tvUnderReview, mContext.getResources().getColor(R.color.pure_white));
            holder.setBackgroundRes(R.id.tvUnderReview, R.drawable.shape_bg_grayb_r30);
            holder.setText(R.id.tvUnderReview, HSingApplication.getResString(R.string.audit_not_passed));
        } else {
            holder.setVisibility(R.id.tvUnderReview, View.GONE);
            holder.setTextColor(R.id.tvUnderReview, mContext.getResources().getColor(R.color.pure_white));
            // Ranks 1 to 3 show the frame with a medal and a coloured badge. Any other rank hides
            // the whole frame.
            if (item.rank == 1) {
                holder.setVisibility(R.id.flRank, View.VISIBLE);
                holder.setVisibility(R.id.ivRank, View.VISIBLE);
                holder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_1_s);
                holder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_yellow_r30);
            } else if (item.rank == 2) {
                holder.setVisibility(R.id.flRank, View.VISIBLE);
                holder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_blue86a7ff_r30);
                holder.setVisibility(R.id.ivRank, View.VISIBLE);
                holder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_2_s);
            } else if (item.rank == 3) {
                holder.setVisibility(R.id.flRank, View.VISIBLE);
                holder.setBackgroundRes(R.id.tvRank, R.drawable.shape_bg_orange_r30);
                holder.setVisibility(R.id.ivRank, View.VISIBLE);
                holder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_3_s);
            } else {
                holder.setVisibility(R.id.flRank, View.GONE);
            }
        }
    }
}
