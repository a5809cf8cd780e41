package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.views.GiftSenderView;
import com.yinlang.app.R;

import java.util.List;
import java.util.Locale;

/**
 * Invite-to-mic list. Each row's action button has one of three states: the current user's own
 * row, a user already on mic, or anyone else, who gets the invite button.
 */
public class RoomInviteUserAdapter extends BasicLoadMoreRecyclerAdapter<NewUserInfo> {



    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent,R.layout.recy_item_room_invite_user);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    List<Long> onMicUserIds;
    /**
     * Keeps the caller's list and redraws every row. Null means no user is shown as on mic.
     */
    public void setOnMicUserIds(List<Long> onMicUserIds) {
        this.onMicUserIds = onMicUserIds;
        notifyDataSetChanged();
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaseViewHolder baseViewHolder = (BaseViewHolder) holder;

        // The divider is hidden only under the last data row.
        baseViewHolder.setVisibility(R.id.line,position==getDataCount()-1?View.GONE:View.VISIBLE);

        NewUserInfo newUserInfo=getItem(position);

        GiftSenderView giftSenderView = (GiftSenderView) baseViewHolder.getView(R.id.user_item_head);

        // Only sex 0 gets the male icon; every other value gets the female one.
        if (newUserInfo.getSex() == 0) {

            giftSenderView.setIdentityResource(R.drawable.ic_male);

        } else {
            giftSenderView.setIdentityResource(R.drawable.ic_female);
        }
        giftSenderView.setAvatarUrl(newUserInfo.getAvatar());
        baseViewHolder.setText(R.id.nick, newUserInfo.getNick());
        baseViewHolder.getView(R.id.nick).requestLayout();
        //角色身份
        if (newUserInfo.getRole() == 500) {
            baseViewHolder.setVisibility(R.id.ivIdentity,View.VISIBLE);
            baseViewHolder.setImageRes(R.id.ivIdentity, R.drawable.houseowner);
        } else if(newUserInfo.getRole()==200){
            baseViewHolder.setVisibility(R.id.ivIdentity,View.VISIBLE);
            baseViewHolder.setImageRes(R.id.ivIdentity, R.drawable.room_admin);
        }else {
            baseViewHolder.setVisibility(R.id.ivIdentity,View.GONE);
        }
        TextView tvUserHot = (TextView) baseViewHolder.getView(R.id.tvUserHot);
        tvUserHot.setText(newUserInfo.getPopular());
        // Rank styling follows adapter position, so rows 0–2 get the top-three colour and icon.
        // Every branch sets both colour and icon, because recycled rows keep the previous row's
        // styling otherwise.
        switch (position) {
            case 0:
                // 第一名
                tvUserHot.setTextColor(Color.parseColor("#FFAD14"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_one, 0, 0, 0);
                break;
            case 1:
                // 第二名
                tvUserHot.setTextColor(Color.parseColor("#A8B7DD"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_two, 0, 0, 0);
                break;
            case 2:
                // 第三名
                tvUserHot.setTextColor(Color.parseColor("#FBA07F"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_three, 0, 0, 0);
                break;
            default:
                // 其他排名
                tvUserHot.setTextColor(Color.parseColor("#999999"));
                tvUserHot.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.user_hot_default, 0, 0, 0);
                break;
        }
        //用户描述
        baseViewHolder.setText(R.id.user_dec,String.format(Locale.US, HSingApplication.getResString(R.string.room_user_age_constellation_area),
                newUserInfo.age,newUserInfo.getConstellationByBirthday(newUserInfo.birthday),newUserInfo.getZone()));

        // On the current user's own row the click listener is cleared, not just left alone. A
        // recycled holder may still carry an invite listener from another row.
        if(newUserInfo.getUid()==HSingApplication.getInstance().getUid()){
            baseViewHolder.setTextRes(R.id.tvAction,R.string.oneself);
            baseViewHolder.setTextColorRes(R.id.tvAction,R.color.gray);
            baseViewHolder.setBackground(R.id.tvAction,null);
            baseViewHolder.setOnClickListener(R.id.tvAction,null);

        }else {
            if(onMicUserIds!=null&&onMicUserIds.contains(newUserInfo.getUid())){
                baseViewHolder.setTextColorRes(R.id.tvAction,R.color.pure_white);
                baseViewHolder.setTextRes(R.id.tvAction,R.string.on_mic);
                baseViewHolder.setBackgroundRes(R.id.tvAction,R.drawable.shape_bg_bbb_r13_p100);
                // On-mic users get no click listener, so the invite event is never sent for them.
                baseViewHolder.setOnClickListener(R.id.tvAction,null);
            }else{
                baseViewHolder.setTextColorRes(R.id.tvAction,R.color.pure_white);
                baseViewHolder.setTextRes(R.id.tvAction,R.string.invite_to_mic);
                baseViewHolder.setBackgroundRes(R.id.tvAction,R.drawable.shape_bg_oriange13);
                baseViewHolder.setOnClickListener(R.id.tvAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getListener() != null) {
                            // The position is read when the click happens, not when the row was
                            // bound, so it follows any moves made since binding.
                            getListener().onSubViewClick(v.getId(), baseViewHolder.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

}
