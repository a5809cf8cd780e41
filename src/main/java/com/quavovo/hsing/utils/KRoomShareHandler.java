/*
 * Links a SharePopupWindow to the share actions for one KRoom. The constructor registers itself as
 * the popup's share callback, then initContent fills shareLink and shareText from the room and the
 * current user's uid. Each tapped item calls one of the ShareItem.IShareCallback methods; most
 * hand the link or text to ShareUtil, and several are empty and do nothing. The owning screen
 * passes onActivityResult through and calls release when done, and both only delegate to
 * ShareUtil.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.ClipboardManager;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.km.kroom.KRoomCore;
import com.mob.MobSDK;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;
import com.yinlang.app.R;

import java.util.Locale;

/**
 * initContent builds the share text and link once. Actions add "&channel=..." to a local copy of
 * shareLink, so each share carries only its own channel.
 */
public class KRoomShareHandler implements ShareItem.IShareCallback {
    protected SharePopupWindow popupWindow;
    protected KRoom room;
    protected ShareUtil shareUtil;
    /**
     * The room share URL with #RID# and #UID# filled in and no channel, built once by initContent.
     */
    protected String shareLink;
    /**
     * True when the current uid equals the room owner; it picks which invite text initContent
     * formats.
     */
    private boolean isOwner;
    protected String shareText;

    public KRoomShareHandler(Activity activity, KRoom room,
                             SharePopupWindow popupWindow, EventBus.Event event) {
        this.popupWindow = popupWindow;
        // The callback is registered before the room fields are set, so the popup points at this
        // handler from the start; popupWindow must not be null here.
        this.popupWindow.setShareCallback(this);
        this.room = room;
        shareUtil = new ShareUtil(activity, event);
        // initContent reads room, so it must not be null. create loads it from KRoomCore.
        initContent();
    }

    public static KRoomShareHandler create(Activity activity,
                                           SharePopupWindow popupWindow, EventBus.Event event) {
        // Takes whatever room KRoomCore currently holds, so the share text reflects that room at
        // creation time.
        KRoom room = KRoomCore.getInstance().loadRoomInfo();
        return new KRoomShareHandler(activity, room, popupWindow, event);
    }

    private void inviteToMessenger() {
        String link = shareLink + "&channel=ch_fb_messager";
        // The title is formatted with the app name and rid, the description with the app name
        // only, and the room picture goes along as the image.
        String title = String.format(
                HSingApplication.getResString(R.string.invite_kroom_to_messenger_d),
                HSingApplication.getResString(R.string.app_name), room.getRid());
        String content = String
                .format(HSingApplication.getResString(R.string.invite_kroom_to_messenger_desc),
                        HSingApplication.getResString(R.string.app_name));
        shareUtil.shareLinkToMessenger(title, content, link,
                room.getPic_url());
    }

    public void release() {
        shareUtil.releaseActivity();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void copyLink() {
        // Copies the channel-tagged link rather than shareText, then confirms with a toast.
        String link = shareLink + "&channel=ch_copy_link";
        ClipboardManager cmb = (ClipboardManager) HSingApplication.getInstance()
                .getSystemService(HSingApplication.getInstance().CLIPBOARD_SERVICE);
        cmb.setText(link);
        RCToast.show(HSingApplication.getInstance(), R.string.copied);
    }

    @Override
    public void shareQQ() {

    }

    @Override
    public void shareQzone() {
    }

    @Override
    public void shareToFb() {
        String link = shareLink + "&channel=ch_facebook";
        // Uses shareText and the room name with the Facebook-tagged link, passing 1 as the last
        // argument.
        shareUtil.shareLink(shareText, room.getRname(), link, room.getPic_url(), 1);
    }

    @Override
    public void shareToFriends() {
        // Hands the whole KRoom to ShareUtil, so shareText and shareLink are not used on this
        // path.
        shareUtil.shareRoom(room);
    }

    @Override
    public void shareToLine() {
        String content = shareText + "\r\n" + shareLink;
        // The channel is appended to the end of the combined text and lands on the link only
        // because shareLink comes last, giving text + "\r\n" + link + "&channel=ch_line".
        content += "&channel=ch_line";
        shareUtil.shareTextToLine(content);
    }


    @Override
    public void shareToWhat() {
    }

    @Override
    public void shareToWX() {
    }

    @Override
    public void shareToWXCircle() {
    }

    @Override
    public void shareToFriend(NewUserInfo user) {
    }

    @Override
    public void shareToMessenger() {
        inviteToMessenger();
    }

    @Override
    public void shareToZaloFriend() {
        // The link goes out without a channel suffix; the two Zalo methods differ only in the
        // final 0 or 1.
        shareUtil.shareToZalo(room.getRname(), shareText, shareLink, room.getPic_url(), 0);
    }

    @Override
    public void shareToZaloCircle() {
        shareUtil.shareToZalo(room.getRname(), shareText, shareLink, room.getPic_url(), 1);
    }

    @Override
    public void shareToTwitter() {
    }

    @Override
    public void shareWeChat() {
        // This differs from shareWeChatPyq only in the value passed to setPlatform. Neither method uses the
        // room or shareLink.
        OnekeyShare oks = new OnekeyShare();

        oks.setTitle(HSingApplication.getResString(R.string.app_name));
        oks.setPlatform(Wechat.NAME);
        oks.setText("\u4e00\u8d77\u55e8\u804a,\u6700\u70ab\u7684\u58f0\u97f3\u4ea4\u53cb\u795e\u5668");
        oks.setImageUrl(Constants.thumbnailUrl);
        oks.setUrl(Constants.websiteUrl);
        oks.show(MobSDK.getContext());
    }

    @Override
    public void shareWeChatPyq() {
        OnekeyShare oks = new OnekeyShare();

        oks.setTitle(HSingApplication.getResString(R.string.app_name));
        oks.setPlatform(WechatMoments.NAME);
        oks.setText("\u4e00\u8d77\u55e8\u804a,\u6700\u70ab\u7684\u58f0\u97f3\u4ea4\u53cb\u795e\u5668");
        oks.setImageUrl(Constants.thumbnailUrl);
        oks.setUrl(Constants.websiteUrl);
        oks.show(MobSDK.getContext());
    }

    @Override
    public void shareToIns() {
    }

    protected void initContent() {
        // replaceAll treats its first argument as a regular expression, but #RID# and #UID# hold
        // no special characters, so each matches literally and every occurrence is replaced.
        shareLink = Constants.shareRoomUrl.replaceAll("#RID#",
                String.valueOf(room.getRid()));
        shareLink = shareLink.replaceAll("#UID#",
                String.valueOf(HSingApplication.getInstance().getUid()));
        // Compares the owner with the current uid. Locale.US in the format calls keeps number
        // formatting independent of the device locale.
        isOwner = room.getOwner() == HSingApplication.getInstance().getUid();
        if (isOwner) {
            shareText = String.format(Locale.US,
                    ValuesUtil.getInstance().getString(R.string.invite_ktv_content_own),
                    room.getRname(), room.getRid());
        } else {
            shareText = String.format(Locale.US,
                    ValuesUtil.getInstance().getString(R.string.invite_ktv_content),
                    room.getRname(), room.getRid());
        }
    }
}
