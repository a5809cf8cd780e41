/*
 * Binds a list of CommentInfo rows to the song_recy_item_comment layout, showing author, time,
 * text, praise state and a nested block of sub-comment rows. Click handlers are attached once when
 * a holder is created. They read the holder's current position at click time, minus the header
 * count, so they stay correct when the holder is recycled for another row. convert fills the row
 * from the item and rebuilds the nested block from ccList on every bind. User actions go to the
 * single ClickListener set by the host; every handler except the avatar tap does nothing while it
 * is null.
 */
package com.sq.song.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.song.entity.CommentInfo;
import com.sq.song.entity.FromUserInfo;
import com.sq.song.entity.SubCommentInfo;
import com.sq.view.commend.Comment;
import com.sq.view.commend.CommentTextView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

import java.util.List;

public class CommentAdapter extends BaseRecyAdapter<CommentInfo, BaseViewHolder> {


    public interface ClickListener {
        void onCommentClick(String commendId, String userId, String userName);

        void onItemClick(CommentInfo info);

        void onLikeClick(CommentInfo info);
    }

    /**
     * Null until setClickListener is called. It can be replaced at any time, since handlers read
     * it when clicked, not when bound.
     */
    ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder holder = new BaseViewHolder(parent, R.layout.song_recy_item_comment);
        BorderRoundImageView imageView = holder.getView(R.id.ivAvatar);
        imageView.setmBorder(0);
        holder.setOnClickListener(R.id.llConment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Adapter positions count header rows, so with one header the row at position
                    // 3 maps to item index 2.
                    CommentInfo info = getItem(holder.getAdapterPosition() - getHeaderLayoutCount());
                    clickListener.onItemClick(info);
                }
            }
        });

        holder.setOnClickListener(R.id.llLike, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    CommentInfo info = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
                    clickListener.onLikeClick(info);
                }
            }
        });

        // Needs no listener. It returns early when the comment has no author info; otherwise it
        // opens the author's user space and then reports click code 366.
        holder.setOnClickListener(R.id.ivAvatar, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentInfo info = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
                if (info.from_info == null) {
                    return;
                }
                UserSpaceActivity.start(v.getContext(), (int) info.from_info.uid);
                ReportUtil.reportClick(366);
            }
        });

        return holder;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CommentInfo item) {
        ImageView ivAvatar = holder.getView(R.id.ivAvatar);
        // sc_time is multiplied by 1000 before formatting. The L suffix keeps the product long, so
        // 3,000,000 becomes 3,000,000,000 instead of wrapping past the int limit.
        holder.setText(R.id.tvTime, DateUtil.formatTime(item.sc_time * 1000L));
        holder.setText(R.id.tvComment, item.sc_content);
        TextView tvLike = holder.getView(R.id.tvLike);
        tvLike.setText(Utils.formatWithCap(item.sc_praise, 999));
        // Both the label and the icon are selected only when is_praise equals 1. Any other value
        // shows the unpraised state.
        holder.setSelected(R.id.tvLike, item.is_praise == 1);
        holder.setSelected(R.id.ivLike, item.is_praise == 1);
        final FromUserInfo fromUserInfo = item.from_info;
        if (fromUserInfo != null) {
            ImageLoader.getInstance().displayImage(fromUserInfo.avatar, ivAvatar);
            holder.setText(R.id.tvUserNick, fromUserInfo.nick);
        } else {
            ImageLoader.getInstance().displayImage(null, ivAvatar);
            holder.setText(R.id.tvUserNick, "");
        }
        List<SubCommentInfo> list = item.ccList;
        LinearLayout llConment = (LinearLayout) holder.getView(R.id.llConment);
        // Holders are reused, so the nested block is emptied first. Without this, sub-comment rows
        // from earlier binds would pile up under the current comment.
        llConment.removeAllViews();
        if (list != null && list.size() > 0) {
            llConment.setVisibility(View.VISIBLE);
            for (SubCommentInfo info : item.ccList) {
                View inflate = LayoutInflater.from(llConment.getContext()).inflate(R.layout.song_layout_sub_comment, llConment, false);
                CommentTextView textView = (CommentTextView) inflate.findViewById(R.id.tvComment);
                llConment.addView(textView);
                Comment comment = new Comment();
                // Every reply carries the parent comment's id, not its own, so a user tap inside a
                // reply reports the top-level comment's id.
                comment.commendId = String.valueOf(item.id);
                comment.content = info.sc_content;
                if (info.cc_from_info != null) {
                    comment.userId = String.valueOf(info.cc_from_info.uid);
                    comment.userName = info.cc_from_info.nick;
                }
                // 回复添加被@信息
                if (info.type == 1 && info.cc_to_info != null) {
                    comment.targetuserId = String.valueOf(info.cc_to_info.uid);
                    comment.targetuserName = info.cc_to_info.nick;
                }
                textView.setCommend(comment);
                textView.setClickLister(new CommentTextView.ClickLister() {
                    @Override
                    public void onUserClick(String commendId, String userId, String userName) {
                        if (clickListener != null) {
                            clickListener.onCommentClick(commendId, userId, userName);
                        }
                    }
                });

                // A tap on the reply text outside a user name triggers the same item action as a
                // tap on the parent row.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            CommentInfo info = getItem(holder.getAdapterPosition() - getHeaderLayoutCount());
                            clickListener.onItemClick(info);
                        }
                    }
                });
            }
            // The see-more row depends on the total sc_comments, not on how many replies ccList
            // holds: a count of 4 adds it, a count of 3 does not. It is added only when ccList is
            // non-empty.
            if (item.sc_comments > 3) {
                CommentTextView textView = (CommentTextView) LayoutInflater.from(llConment.getContext()).inflate(R.layout.song_layout_sub_comment, null);
                llConment.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setText(HSingApplication.getResString(R.string.see_more));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_more, 0);
                textView.setTextColor(HSingApplication.getResColor(R.color.color_66adff));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(getItem(holder.getAdapterPosition() - getHeaderLayoutCount()));
                        }
                    }
                });
            }

        } else {
            // With no replies, the block is hidden entirely rather than left as an empty layout.
            llConment.setVisibility(View.GONE);
        }

    }
}
