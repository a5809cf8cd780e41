package com.km.leadsinger.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.entity.LeadSingerMusicInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

/**
 * Monthly rank rows, each with up to three avatars of top singers.
 */
public class MonthRankAdapter extends BaseRecyAdapter<LeadSingerMusicInfo, BaseViewHolder> {
    /**
     * Border width is converted from 3dp to pixels once per adapter and applied to the three
     * avatars when each holder is created.
     */
    int borderWidth = ViewUtil.dpToPxApp(3.0F);

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.lead_singer_recy_item_month_rank);
        ((BorderRoundImageView) holder.getView(R.id.ivRank1)).setmBorder(borderWidth);
        ((BorderRoundImageView) holder.getView(R.id.ivRank2)).setmBorder(borderWidth);
        ((BorderRoundImageView) holder.getView(R.id.ivRank3)).setmBorder(borderWidth);
        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LeadSingerMusicInfo item) {
        // Ranks 1 to 3 get their own background and badge. Any other rank gets the default
        // background with no badge. Every branch sets both because rows are recycled.
        if (item.rank == 1) {
            holder.itemView.setBackgroundResource(R.drawable.shape_bg_yellow_gradient_r10);
            holder.setVisibility(R.id.ivRank, View.VISIBLE);
            holder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_1_l);
        } else if (item.rank == 2) {
            holder.itemView.setBackgroundResource(R.drawable.shape_bg_light_blue_gradient_r10);
            holder.setVisibility(R.id.ivRank, View.VISIBLE);
            holder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_2_l);
        } else if (item.rank==3) {
            holder.itemView.setBackgroundResource(R.drawable.shape_bg_orange_gradient_r10);
            holder.setVisibility(R.id.ivRank, View.VISIBLE);
            holder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_3_l);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_bg_blue_gradient_r10);
            holder.setVisibility(R.id.ivRank, View.GONE);
        }

        holder.setText(R.id.tvLyrics, item.lyric);
        holder.setText(R.id.tvSingInfo, Utils.format("《%s》— %s", item.name, item.artist));
        holder.setText(R.id.tvLike, Utils.formatCount(item.likes));
        holder.setText(R.id.tvNumber, Utils.format(HSingApplication.getResString(R.string.sing_num), Utils.formatCount(item.sing_count)));


        // All three avatars are hidden first, so a recycled row that showed three does not keep
        // stale ones when the new item has fewer.
        holder.setVisibility(R.id.ivRank1, View.GONE);
        holder.setVisibility(R.id.ivRank2, View.GONE);
        holder.setVisibility(R.id.ivRank3, View.GONE);
        // top3 must not be null. Only the first three entries are shown, with index 0 in ivRank1;
        // an empty list leaves all three hidden.
        int msize = item.top3.size();
        if (msize > 0) {
            if (msize > 2) {
                holder.setVisibility(R.id.ivRank3, View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.top3.get(2),((ImageView)holder.getView(R.id.ivRank3)));
            }
            if (msize > 1) {
                ImageLoader.getInstance().displayImage(item.top3.get(1),((ImageView)holder.getView(R.id.ivRank2)));
                holder.setVisibility(R.id.ivRank2, View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(item.top3.get(0),((ImageView)holder.getView(R.id.ivRank1)));
            holder.setVisibility(R.id.ivRank1, View.VISIBLE);
        }
    }
}
