/*
 * Binds the rows of the singing leaderboard: score text, a row of segment and medal icons, an
 * avatar whose tap opens the user's profile, the rank number and the nickname. The top three ranks
 * get a badge image and their own rank colour; every other rank hides the badge and uses gray. Two
 * private helpers build the plain image views that fill the icon row.
 */
package com.km.rank.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.km.rank.entity.RankUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.adapter.BasicLoadMoreRecyclerAdapter;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class SingRankAdapter extends BasicLoadMoreRecyclerAdapter<RankUserInfo> {
    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.rank_recy_item_sing_rank);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Every row uses view type 0, so all rows share one layout and any holder can be reused
        // for any row.
        return 0;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        final RankUserInfo info = getItem(position);
        // The score is formatted first and then substituted into the localized num_frequency
        // pattern.
        baseHolder.setText(R.id.tvHot, Utils.formatNonNull(HSingApplication.getResString(R.string.num_frequency), Utils.formatNumber(info.getScore())));
        LinearLayout llMedal = (LinearLayout) baseHolder.getView(R.id.ll_medal);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewUtil.dpToPxApp(16), ViewUtil.dpToPxApp(16));
        layoutParams.setMarginEnd(ViewUtil.dpToPxApp(2));

        // Clearing first matters because holders are reused; without it, icons from earlier rows
        // would pile up. The segment icon always comes first, followed by one image for each medal
        // URL.
        llMedal.removeAllViews();
        llMedal.addView(createResourceImage(llMedal.getContext(), info.getSmallSegmentRid()), layoutParams);
        if (info.getMedal() != null) {
            for (int i = 0; i < info.getMedal().size(); i++) {
                llMedal.addView(loadMedalImage(llMedal.getContext(), info.getMedal().get(i)), layoutParams);
            }
        }
        ImageLoader.getInstance().displayImage(info.getAvatar(), (ImageView) baseHolder.getView(R.id.iv_user_avater));
        baseHolder.setOnClickListener(R.id.iv_user_avater, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), UserSpaceActivity.class);
                intent.putExtra("key_uid", info.getUid());
                ActivityUtil.startIntent(v.getContext(), intent);
            }
        });
        baseHolder.setText(R.id.tvRanking, Utils.formatRank(info.getRank()));
        // Each branch sets both the badge visibility and the rank colour, so a reused holder never
        // keeps a previous row's styling. Example: rank 2 shows lead_singer_rank_2 with
        // color_86a7ff, while rank 4 hides the badge with GONE and colours the number gray.
        if (info.getRank() == 1) {
            baseHolder.setVisibility(R.id.ivRank, View.VISIBLE);
            baseHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_1);
            baseHolder.setTextColorRes(R.id.tvRanking, R.color.color_ffd615);
        } else if (info.getRank() == 2) {
            baseHolder.setVisibility(R.id.ivRank, View.VISIBLE);
            baseHolder.setTextColorRes(R.id.tvRanking, R.color.color_86a7ff);
            baseHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_2);
        }  else if (info.getRank() == 3) {
            baseHolder.setVisibility(R.id.ivRank, View.VISIBLE);
            baseHolder.setTextColorRes(R.id.tvRanking, R.color.color_ffac8e);
            baseHolder.setImageRes(R.id.ivRank, R.drawable.lead_singer_rank_3);
        } else {
            baseHolder.setVisibility(R.id.ivRank, View.GONE);
            baseHolder.setTextColorRes(R.id.tvRanking, R.color.gray);
        }
        baseHolder.setText(R.id.tvUserName, info.getNick());
        baseHolder.getView(R.id.tvUserName).requestLayout();
    }

    /**
     * Creates a bare ImageView and hands the URL to the shared image loader, which fills the view
     * in.
     */
    private View loadMedalImage(Context context, String medalUrl) {
        ImageView imageView = new ImageView(context);
        ImageLoader.getInstance().displayImage(medalUrl, imageView);
        return imageView;
    }

    /**
     * The int argument is applied as a drawable resource id; the only caller passes the small
     * segment id.
     */
    private View createResourceImage(Context context, int medalUrl) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(medalUrl);
        return imageView;
    }
}
