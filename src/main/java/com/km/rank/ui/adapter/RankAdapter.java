/*
 * Binds the rows of a user leaderboard: avatar, rank, nickname, score and a row of small icons.
 * Tapping the avatar opens that user's profile page. The value given to the constructor decides
 * which icon is drawn beside the score and whether a points suffix is added.
 */
package com.km.rank.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class RankAdapter extends BasicLoadMoreRecyclerAdapter<RankUserInfo> {
    /**
     * Holds a drawable resource id. The constructor always overwrites this default, and 0 means
     * the score gets no icon.
     */
    int rankIconRes = R.drawable.rank_ic_gift;

    public RankAdapter(int rankType) {
        this.rankIconRes = rankType;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.rank_recy_item_rank);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        final RankUserInfo userInfo = getItem(position);
        if(userInfo == null)
            return;
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), (ImageView)baseViewHolder.getView(R.id.ivAvater));
        baseViewHolder.setOnClickListener(R.id.ivAvater, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), UserSpaceActivity.class);
                // The profile page is keyed by the user's uid under key_uid.
                intent.putExtra("key_uid", userInfo.getUid());
                ActivityUtil.startIntent(v.getContext(), intent);
            }
        });
        baseViewHolder.setText(R.id.tvRanking, Utils.formatRank(userInfo.getRank()));
        baseViewHolder.setText(R.id.tvUserName, userInfo.getNick());
        // Example: with rankIconRes 0 the text is the formatted score followed by the points
        // string, with no icon; with any other value it is the bare formatted score with that
        // drawable on its left.
        baseViewHolder.setText(R.id.tvHot, Utils.formatNumber(userInfo.getScore()) + (rankIconRes == 0 ? HSingApplication.getResString(R.string.point) : ""));
        TextView tvHot = (TextView) baseViewHolder.getView(R.id.tvHot);
        tvHot.setCompoundDrawablesWithIntrinsicBounds(rankIconRes, 0, 0, 0);
        LinearLayout llMedal = (LinearLayout) baseViewHolder.getView(R.id.ll_medal);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewUtil.dpToPxApp(16), ViewUtil.dpToPxApp(16));
        layoutParams.setMarginEnd(ViewUtil.dpToPxApp(2));

        // A recycled holder still holds the previous row's icons, so the medal row is emptied
        // first. The segment icon is then added, followed by one image for each medal URL, in list
        // order.
        llMedal.removeAllViews();
        llMedal.addView(Utils.createImageViewFromRes(llMedal.getContext(), userInfo.getSmallSegmentRid()), layoutParams);
        if (userInfo.getMedal() != null) {
            for (int i = 0; i < userInfo.getMedal().size(); i++) {
                llMedal.addView(Utils.createImageViewFromUrl(llMedal.getContext(), userInfo.getMedal().get(i)), layoutParams);
            }
        }
        baseViewHolder.getView(R.id.tvUserName).requestLayout();
    }
}
