package com.quavovo.hsing.ui.session;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sq.delegate.Delegate;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnLoadUserInfoListener;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.yinlang.app.R;

import java.util.List;

/**
 * Session list with fixed header rows ahead of the sessions: position 0 official, 1 interactive
 * notice, 2 helper. Sessions follow.
 */
public class MsgListAdapter extends BaseAdapter {
    private Context context;
    private List<SessionItem> sessions;
    private List<SessionItem> helperSessions;
    private OnLoadUserInfoListener userInfoListener;
    /**
     * getCount adds this to the session count and getView subtracts it before indexing sessions.
     * Header rows are bound only while it is 3.
     */
    private int headerCount = 3;
    private String officialMessage;
    private int officialUnread;
    private long officialTime;
    private int noticeState;
    private Notice notice;
    private int noticeUnread;

    public MsgListAdapter(Context context, List<SessionItem> sessions, List<SessionItem> helperSessions, OnLoadUserInfoListener userInfoListener) {
        super();
        this.context = context;
        this.sessions = sessions;
        this.helperSessions = helperSessions;
        this.userInfoListener = userInfoListener;
    }

    private void bindNoticeItem(ViewHolder holder) {
        holder.nickLayout.setNickResWithColor(R.string.interactive_notice, false);
        holder.nickLayout.hideRelation();
        holder.nickLayout.setNickColor(context.getResources().getColor(R.color.black));
        holder.avatarView.setAvatarId(R.drawable.interactive);
        // The unread badge shows only when noticeState is 1.
        holder.unreadView.setVisibility(noticeState == 1 ? View.VISIBLE : View.GONE);
        if (notice != null) {
            holder.unreadView.setText(noticeUnread + "");
            // The coloured text is built only when the nick and both content parts are non-empty.
            if (!TextUtils.isEmpty(notice.nike) && !TextUtils.isEmpty(notice.content_first) && !TextUtils.isEmpty(notice.content_second)) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#66ADFF"));
                SpannableString text1 = SpannableString.valueOf(notice.nike + notice.content_first);
                // The blue span covers content_first only, starting right after the nick. For
                // example, nick "Ann" plus "liked" colours indices 3 to 8.
                text1.setSpan(blueSpan, notice.nike.length(), text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(text1);
                builder.append(notice.content_second);
                holder.actionView.setText(builder);
            }
            holder.timeView.setText(DateUtil.formatTime(context, notice.time));
        }
    }

    private void bindOfficialItem(ViewHolder holder) {
        holder.nickLayout.setNickResWithColor(R.string.kroom_notice, false);
        holder.nickLayout.setNickColor(context.getResources().getColor(R.color.black));

        //显示官方icon
        holder.avatarView.setAvatarId(R.drawable.icon_offical);

        if (!TextUtils.isEmpty(officialMessage)) {
            holder.actionView.setText(officialMessage);
            // officialTime is in milliseconds, because setOfficialInfo multiplies by 1000. Zero or
            // less shows no time.
            holder.timeView.setText(officialTime > 0 ? DateUtil.formatTime(context, officialTime) : "");
        } else {
            holder.actionView.setText(HSingApplication.getResString(R.string.no_official_msg2));
            holder.timeView.setText("");
        }

        if (officialUnread > 0) {
            // Counts above 99 collapse to "99+". The same rule applies to helper and session rows.
            if (officialUnread > 99) {
                holder.unreadView.setText("99+");
            } else {
                holder.unreadView.setText(String.valueOf(officialUnread));
            }
            holder.unreadView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }
    }

    public int getHeaderCount() {
        return headerCount;
    }

    @Override
    public int getCount() {
        // Null sessions still yield the header rows.
        return sessions != null ? sessions.size() + headerCount : headerCount;
    }

