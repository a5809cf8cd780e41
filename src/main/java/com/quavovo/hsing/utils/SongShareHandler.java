/*
 * Handles the actions of a song-share popup. It registers itself as the popup's share callback,
 * and each platform action builds a link or text and passes it to a ShareUtil helper or to a
 * OnekeyShare dialog, then usually logs a click report. The link actions read the title, content,
 * shareUrl and imageUrl fields, which are filled by prepareShareContent when setSongItem is
 * called, so setSongItem has to run before those actions. The QQ, Qzone and WeChat actions ignore
 * the song and share fixed website content instead.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;
import com.yinlang.app.R;

public class SongShareHandler implements ShareItem.IShareCallback, EventBus.EventSubscriber {
    protected ShareSongPopupWindow popupWindow;
    protected ShareUtil shareUtil;

    /**
     * shareUrl holds the song link without a channel; most actions append their own "&channel="
     * parameter before sending it.
     */
    protected String shareUrl;
    protected String content;
    private String title;
    private String imageUrl;
    private ShareSongItem songItem;

    /**
     * The ShareUtil is given an event with id 10103, and this handler subscribes to the same id,
     * so events with that id published on the EventBus reach onEvent.
     */
    public SongShareHandler(Activity activity, ShareSongPopupWindow shareSongPopupWindow) {
        this.popupWindow = shareSongPopupWindow;
        this.popupWindow.setShareCallback(this);

        final EventBus.Event event = new EventBus.Event(10103);
        shareUtil = new ShareUtil(activity, event);
        EventBus.getInstance().subscribe(this, 10103);
    }

    private void shareViaMessenger() {
        // Messenger, copy-link, Facebook and Line each append their own channel value to the same
        // base link.
        String url = shareUrl + "&channel=ch_fb_messager";
        shareUtil.shareLinkToMessenger(title, content, url, imageUrl);
    }

    /**
     * Setting the item immediately recomputes the shared share fields, so a later setSongItem
     * replaces the link and text used by all link-based actions.
     */
    public void setSongItem(ShareSongItem songItem) {
        this.songItem = songItem;
        prepareShareContent();
    }

    @Override
    public void copyLink() {
        String url = shareUrl + "&channel=ch_copy_link";
        // Uses the older android.text.ClipboardManager through the application context, and copies
        // the link with the copy-link channel attached.
        ClipboardManager cmb = (ClipboardManager) HSingApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(url);
        RCToast.show(HSingApplication.getInstance(), R.string.copied);
        ReportUtil.reportClick(426);
    }

    @Override
    public void shareQQ() {
        OnekeyShare oks = new OnekeyShare();
        // The title is the app-name string from the com.mob.guard resources, and the link and
        // thumbnail come from Constants, so this share does not depend on songItem.
        oks.setTitle(HSingApplication.getResString(com.mob.guard.R.string.app_name));
        oks.setPlatform(QQ.NAME);
        oks.setTitleUrl(Constants.websiteUrl);
        oks.setText("一起嗨聊,最炫的声音交友神器");
        oks.setImageUrl(Constants.thumbnailUrl);
        oks.setUrl(Constants.websiteUrl);
        oks.show(MobSDK.getContext());
    }

    @Override
    public void shareQzone() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(HSingApplication.getResString(com.mob.guard.R.string.app_name));
        oks.setPlatform(QZone.NAME);
        oks.setTitleUrl(Constants.websiteUrl);
        oks.setText("一起嗨聊,最炫的声音交友神器");
        oks.setImageUrl(Constants.thumbnailUrl);
        oks.setUrl(Constants.websiteUrl);
        oks.show(MobSDK.getContext());
    }

    @Override
    public void shareToFb() {
        String url = shareUrl + "&channel=ch_facebook";
        shareUtil.shareLink(title, content, url, imageUrl, 1);
        ReportUtil.reportClick(424);
    }

    @Override
    public void shareToFriend(NewUserInfo user) {
    }

    @Override
    public void shareToFriends() {
        // Song sharing is skipped while no item has been set, but the click is reported either
        // way.
        if (songItem != null) {
            shareUtil.shareSong(songItem);
        }
        ReportUtil.reportClick(421);
    }

    @Override
    public void shareToIns() {
    }

    @Override
    public void shareToLine() {
        String contentStr = content + "\r\n" + shareUrl + "&channel=ch_line";
        shareUtil.shareTextToLine(contentStr);
        ReportUtil.reportClick(423);
    }

    @Override
    public void shareToMessenger() {
        shareViaMessenger();
        ReportUtil.reportClick(425);
    }

    @Override
    public void shareToTwitter() {
    }

    @Override
    public void shareToWX() {
    }

    @Override
    public void shareToWXCircle() {
    }

    @Override
    public void shareToWhat() {
    }

    @Override
    public void shareToZaloCircle() {
        onZaloCircleShare();
    }

    private void onZaloCircleShare() {
    }

    @Override
    public void shareToZaloFriend() {
        ReportUtil.reportClick(423);
        // Unlike the other link actions, this passes shareUrl with no channel parameter appended.
        shareUtil.shareToZalo(title, content, shareUrl, imageUrl, 0);
    }

    @Override
    public void shareWeChat() {
        // Unlike the QQ variants, the WeChat shares set no title URL, only the plain URL.
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(HSingApplication.getResString(com.mob.guard.R.string.app_name));
        oks.setPlatform(Wechat.NAME);
        oks.setText("一起嗨聊,最炫的声音交友神器");
        oks.setImageUrl(Constants.thumbnailUrl);
        oks.setUrl(Constants.websiteUrl);
        oks.show(MobSDK.getContext());
    }

    @Override
    public void shareWeChatPyq() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(HSingApplication.getResString(com.mob.guard.R.string.app_name));
        oks.setPlatform(WechatMoments.NAME);
        oks.setText("一起嗨聊,最炫的声音交友神器");
        oks.setImageUrl(Constants.thumbnailUrl);
        oks.setUrl(Constants.websiteUrl);
        oks.show(MobSDK.getContext());
    }

    /**
     * Static factory with the same effect as calling the constructor directly.
     */
    public static SongShareHandler create(Activity activity, ShareSongPopupWindow shareSongPopupWindow) {
        return new SongShareHandler(activity, shareSongPopupWindow);
    }

    protected void prepareShareContent() {
        // The title is set on every call, but the other fields change only when an item is
        // present, so calling with a null item keeps the previous link, text and image.
        title = HSingApplication.getResString(R.string.share_song_title);
        if (songItem != null) {
            // The usid is XORed with a fixed constant before being appended as decimal text, and
            // because XOR with the same constant is its own inverse, applying it again recovers
            // the usid.
            shareUrl = Constants.shareBottleUrl + (songItem.getUsid() ^ 0xc86e99);
            // The share_song_content format string receives the nickname first and the song name
            // second.
            content = String.format(HSingApplication.getResString(R.string.share_song_content), songItem.getNick(), songItem.getSongName());
            imageUrl = songItem.getAvatarMe();
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Only sticky events produce the click report; other events with this id are ignored.
        if (event.sticky) {
            ReportUtil.reportClick(422);
        }
    }
}
