/*
 * Renders a RecyclerView list of guess messages, each row showing the sender's avatar, a shortened
 * nick and a shortened answer text. A subType of 20 gives a row the correct-answer icon and a
 * green background; any other subType gives no icon and a red one. Rows are also faded by their
 * position relative to the data size: with three or more items the first two are drawn at 0.3 and
 * 0.6 opacity and the rest opaque.
 */
package com.km.kroom.ui.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

public class GuessUserAdapter extends BaseRecyAdapter<MsgItem, BaseViewHolder> {

    /**
     * Longest trimmed answer shown before it is cut; read once per adapter from an integer
     * resource through the application instance, so the application must exist when the adapter is
     * built.
     */
    public int guessResultMaxLength = HSingApplication.getInstance().getResources().getInteger(R.integer.kroom_guess_result_max_length);

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.kroom_draw_recy_item_draw_result);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MsgItem item) {
        // The layout position drives the fading below, so it is taken from the holder rather than
        // from the item.
        int position = holder.getLayoutPosition();
        KRoomUserInfo userInfo = item.fromUser;
        //头像
        ImageView avatarView = (ImageView) holder.getView(R.id.ivAvatar);
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(item.fromUser.getPropers().getAvatar(), avatarView);

            String nick = userInfo.getName();
            String nickName;
            // Nicks longer than 5 characters are passed to Utils.truncateByWidth with 5 and get
            // "..." plus a full-width colon; empty or shorter nicks just get the colon.
            if (!TextUtils.isEmpty(nick) && nick.length() > 5) {

                nickName = Utils.formatNonNull("%s...：", Utils.truncateByWidth(nick, 5));
            } else {
                nickName = Utils.formatNonNull("%s：", nick);
            }
            // 昵称
            holder.setText(R.id.tvName, nickName);
        } else {
            // With no sender, a null image and an empty name are set so a recycled row drops the
            // previous user's avatar and nick.
            ImageLoader.getInstance().displayImage(null, avatarView);
            holder.setText(R.id.tvName, "");
        }

        // The answer is trimmed before it is measured; with a limit of 10, a 14-character answer
        // is cut by truncateByWidth and gets "...", while a 10-character one is shown whole. Null
        // content becomes an empty string.
        if (!TextUtils.isEmpty(item.content) && item.content.trim().length() > guessResultMaxLength) {
            String tvResult = Utils.formatNonNull("%s...", Utils.truncateByWidth(item.content.trim(), guessResultMaxLength));
            holder.setText(R.id.tvResult, tvResult);
        } else {
            holder.setText(R.id.tvResult, Utils.formatNonNull("%s", item.content == null ? "" : item.content.trim()));
        }
        TextView tvResult = (TextView) holder.getView(R.id.tvResult);

        // The right-end drawable is cleared for other subtypes because a recycled holder may still
        // carry the icon.
        if (item.getSubType() == 20) {
            // 回答正确
            tvResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kroom_draw_result_correct, 0);
        } else {
            // 回答错误
            tvResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Opacity and background shade depend on the total count and this row's position: a single
        // item is opaque; with 2, position 0 uses the p60 backgrounds and 0.6 alpha; with 3 or
        // more, positions 0 and 1 use the p30 and p60 backgrounds with 0.3 and 0.6 alpha, and
        // later rows are opaque.
        if (getDataSize() == 1) {
            if (item.getSubType() == 20) {
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_r20);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_r20);
            }
            tvResult.setAlpha(1f);
            avatarView.setAlpha(1f);
        } else if (getDataSize() == 2) {
            if (position == 0) {
                if (item.getSubType() == 20) {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_p60_r20);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_p60_r20);
                }
                tvResult.setAlpha(0.6f);
                avatarView.setAlpha(0.6f);
            } else {
                if (item.getSubType() == 20) {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_r20);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_r20);
                }
                tvResult.setAlpha(1f);
                avatarView.setAlpha(1f);
            }
        } else if (getDataSize() >= 3) {
            // Example with 5 items: positions 0, 1, 2, 3 and 4 get alpha 0.3, 0.6, 1, 1 and 1.
            if (position == 0) {
                if (item.getSubType() == 20) {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_p30_r20);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_p30_r20);
                }
                tvResult.setAlpha(0.3f);
                avatarView.setAlpha(0.3f);
            } else if (position == 1) {
                if (item.getSubType() == 20) {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_p60_r20);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_p60_r20);
                }
                tvResult.setAlpha(0.6f);
                avatarView.setAlpha(0.6f);
            } else {
                if (item.getSubType() == 20) {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_green_r20);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.shape_bg_red_r20);
                }
                tvResult.setAlpha(1f);
                avatarView.setAlpha(1f);
            }
        }
    }
}
