package com.km.leadsinger.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.entity.SingUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.NickLayout;
import com.yinlang.app.R;

/**
 * Singer rank rows with play, avatar, follow and like actions. rankType is fixed at construction.
 */
public class RankAdapter extends BaseRecyAdapter<SingUserInfo, BaseViewHolder> {
    //排行类型，为 1 时不显示名次
    int rankType;
    /**
     * When the ranking column is hidden, this 19dp margin in pixels is applied as the info block's
     * left margin.
     */
    int leftMarginPx = ViewUtil.dpToPxApp(19.0F);

    public RankAdapter(int rankType) {
        this.rankType = rankType;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(parent, R.layout.lead_singer_recy_item_rank);
        // rankType never changes after construction, so the layout is adjusted once per holder,
        // not on each bind.
        if (rankType == 1) {
            View view = holder.getView(R.id.llInfo);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = leftMarginPx;
            view.setLayoutParams(params);
            holder.setVisibility(R.id.tvRanking, View.GONE);
        }

        holder.setOnClickListener(R.id.ivPlay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    // Adapter position minus header count gives the data index, which is what the
                    // listener receives.
                    getOnItemChildClickListener().onItemChildClick(RankAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });

        holder.setOnClickListener(R.id.ivAvater, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(RankAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });

        holder.setOnClickListener(R.id.tvFollow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(RankAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });

        holder.setOnClickListener(R.id.tvLike, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null) {
                    getOnItemChildClickListener().onItemChildClick(RankAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SingUserInfo item) {
        ImageLoader.getInstance().displayImage(item.avatar,(ImageView)holder.getView(R.id.ivAvater));
        // With rankType 1 the badge is hidden; tvRanking was already hidden when the holder was
        // created.
        if (rankType == 1) {
            holder.setVisibility(R.id.ivRank, View.GONE);
        } else {
            // Every rank shows its number. Ranks 1 to 3 also get a badge and their own text
            // colour, and any other rank gets gray with no badge.
            holder.setText(R.id.tvRanking, Utils.intToString(item.rank));
            if (item.rank == 1) {
                holder.setVisibility(R.id.ivRank, View.VISIBLE);
                holder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_1);
                holder.setTextColorRes(R.id.tvRanking, R.color.color_ffd615);
            } else if (item.rank == 2) {
                holder.setVisibility(R.id.ivRank, View.VISIBLE);
                holder.setTextColorRes(R.id.tvRanking, R.color.color_86a7ff);
                holder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_2);
            } else if (item.rank == 3) {
                holder.setVisibility(R.id.ivRank, View.VISIBLE);
                holder.setTextColorRes(R.id.tvRanking, R.color.color_ffac8e);
                holder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_3);
            } else {
                holder.setVisibility(R.id.ivRank, View.GONE);
                holder.setTextColorRes(R.id.tvRanking, R.color.gray);
            }
        }

        NickLayout llNick = (NickLayout) holder.getView(R.id.llNick);
        llNick.setNick(item.nick);
        llNick.setMedals(Utils.parseInt(item.level), item.medal);
        // time is in seconds as a string. Multiplying by 1000L gives milliseconds in long
        // arithmetic.
        holder.setText(R.id.tvSingTime, DateUtil.formatTime(Utils.parseLong(item.time) * 1000L));
        holder.setText(R.id.tvLike, Utils.formatCount(item.likes));
        ((TextView) holder.getView(R.id.tvLike)).setCompoundDrawablesWithIntrinsicBounds(item.like_flag == 1 ? R.drawable.lead_singer_heart_red_m : R.drawable.lead_singer_heart_gray_m, 0, 0, 0);
        holder.setImageRes(R.id.ivPlay, item.isPlayIng ? R.drawable.pause_blue : R.drawable.play_blue);
        // Follow is hidden only when subs is exactly "1". Calling equals on the literal also works
        // when subs is null.
        holder.setVisibility(R.id.tvFollow, "1".equals(item.subs) ? View.GONE : View.VISIBLE);
    }
}
