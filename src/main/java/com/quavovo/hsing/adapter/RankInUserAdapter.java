/*
 * Binds user-ranking rows. Rank text is always shown, and for ranks 1 to 3 it is coloured and
 * paired with a top badge. Each row also shows the avatar, a nickname layout with level medals,
 * and the formatted score. Tapping the avatar opens UserSpaceActivity with the user's uid under
 * "key_uid".
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.km.rank.entity.RankUserInfo;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.NickLayout;
import com.yinlang.app.R;

public class RankInUserAdapter extends BasicLoadMoreRecyclerAdapter<RankUserInfo> {
    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int itemType) {
        // With clipping off, the parent lets item children draw beyond their own bounds.
        viewGroup.setClipChildren(false);
        return new BaseViewHolder(viewGroup, R.layout.rank_recy_item_rank_in_user);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int pos) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        final RankUserInfo rankInfo = getItem(pos);
        // A null item returns early, so the holder keeps whatever an earlier bind left in it.
        if (rankInfo == null){
            return;
        }
        // iv_rank is always hidden here. iv_top is shown again on every bind because the default
        // case hides it for ranks above 3.
        holder.getView(R.id.iv_rank).setVisibility(View.GONE);
        holder.getView(R.id.iv_top).setVisibility(View.VISIBLE);
        holder.getView(R.id.tvRanking).setVisibility(View.VISIBLE);
        holder.setText(R.id.tvRanking, Utils.formatRank(rankInfo.getRank()));
        // Any rank other than 1, 2 or 3 takes the default case: it gets no badge and off-white
        // text.
        switch(rankInfo.getRank()){
            case 1:
                holder.setTextColor(R.id.tvRanking, Color.parseColor("#FFD615"));
                holder.setImageRes(R.id.iv_top, R.drawable.user_top_one);
                break;
            case 2:
                holder.setTextColor(R.id.tvRanking, Color.parseColor("#86A7FF"));
                holder.setImageRes(R.id.iv_top, R.drawable.user_top_two);
                break;
            case 3:
                holder.setTextColor(R.id.tvRanking, Color.parseColor("#FFAC8E"));
                holder.setImageRes(R.id.iv_top,R.drawable.user_top_three);
                break;
            default:
                holder.getView(R.id.iv_top).setVisibility(View.GONE);
                holder.setTextColor(R.id.tvRanking, Color.parseColor("#FDFDFD"));
                break;
        }

        ImageLoader.getInstance().displayImage(rankInfo.getAvatar(), (ImageView) holder.getView(R.id.ivAvater));
        ((NickLayout)holder.getView(R.id.tvUserName)).setNick(rankInfo.getNick());
        ((NickLayout)holder.getView(R.id.tvUserName)).setNickColor(Color.WHITE);
        ((NickLayout)holder.getView(R.id.tvUserName)).getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        ((NickLayout)holder.getView(R.id.tvUserName)).setMedals(Integer.parseInt(rankInfo.getLevel()),rankInfo.getMedal());
        holder.setText(R.id.tvHot, Utils.formatNumber(rankInfo.getScore()));

        holder.setOnClickListener(R.id.ivAvater, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is inherited from BasicLoadMoreRecyclerAdapter, because it is not
                // declared in this class.
                Intent intent = new Intent (mContext,UserSpaceActivity.class);
                intent.putExtra("key_uid",rankInfo.getUid());
                mContext.startActivity(intent);
            }
        });
    }
}
