/*
 * Fills a RecyclerView with the messages of a one-to-one IM conversation. Each row's layout is
 * chosen from the message's first text, sound or custom element, using the type number in a custom
 * element's JSON description. onBindViewHolder picks the element to show and adds a time header,
 * then hands off to bindSelfMessage or bindOppositeMessage; these parse custom payloads into
 * ChrousItem, RoomItem or ShareSongItem and wire up play, join and detail actions. One
 * PlayerManager serves every row, while playingPosition, playingPath, lastCheckedBox and
 * lastPlayIcon record which clip, check box or play icon is active, so starting one stops the
 * previous one and onComplete can reset it. Clicks and long clicks come back to this adapter,
 * which reads the row position from each view's tag to play clips, open user pages, resend failed
 * messages or show a copy and delete menu.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.song.ui.activity.SongDetialsActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.db.IMMessageDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener, PlayerManager.OnPlayerListener {
    /**
     * Holds the caller's list by reference, as the constructor stores it unchanged. The adds,
     * removes and clears done here after quick replies, resends and deletes therefore change the
     * caller's list too.
     */
    private ArrayList<TIMMessage> messages;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Profile of the logged-in user, read once at construction from NewUserInfoUtil. It supplies
     * the self avatar on rows.
     */
    private NewUserInfo selfUser;
    /**
     * The single player behind every row's audio. It is null after release, and the play handlers
     * check for that.
     */
    private PlayerManager playerManager;
    /**
     * Row index of the voice message whose animation runs, or -1 when none does. It is set when
     * playback starts and cleared by onComplete or by a second tap on the same clip.
     */
    private int playingPosition = -1;
    /**
     * File path of the voice clip started last. A tap on a clip with the same path while the
     * player is still playing stops it instead of restarting it.
     */
    private String playingPath;
    /**
     * Check box of the chorus or bottle row toggled last, so that starting another clip can first
     * return this one to its stopped, checked state.
     */
    private CheckBox lastCheckedBox;
    /**
     * Play icon of the shared-song row toggled last. resetLastPlayIcon and onComplete click it
     * again to return it to its stopped state.
     */
    private ImageView lastPlayIcon;
    /**
     * User id of the other party. It is used for read marks, deletes, quick replies and the user
     * page opened from the peer portrait. The value 10000 gets separate handling in binding.
     */
    private int peerUid;
    /**
     * Peer profile, set later through setOppositeUser. While it is null, rows skip the peer avatar
     * and the friend-status harass check.
     */
    private NewUserInfo oppositeUser;
    /**
     * Built once, in the constructor. resendMessage replaces its positive button on every tap, so
     * the yes action always acts on the row last tapped.
     */
    private RcConfirmDialog resendDialog;
    /**
     * Long-press menu currently shown, if any. It is dismissed before a new one opens, and on
     * release.
     */
    private BaseDialog actionDialog;
    /**
     * Row view type that getItemViewType returns for custom messages of type 300 and that
     * onCreateViewHolder matches to the song layout.
     */
    private static int shareSongType = 20;

    /**
     * Runs just before a check box starts a new clip. If the previously toggled box is a different
     * one and is unchecked, it is set checked, which in these rows means stopped. That fires the
     * old box's own listener, which releases the player. This must therefore happen before the new
     * play call: the old box becomes lastCheckedBox for a moment, then the new box's listener
     * overwrites it.
     */
    public void resetLastCheckBox(CompoundButton compoundButton) {
        if (lastCheckedBox != null && compoundButton != lastCheckedBox) {
            lastCheckedBox.setChecked(true);
        }
    }

    /**
     * Stops the shared-song row toggled last, if it is not the icon now being tapped. Clearing
     * selected and then simulating a click makes that row's handler flip it back to selected. That
     * runs its stop branch, which releases the player and freezes its wave, before the caller
     * starts the new track.
     */
    public void resetLastPlayIcon(ImageView lastPlayIcon) {
        if (this.lastPlayIcon != null && lastPlayIcon != this.lastPlayIcon) {
            this.lastPlayIcon.setSelected(false);
            this.lastPlayIcon.callOnClick();
        }
    }


    /**
     * The list passed in becomes the adapter's data and peerUid names the other party. The player
     * is always created here, since the field starts null. It is registered as its listener and
     * the resend dialog is prepared, once for the adapter's lifetime.
     */
    public PrivateChatAdapter(Context context, ArrayList<TIMMessage> recentContacts,int peerUid) {
        this.context = context;
        this.peerUid = peerUid;
        this.inflater = LayoutInflater.from(this.context);
        this.messages = recentContacts;
        this.selfUser = NewUserInfoUtil.getInstance().getUserInfo();
        if (playerManager == null) {
            playerManager = new PlayerManager();
        }
        // Registered so onComplete can clear the playing row.
        playerManager.setListener(this);
        initResendDialog();
    }

    /**
     * Rows take the peer avatar and friend status from this profile, so the whole list is rebound
     * once it arrives.
     */
    public void setOppositeUser(NewUserInfo user) {
        this.oppositeUser = user;
        this.notifyDataSetChanged();
    }
    /**
     * Key of the integer in a custom element's JSON description that selects its kind, for example
     * 103, 105 or 300.
     */
    private static final String KEY_TYPE = "type";
    /**
     * Scans elements in order and returns on the first text, sound or successfully parsed custom
     * element. Custom type 103 becomes ProfileTips when its data has neither name nor smalltype,
     * and SNSTips otherwise. Type 105 becomes Video, 300 becomes shareSongType, and any other type
     * becomes GroupTips. These TIMElemType values serve only as row ids here. A custom element
     * whose JSON fails to parse is skipped and the scan continues. A message with no match falls
     * back to the text row, for example a custom desc holding only a type of 105 yields Video and
     * the room layout.
     */
    @Override
    public int getItemViewType(int position) {
        TIMMessage message = this.messages.get(position);
        TIMElem elem = null;
        for(int i = 0; i < message.getElementCount(); ++i) {
            elem = message.getElement(i);
            if(elem != null) {
                if(elem.getType() == TIMElemType.Text) {
                    return TIMElemType.Text.value();
                }

                if(elem.getType() == TIMElemType.Sound) {
                    return TIMElemType.Sound.value();
                }

                if(elem.getType() == TIMElemType.Custom) {
                    try {
                        JSONObject json = new JSONObject(((TIMCustomElem)elem).getDesc());
                        int type = json.getInt("type");
                        if (type == 103) {
                            // The data bytes are decoded as UTF-8 JSON. Only whether the two keys
                            // are present decides the row; their values do not.
                            JSONObject data = new JSONObject(new String(((TIMCustomElem)elem).getData(), "utf-8"));
                            if (!data.has("name") && !data.has("smalltype")) {
                                return TIMElemType.ProfileTips.value();
                            } else {
                                return TIMElemType.SNSTips.value();
                            }
                        } else  if (type==105){
                            return TIMElemType.Video.value();
                        }else if (type==300){
                            return shareSongType;
                        } else {
                             return TIMElemType.GroupTips.value();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return TIMElemType.Text.value();
    }

    /**
     * Maps each view type to a layout and holder: ProfileTips to the chorus row, SNSTips to the
     * bottle row, GroupTips to the quick-reply row, Video to the room row, and shareSongType to
     * the song row. The only remaining value getItemViewType produces is Sound, which gets the
     * voice row. Every holder extends TextViewHolder, which the casts in onBindViewHolder rely on.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TIMElemType.Text.value()) {
            View view = inflater.inflate(R.layout.item_private_chat_text, parent, false);
            return new TextViewHolder(view);
        } else if (viewType == TIMElemType.ProfileTips.value()) {
            View view = inflater.inflate(R.layout.item_private_chat_chrous, parent, false);
            return new ChrousViewHolder(view);
        }else if (viewType == TIMElemType.SNSTips.value()) {
            View view = inflater.inflate(R.layout.item_private_chat_sound_bottle, parent, false);
            return new SoundBottleViewHolder(view);
        } else if (viewType == TIMElemType.GroupTips.value()) {
            View view = inflater.inflate(R.layout.item_private_chat_comment, parent, false);
            return new CommentViewHolder(view);
        } else if (viewType == TIMElemType.Video.value()){
            View view = inflater.inflate(R.layout.item_private_chat_room, parent, false);
            return new RoomViewHolder(view);
        }else if (viewType == shareSongType){
            View view = inflater.inflate(R.layout.item_private_chat_song, parent, false);
            return new ShareSongViewHolder(view);
        }else {
            View view = inflater.inflate(R.layout.item_private_chat_sound, parent, false);
            return new SoundViewHolder(view);
        }
    }

    /**
     * Only onComplete reacts to the player. The start, progress, error and sound-ready callbacks
     * are left empty.
     */
    @Override
    public void onStart(int i, String s) {
    }

    @Override
    public void onProgress(long l, long l1) {
    }

    @Override
    public void onError(String path, int i, String s) {
    }

    /**
     * Called when the player finishes. The notify must use the old index, so it runs before
     * playingPosition is cleared; that row then rebinds with its wave stopped at frame 0. A
     * shared-song icon that is unselected, meaning playing, is clicked so that its stop branch
     * resets the icon and the wave.
     */
    @Override
    public void onComplete() {
        notifyItemChanged(playingPosition);
        playingPosition = -1;
        if (lastPlayIcon != null && !lastPlayIcon.isSelected()) {
            lastPlayIcon.callOnClick();
        }
    }

    @Override
    public void onSoundReady(String s) {
    }

    /**
     * Chooses which element to render by walking the elements until one breaks the loop. If none
     * does, elem is left holding the last element scanned. The time header comes next, then the
     * self or peer bind method receives that element.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TIMMessage timMessage = messages.get(position);
        TIMElem elem = null;
        for(int i = 0; i < timMessage.getElementCount(); ++i) {
            elem = timMessage.getElement(i);
            if(elem != null) {
                // For the peer with uid 10000, incoming messages stop only on a custom element;
                // text and sound elements are passed over.
                if (peerUid == 10000 && !timMessage.isSelf()) {
                    if (elem.getType() == TIMElemType.Custom) {
                        break;
                    }
                } else if(elem.getType() == TIMElemType.Text || elem.getType() == TIMElemType.Sound) {
                    break;
                } else if (elem.getType() == TIMElemType.Custom) {
                    try {
                        JSONObject json = new JSONObject(((TIMCustomElem)elem).getDesc());
                        int type = json.getInt("type");
                        if (type == 103) {
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Every holder extends TextViewHolder, so this cast holds for all row types. Its shared
        // views are reset below because holders are recycled.
        TextViewHolder textHolder = (TextViewHolder)holder;
        // 处理时间显示
        textHolder.chatTimeLayout.setVisibility(View.GONE);
        // The header shows on the first row, and whenever this message is at least 600 seconds
        // after the previous one. timestamp() is in seconds, hence the ×1000 for formatTime.
        // Example: a previous message at 1000 and this one at 1600 gives 600, so the header shows;
        // at 1599 it stays hidden.
        if (position == 0) {
            textHolder.chatTimeLayout.setVisibility(View.VISIBLE);
            textHolder.chatTimeText.setText(DateUtil.formatTime(context, timMessage.timestamp()*1000));
        } else if (position > 0 && (timMessage.timestamp() - messages.get(position - 1).timestamp() >= 600)) {
            textHolder.chatTimeLayout.setVisibility(View.VISIBLE);
            textHolder.chatTimeText.setText(DateUtil.formatTime(context,timMessage.timestamp() * 1000));
        }
        // Self and peer messages share one holder and layout. Each bind method shows its own half
        // and hides the other.
        if (timMessage.isSelf()) {
            bindSelfMessage(holder,timMessage,elem,position);
        } else {
            bindOppositeMessage(holder,timMessage,elem,position);
        }
    }

    /**
     * Looks the message's unique id up in the blacklist records of the local IM database. It
     * drives the blacklist tip and the record clearing after a resend.
     */
    private boolean isBlackListed(long msgId) {
        return IMMessageDbHelper.getInstance(context).isBlacklisted(msgId);
    }

    /**
     * Looks the message's unique id up in the local harass records. It drives the harass tip and
     * resend icon, and the takeOverHeld path in resendMessage.
     */
    private boolean isHarassMessage(long msgId) {
        return IMMessageDbHelper.getInstance(context).isHarass(msgId);
    }

    /**
     * Fills the self half for a message this user sent. The peer half is hidden and the text
     * bubble is reset first: hidden, tagged with the position for the long-press menu, and without
     * a click handler, because the holder may still show another message. The element type then
     * picks the content. After that, the send status drives the spinner and failed icon, and the
     * blacklist and harass records add a tip, with the harass case also offering resend.
     */
    private void bindSelfMessage(RecyclerView.ViewHolder holder, TIMMessage timMessage, TIMElem elem, int position) {
        TextViewHolder textHolder = (TextViewHolder)holder;
        textHolder.oppositeLayout.setVisibility(View.GONE);
        textHolder.selfLayout.setVisibility(View.VISIBLE);
        // A layout without this bubble leaves the field null from findViewById, so it is only
        // reset when present.
        if(textHolder.selfTextBubble != null) {
            textHolder.selfTextBubble.setVisibility(View.GONE);
            textHolder.selfTextBubble.setTag(position);
            textHolder.selfTextBubble.setOnLongClickListener(this);
            textHolder.selfTextBubble.setOnClickListener(null);
        }
        if(this.selfUser != null) {
            textHolder.selfPortrait.loadAvatar(this.selfUser.getSmallAvatar(), HSingApplication.avatarOptions);
            textHolder.selfPortrait.setOnClickListener(this);
        }

        // Text goes through EmojiUtil so smile tags render inline, at size 18.
        if(elem.getType() == TIMElemType.Text) {
            textHolder.selfTextBubble.setVisibility(View.VISIBLE);
            textHolder.selfTextBubble.setText(EmojiUtil.replaceSmileTags(this.context, ((TIMTextElem)elem).getText(), 18));
        } else if(elem.getType() == TIMElemType.Sound) {
            textHolder.selfTextBubble.setVisibility(View.VISIBLE);
            textHolder.selfTextBubble.setOnClickListener(this);
            textHolder.selfTextBubble.setText(((TIMSoundElem)elem).getDuration() + "\'\'");
            SoundViewHolder holderSound = (SoundViewHolder)holder;
            holderSound.soundSelfBubble.setTag(position);
            holderSound.soundSelfBubble.setOnClickListener(this);
            holderSound.soundSelfBubble.setOnLongClickListener(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holderSound.soundSelfBubble.getLayoutParams();
            // Width grows linearly with duration: 50dp, plus 126dp for every 50 units. A duration
            // of 10 gives 50dp + 126dp × 0.2, about 75dp, and the sum is cast to int pixels.
            // Nothing caps the width for long clips.
            params.width = (int)(ViewUtil.dpToPxApp(50) + ViewUtil.dpToPxApp(126) * (1.0f * ((TIMSoundElem)elem).getDuration()/50.0f));
            holderSound.soundSelfBubble.requestLayout();
            // Only the row at playingPosition runs the looping wave. Every other row is stopped at
            // frame 0, which also clears an animation left on a recycled holder.
            if (position==playingPosition){
                holderSound.selfAnimation.setAnimation("self_voice.json");
                holderSound.selfAnimation.loop(true);
                holderSound.selfAnimation.playAnimation();
            }else {
                holderSound.selfAnimation.cancelAnimation();
                holderSound.selfAnimation.setFrame(0);
            }
        } else if(elem.getType() == TIMElemType.Custom) {
            int type = 0;
            ChrousItem chrousMessage = new ChrousItem();
            RoomItem roomMessage = new RoomItem();
            ShareSongItem shareSongItem = new ShareSongItem();

             try {
                JSONObject json = new JSONObject(((TIMCustomElem)elem).getDesc());
                int eType = json.getInt(KEY_TYPE);
                 if (eType == 103) {
                     JSONObject data = new JSONObject(new String(((TIMCustomElem)elem).getData(), "utf-8"));
                     if (data.has("name") || data.has("smalltype")) { // 声音瓶子消息
                         type = 1;
                         chrousMessage.url = data.getString("url");
                         chrousMessage.type = data.getInt("type");
                         chrousMessage.time = data.getString("time");
                         if (data.has("name")) {
                             chrousMessage.name = data.getString("name");
                         }
                         if (data.has("smalltype")) {
                             data.getInt("smalltype");
                         }
                         if (data.has("typename")) {
                             chrousMessage.typeName = data.getString("typename");
                         }
                         if (data.has("smalltypename")) {
                             chrousMessage.smallTypeName = data.getString("smalltypename");
                         }
                         // A time already containing a colon is shown as sent. Any other time is
                         // parsed as a long and formatted by DateUtil.formatDuration; if it is not
                         // numeric, parseLong throws into the catch below.
                         if (!chrousMessage.time.contains(":")) {
                             chrousMessage.time = DateUtil.formatDuration(Long.parseLong(chrousMessage.time));
                         }
                     } else { // 弹唱消息
                         type = 0;
                         chrousMessage.url = data.getString("url");
                         chrousMessage.name = data.getString("song_name");
                         chrousMessage.type = data.getInt("type");
                         chrousMessage.lyricFirst = data.getString("lyric_first");
                         if (chrousMessage.type == 1 && data.has("lyric_second")) {
                             chrousMessage.lyricSecond = data.getString("lyric_second");
                         }
                         chrousMessage.usid = data.getInt("usid");
                         chrousMessage.firstLength = data.getInt("first_lenth");
                         chrousMessage.secondLength = data.getInt("second_lenth");
                         // Shown duration is the sum of the two part lengths times 1000,
                         // formatted: lengths 12 and 8 give formatDuration(20000). The keys must
                         // match the payload exactly as spelled.
                         chrousMessage.time = DateUtil.formatDuration((chrousMessage.firstLength + chrousMessage.secondLength) * 1000);
                     }
                 } else if (eType == 105) {
                     JSONObject data = new JSONObject(new String(((TIMCustomElem)elem).getData(), "utf-8"));
                     type = 2;
                     roomMessage.comment = data.getString("comment");
                     roomMessage.avatar = data.getString("roomAvater");
                     roomMessage.name = data.getString("roomName");
                     roomMessage.roomId = data.getInt("roomId");
                     roomMessage.roomType = data.getInt("roomType");
                 }else if (eType==300){
                     JSONObject data = new JSONObject(new String(((TIMCustomElem)elem).getData(), "utf-8"));
                     type = 3;
                     shareSongItem.setComment(data.getString("comment"));
                     shareSongItem.setArtist(data.getString("artist"));
                     shareSongItem.setSongName(data.getString("songName"));
                     shareSongItem.setAvatarMe(data.getString("avatarMe"));
                     shareSongItem.setAvatarTa(data.getString("avatarTa"));
                     shareSongItem.setUs_path(data.getString("us_path"));
                     shareSongItem.setUsid(data.getInt("usid"));
                     shareSongItem.setUid(data.getInt("uid"));
                 }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Bottle row: the opposite half is made visible with the peer portrait and the
            // left-hand blue bubble, and the song label depends on the bottle kind.
            if (type == 1) {
                // 声音瓶子消息
                SoundBottleViewHolder soundBottleViewHolder = (SoundBottleViewHolder) holder;
                soundBottleViewHolder.bottleOppositeLayout.setVisibility(View.VISIBLE);
                soundBottleViewHolder.bottleSelfLayout.setVisibility(View.GONE);
                if (oppositeUser != null ) {
                    textHolder.oppositePortrait.loadAvatar(this.oppositeUser.getSmallAvatar(),HSingApplication.avatarOptions);
                    textHolder.oppositePortrait.setOnClickListener(this);
                }
                soundBottleViewHolder.bottleOppositeTime.setText(chrousMessage.time);
                // In these rows checked means stopped. The box starts checked. Unchecking it stops
                // the previous box and plays this bottle through playChorus, and checking it
                // releases the player. lastCheckedBox is updated even when the player is gone.
                soundBottleViewHolder.bottleOppositePlayBox.setChecked(true);
                soundBottleViewHolder.bottleOppositePlayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (playerManager != null) {
                            if (isChecked) {
                                playerManager.release();
                            } else {
                                resetLastCheckBox(buttonView);
                                playerManager.playChorus(chrousMessage.usid, chrousMessage.url);
                            }
                        }
                        lastCheckedBox = (CheckBox)buttonView;
                    }
                });
                soundBottleViewHolder.bottleOppositeBubble.setBackgroundResource(R.drawable.blue_left);
                // Label by bottle kind: type 2 shows typename, type 1 the name, and anything else
                // typename-smalltypename. Those two names default to empty strings in ChrousItem,
                // so a payload with neither shows a bare dash.
                if (chrousMessage.type == 2) {
                    soundBottleViewHolder.bottleOppositeSongName.setText(chrousMessage.typeName);
                } else if (chrousMessage.type == 1) { // 句子
                    soundBottleViewHolder.bottleOppositeSongName.setText(chrousMessage.name);
                } else { // 自由发挥
                    soundBottleViewHolder.bottleOppositeSongName.setText(chrousMessage.typeName + "-" + chrousMessage.smallTypeName);
                }
            } else if (type == 2) {
                // 分享直播间消息
                ImageLoader.getInstance().displayImage(roomMessage.avatar, ((RoomViewHolder) holder).selfRoomAvatar);
                ((RoomViewHolder) holder).selfRoomName.setText(roomMessage.name);
                ((RoomViewHolder) holder).selfRoomId.setText(String.format(HSingApplication.getResString(R.string.room_id), roomMessage.roomId));
                ((RoomViewHolder) holder).selfRoomHint.setText(roomMessage.comment);
                // Room types 1 and 3, then 4 and 2, each set an icon and label. Any other type
                // leaves the label as it was.
                if (roomMessage.roomType == 1) {
                    ((RoomViewHolder) holder).selfRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.sing_room, 0, 0, 0);
                    ((RoomViewHolder) holder).selfRoomType.setText(HSingApplication.getResString(R.string.sing_room));
                } else if (roomMessage.roomType == 3) {
                    ((RoomViewHolder) holder).selfRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.black_jack_room, 0, 0, 0);
                    ((RoomViewHolder) holder).selfRoomType.setText(HSingApplication.getResString(R.string.black_jack_room));
                }
                if (roomMessage.roomType == 4) {
                    ((RoomViewHolder) holder).selfRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.draw_room, 0, 0, 0);
                    ((RoomViewHolder) holder).selfRoomType.setText(HSingApplication.getResString(R.string.draw_room));
                }else if (roomMessage.roomType == 2) {
                    ((RoomViewHolder) holder).selfRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.radio_room, 0, 0, 0);
                    ((RoomViewHolder) holder).selfRoomType.setText(HSingApplication.getResString(R.string.radio_room));
                }
                ((RoomViewHolder) holder).joinSelfRoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Joining is not done in the adapter. A bundle with the room id and name
                        // is posted as event 6601 on the app EventBus.
                        Bundle bundle=new Bundle();
                        bundle.putInt("extra_kroom_id",roomMessage.roomId);
                        bundle.putString("extra_kroom_name",roomMessage.name);
                        EventBus.Event event=new EventBus.Event(6601);
                        event.extra=bundle;
                        EventBus.getInstance().post(event);
                    }
                });
            } else if (type == 3){
                // Shared-song row: the title is the comment, and the song line is name-artist.
                // Each avatar is shown only when its URL is non-empty, and is hidden otherwise so
                // a recycled holder drops the old image.
                ShareSongViewHolder shareSongViewHolder = (ShareSongViewHolder) holder;
                shareSongViewHolder.mTvSelfTitle.setText(shareSongItem.getComment());
                shareSongViewHolder.mTvSongTitleSelf.setText(shareSongItem.getSongName()+"-"+shareSongItem.getArtist());
                if (!TextUtils.isEmpty(shareSongItem.getAvatarTa())){
                    shareSongViewHolder.mIvAvatarTaSelf.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(shareSongItem.getAvatarTa(),shareSongViewHolder.mIvAvatarTaSelf);
                }else {
                    shareSongViewHolder.mIvAvatarTaSelf.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(shareSongItem.getAvatarMe())){
                    shareSongViewHolder.mIvAvatarMeSelf.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(shareSongItem.getAvatarMe(),shareSongViewHolder.mIvAvatarMeSelf);
                }else {
                    shareSongViewHolder.mIvAvatarMeSelf.setVisibility(View.GONE);
                }

                // Every bind starts from the stopped state: a selected icon means not playing, and
                // the wave is a static image.
                shareSongViewHolder.mIvPlayStatusSelf.setSelected(true);
                shareSongViewHolder.mLavPlayStatusSelf.cancelAnimation();
                shareSongViewHolder.mLavPlayStatusSelf.setImageResource(R.drawable.fluctuation);

                // Tapping the song area opens its detail page by usid and uid.
                shareSongViewHolder.mLlSelfSound.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SongDetialsActivity.startWithIds(context,shareSongItem.getUsid(),shareSongItem.getUid());
                    }
                });
                // Each tap flips selected. Turning selected stops playback: the player is released
                // and the wave frozen. Turning unselected plays: the previous icon is stopped
                // through resetLastPlayIcon, playSong starts this track and the looping animation
                // runs. Either way lastPlayIcon becomes this icon, so onComplete and later taps
                // find it. After release, playerManager is null and taps do nothing.
                shareSongViewHolder.mIvPlayStatusSelf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playerManager != null) {
                            v.setSelected(!v.isSelected());
                            if (v.isSelected()) {
                                playerManager.release();
                                ((ShareSongViewHolder) holder).mLavPlayStatusSelf.cancelAnimation();
                                ((ShareSongViewHolder) holder).mLavPlayStatusSelf.setImageResource(R.drawable.fluctuation);
                            } else {
                                resetLastPlayIcon((ImageView) v);
                                playerManager.playSong(shareSongItem.getUsid(), shareSongItem.getUs_path());
                                ((ShareSongViewHolder) holder).mLavPlayStatusSelf.setAnimation("ypbf.json");
                                ((ShareSongViewHolder) holder).mLavPlayStatusSelf.loop(true);
                                ((ShareSongViewHolder) holder).mLavPlayStatusSelf.playAnimation();
                            }
                            lastPlayIcon = (ImageView) v;
                        }
                    }
                });

            }else{
                // Chorus row: type 1 shows the song name and the two lyrics joined by a carriage
                // return, so lyrics A and B become A\rB, and an empty second lyric gives just A.
                // Other types show the freestyle title, no song name and only the first lyric.
                if (chrousMessage.type == 1) { // 句子
                    ChrousViewHolder chrousViewHolder = (ChrousViewHolder) holder;
                    chrousViewHolder.selfSongName.setText(chrousMessage.name);
                    String lyric = TextUtils.isEmpty(chrousMessage.lyricSecond) ? chrousMessage.lyricFirst : (chrousMessage.lyricFirst + "\r" + chrousMessage.lyricSecond);
                    ((ChrousViewHolder) holder).selfTextBubble.setText(lyric);
                    chrousViewHolder.selfTitle.setText(HSingApplication.getResString(R.string.sing_sentence));
                } else { // 自由发挥
                    ChrousViewHolder chrousViewHolder = (ChrousViewHolder) holder;
                    chrousViewHolder.selfTitle.setText(HSingApplication.getResString(R.string.sing_freestyle));
                    chrousViewHolder.selfSongName.setText("");
                    chrousViewHolder.selfTextBubble.setText(chrousMessage.lyricFirst);
                }
                // Portrait 1 shows the peer when the profile is known; portrait 2 always shows
                // this user.
                if (oppositeUser != null) {
                    ((ChrousViewHolder) holder).selfPortrait1.loadAvatar(this.oppositeUser.getSmallAvatar(), HSingApplication.avatarOptions);
                }
                ((ChrousViewHolder) holder).selfPortrait2.loadAvatar(this.selfUser.getSmallAvatar(),HSingApplication.avatarOptions);
                ((ChrousViewHolder) holder).selfTextBubble.setVisibility(View.VISIBLE);
                ((ChrousViewHolder) holder).selfTime.setText(chrousMessage.time);
                ((ChrousViewHolder) holder).selfPlayBox.setChecked(true);
                ((ChrousViewHolder) holder).selfPlayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Same check-box rule as the bottle row, but playback goes through
                        // playSong rather than playChorus.
                        if (playerManager != null) {
                            if (isChecked) {
                                playerManager.release();
                            } else {
                                resetLastCheckBox(buttonView);
                                playerManager.playSong(chrousMessage.usid, chrousMessage.url);
                            }
                        }
                        lastCheckedBox = (CheckBox)buttonView;
                    }
                });
            }
        } else {
            // Element types other than text, sound and custom show the unsupported-message string.
            textHolder.selfTextBubble.setVisibility(View.VISIBLE);
            textHolder.selfTextBubble.setText(HSingApplication.getResString(R.string.unsupport_msg));
        }

        /*自己发的消息后显示：发送中 ，发送成功 ，发送失败显示红叉*/
        if(timMessage.status() == TIMMessageStatus.Sending) {
            /*发送中*/
            textHolder.selfSendProgress.setVisibility(View.VISIBLE);
            // The failed icon is hidden in this state too, so a recycled row that had failed does
            // not keep its red mark.
            textHolder.selfSendFailed.setVisibility(View.GONE);
        } else if(timMessage.status() == TIMMessageStatus.SendSucc) {
            /*发送成功*/
            textHolder.selfSendProgress.setVisibility(View.GONE);
            textHolder.selfSendFailed.setVisibility(View.GONE);
        } else if(timMessage.status() == TIMMessageStatus.SendFail) {
            /*发送失败*/
            textHolder.selfSendProgress.setVisibility(View.GONE);
            /*可以点击重新发送*/
            textHolder.selfSendFailed.setTag(position);
            // The failed icon carries the position, so onClick can open the resend dialog for this
            // row.
            textHolder.selfSendFailed.setVisibility(View.VISIBLE);
            textHolder.selfSendFailed.setOnClickListener(this);
        }

        // The tip is hidden first because holders are reused. At most one of the two tips below is
        // then shown.
        textHolder.selfTip.setVisibility(View.GONE);

        /*该消息为被拉黑后发送出去，显示被拉黑后发出的红色提示语*/
        if(timMessage.status() == TIMMessageStatus.SendFail && this.isBlackListed(timMessage.getMsgUniqueId())) {
            // The blacklist tip appears only on failed messages that have a blacklist record.
            textHolder.selfTip.setVisibility(View.VISIBLE);
            textHolder.selfTip.setText(HSingApplication.getResString(R.string.black_list_tip));
        } else if(this.oppositeUser != null && this.oppositeUser.getFriend() != 2 && this.isHarassMessage(timMessage.getMsgUniqueId())) {
            /*该消息发出时不是好友，显示好友校验后和带红叉*/
            textHolder.selfSendProgress.setVisibility(View.GONE);
            // Harass case, checked only when the peer is known and getFriend() is not 2. It
            // overrides the status display above, hiding the spinner and showing the resend icon
            // whatever the IM status is.
            textHolder.selfSendFailed.setTag(position);
            /*可以点击重新发送*/
            textHolder.selfSendFailed.setVisibility(View.VISIBLE);
            textHolder.selfSendFailed.setOnClickListener(this);
            textHolder.selfTip.setVisibility(View.VISIBLE);
            textHolder.selfTip.setText(HSingApplication.getResString(R.string.harass_tip));
        }
    }

    /**
     * Fills the peer half for a received message, mirroring bindSelfMessage. The self half is
     * hidden, the text bubble reset and the peer portrait loaded, then the element type picks the
     * content. Voice clips also get an unread dot. Custom payloads are parsed and drawn inside one
     * try block, so any parse or cast failure leaves the row only partly filled.
     */
    private void bindOppositeMessage(RecyclerView.ViewHolder holder, TIMMessage timMessage, TIMElem elem, int position) {
        TextViewHolder textHolder = (TextViewHolder)holder;
        textHolder.oppositeLayout.setVisibility(View.VISIBLE);
        if(textHolder.selfLayout != null) {
            textHolder.selfLayout.setVisibility(View.GONE);
        }

        if(textHolder.oppositeTextBubble != null) {
            textHolder.oppositeTextBubble.setVisibility(View.GONE);
            textHolder.oppositeTextBubble.setTag(position);
            textHolder.oppositeTextBubble.setOnLongClickListener(this);
            textHolder.oppositeTextBubble.setOnClickListener(null);
        }

        if(this.oppositeUser != null) {
            // Uid 10000 gets the bundled logo instead of a downloaded avatar.
            if(this.oppositeUser.getUid() == 10000) {
                textHolder.oppositePortrait.setAvatarId(R.drawable.logo);
            } else {
                textHolder.oppositePortrait.loadAvatar(this.oppositeUser.getSmallAvatar(),HSingApplication.avatarOptions);
            }
        }

        // The portrait tap is wired even while oppositeUser is null, and always opens peerUid's
        // user page.
        textHolder.oppositePortrait.setOnClickListener(this);
        if(elem.getType() == TIMElemType.Text) {
            textHolder.oppositeTextBubble.setVisibility(View.VISIBLE);
            textHolder.oppositeTextBubble.setText(EmojiUtil.replaceSmileTags(this.context, ((TIMTextElem)elem).getText(), 18));
        } else if(elem.getType() == TIMElemType.Sound) {
            textHolder.oppositeTextBubble.setVisibility(View.VISIBLE);
            textHolder.oppositeTextBubble.setOnClickListener(this);
            textHolder.oppositeTextBubble.setText(((TIMSoundElem)elem).getDuration() + "\'\'");
            SoundViewHolder holderSound = (SoundViewHolder)holder;
            holderSound.soundOppositeBubble.setTag(position);
            holderSound.soundOppositeBubble.setOnClickListener(this);
            holderSound.soundOppositeBubble.setOnLongClickListener(this);
            /*根据时长显示宽度*/
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holderSound.soundOppositeBubble.getLayoutParams();
            // Same width rule as the self side: 50dp, plus 126dp for every 50 units of duration.
            params.width = (int)(ViewUtil.dpToPxApp(50) + ViewUtil.dpToPxApp(126) * (1.0f * ((TIMSoundElem)elem).getDuration()/50.0f));
            holderSound.soundOppositeBubble.requestLayout();
            if (position==playingPosition){
                holderSound.oppositeAnimation.setAnimation("opposite_voice.json");
                holderSound.oppositeAnimation.loop(true);
                holderSound.oppositeAnimation.playAnimation();
            }else {
                holderSound.oppositeAnimation.cancelAnimation();
                holderSound.oppositeAnimation.setFrame(0);
            }
            // The unread dot reads the message's local custom int: 1 hides it, any other value
            // shows it. onClick sets 1 the first time the clip is tapped, then rebinds.
            TIMMessageExt messageExt = new TIMMessageExt(timMessage);
            /*用Custom数据来保存本地是否已读*/
            if(messageExt.getCustomInt() == 1) {
                holderSound.oppositeUnread.setVisibility(View.GONE);
            } else {
                holderSound.oppositeUnread.setVisibility(View.VISIBLE);
            }
        } else if (peerUid == 10000) {
            try {
                JSONObject data = new JSONObject(new String(((TIMCustomElem)elem).getData(), "utf-8"));
                String content = data.getString("content");
                textHolder.oppositeTextBubble.setVisibility(View.VISIBLE);
                textHolder.oppositeTextBubble.setText(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(elem.getType() == TIMElemType.Custom) {
            int type = 0;
            ChrousItem chrousMessage = new ChrousItem();
            RoomItem roomMessage = new RoomItem();
            ShareSongItem shareSongItem = new ShareSongItem();
            try {
                JSONObject json = new JSONObject(((TIMCustomElem)elem).getDesc());
                int eType = json.getInt(KEY_TYPE);
                // Unlike the self side, data is parsed before any branch, so a custom element
                // whose data is not JSON fails for every type.
                JSONObject data = new JSONObject(new String(((TIMCustomElem)elem).getData(), "utf-8"));
                if (eType == 103) {
                    // Branch order is the reverse of the self side: no name and no smalltype means
                    // chorus, which keeps type at 0.
                    if (!data.has("name") && !data.has("smalltype")) { // 弹唱消息
                        chrousMessage.url = data.getString("url");
                        // The song name may arrive as song_name or as songname. With neither, name
                        // stays null.
                        if (data.has("song_name")) {
                            chrousMessage.name = data.getString("song_name");
                        } else if (data.has("songname")) {
                            chrousMessage.name = data.getString("songname");
                        }
                        chrousMessage.type = data.getInt("type");
                        chrousMessage.lyricFirst = data.getString("lyric_first");
                        if (chrousMessage.type == 1 && data.has("lyric_second")) {
                            chrousMessage.lyricSecond = data.getString("lyric_second");
                        }
                        chrousMessage.usid = data.getInt("usid");
                        chrousMessage.firstLength = data.getInt("first_lenth");
                        chrousMessage.secondLength = data.getInt("second_lenth");
                        chrousMessage.time = DateUtil.formatDuration((chrousMessage.firstLength + chrousMessage.secondLength) * 1000);
                    } else { // 声音瓶子消息
                        type = 1;
                        chrousMessage.url = data.getString("url");
                        chrousMessage.time = data.getString("time");
                        chrousMessage.type = data.getInt("type");
                        if (data.has("name")) {
                            chrousMessage.name = data.getString("name");
                        }
                        if (data.has("smalltype")) {
                            data.getInt("smalltype");
                        }
                        if (data.has("typename")) {
                            chrousMessage.typeName = data.getString("typename");
                        }
                        if (data.has("smalltypename")) {
                            chrousMessage.smallTypeName = data.getString("smalltypename");
                        }
                        if (!chrousMessage.time.contains(":")) {
                            chrousMessage.time = DateUtil.formatDuration(Long.parseLong(chrousMessage.time));
                        }
                    }
                    // Incoming bottle: the self half is shown with this user's avatar and the
                    // right-hand blue bubble, with the same checked-means-stopped box as on the
                    // self side.
                    if (type == 1) {
                        // 声音瓶子消息
                        ((SoundBottleViewHolder) holder).bottleOppositeLayout.setVisibility(View.GONE);
                        ((SoundBottleViewHolder) holder).bottleSelfLayout.setVisibility(View.VISIBLE);
                        if (selfUser != null ) {
                            textHolder.selfPortrait.loadAvatar(this.selfUser.getSmallAvatar(), HSingApplication.avatarOptions);
                        }
                        ((SoundBottleViewHolder) holder).bottleSelfTime.setText(chrousMessage.time);
                        ((SoundBottleViewHolder) holder).bottleSelfPlayBox.setChecked(true);
                        ((SoundBottleViewHolder) holder).bottleSelfPlayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (playerManager != null) {
                                    if (isChecked) {
                                        playerManager.release();
                                    } else {
                                        resetLastCheckBox(buttonView);
                                        playerManager.playChorus(chrousMessage.usid, chrousMessage.url);
                                    }
                                }
                                lastCheckedBox = (CheckBox)buttonView;
                            }
                        });
                        ((SoundBottleViewHolder) holder).bottleSelfBubble.setBackgroundResource(R.drawable.blue_right);
                        if (chrousMessage.type == 2) {
                            ((SoundBottleViewHolder) holder).bottleSelfSongName.setText(chrousMessage.typeName);
                        } else if (chrousMessage.type == 1) { // 句子
                            ((SoundBottleViewHolder) holder).bottleSelfSongName.setText(chrousMessage.name);
                        } else { // 自由发挥
                            ((SoundBottleViewHolder) holder).bottleSelfSongName.setText(chrousMessage.typeName + "-" + chrousMessage.smallTypeName);
                        }
                    } else {
                        if (chrousMessage.type == 1) { // 句子
                            ((ChrousViewHolder) holder).oppositeSongName.setText(chrousMessage.name);
                            String lyric = TextUtils.isEmpty(chrousMessage.lyricSecond) ? chrousMessage.lyricFirst : (chrousMessage.lyricFirst + "\r" + chrousMessage.lyricSecond);
                            ((ChrousViewHolder) holder).oppositeTextBubble.setText(lyric);
                            ((ChrousViewHolder) holder).oppositeTitle.setText(HSingApplication.getResString(R.string.sing_sentence));
                        } else { // 自由发挥
                            ((ChrousViewHolder) holder).oppositeTitle.setText(HSingApplication.getResString(R.string.sing_freestyle));
                            ((ChrousViewHolder) holder).oppositeSongName.setText("");
                            ((ChrousViewHolder) holder).oppositeTextBubble.setText(chrousMessage.lyricFirst);
                        }
                        // As on the self side, portrait 1 is the peer and portrait 2 is this user.
                        if (oppositeUser != null) {
                            ((ChrousViewHolder) holder).oppositePortrait1.loadAvatar(this.oppositeUser.getSmallAvatar(), HSingApplication.avatarOptions);
                        }
                        ((ChrousViewHolder) holder).oppositePortrait2.loadAvatar(this.selfUser.getSmallAvatar(), HSingApplication.avatarOptions);
                        ((ChrousViewHolder) holder).oppositeTextBubble.setVisibility(View.VISIBLE);
                        ((ChrousViewHolder) holder).oppositeTime.setText(chrousMessage.time);
                        ((ChrousViewHolder) holder).oppositePlayBox.setChecked(true);
                        ((ChrousViewHolder) holder).oppositePlayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (playerManager != null) {
                                    if (isChecked) {
                                        playerManager.release();
                                    } else {
                                        resetLastCheckBox(buttonView);
                                        playerManager.playSong(chrousMessage.usid, chrousMessage.url);
                                    }
                                }
                                lastCheckedBox = (CheckBox)buttonView;
                            }
                        });
                    }
                } else if (eType == 105) {
                    // 分享直播间
                    roomMessage.comment = data.getString("comment");
                    roomMessage.avatar = data.getString("roomAvater");
                    roomMessage.name = data.getString("roomName");
                    roomMessage.roomId = data.getInt("roomId");
                    roomMessage.roomType = data.getInt("roomType");
                    // Room shares are parsed and drawn in one pass. The join label posts the same
                    // 6601 event as the self side.
                    ImageLoader.getInstance().displayImage(roomMessage.avatar, ((RoomViewHolder) holder).oppositeRoomAvatar);
                    ((RoomViewHolder) holder).oppositeRoomName.setText(roomMessage.name);
                    ((RoomViewHolder) holder).oppositeRoomId.setText(String.format(HSingApplication.getResString(R.string.room_id), roomMessage.roomId));
                    ((RoomViewHolder) holder).oppositeRoomHint.setText(roomMessage.comment);
                    if (roomMessage.roomType == 1) {
                        ((RoomViewHolder) holder).oppositeRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.sing_room, 0, 0, 0);
                        ((RoomViewHolder) holder).oppositeRoomType.setText(HSingApplication.getResString(R.string.sing_room));
                    } else if (roomMessage.roomType == 3) {
                        ((RoomViewHolder) holder).oppositeRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.black_jack_room, 0, 0, 0);
                        ((RoomViewHolder) holder).oppositeRoomType.setText(HSingApplication.getResString(R.string.black_jack_room));
                    }
                    if (roomMessage.roomType == 4) {
                        ((RoomViewHolder) holder).oppositeRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.draw_room, 0, 0, 0);
                        ((RoomViewHolder) holder).oppositeRoomType.setText(HSingApplication.getResString(R.string.draw_room));
                    }else if (roomMessage.roomType == 2) {
                        ((RoomViewHolder) holder).oppositeRoomType.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.radio_room, 0, 0, 0);
                        ((RoomViewHolder) holder).oppositeRoomType.setText(HSingApplication.getResString(R.string.radio_room));
                    }
                    ((RoomViewHolder) holder).joinOppositeRoom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle=new Bundle();
                            bundle.putInt("extra_kroom_id",roomMessage.roomId);
                            bundle.putString("extra_kroom_name",roomMessage.name);
                            EventBus.Event event=new EventBus.Event(6601);
                            event.extra=bundle;
                            EventBus.getInstance().post(event);
                        }
                    });
                }else if (eType==300){
                    // Every key must be present: org.json getString and getInt throw on a missing
                    // key, and the row stops filling at that point.
                    shareSongItem.setComment(data.getString("comment"));
                    shareSongItem.setArtist(data.getString("artist"));
                    shareSongItem.setSongName(data.getString("songName"));
                    shareSongItem.setAvatarMe(data.getString("avatarMe"));
                    shareSongItem.setAvatarTa(data.getString("avatarTa"));
                    shareSongItem.setUs_path(data.getString("us_path"));
                    shareSongItem.setUsid(data.getInt("usid"));
                    shareSongItem.setUid(data.getInt("uid"));

                    ((ShareSongViewHolder)holder).mTvOppositeTitle.setText(shareSongItem.getComment());
                    ((ShareSongViewHolder)holder).mTvSongTitleOpposite.setText(shareSongItem.getSongName()+"-"+shareSongItem.getArtist());

                    if (!TextUtils.isEmpty(shareSongItem.getAvatarTa())){
                        ((ShareSongViewHolder)holder).mIvAvatarTaOpposite.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(shareSongItem.getAvatarTa(),((ShareSongViewHolder)holder).mIvAvatarTaOpposite);
                    }else {
                        ((ShareSongViewHolder)holder).mIvAvatarTaOpposite.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(shareSongItem.getAvatarMe())){
                        ((ShareSongViewHolder)holder).mIvAvatarMeOpposite.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(shareSongItem.getAvatarMe(),((ShareSongViewHolder)holder).mIvAvatarMeOpposite);
                    }else {
                        ((ShareSongViewHolder)holder).mIvAvatarMeOpposite.setVisibility(View.GONE);
                    }

                    ((ShareSongViewHolder) holder).mIvPlayStatusOpposite.setSelected(true);
                    ((ShareSongViewHolder) holder).mLavPlayStatusOpposite.cancelAnimation();
                    ((ShareSongViewHolder) holder).mLavPlayStatusOpposite.setImageResource(R.drawable.fluctuation);

                    ((ShareSongViewHolder) holder).mLlOppositeSound.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SongDetialsActivity.startWithIds(context,shareSongItem.getUsid(),shareSongItem.getUid());
                        }
                    });
                    ((ShareSongViewHolder) holder).mIvPlayStatusOpposite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same selected-means-stopped toggle as the self side. lastPlayIcon
                            // links both sides, so only one shared track runs at a time.
                            if (playerManager!=null){
                                v.setSelected(!v.isSelected());
                                if (v.isSelected()){
                                    playerManager.release();
                                    ((ShareSongViewHolder) holder).mLavPlayStatusOpposite.cancelAnimation();
                                    ((ShareSongViewHolder) holder).mLavPlayStatusOpposite.setImageResource(R.drawable.fluctuation);
                                }else {
                                    resetLastPlayIcon((ImageView)v);
                                    playerManager.playSong(shareSongItem.getUsid(),shareSongItem.getUs_path());
                                    ((ShareSongViewHolder) holder).mLavPlayStatusOpposite.setAnimation("ypbf.json");
                                    ((ShareSongViewHolder) holder).mLavPlayStatusOpposite.loop(true);
                                    ((ShareSongViewHolder) holder).mLavPlayStatusOpposite.playAnimation();
                                }
                                lastPlayIcon= (ImageView) v;
                            }
                        }
                    });
                } else {
                    // Any other custom type is a set of quick replies taken from the comments
                    // array. The container is emptied first because holders are reused. The
                    // message's local custom string stores the chosen reply: while it is empty
                    // every option is clickable, and once it is set the options are drawn without
                    // handlers and all but the chosen one are dimmed.
                    JSONArray jsonArray = data.getJSONArray("comments");
                    ((CommentViewHolder) holder).commentsLayout.removeAllViews();
                    if (TextUtils.isEmpty(timMessage.getCustomStr())) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String comment = (String)jsonArray.get(i);
                            TextView commentView = createCommentView(comment);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.bottomMargin = ViewUtil.dpToPxApp(14);
                            commentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ReportUtil.reportClick(196);
                                    RcProgressDialog.show(context);
                                    // The choice is stored before sending, so the next bind
                                    // already draws the options as chosen. On success the sent
                                    // message is appended to the shared list and the whole list
                                    // redrawn.
                                    timMessage.setCustomStr(comment);
                                    ImUtil.getInstance().sendTextMessage(peerUid, false, comment, new TIMValueCallBack() {
                                        @Override
                                        public void onError(int i, String s) {
                                            RcProgressDialog.dismissProgress();
                                        }

                                        @Override
                                        public void onSuccess(Object o) {
                                            RcProgressDialog.dismissProgress();
                                            messages.add((TIMMessage)o);
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                            ((CommentViewHolder) holder).commentsLayout.addView(commentView, params);
                        }
                    } else {
                        String selectedComment = timMessage.getCustomStr();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String comment = (String)jsonArray.get(i);
                            TextView commentView = createCommentView(comment);
                            // With options X and Y and Y chosen, X takes the dimmed colour and
                            // background, while Y keeps the look from createCommentView.
                            if (!selectedComment.equals(comment)) {
                                commentView.setTextColor(Color.parseColor("#40ffffff"));
                                commentView.setBackgroundResource(R.drawable.shape_bg_white_p10_r39);
                            }
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.bottomMargin = ViewUtil.dpToPxApp(14);
                            ((CommentViewHolder) holder).commentsLayout.addView(commentView, params);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            /*未处理的自定义消息*/
            textHolder.oppositeTextBubble.setVisibility(View.VISIBLE);
            // Received elements that are not text, sound or custom show the unsupported-message
            // string.
            textHolder.oppositeTextBubble.setText(HSingApplication.getResString(R.string.unsupport_msg));
        }

        /*对方的消息不显示Tip*/
        textHolder.selfTip.setVisibility(View.GONE);
    }

    /**
     * Sets the title, the message and a no button that only dismisses. The yes button is left to
     * resendMessage, which sets it for each tap.
     */
    private void initResendDialog() {
        resendDialog=new RcConfirmDialog(context);
        resendDialog.setTitle(HSingApplication.getResString(R.string.tip_hsing));
        resendDialog.setMessage(HSingApplication.getResString(R.string.cfm_resend_msg));
        resendDialog.setNegativeButton(HSingApplication.getResString(R.string.no), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A message the chat held back (PrivateChatActivity keeps it with a harass record and a status
     * that stays failed) goes out as a copy of its elements: the copy takes its row and the held
     * one leaves the local store, so the row shows how the resend went.
     */
    private TIMMessage takeOverHeld(int position) {
        TIMMessage held = messages.get(position);
        TIMMessage copy = new TIMMessage();
        for (int i = 0; i < held.getElementCount(); i++) {
            // The held message's element objects are added to the copy as they are, not rebuilt.
            copy.addElement(held.getElement(i));
        }
        // The list slot points at the copy before the held message is removed from local storage.
        messages.set(position, copy);
        new TIMMessageExt(held).remove();
        return copy;
    }

    /**
     * Re-arms the yes button for this position, then shows the dialog. On yes, the message is read
     * again by position. The conversation is taken from the stored message before any swap. A
     * message with a harass record is replaced by a fresh copy through takeOverHeld. Both outcomes
     * redraw the list, so the status icons show the new state.
     */
    private void resendMessage(final int position) {
        resendDialog.setPositiveButton(HSingApplication.getResString(R.string.yes), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
                TIMMessage messageResend = messages.get(position);
                TIMConversation conversation = messageResend.getConversation();
                if (isHarassMessage(messageResend.getMsgUniqueId())) {
                    messageResend = takeOverHeld(position);
                }
                conversation.sendMessage(messageResend, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        /*发送成功，在黑名单表中找到对应消息，修改相关信息*/
                        if(IMMessageDbHelper.getInstance(HSingApplication.getInstance()).isBlacklisted(timMessage.getMsgUniqueId())) {
                            // Only one record is cleared per send: a message found in the
                            // blacklist has that entry removed, and its harass entry, if any, is
                            // left.
                            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).clearBlacklist(timMessage.getMsgUniqueId());
                        } else if(IMMessageDbHelper.getInstance(HSingApplication.getInstance()).isHarass(timMessage.getMsgUniqueId())) {
                            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).clearHarass(timMessage.getMsgUniqueId());
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int i, String s) {
                        // On failure the list is only redrawn, so the row shows its failed state
                        // again and can be retried.
                        notifyDataSetChanged();
                    }
                });
            }
        });
        resendDialog.show();
    }

    /**
     * Builds one quick-reply option: 15dp text in a fixed colour on a rounded background, with
     * 30dp padding at the sides and 4dp at top and bottom.
     */
    private TextView createCommentView(String comment) {
        TextView tvRecommendComment = new TextView(context);
        tvRecommendComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvRecommendComment.setTextColor(Color.parseColor("#0F6BF3"));
        tvRecommendComment.setBackgroundResource(R.drawable.shape_bg_white_p100_r39);
        tvRecommendComment.setPadding(ViewUtil.dpToPxApp(30), ViewUtil.dpToPxApp(4), ViewUtil.dpToPxApp(30), ViewUtil.dpToPxApp(4));
        tvRecommendComment.setText(comment);

        return tvRecommendComment;
    }

    /**
     * One handler serves every bubble, portrait and failed icon, dispatched by view id. Bubble
     * taps matter only for voice messages; a message without a sound element breaks out at once.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.self_bubble:
            case R.id.opposite_bubble:
            case R.id.self_text_bubble:
            case R.id.opposite_text_bubble: {
                // Bubbles carry their row position in the tag, set at bind time.
                int position = (Integer)view.getTag();
                TIMMessage timMessage = messages.get(position);
                boolean isSound = false;
                TIMElem elem = null;
                // When the loop breaks, elem is the sound element that the code below casts.
                for(int i = 0; i < timMessage.getElementCount(); ++i) {
                    elem = timMessage.getElement(i);
                    if(elem.getType() == TIMElemType.Sound) {
                        isSound = true;
                        break;
                    }
                }

                if (!isSound) {
                    break;
                }
                final File soundFile;
                // Own clips play from their recorded path. A peer's clip lives in the sound
                // directory under its uuid. The first tap on a peer clip sets its local custom int
                // to 1, redraws to hide the unread dot, and records the read in the local
                // database.
                if(view.getId() == R.id.self_text_bubble
                        || view.getId() == R.id.self_bubble) {
                    soundFile = new File(((TIMSoundElem)elem).getPath());
                } else {
                    soundFile = new File(FileUtil.getSoundDir() + ((TIMSoundElem)elem).getUuid());
                    TIMMessageExt messageExt = new TIMMessageExt(timMessage);
                    /*用Custom数据来保存本地是否已读*/
                    if(messageExt.getCustomInt() == 0) {
                        messageExt.setCustomInt(1);
                        notifyDataSetChanged();
                        /*对方录音点击后默认为已读，记录到数据库*/
                        IMMessageDbHelper.getInstance(HSingApplication.getInstance()).markRead(peerUid,timMessage.getMsgUniqueId());
                    }
                }

                // Tapping the loaded clip while it plays acts as stop: the animation index is
                // cleared, the row redrawn and the player released. If the clip has already ended,
                // the tap falls through and plays it again.
                if(soundFile.getPath().equals(playingPath)) {
                    if(playerManager != null && playerManager.isPlaying()) {
                        playingPosition = -1;
                        notifyItemChanged(position);
                        playerManager.release();
                        break;
                    }
                }

                // For a file on disk, the old animating row is redrawn before playingPosition
                // moves, so its wave stops, then this row animates and the player is reset and
                // started. A file not on disk is first downloaded to that path and played from the
                // success callback; a failed download does nothing.
                if(soundFile.exists()) {
                    if(playingPosition >= 0) {
                        notifyItemChanged(playingPosition);
                    }

                    playingPosition = position;
                    notifyItemChanged(playingPosition);
                    if(playerManager != null) {
                        playerManager.reset();
                        playerManager.play(soundFile.getPath());
                    }
                    playingPath=soundFile.getPath();
                } else {
                    ((TIMSoundElem)elem).getSoundToFile(soundFile.getPath(), null, new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess() {
                            // The download finishes later, so the position captured at tap time is
                            // used and the whole list is redrawn.
                            playingPosition = position;
                            notifyDataSetChanged();
                            if (playerManager!=null){
                                playerManager.play(soundFile.getPath());
                            }
                            playingPath = soundFile.getPath();
                        }
                    });
                }
                break;
            }
            // Portrait taps open the user page: the peer's for peerUid, the own one for the
            // logged-in uid.
            case R.id.opposite_portrait: {
                Intent intent = new Intent(this.context, UserSpaceActivity.class);
                intent.putExtra("key_uid",this.peerUid);
                ActivityUtil.startIntent(this.context,intent);
                break;
            }
            case R.id.self_portrait: {
                Intent intent = new Intent(this.context, UserSpaceActivity.class);
                intent.putExtra("key_uid",HSingApplication.getInstance().getUid());
                ActivityUtil.startIntent(this.context,intent);
                break;
            }
            case R.id.self_send_failed: {
                /*重新发送*/
                int position = (Integer)view.getTag();
                // The position comes from the tag set when the failed icon was shown.
                this.resendMessage(position);
                break;
            }
        }
    }

    /**
     * Releases the player and nulls it, so later play taps do nothing, and closes any open
     * long-press menu. A second call does nothing, as both fields are null by then.
     */
    public void release() {
        if (playerManager!=null){
            playerManager.release();
            playerManager=null;
        }
        if (actionDialog!=null){
            actionDialog.dismiss();
            actionDialog =null;
        }
    }

    /**
     * Builds the long-press menu. Text messages get copy, delete one and delete all; other
     * messages get delete one and delete all. Because the list shifts, one index means different
     * things: 0 copies text or deletes a non-text message, 1 deletes a text message or clears the
     * whole conversation, and 2 exists only for text and clears all.
     */
    private void showMessageMenu(final int position) {
        if (actionDialog!=null){
            actionDialog.dismiss();
            actionDialog =null;
        }
        final TIMMessage message = messages.get(position);
        // Only the first element decides whether copy is offered and how indexes map.
        TIMElem element = message.getElement(0);
        List<DialogFactory.ListItem> items = new ArrayList<>();
        if (element.getType() == TIMElemType.Text){
            items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.copy), false, 0));
        }
        items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.delete), false, 0));
        items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.delete_all), false, 1));
        actionDialog =DialogFactory.createListDialog(context, items, new AdapterView.OnItemClickListener() {
            // Shared callback for clearing the conversation: success empties the list and redraws,
            // and failure shows a toast with the error code.
            private TIMCallBack callback = new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    RCToast.show(context,String.format(HSingApplication.getResString(R.string.delete_msg_fail_d),code));
                }

                @Override
                public void onSuccess() {
                    messages.clear();
                    notifyDataSetChanged();
                }
            };
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                actionDialog.dismiss();
                switch (which){
                    case 0://复制或删除某一条
                        if (element.getType() == TIMElemType.Text){
                            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(((TIMTextElem) element).getText());
                            RCToast.show(context.getApplicationContext(), HSingApplication.getResString(R.string.copied));
                        }else {
                            // Deleting one message removes it from the SDK's local store, the list
                            // and the app database at once, without waiting for a callback.
                            new TIMMessageExt(message).remove();
                            messages.remove(position);
                            notifyDataSetChanged();
                            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).deleteMessage(peerUid,message.getMsgUniqueId());
                        }
                        break;
                    case 1://删除某一条或全部
                        if (element.getType() == TIMElemType.Text){
                            new TIMMessageExt(message).remove();
                            messages.remove(position);
                            notifyDataSetChanged();
                            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).deleteMessage(peerUid,message.getMsgUniqueId());
                        }else {
                            // Clearing all deletes the conversation's local messages through the
                            // SDK and the peer's rows in the app database. The list empties only
                            // once the SDK reports success.
                            new TIMConversationExt(message.getConversation()).deleteLocalMessage(callback);
                            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).deleteMessagesBySpeaker(peerUid);
                        }
                        break;
                    case 2:
                        new TIMConversationExt(message.getConversation()).deleteLocalMessage(callback);
                        IMMessageDbHelper.getInstance(HSingApplication.getInstance()).deleteMessagesBySpeaker(peerUid);
                        break;
                }

            }
        });
        actionDialog.show();
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    /**
     * Long press on any tagged bubble opens the menu for its row. Returning true consumes the
     * event, so no click follows.
     */
    @Override
    public boolean onLongClick(View view) {
        int position = (Integer)view.getTag();
        showMessageMenu(position);
        return true;
    }

    /**
     * Base holder for every row type. It finds the shared views by id, and a view missing from a
     * layout stays null. Text bubbles are capped at screen width minus 120dp, with a background
     * chosen by Constants.isDefaultSkin; subclasses that draw their own bubble clear it again.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder {
        TextView oppositeTextBubble;
        TextView selfTextBubble;
        GiftSenderView oppositePortrait;
        GiftSenderView selfPortrait;
        LinearLayout oppositeLayout;
        LinearLayout selfLayout;
        ProgressBar selfSendProgress;
        ImageView selfSendFailed;
        LinearLayout chatTimeLayout;
        TextView chatTimeText;
        TextView selfTip;

        public TextViewHolder(View itemView) {
            super(itemView);
            this.oppositeLayout = (LinearLayout) itemView.findViewById(R.id.opposite_ll);
            this.oppositePortrait = (GiftSenderView) itemView.findViewById(R.id.opposite_portrait);
            this.oppositeTextBubble = (TextView) itemView.findViewById(R.id.opposite_text_bubble);
            if (this.oppositeTextBubble!=null){
                // Limit in pixels: screen width less 120dp, leaving room for the portrait and
                // margins on both sides.
                this.oppositeTextBubble.setMaxWidth(ViewUtil.getScreenWidth()-ViewUtil.dpToPxApp(120));
                boolean defaultFlag = Constants.isDefaultSkin();
                if (defaultFlag) {
                    this.oppositeTextBubble.setBackgroundResource(R.drawable.shape_opposite_bubble2);
                } else {
                    this.oppositeTextBubble.setBackgroundResource(R.drawable.shape_opposite_bubble);
                }
            }
            this.selfLayout = (LinearLayout) itemView.findViewById(R.id.self_ll);
            this.selfPortrait = (GiftSenderView) itemView.findViewById(R.id.self_portrait);
            this.selfTextBubble = (TextView) itemView.findViewById(R.id.self_text_bubble);
            if (this.selfTextBubble!=null){
                this.selfTextBubble.setMaxWidth(ViewUtil.getScreenWidth()-ViewUtil.dpToPxApp(120));
                boolean defaultFlag = Constants.isDefaultSkin();
                if (defaultFlag) {
                    this.selfTextBubble.setBackgroundResource(R.drawable.shape_self_bubble2);
                } else {
                    this.selfTextBubble.setBackgroundResource(R.drawable.shape_self_bubble);
                }
            }

            this.selfSendProgress = (ProgressBar) itemView.findViewById(R.id.self_send_progress);
            this.selfSendFailed = (ImageView) itemView.findViewById(R.id.self_send_failed);

            this.chatTimeLayout = itemView.findViewById(R.id.chat_time);
            this.chatTimeText = itemView.findViewById(R.id.chat_time_tv);

            this.selfTip = (TextView) itemView.findViewById(R.id.tv_self_tip);
        }
    }

    /**
     * Voice row. Both text bubbles and both outer bubbles are dereferenced here without checks, so
     * the voice layout must contain all four ids.
     */
    private class SoundViewHolder extends TextViewHolder {
        LottieAnimationView oppositeAnimation;
        LottieAnimationView selfAnimation;
        ImageView oppositeUnread;
        LinearLayout soundOppositeBubble;
        LinearLayout soundSelfBubble;

        public SoundViewHolder(View itemView) {
            super(itemView);
            this.oppositeUnread = (ImageView)itemView.findViewById(R.id.opposite_unread);
            this.oppositeAnimation = (LottieAnimationView)itemView.findViewById(R.id.opposite_text_ani);
            this.selfAnimation = (LottieAnimationView)itemView.findViewById(R.id.self_text_ani);

            // The text bubbles lose their background because the outer LinearLayout bubbles draw
            // the skin-dependent shape.
            this.oppositeTextBubble.setBackground(null);
            this.selfTextBubble.setBackground(null);

            soundOppositeBubble = (LinearLayout) itemView.findViewById(R.id.opposite_bubble);
            if (Constants.isDefaultSkin()) {
                soundOppositeBubble.setBackgroundResource(R.drawable.shape_opposite_bubble2);
            } else {
                soundOppositeBubble.setBackgroundResource(R.drawable.shape_opposite_bubble);
            }
            soundSelfBubble = (LinearLayout) itemView.findViewById(R.id.self_bubble);
            if (Constants.isDefaultSkin()) {
                soundSelfBubble.setBackgroundResource(R.drawable.shape_self_bubble2);
            } else {
                soundSelfBubble.setBackgroundResource(R.drawable.shape_self_bubble);
            }
        }
    }

    /**
     * Bottle row. Each side holds a play box, time, name label, bubble and half layout.
     */
    private class SoundBottleViewHolder extends TextViewHolder {
        CheckBox bottleOppositePlayBox;
        TextView bottleOppositeTime;
        TextView bottleOppositeSongName;
        LinearLayout bottleOppositeBubble;
        LinearLayout bottleOppositeLayout;
        CheckBox bottleSelfPlayBox;
        TextView bottleSelfTime;
        TextView bottleSelfSongName;
        LinearLayout bottleSelfBubble;
        LinearLayout bottleSelfLayout;

        public SoundBottleViewHolder(View itemView) {
            super(itemView);

            TextView chatTimeText = itemView.findViewById(R.id.chat_time_tv);
            LinearLayout chatTimeLayout = itemView.findViewById(R.id.chat_time);

            this.bottleOppositeSongName = (TextView) itemView.findViewById(R.id.opposite_text_songname);
            this.bottleOppositePlayBox = (CheckBox) itemView.findViewById(R.id.opposite_play);
            this.bottleOppositeTime = (TextView) itemView.findViewById(R.id.opposite_time);
            this.bottleOppositeBubble = (LinearLayout) itemView.findViewById(R.id.opposite_bubble);
            ImageView oppositeUnread = (ImageView) itemView.findViewById(R.id.opposite_unread);
            this.bottleOppositeLayout = (LinearLayout) itemView.findViewById(R.id.opposite_ll);

            ImageView selfSendFailed = (ImageView) itemView.findViewById(R.id.self_send_failed);
            ProgressBar selfSendProgress = (ProgressBar) itemView.findViewById(R.id.self_send_progress);
            this.bottleSelfSongName = (TextView) itemView.findViewById(R.id.self_text_songname);
            this.bottleSelfPlayBox = (CheckBox) itemView.findViewById(R.id.self_play);
            this.bottleSelfTime = (TextView) itemView.findViewById(R.id.self_time);
            this.bottleSelfBubble = (LinearLayout) itemView.findViewById(R.id.self_bubble);
            this.bottleSelfLayout = (LinearLayout) itemView.findViewById(R.id.self_ll);
        }
    }

    /**
     * Chorus row with two portraits on each side. The skin choice sets the bubble and title
     * backgrounds, and the self and opposite bubbles swap shapes 1 and 3 between skins. The base
     * text bubbles lose their background, since the outer bubble draws it.
     */
    private class ChrousViewHolder extends TextViewHolder {
        CheckBox oppositePlayBox;
        TextView oppositeTime;
        TextView oppositeSongName;
        GiftSenderView oppositePortrait1;
        GiftSenderView oppositePortrait2;
        TextView oppositeTitle;
        LinearLayout oppositeBubble;
        CheckBox selfPlayBox;
        TextView selfTime;
        TextView selfSongName;
        GiftSenderView selfPortrait1;
        GiftSenderView selfPortrait2;
        TextView selfTitle;
        LinearLayout selfBubble;

        public ChrousViewHolder(View itemView) {
            super(itemView);
            this.selfTime = (TextView) itemView.findViewById(R.id.self_time);
            this.selfPlayBox = (CheckBox) itemView.findViewById(R.id.self_play);
            this.selfPortrait1 = (GiftSenderView) itemView.findViewById(R.id.self_portrait1);
            // Portraits get a border width of 1; every id looked up here is dereferenced, so the
            // chorus layout must contain them all.
            selfPortrait1.setBorder(1);
            this.selfPortrait2 = (GiftSenderView) itemView.findViewById(R.id.self_portrait2);
            selfPortrait2.setBorder(1);
            this.selfSongName = (TextView) itemView.findViewById(R.id.self_text_songname);
            this.selfTitle = (TextView) itemView.findViewById(R.id.self_text_title);

            this.oppositeTime = (TextView) itemView.findViewById(R.id.opposite_time);
            this.oppositePlayBox = (CheckBox) itemView.findViewById(R.id.opposite_play);
            this.oppositePortrait1 = (GiftSenderView) itemView.findViewById(R.id.opposite_portrait1);
            oppositePortrait1.setBorder(1);
            this.oppositePortrait2 = (GiftSenderView) itemView.findViewById(R.id.opposite_portrait2);
            oppositePortrait2.setBorder(1);
            this.oppositeSongName = (TextView) itemView.findViewById(R.id.opposite_text_songname);
            this.oppositeTitle = (TextView) itemView.findViewById(R.id.opposite_text_title);

            this.oppositeBubble = (LinearLayout) itemView.findViewById(R.id.opposite_bubble);
            if (Constants.isDefaultSkin()) {
                this.oppositeBubble.setBackgroundResource(R.drawable.shape_self_bubble1);
                this.oppositeTitle.setBackgroundResource(R.drawable.shape_bg_oriange1);
            } else {
                this.oppositeBubble.setBackgroundResource(R.drawable.shape_self_bubble3);
                this.oppositeTitle.setBackgroundResource(R.drawable.shape_bg_oriange2);
            }

            this.selfBubble = (LinearLayout) itemView.findViewById(R.id.self_bubble);
            if (Constants.isDefaultSkin()) {
                this.selfBubble.setBackgroundResource(R.drawable.shape_self_bubble3);
                this.selfTitle.setBackgroundResource(R.drawable.shape_bg_oriange1);
            } else {
                this.selfBubble.setBackgroundResource(R.drawable.shape_self_bubble1);
                this.selfTitle.setBackgroundResource(R.drawable.shape_bg_oriange2);
            }

            this.oppositeTextBubble.setBackground(null);
            this.selfTextBubble.setBackground(null);
        }
    }

    /**
     * Room share row with hint, avatar, name, id, type and a join label on each side. The join
     * label text is set once here, not per bind.
     */
    private class RoomViewHolder extends TextViewHolder {
        private TextView oppositeRoomHint;
        private RoundImageView oppositeRoomAvatar;
        private TextView oppositeRoomName;
        private TextView oppositeRoomId;
        private TextView joinOppositeRoom;
        private TextView oppositeRoomType;
        private TextView selfRoomHint;
        private RoundImageView selfRoomAvatar;
        private TextView selfRoomName;
        private TextView selfRoomId;
        private TextView joinSelfRoom;
        private TextView selfRoomType;

        public RoomViewHolder(View itemView) {
            super(itemView);
            oppositeRoomHint = (TextView) itemView.findViewById(R.id.tv_opposite_room_hint);
            oppositeRoomAvatar = (RoundImageView) itemView.findViewById(R.id.riv_room_opposite_avatar);
            LinearLayout oppositeRoomInfo = (LinearLayout) itemView.findViewById(R.id.rl_opposite_room_info);
            oppositeRoomName = (TextView) itemView.findViewById(R.id.tv_opposite_room_name);
            oppositeRoomId = (TextView) itemView.findViewById(R.id.tv_opposite_room_id);
            joinOppositeRoom = (TextView) itemView.findViewById(R.id.tv_join_opposite_room);
            joinOppositeRoom.setText(HSingApplication.getResString(R.string.touch_join));
            oppositeRoomType = (TextView) itemView.findViewById(R.id.tv_opposite_room_type);

            selfRoomHint = (TextView) itemView.findViewById(R.id.tv_self_room_hint);
            selfRoomAvatar = (RoundImageView) itemView.findViewById(R.id.riv_room_self_avatar);
            LinearLayout selfRoomInfo = (LinearLayout) itemView.findViewById(R.id.rl_self_room_info);
            selfRoomName = (TextView) itemView.findViewById(R.id.tv_self_room_name);
            selfRoomId = (TextView) itemView.findViewById(R.id.tv_self_room_id);
            joinSelfRoom = (TextView) itemView.findViewById(R.id.tv_join_self_room);
            joinSelfRoom.setText(HSingApplication.getResString(R.string.touch_join));
            selfRoomType = (TextView) itemView.findViewById(R.id.tv_self_room_type);
        }
    }

    /**
     * Quick-reply row: keeps the container that options are added to, and sets the fixed tip text
     * once.
     */
    private class CommentViewHolder extends TextViewHolder {
        LinearLayout commentsLayout;

        CommentViewHolder(View itemView) {
            super(itemView);

            TextView chatTimeText = itemView.findViewById(R.id.chat_time_tv);
            LinearLayout chatTimeLayout = itemView.findViewById(R.id.chat_time);

            commentsLayout = (LinearLayout) itemView.findViewById(R.id.ll_comments);
            LinearLayout oppositeBubble = (LinearLayout) itemView.findViewById(R.id.opposite_bubble);
            ImageView oppositeUnread = (ImageView) itemView.findViewById(R.id.opposite_unread);
            LinearLayout oppositeLayout = (LinearLayout) itemView.findViewById(R.id.opposite_ll);

            TextView commentTip = itemView.findViewById(R.id.tv_comment_tips);
            commentTip.setText(HSingApplication.getResString(R.string.comment_tips));
        }
    }

    /**
     * Song share row. Package-private because the generated binding in this package assigns the
     * fields directly. Some views are held twice: mSelfLl and selfLayout refer to the same view.
     */
    class ShareSongViewHolder extends TextViewHolder {
        TextView mChatTimeTv;
        LinearLayout mChatTime;
        GiftSenderView mOppositePortrait;
        TextView mTvOppositeTitle;
        TextView mTvSongTitleOpposite;
        ImageView mIvPlayStatusOpposite;
        LottieAnimationView mLavPlayStatusOpposite;
        BorderRoundImageView mIvAvatarTaOpposite;
        BorderRoundImageView mIvAvatarMeOpposite;
        FrameLayout mFlSingUserOpposite;
        LinearLayout mLlOppositeSound;
        LinearLayout mOppositeBubble;
        ImageView mOppositeUnread;
        LinearLayout mOppositeLl;
        ImageView mSelfSendFailed;
        ProgressBar mSelfSendProgress;
        TextView mTvSelfTitle;
        TextView mTvSongTitleSelf;
        ImageView mIvPlayStatusSelf;
        LottieAnimationView mLavPlayStatusSelf;
        BorderRoundImageView mIvAvatarTaSelf;
        BorderRoundImageView mIvAvatarMeSelf;
        FrameLayout mFlSingUserSelf;
        LinearLayout mLlSelfSound;
        LinearLayout mSelfBubble;
        GiftSenderView mSelfPortrait;
        LinearLayout mSelfLl;
        TextView mTvSelfTip;

        ShareSongViewHolder(View itemView) {
            super(itemView);
            // Runs after the base constructor, so both the base fields and these fields are filled
            // by the time the adapter binds.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Parsed chorus or bottle payload, filled in the bind methods. lyricSecond, smallTypeName and
     * typeName default to empty strings, so the text joins and TextUtils.isEmpty still work when
     * keys are missing. time holds display text, not a number.
     */
    class ChrousItem {
        public String url;
        int type;
        String name;
        String lyricFirst;
        String lyricSecond="";
        String smallTypeName="";
        String typeName="";
        int firstLength;
        int secondLength;
        int usid;
        String time;
    }

    /**
     * Parsed room share payload. roomType picks the icon and label; roomId and name go into the
     * join event.
     */
    class RoomItem {
        String name;
        String avatar;
        int roomType;
        int roomId;
        String comment;
    }
}
