/*
 * Binds users into a load-more recycler list, one search_userinfo_item row per FocusUser. Rows
 * with user info show avatar, nickname, zone, fan count and a follow-state button; rows without it
 * are blanked. Taps on the button and on the row both come back to this adapter's onClick, which
 * tells them apart by view class and forwards the position stored in the view's tag to whichever
 * listener was set. The constructor's viewType only changes the button's size.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.yinlang.app.R;

import java.util.ArrayList;

public class FocusListAdapter extends BasicLoadMoreRecyclerAdapter<FocusUser> implements View.OnClickListener {
    private Context context;
    private int viewType;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private OnFocusClickListener focusClickListener;

    /**
     * viewType is only passed to the holder constructor. getDefItemViewType always returns 0.
     */
    public FocusListAdapter(ArrayList<FocusUser> users, int viewType) {
        // The application context is used for inflation and colors, so the adapter holds no
        // activity.
        context = HSingApplication.getInstance();
        inflater = LayoutInflater.from(context);
        this.viewType = viewType;
        setItems(users);
    }

    /**
     * Clears the content, tag and listener set by bindUserInfo on the action button and makes the
     * row unclickable, so a recycled row for an entry without user info shows nothing of its
     * previous user.
     */
    private void resetHolder(FocusViewHolder holder) {
        holder.avatarView.setAvatar(null);
        holder.nickLayout.setNick("");
        holder.zoneView.setText("");
        holder.fansView.setText("");
        holder.actionView.setBackgroundColor(Color.TRANSPARENT);
        holder.actionView.setText("");
        holder.actionView.setOnClickListener(null);
        holder.actionView.setTag(null);

        holder.itemView.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        // actionView is a TextView, so its clicks go to the focus listener; other views, meant
        // here for the row's itemView, go to the item listener.
        if (view instanceof TextView) {
            // The tag holds the position written in bindUserInfo, unboxed to int.
            int pos = (int) view.getTag();
            if (focusClickListener != null) {
                focusClickListener.onFocusClick(view, pos);
            }
        } else {
            int pos = (int) view.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, pos);
            }
        }
    }

    private void bindUserInfo(FocusViewHolder holder, FocusUser user, int pos) {
        NewUserInfo userInfo = user.mUserInfo;

        holder.avatarView.setAvatarUrl(userInfo.avatar);
        holder.nickLayout.setNick(userInfo.nick);
        // The literal string null is treated like an empty zone, and both fall back to the
        // taibei_city label.
        if (!TextUtils.isEmpty(userInfo.zone) && !userInfo.zone.equals("null")) {
            holder.zoneView.setText(userInfo.zone);
        } else {
            holder.zoneView.setText(HSingApplication.getResString(R.string.taibei_city));
        }
        // A fansNum of 120 is appended right after the fans_num label, with no separator added
        // here.
        String meFansNum = HSingApplication.getResString(R.string.fans_num) + userInfo.fansNum;
        holder.fansView.setText(meFansNum);

        // Three states: mutual and one-way follow share the gray style with different labels,
        // while not followed gets the orange button with white text.
        if (user.isFocus) {
            if (user.isEachFocus) {
                holder.actionView.setText(HSingApplication.getResString(R.string.each_focus));
                holder.actionView.setBackgroundResource(R.drawable.shape_gray_15dp);
                holder.actionView.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                holder.actionView.setText(HSingApplication.getResString(R.string.already_focus));
                holder.actionView.setBackgroundResource(R.drawable.shape_gray_15dp);
                holder.actionView.setTextColor(context.getResources().getColor(R.color.gray));
            }
        } else {
            holder.actionView.setText(HSingApplication.getResString(R.string.focus));
            holder.actionView.setBackgroundResource(R.drawable.selector_orange_click_btn);
            holder.actionView.setTextColor(context.getResources().getColor(R.color.pure_white));
        }

        // Listeners are attached only if set before binding; one set later reaches rows bound
        // afterwards.
        if (focusClickListener != null) {
            holder.actionView.setTag(pos);
            holder.actionView.setOnClickListener(this);
        }

        if (itemClickListener != null) {
            holder.itemView.setTag(pos);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_userinfo_item, parent, false);
        // Builds the holder with the viewType kept from the constructor, not the parameter passed
        // in.
        return new FocusViewHolder(view, this.viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        FocusViewHolder viewHolder = (FocusViewHolder) holder;
        FocusUser user = getItem(position);
        // An entry without mUserInfo is shown as a blank row rather than skipped.
        if (user.mUserInfo != null) {
            bindUserInfo(viewHolder, user, position);
        } else {
            resetHolder(viewHolder);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnFocusClickListener(OnFocusClickListener listener) {
        this.focusClickListener = listener;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 0;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static interface OnFocusClickListener {
        void onFocusClick(View view, int pos);
    }

    private static class FocusViewHolder extends RecyclerView.ViewHolder {
        GiftSenderView avatarView;
        NickLayout nickLayout;
        TextView zoneView;
        TextView fansView;
        TextView actionView;

        public FocusViewHolder(View itemView, int viewType) {
            super(itemView);
            avatarView = (GiftSenderView) itemView.findViewById(R.id.search_userinfo_item_head_img);
            nickLayout = (NickLayout) itemView.findViewById(R.id.nick_layout);
            zoneView = (TextView) itemView.findViewById(R.id.search_userinfo_item_zone);
            fansView = (TextView) itemView.findViewById(R.id.search_userinfo_item_fans);
            actionView = (TextView) itemView.findViewById(R.id.search_userinfo_item_action_tv);
            // For viewType 2 the action button becomes a 24dp square, converted to pixels with the
            // application context.
            if (viewType == 2) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionView.getLayoutParams();
                layoutParams.width = ViewUtil.dpToPx(HSingApplication.getInstance(), 24.0F);
                layoutParams.height = layoutParams.width;
                actionView.setLayoutParams(layoutParams);
            }
        }


    }
}
