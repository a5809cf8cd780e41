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

import java.util.Locale;

/**
 * Room user list with a follow button per row. Row clicks and button clicks both go through
 * onSubViewClick, told apart by view id.
 */
public class RoomUserAdapter extends BasicLoadMoreRecyclerAdapter<NewUserInfo> {



    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent,R.layout.recy_item_room_user);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                NewUserInfo newUserInfo = getItem(position);

                if(newUserInfo.getUid() == HSingApplication.getInstance().getUid()){

                }
            }
        });
        return holder;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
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
        // Rank styling is by adapter position. Colour and icon are both reset in every branch for
        // recycled rows.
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
        // Set on every bind, replacing the listener attached when the holder was created. The
        // position is read at click time.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onSubViewClick(v.getId(), baseViewHolder.getAdapterPosition());
                }
            }
        });
        // The current user's own row gets no background and no click listener, clearing anything
        // left from a recycled row.
        if(newUserInfo.getUid()==HSingApplication.getInstance().getUid()){
            baseViewHolder.setTextRes(R.id.tvAction,R.string.oneself);
            baseViewHolder.setTextColorRes(R.id.tvAction,R.color.gray);
            baseViewHolder.setBackground(R.id.tvAction,null);
            baseViewHolder.setOnClickListener(R.id.tvAction,null);

        }else {
            baseViewHolder.setTextColorRes(R.id.tvAction,R.color.pure_white);
            // Relation "1" shows already_focus and "2" shows each_focus, both on the grey
            // background. Null or any other value shows focus on the orange background.
            if("1".equals(newUserInfo.relation)){
                baseViewHolder.setTextRes(R.id.tvAction,R.string.already_focus);
                baseViewHolder.setBackgroundRes(R.id.tvAction,R.drawable.shape_bg_bbb_r13_p100);
            }else if("2".equals(newUserInfo.relation)){
                baseViewHolder.setTextRes(R.id.tvAction,R.string.each_focus);
                baseViewHolder.setBackgroundRes(R.id.tvAction,R.drawable.shape_bg_bbb_r13_p100);
            }else{
                baseViewHolder.setTextRes(R.id.tvAction,R.string.focus);
                baseViewHolder.setBackgroundRes(R.id.tvAction,R.drawable.shape_bg_oriange13);
            }
            // The button stays clickable in all three relation states with the same id, so the
            // listener has to look at the relation itself.
            baseViewHolder.setOnClickListener(R.id.tvAction, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onSubViewClick(v.getId(), baseViewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }
}
