/*
 * Binds SubCommentInfo replies to the song_recy_item_sub_comment layout with author avatar, nick,
 * time, praise state and text. Like, avatar and user-name taps are wired once per holder and
 * resolve the row at click time by layout position minus the header count. Like and user-name taps
 * go to the host's ClickListener; avatar taps open the author's user space directly. convert fills
 * the row and chooses between a reply with a target user and plain text.
 */
package com.sq.song.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.song.entity.FromUserInfo;
import com.sq.song.entity.SubCommentInfo;
import com.sq.view.commend.Comment;
import com.sq.view.commend.CommentTextView;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

public class SubCommentAdapter extends BaseRecyAdapter<SubCommentInfo, BaseViewHolder> {

    public interface ClickListener {
        void onCommentClick(String commendId, String userId, String userName);

        void onLikeClick(SubCommentInfo info);
    }

    ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.song_recy_item_sub_comment);
        BorderRoundImageView imageView = holder.getView(R.id.ivAvatar);
        imageView.setmBorder(0);

        holder.setOnClickListener(R.id.llLike, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    SubCommentInfo info = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
                    clickListener.onLikeClick(info);
                }
            }
        });

        holder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs no listener, and does nothing when the reply has no author info.
                SubCommentInfo info = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
                if (info.cc_from_info != null) {
                    UserSpaceActivity.start(v.getContext(), (int) info.cc_from_info.uid);
                }
            }
        });

        CommentTextView textView = holder.getView(R.id.tvComment);
        // Attached once to the holder's CommentTextView and only forwards taps, so it serves
        // whatever comment convert later sets on that view.
        textView.setClickLister(new CommentTextView.ClickLister() {
            @Override
            public void onUserClick(String commendId, String userId, String userName) {
                if (clickListener != null) {
                    clickListener.onCommentClick(commendId, userId, userName);
                }
            }
        });

        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SubCommentInfo item) {
        ImageView ivAvatar = holder.getView(R.id.ivAvatar);
        // sc_time is multiplied by 1000 in long arithmetic before formatting, so 3,000,000 gives
        // 3,000,000,000 rather than overflowing an int.
        holder.setText(R.id.tvTime, DateUtil.formatTime(item.sc_time * 1000L));
        TextView tvLike = holder.getView(R.id.tvLike);
        tvLike.setText(Utils.formatWithCap(item.sc_praise, 999));
        //喜欢
        holder.setSelected(R.id.tvLike, item.is_praise == 1);
        holder.setSelected(R.id.ivLike, item.is_praise == 1);

        final FromUserInfo fromUserInfo = item.cc_from_info;
        if (fromUserInfo != null) {
            ImageLoader.getInstance().displayImage(fromUserInfo.avatar, ivAvatar);
            holder.setText(R.id.tvUserNick, fromUserInfo.nick);
        } else {
            // Clearing the avatar and nick when author info is missing keeps a recycled holder
            // from showing the previous reply's author.
            ImageLoader.getInstance().displayImage(null, ivAvatar);
            holder.setText(R.id.tvUserNick, "");
        }
        // Only type 1 with cc_to_info gets a Comment carrying the target user, with to_sc_id as
        // its id. Any other reply, including type 1 without target info, shows plain sc_content
        // with no target user attached.
        if (item.type == 1 && item.cc_to_info != null) {
            CommentTextView textView = holder.getView(R.id.tvComment);
            Comment comment = new Comment();
            comment.content = item.sc_content;
            comment.commendId = String.valueOf(item.to_sc_id);
            comment.targetuserId = String.valueOf(item.cc_to_info.uid);
            comment.targetuserName = item.cc_to_info.nick;
            textView.setCommend(comment);
        } else {
            holder.setText(R.id.tvComment, item.sc_content);
        }
    }
}
