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
 * Newest entries, each with up to three avatars of top singers.
 */
public class NewestAdapter extends BaseRecyAdapter<LeadSingerMusicInfo, BaseViewHolder> {
    /**
     * Border width is converted from 3dp to pixels once per adapter and applied when each holder
     * is created.
     */
    int borderWidth = ViewUtil.dpToPxApp(3.0F);

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.lead_singer_recy_item_newest);
        ((BorderRoundImageView) holder.getView(R.id.ivRank1)).setmBorder(borderWidth);
        ((BorderRoundImageView) holder.getView(R.id.ivRank2)).setmBorder(borderWidth);
        ((BorderRoundImageView) holder.getView(R.id.ivRank3)).setmBorder(borderWidth);
        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LeadSingerMusicInfo item) {
        holder.setText(R.id.tvLyrics, item.lyric);
        holder.setText(R.id.tvSingInfo, Utils.format("《%s》— %s", item.name, item.artist));

        holder.setText(R.id.tvLike, Utils.formatCount(item.likes));
        holder.setText(R.id.tvNumber, Utils.format(HSingApplication.getResString(R.string.sing_num), Utils.formatCount(item.sing_count)));


        // All three avatars are hidden first, so a recycled row does not keep avatars from a
        // previous item.
        holder.setVisibility(R.id.ivRank1, View.GONE);
        holder.setVisibility(R.id.ivRank2, View.GONE);
        holder.setVisibility(R.id.ivRank3, View.GONE);
        // top3 must not be null. Entries beyond the third are ignored, and an empty list leaves
        // all three hidden.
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