    @Override
    public Object getItem(int position) {
        return sessions != null && sessions.size() > position ? sessions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // One-time row setup runs only for a freshly inflated view: border cleared and nick size
        // and bold style set. Recycled views reuse the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.msg_list_item, parent, false);
            holder.avatarView = (GiftSenderView) view.findViewById(R.id.msg_list_item_icon);

            holder.avatarView.clearBorder();

            holder.unreadView = (TextView) view.findViewById(R.id.msg_list_item_unread);
            holder.nickLayout = (NickLayout) view.findViewById(R.id.nick_layout);
            holder.nickLayout.setNickColor(context.getResources().getColor(R.color.pure_black));
            holder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            holder.nickLayout.getNickTextView().setTypeface(Typeface.DEFAULT_BOLD);
            holder.actionView = (TextView) view.findViewById(R.id.msg_list_item_action);
            holder.timeView = (TextView) view.findViewById(R.id.msg_list_item_time);
            holder.tagView = (TextView) view.findViewById(R.id.tv_tag);
            Delegate.setOfficialText(holder.tagView);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Hidden on every bind because a recycled view may come from the helper row, which shows
        // the tag.
        holder.tagView.setVisibility(View.GONE);

        if (position < headerCount) {
            if (headerCount == 3) {
                if (position == 0) {
                    bindOfficialItem(holder);
                } else if(position==1) {
                    bindNoticeItem(holder);
                } else {
                    bindHelperItem(holder);
                }
            }
        } else {
            // Shifts past the headers before indexing sessions. For example, position 5 reads
            // sessions.get(2).
            position = position - headerCount;
            SessionItem item = sessions.get(position);
            bindSessionItem(holder, item);
            holder.actionView.setText(EmojiUtil.replaceSmileTags(context, item.mBody, 18));
            if (item.mUnReadNum > 0) {
                if (item.mUnReadNum > 99) {
                    holder.unreadView.setText("99+");
                } else {
                    holder.unreadView.setText(String.valueOf(item.mUnReadNum));
                }
                holder.unreadView.setVisibility(View.VISIBLE);
            } else {
                holder.unreadView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private void bindHelperItem(ViewHolder holder) {
        SessionItem item = null;
        // With two helper sessions the second is shown, with one the first. Any other size shows
        // the placeholder text.
        if (helperSessions.size() == 2) {
            item = helperSessions.get(1);
        } else if (helperSessions.size() ==1) {
            item = helperSessions.get(0);
        }

        holder.tagView.setVisibility(View.VISIBLE);

        holder.nickLayout.setNickResWithColor(R.string.helper, false);
        holder.nickLayout.hideRelation();
        holder.nickLayout.setNickColor(context.getResources().getColor(R.color.black));
        holder.avatarView.setAvatarId(R.drawable.helper);

        if (item != null) {
            holder.actionView.setText(item.mBody);
            holder.timeView.setText(DateUtil.formatTime(context, item.mTime));
        } else {
            holder.actionView.setText(String.format(HSingApplication.getResString(R.string.no_official_msg), HSingApplication.getResString(com.mob.guard.R.string.app_name)));
            holder.timeView.setText("");
        }

        if (item != null && item.mUnReadNum > 0) {
            if (item.mUnReadNum > 99) {
                holder.unreadView.setText("99+");
            } else {
                holder.unreadView.setText(String.valueOf(item.mUnReadNum));
            }
            holder.unreadView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }
    }

    private void bindSessionItem(ViewHolder holder, SessionItem item) {
        holder.nickLayout.setNickWithColor(item.mNick == null ? "" : item.mNick, false);

        holder.avatarView.loadAvatar(item.mAvatar, HSingApplication.avatarOptions);
        holder.nickLayout.setNickColor(context.getResources().getColor(R.color.black));
        holder.avatarView.setIdentitySmall(item.symbol);
        holder.timeView.setText(DateUtil.formatTime(context, item.mTime));

        // Sessions not yet updated hide the relation and ask the listener to load user info. This
        // request repeats on each bind until mUpdate is set.
        if (item.mUpdate) {
            holder.nickLayout.setRelation(item.mRelation);
        } else {
            holder.nickLayout.hideRelation();
            userInfoListener.onLoadUserInfo(item.mUid);
        }
    }

    /**
     *
     * @param officialMessage  显示的消息
     * @param officialUnread   红点
     * @param officeTime       消息的时间（秒）
     */
    public void setOfficialInfo(String officialMessage, int officialUnread, long officeTime) {
        this.officialMessage = officialMessage;
        this.officialUnread = officialUnread;
        // Converts seconds to milliseconds. For example, 60 becomes 60000.
        officialTime = officeTime * 1000;
        notifyDataSetChanged();
    }

    public void setOfficialUnread(int officialUnread) {
        this.officialUnread = officialUnread;
        notifyDataSetChanged();
    }

    /**
     *
     * @param noticeState   为1时显示未读数
     * @param noticeUnread  未读数
     * @param list          取第一条作为显示的通知
     */
    public void setNoticeInfo(int noticeState, int noticeUnread, List<Notice> list) {
        this.noticeState = noticeState;
        // A null or empty list keeps the previously stored notice.
        if (list != null && list.size() > 0) {
            notice = list.get(0);
        }
        this.noticeUnread = noticeUnread;
        notifyDataSetChanged();
    }

    class ViewHolder {
        GiftSenderView avatarView;
        TextView unreadView;
        NickLayout nickLayout;
        TextView actionView;
        TextView timeView;
        TextView tagView;
    }
}
