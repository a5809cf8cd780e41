/*
 * Shows interaction notices, each with the sender's avatar, nick, two content lines and a
 * formatted time. Tapping the avatar opens the sender's user space and reports a click code chosen
 * by notice type. Tapping the row opens song or comment details by notice type, for types 1, 2 and
 * 4 only. Butter Knife supplies the child views, bound in the holder's constructor.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.sq.song.entity.CommentInfo;
import com.sq.song.entity.FromUserInfo;
import com.sq.song.ui.activity.CommentDetialsActivity;
import com.sq.song.ui.activity.SongDetialsActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.yinlang.app.R;

import java.util.List;

/**
 * 互动通知
 */
public class InteractiveNoticeAdapter extends BasicLoadMoreRecyclerAdapter {
    private Context context;
    List<Notice> notices;

    public InteractiveNoticeAdapter(Context context, List<Notice> notices) {
        this.context = context;
        this.notices = notices;
        // Gives the list to the base adapter as its items; bindItem reads the same field by
        // position.
        setItems(this.notices);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_interactive_notice, parent, false);
        return new InteractiveNoticeViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, final int position) {
        InteractiveNoticeViewHolder interactiveNoticeViewHolder = (InteractiveNoticeViewHolder) holder;

        // Final so both click listeners capture this notice object as it was when bound.
        final Notice item = notices.get(position);

        interactiveNoticeViewHolder.mRivUserAvater.setAvatarUrl(item.avatar);
        interactiveNoticeViewHolder.mUserNick.setNick(item.nike);
        interactiveNoticeViewHolder.mTvContentOne.setText(item.content_first);
        interactiveNoticeViewHolder.mTvContentTwo.setText(item.content_second);
        interactiveNoticeViewHolder.mTvTime.setText(DateUtil.formatTime(context, item.time));
        interactiveNoticeViewHolder.mRivUserAvater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity without FLAG_ACTIVITY_NEW_TASK, so the context given to the
                // constructor needs to be an Activity.
                Intent intent = new Intent(context, UserSpaceActivity.class);
                intent.putExtra("key_uid", item.fromUid);
                intent.putExtra("key_is_from_notification", true);
                context.startActivity(intent);
                // Reports after starting the activity; a type outside 1–4 reports nothing.
                switch (item.type) {
                    case 1:
                        ReportUtil.reportClick(441);
                        break;
                    case 2:
                        ReportUtil.reportClick(444);
                        break;
                    case 3:
                        ReportUtil.reportClick(437);
                        break;
                    case 4:
                        ReportUtil.reportClick(440);
                        break;
                }
            }
        });
        interactiveNoticeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3, and any value other than 1, 2 and 4, makes the row tap do nothing.
                switch (item.type) {
                    case 1:
                        // A to_sc_id of 0 opens song details with no report; any other value opens
                        // that comment's details and reports 442.
                        if (item.to_sc_id == 0) {
                            SongDetialsActivity.startWithIds(context, item.sc_usid, item.fromUid);
                        } else {
                            ReportUtil.reportClick(442);
                            // Only id, sc_usid, sc_to and the sender uid are filled in before
                            // CommentDetialsActivity.start.
                            CommentInfo commentInfo = new CommentInfo();
                            commentInfo.id = item.to_sc_id;
                            commentInfo.sc_usid = item.sc_usid;
                            commentInfo.sc_to = item.toUid;
                            commentInfo.from_info = new FromUserInfo();
                            commentInfo.from_info.uid = item.fromUid;
                            CommentDetialsActivity.start(context, commentInfo, true);
                        }
                        break;
                    case 2:
                        int heartbeatType = item.heartbeat_type;
                        // A heartbeat_type of 0 or 1 opens song details and reports 445; any other
                        // value opens comment details for comment_id, with no report.
                        if (heartbeatType == 1 || heartbeatType == 0) {
                            ReportUtil.reportClick(445);
                            SongDetialsActivity.startWithIds(context, item.sc_usid, item.fromUid);
                        } else {
                            CommentInfo commentInfo = new CommentInfo();
                            commentInfo.id = item.comment_id;
                            commentInfo.sc_usid = item.sc_usid;
                            commentInfo.sc_to = item.toUid;
                            commentInfo.from_info = new FromUserInfo();
                            commentInfo.from_info.uid = item.fromUid;
                            CommentDetialsActivity.start(context, commentInfo, true);
                        }
                        break;
                    case 4:
                        ReportUtil.reportClick(439);
                        // The same song details start as for type 1, but with index 1 added.
                        SongDetialsActivity.startWithIdsAndIndex(context, item.sc_usid, item.fromUid, 1);
                        break;
                }
            }
        });
    }

    /**
     * Fields are package-visible so the binding class in this package can assign them.
     */
    class InteractiveNoticeViewHolder extends RecyclerView.ViewHolder {
        GiftSenderView mRivUserAvater;
        NickLayout mUserNick;
        TextView mTvTime;
        TextView mTvContentOne;
        TextView mTvContentTwo;
        LinearLayout mLlInfo;
        ImageView mIvMore;

        public InteractiveNoticeViewHolder(View itemView) {
            super(itemView);
            // Must run before mUserNick is used on the next line, because the fields stay null
            // until Butter Knife fills them.
            ButterKnife.bind(this, itemView);
            mUserNick.setNickColor(HSingApplication.getInstance().getResources().getColor(R.color.black));
        }
    }

}
