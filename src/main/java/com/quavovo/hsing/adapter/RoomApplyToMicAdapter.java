/*
 * Lists mic applications in a room. Each row shows an avatar marked by sex, the nickname, a
 * description of the requested mic slot, the time and an agree button. The agree button reports
 * its view id and the row position through the base adapter's listener.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomApplyToMicUser;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.yinlang.app.R;

import java.util.Locale;

public class RoomApplyToMicAdapter extends BasicLoadMoreRecyclerAdapter<KRoomApplyToMicUser> {
    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int itemType) {
        return new BaseViewHolder(viewGroup, R.layout.recy_item_room_invite_to_mic);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, final int pos) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        // Only the last data row hides its divider line; every other row shows it again, which
        // also resets recycled views.
        if (pos == getDataSize() -1){
            holder.setVisibility(R.id.line,View.GONE);
        }else {
            holder.setVisibility(R.id.line, View.VISIBLE);
        }
        KRoomApplyToMicUser user = getItem(pos);
        GiftSenderView ivAvatar = (GiftSenderView) holder.getView(R.id.user_item_head);
        // A sex of 0 gets the male icon, and any other value gets the female icon.
        if (user.sex == 0) {
            ivAvatar.setIdentityResource(R.drawable.ic_male);
        } else {
            ivAvatar.setIdentityResource(R.drawable.ic_female);
        }
        ivAvatar.setAvatarUrl(user.avatar);
        holder.setText(R.id.nick, user.nick);
        // Positions are stored zero-based and shown one-based. A negative new_pos gives the plain
        // apply text. If old_pos is also non-negative the user is moving, so old_pos 0 and new_pos
        // 2 read as slot 1 to slot 3.
        if (user.new_pos < 0) {
            holder.setText(R.id.user_dec, HSingApplication.getResString(R.string.apply_to_mic));
        } else {
            if (user.old_pos >= 0) {
                holder.setText(R.id.user_dec, String.format(Locale.US, HSingApplication.getResString(R.string.apply_mic_num_to_num), user.old_pos + 1, user.new_pos + 1));
            } else {
                holder.setText(R.id.user_dec, String.format(Locale.US, HSingApplication.getResString(R.string.apply_mic_num), user.new_pos + 1));
            }
        }
        holder.setTextRes(R.id.tvAction, R.string.agree);
        // time is in seconds. Multiplying by 1000L converts it to milliseconds in long arithmetic,
        // so large values do not overflow an int.
        holder.setText(R.id.tvTime, DateUtil.formatTime(user.time * 1000L));
        holder.setOnClickListener(R.id.tvAction, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos is captured when the row is bound, so the listener receives the row's
                // position as of that bind.
                if (getListener() != null) {
                    getListener().onSubViewClick(view.getId(), pos);
                }
            }
        });
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Every row uses the single default view type, 0.
        return 0;
    }
}
