/*
 * Feeds the room's message ListView from a LimitArrayList of MsgItem that the caller passes in;
 * the adapter keeps that reference, not a copy. Each message's subType is its view type, which
 * picks one of several row layouts in getView, caches that row's views in a ViewHolder tag, and
 * then binds text, spans, avatars and button state for that type. Null entries become hidden
 * placeholder views. Binding a row sets the message's isRead flag, and tapping an @-mention calls
 * into KRoomPresenter.
 */
package com.km.kroom.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.km.base.ait.AitUser;
import com.km.kroom.KRoomPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.ui.face.FaceManager;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.NickLayout;
import com.yinlang.app.R;

import java.util.List;
import java.util.Locale;

public class KroomMsgAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list object the caller passed in; size, lookup and every bind read it directly, so
     * the caller needs to call notifyDataSetChanged after changing it.
     */
    private LimitArrayList<MsgItem> msgs;

    /**
     * Shared spans for the reply prefix in chat rows: gray when the reply goes to someone else,
     * blue when the target is the current user.
     */
    private ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(0xff333333);
    private ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(HSingApplication.getResColor(R.color.blue));

    public KroomMsgAdapter(Context context, LimitArrayList<MsgItem> msgs) {
        this.context = context;
        this.msgs = msgs;
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    /**
     * ListView requires every value from getItemViewType to fall between 0 and this count minus
     * one, so each subType, MSG_TYPE_EMPTY included, must be below typeList.length.
     */
    @Override
    public int getViewTypeCount() {
        return MsgItem.typeList.length;
    }

    /**
     * A null item or any exception from the lookup falls back to MSG_TYPE_EMPTY, so the list
     * always gets a type.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            MsgItem item = msgs.get(position);
            if (item == null) {
                return MsgItem.MSG_TYPE_EMPTY;
            }
            return item.subType;
        } catch (Exception e) {

        }
        return MsgItem.MSG_TYPE_EMPTY;
    }

    @Override
    public MsgItem getItem(int position) {
        return msgs.get(position);
    }

    /**
     * Ids are just positions, so the same message gets a new id whenever entries before it are
     * removed or inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Works in three stages: handle null items, inflate or reuse a row and its ViewHolder for the
     * view type, then bind by type. Reuse relies on ListView handing back only views of the same
     * type, since the holder is read straight from the tag without checking the layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgItem item = msgs.get(position);

        // A null entry gets a GONE View tagged with android.R.id.empty; a recycled placeholder is
        // returned as is instead of building another.
        if (item == null) {
            if (convertView == null || convertView.getId() != android.R.id.empty) {
                View empty = new View(parent.getContext());
                empty.setId(android.R.id.empty);
                empty.setVisibility(View.GONE);
                convertView = empty;
            }
            return convertView;
        }

        // A placeholder carries no ViewHolder tag, so if one is recycled for a real message it is
        // dropped and a proper row is inflated below.
        if (convertView != null) {
            if (convertView.getId() == android.R.id.empty) {
                convertView = null;
            }
        }

        KRoomUserInfo fromUser = item.getFromUser();
        KRoomUserInfo toUser = item.getToUser();

        ViewHolder holder;
        int viewType = getItemViewType(position);
        // Showing a message on screen flags it as read in the shared list.
        item.isRead = true;
        if (convertView == null) {
            holder = new ViewHolder();
            // Each view type inflates its layout and fills only the holder fields that layout has;
            // the others stay null, so the bind code below must touch only the fields its type
            // filled.
            switch (viewType) {
                case MsgItem.MSG_TYPE_NOTIFY:
                case MsgItem.MSG_TYPE_GIFT:
                case MsgItem.MSG_TYPE_OTHER:
                case MsgItem.MSG_TYPE_SYS_MSG:
                case MsgItem.MSG_TYPE_USER_JOIN_MSG:
                case MsgItem.MSG_TYPE_APPLY_FOR_MIC_TO_USER:
                case MsgItem.MSG_TYPE_GUESS_TIP:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_notify, parent, false);
                    holder.contentView = (TextView) convertView.findViewById(R.id.list_item_notify_tv);
                    break;

                // The mic request row's button reads the agree label; its selection and text color
                // then follow item.isClick() on every bind.
                case MsgItem.MSG_TYPE_APPLY_FOR_MIC:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_apply_for_mic, parent, false);
                    holder.submitView = (TextView) convertView.findViewById(R.id.tv_submit);
                    holder.submitView.setText(HSingApplication.getResString(R.string.agree));
                    holder.avatarView = (BorderRoundImageView) convertView.findViewById(R.id.briv_user_avater);
                    holder.contentView = (TextView) convertView.findViewById(R.id.tv_who_applied);
                    holder.nickView = (TextView) convertView.findViewById(R.id.tv_user_nick);
                    break;

                case MsgItem.MSG_TYPE_SHARE_ROOM:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_share, parent, false);
                    holder.submitView = (TextView) convertView.findViewById(R.id.tv_submit);
                    holder.submitView.setText(HSingApplication.getResString(R.string.share));
                    holder.contentView = (TextView) convertView.findViewById(R.id.tv_who_applied);
                    break;

                // Welcome, collect and mic request rows share one layout; welcome swaps in a
                // selector background and blanks the button text.
                case MsgItem.MSG_TYPE_WELCOME:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_apply_for_mic, parent, false);
                    holder.submitView = (TextView) convertView.findViewById(R.id.tv_submit);
                    holder.submitView.setBackgroundResource(R.drawable.selector_welcome_msg);
                    holder.avatarView = (BorderRoundImageView) convertView.findViewById(R.id.briv_user_avater);
                    holder.contentView = (TextView) convertView.findViewById(R.id.tv_who_applied);
                    holder.nickView = (TextView) convertView.findViewById(R.id.tv_user_nick);
                    holder.submitView.setText("");
                    break;

                case MsgItem.MSG_TYPE_COLLECT:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_apply_for_mic, parent, false);
                    holder.submitView = (TextView) convertView.findViewById(R.id.tv_submit);
                    holder.avatarView = (BorderRoundImageView) convertView.findViewById(R.id.briv_user_avater);
                    holder.contentView = (TextView) convertView.findViewById(R.id.tv_who_applied);
                    holder.nickView = (TextView) convertView.findViewById(R.id.tv_user_nick);
                    holder.submitView.setText(HSingApplication.getResString(R.string.i_also_want));
                    break;

                case MsgItem.MSG_TYPE_FOLLOW:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_follow, parent, false);
                    holder.submitView = (TextView) convertView.findViewById(R.id.tv_submit);
                    holder.submitView.setText(HSingApplication.getResString(R.string.follow_he));
                    holder.avatarView = (BorderRoundImageView) convertView.findViewById(R.id.briv_user_avater);
                    holder.nickView = (TextView) convertView.findViewById(R.id.tv_user_nick);
                    holder.contentView = (TextView) convertView.findViewById(R.id.tv_follow_tip);
                    break;

                // Right and wrong guesses share one layout; the nick color is fixed at inflate
                // time, which holds because the two are separate view types and never trade rows
                // on reuse.
                case MsgItem.MSG_TYPE_GUESS_RIGHT:
                case MsgItem.MSG_TYPE_GUESS_WRONG:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_guess, parent, false);
                    holder.nickView = (TextView) convertView.findViewById(R.id.tv_user_nick_and_content);
                    holder.nickView.setTextColor(Color.parseColor(viewType == MsgItem.MSG_TYPE_GUESS_RIGHT ? "#01D6D7" : "#FF6669"));
                    holder.numberView = (TextView) convertView.findViewById(R.id.tv_user_number);
                    holder.numberView.setVisibility(View.VISIBLE);
                    break;

                // Chat, mention and face messages share one layout with avatar, nick layout and
                // content text; the avatar drops its stroke and uses a transparent border.
                case MsgItem.MSG_TYPE_AIT:
                case MsgItem.MSG_TYPE_CHAT:
                case MsgItem.MSG_TYPE_FACE:
                    convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_chat, parent, false);

                    RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                    //用户头像
                    holder.avatarView = (BorderRoundImageView) convertView.findViewById(R.id.list_item_avatar_riv);
                    holder.avatarView.setDrawStroke(false);
                    holder.avatarView.setmBorderColor(ContextCompat.getColor(parent.getContext(), R.color.transparent));
                    //昵称
                    holder.nickLayout = (NickLayout) convertView.findViewById(R.id.nick_layout);
                    holder.nickLayout.setNickColor(Color.parseColor("#7E7A96"));
                    holder.contentView = (TextView) convertView.findViewById(R.id.list_item_content_tv);

                    holder.nickLayout.getNickTextView().setTextSize(13);
                    break;
                default:
                    break;
            }
            // The holder rides on the row's tag so the reuse branch can fetch it without more
            // findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (viewType == MsgItem.MSG_TYPE_USER_JOIN_MSG || viewType == MsgItem.MSG_TYPE_GUESS_TIP) {
            // Collapses runs of line breaks before display. In the first pattern the quantifier
            // binds only to the \n, so it matches a CR followed by two or more LFs: "a\r\n\n\nb"
            // becomes "a\r\nb"; the next two squeeze runs of bare CR and of LF.
            String str = item.getContent().replaceAll("\r\n{2,}", "\r\n").replaceAll("\r{2,}", "\r").replaceAll("\n{2,}", "\n");
            holder.contentView.setText(EmojiUtil.replaceSmileTags(HSingApplication.getInstance(), str, 18));
            holder.contentView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_90dc86));
        } else if (viewType == MsgItem.MSG_TYPE_APPLY_FOR_MIC_TO_USER) {
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(item.content);
            // Colors index 0 up to the sender's nick length plus one, i.e. the nick and the next
            // character, so the content is assumed to start with that nick and must be at least
            // that long. With nick "Amy" the span is [0, 4).
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(parent.getContext(), R.color.color_90dc86)), 0, fromUser.getNick().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(builder);
        } else if (viewType == MsgItem.MSG_TYPE_GIFT) {
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(item.content);
            // Two span objects are used even with the same color, because setting one span object
            // twice on one Spannable just moves it.
            ForegroundColorSpan toSpan = new ForegroundColorSpan(Color.parseColor("#90DC86"));
            ForegroundColorSpan giftSpan = new ForegroundColorSpan(Color.parseColor("#90DC86"));
            // The recipient's nick is searched only from the sender nick's length on, so a sender
            // name at the start is skipped: from "Li", to "Li", content "Li sent Li a rose" finds
            // index 8, not 0.
            int idx = item.content.indexOf(toUser.getNick(), fromUser.getNick().length());
            if (idx >= 0) {
                builder.setSpan(toSpan, idx, idx + toUser.getNick().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(item.getGiftName())) {
                // 从礼物名最后一次出现处着色到末尾
                idx = item.content.lastIndexOf(item.getGiftName());
                if (idx >= 0) {
                    builder.setSpan(giftSpan, idx, item.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.contentView.setText(builder);
        } else if (viewType == MsgItem.MSG_TYPE_GUESS_RIGHT
                || viewType == MsgItem.MSG_TYPE_GUESS_WRONG) {
            // Shows "name:content"; the sender's pos is zero-based and shown one-based, so pos 2
            // goes through num_number as "3", while a negative pos hides the number.
            holder.nickView.setText(Utils.formatNonNull("%s:%s", fromUser.getName(), item.content));
            int pos = fromUser.getPropers().getPos();
            if (pos >= 0) {
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberView.setText(Utils.formatNonNull(HSingApplication.getResString(R.string.num_number), String.valueOf(pos + 1)));
            } else {
                holder.numberView.setVisibility(View.GONE);
            }
        } else if (viewType == MsgItem.MSG_TYPE_APPLY_FOR_MIC) {
            // The button's selected state and dimmed color follow item.isClick() on each bind, so
            // a clicked request stays dimmed after scrolling; the nick line is hidden because the
            // name is already in the content text.
            holder.contentView.setText(item.getFromUser().getNick() + HSingApplication.getResString(R.string.apply_to_mic));
            ImageLoader.getInstance().displayImage(item.getFromUser().getPropers().getAvatar(), holder.avatarView);
            holder.submitView.setSelected(item.isClick());
            holder.submitView.setTextColor(context.getResources().getColor(item.isClick() ? R.color.pure_black_30 : R.color.black));
            holder.nickView.setVisibility(View.GONE);
        } else if (viewType == MsgItem.MSG_TYPE_WELCOME) {
            // Unlike the mic request row, the nick line is shown here with the sender's name and
            // the content is the fixed welcome string.
            holder.nickView.setVisibility(View.VISIBLE);
            holder.nickView.setText(item.getFromUser().getNick());
            holder.contentView.setText(HSingApplication.getResString(R.string.welcome));
            ImageLoader.getInstance().displayImage(item.getFromUser().getPropers().getAvatar(), holder.avatarView);
            holder.submitView.setSelected(item.isClick());
            holder.submitView.setTextColor(context.getResources().getColor(item.isClick() ? R.color.pure_black_30 : R.color.black));
        } else if (viewType == MsgItem.MSG_TYPE_SHARE_ROOM) {
            // Only the selected state follows isClick(); the button text color stays as inflated.
            holder.submitView.setSelected(item.isClick());
            holder.contentView.setText(HSingApplication.getResString(R.string.share_room_tip));
        } else if (viewType == MsgItem.MSG_TYPE_FOLLOW) {
            // Follow rows show the sender's avatar and nick with a fixed tip; the button dims to
            // pure_black_30 once isClick() is true.
            ImageLoader.getInstance().displayImage(item.getFromUser().getPropers().getAvatar(), holder.avatarView);
            holder.submitView.setSelected(item.isClick());
            holder.submitView.setTextColor(context.getResources().getColor(item.isClick() ? R.color.pure_black_30 : R.color.black));
            holder.contentView.setText(HSingApplication.getResString(R.string.follow_tip));
            holder.nickView.setText(item.getFromUser().getNick());
        } else if (viewType == MsgItem.MSG_TYPE_COLLECT) {
            holder.nickView.setVisibility(View.VISIBLE);
            holder.nickView.setText(item.getFromUser().getNick());
            holder.contentView.setText(HSingApplication.getResString(R.string.room_collect_tip));
            ImageLoader.getInstance().displayImage(item.getFromUser().getPropers().getAvatar(), holder.avatarView);
            holder.submitView.setSelected(item.isClick());
            holder.submitView.setTextColor(context.getResources().getColor(item.isClick() ? R.color.pure_black_30 : R.color.black));
        } else if (viewType == MsgItem.MSG_TYPE_CHAT
                || viewType == MsgItem.MSG_TYPE_AIT
                || viewType == MsgItem.MSG_TYPE_FACE) {
            // 移除掉什么资源图片都不显示
            holder.contentView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // White is the default text color; the reply spans below override it for their ranges.
            holder.contentView.setTextColor(0xffffffff);

            // Without a sender or its properties there is nothing to show, so the row is blanked
            // and the method returns before the avatar and nick code that reads them.
            if (fromUser == null || fromUser.getPropers() == null) {
                holder.contentView.setText("");
                holder.avatarView.setVisibility(View.GONE);
                holder.nickLayout.setVisibility(View.GONE);
                return convertView;
            }

            holder.avatarView.setVisibility(View.VISIBLE);
            holder.nickLayout.setVisibility(View.VISIBLE);
            String icon = fromUser.getPropers().getAvatar();
            // Clearing the image and setting a placeholder background first keeps a recycled row
            // from showing the previous sender's avatar while ImageLoader fetches the new one.
            holder.avatarView.setImageDrawable(null);
            holder.avatarView.setBackgroundResource(R.drawable.login_ic_hp_nor);
            ImageLoader.getInstance().displayImage(icon, holder.avatarView);
            holder.nickLayout.setMedal(fromUser.getPropers().getLevel(), fromUser.getPropers().getMedal());
            holder.nickLayout.setNick(fromUser.getNick());

            if (viewType == MsgItem.MSG_TYPE_CHAT) {
                // With no reply target the message is plain text with smile tags replaced at size
                // 18, and the method returns here.
                if (toUser == null || TextUtils.isEmpty(toUser.getNick())) {
                    holder.contentView.setText(EmojiUtil.replaceSmileTags(HSingApplication.getInstance(), item.getContent(), 18));
                    return convertView;
                } else {
                    // Otherwise the reply_to_who prefix holds the target's nick, colored blue when
                    // the target uid equals the logged-in uid and gray otherwise; the message
                    // follows after one space.
                    String nickTag = String.format(Locale.US, HSingApplication.getResString(R.string.reply_to_who), toUser.getNick());
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(nickTag);
                    int length = builder.length();
                    if (toUser.getUid() == HSingApplication.getInstance().getUid()) {
                        builder.setSpan(blueColorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        builder.setSpan(grayColorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    builder.append(" ").append(EmojiUtil.replaceSmileTags(context, item.getContent(), 18));
                    // The content span starts at length + 1 to skip the joining space: a prefix of
                    // length 8 leaves the space at index 8 and colors from 9 to the end.
                    builder.setSpan(new ForegroundColorSpan(0xff333333), length + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentView.setText(builder);
                }
            } else if (viewType == MsgItem.MSG_TYPE_FACE) {
                holder.contentView.setText("");
                // Face messages carry a face key in content; FaceManager gives its PNG path, which
                // is loaded from disk and shown as a left drawable with no text.
                Drawable bitmapDrawable = BitmapDrawable.createFromPath(FaceManager.getPngPath(item.getContent()));
                if (bitmapDrawable != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, so a 38dp square
                    // is set first; a missing file yields null and the row shows no image.
                    bitmapDrawable.setBounds(0, 0, ViewUtil.dpToPxApp(38.0F), ViewUtil.dpToPxApp(38.0F));
                }
                holder.contentView.setCompoundDrawables(bitmapDrawable, null, null, null);
            } else if (viewType == MsgItem.MSG_TYPE_AIT) {
                String content = item.getContent();
                SpannableStringBuilder builder = SpannableStringBuilder.valueOf(EmojiUtil.replaceSmileTags(context, content, 18));
                try {
                    // extra is expected to be a list of AitUser; a wrong type or a null list
                    // throws, is caught below, and leaves the text without clickable mentions.
                    List<AitUser> mentions = (List<AitUser>) item.extra;
                    for (final AitUser aitUser : mentions) {
                        String aitFormat = Utils.formatNonNull("@%s", aitUser.userName);
                        int idx = 0;
                        // Every occurrence of "@name" is linked; the search resumes at the end of
                        // the last match and stops at -1. For "@Bo hi @Bo" the spans are [0, 3)
                        // and [7, 10).
                        while (true) {
                            idx = content.indexOf(aitFormat, idx);
                            if (-1 == idx) {
                                break;
                            }
                            // Each match gets its own ClickableSpan; a tap opens user info through
                            // KRoomPresenter with a user object holding only the uid parsed from
                            // the mention, and updateDrawState sets the 0xffff6669 color without
                            // calling super, so no link underline is drawn.
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    KRoomUserInfo jumpUserObj = new KRoomUserInfo();
                                    jumpUserObj.setUid(Utils.parseIntSafe(aitUser.userId));
                                    KRoomPresenter.getInstance().onUserInfoClick(jumpUserObj);
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    ds.setColor(0xffff6669);
                                }
                            };
                            int endIdx = idx + aitFormat.length();
                            builder.setSpan(clickableSpan, idx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            idx = endIdx;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // LinkMovementMethod is what routes taps to ClickableSpan; without it the mentions
                // would not respond.
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.contentView.setText(builder);
            }
        } else if (viewType == MsgItem.MSG_TYPE_SYS_MSG
                || viewType == MsgItem.MSG_TYPE_NOTIFY
                || viewType == MsgItem.MSG_TYPE_OTHER) {
            // System, notify and other rows get the same line-break squeezing as join messages,
            // but in color_86d7dc.
            String str = item.getContent().replaceAll("\r\n{2,}", "\r\n").replaceAll("\r{2,}", "\r").replaceAll("\n{2,}", "\n");
            holder.contentView.setText(EmojiUtil.replaceSmileTags(HSingApplication.getInstance(), str, 18));
            holder.contentView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_86d7dc));
        }

        return convertView;
    }


    /**
     * Cache of one row's views; which fields are set depends on the view type chosen at inflate
     * time, and the rest stay null.
     */
    public class ViewHolder {
        BorderRoundImageView avatarView;
        // 昵称
        NickLayout nickLayout;
        // 123号
        TextView numberView;
        /**
         * Holds the plain nick in mic request, welcome, collect and follow rows, and the combined
         * "name:content" text in guess rows.
         */
        TextView nickView;
        TextView contentView;

        TextView submitView;
    }
}
