/*
 * Registers itself as the popup's channel callback and subscribes to one event id, then hands
 * ShareUtil an event with that id. Each channel method records its type in shareType before
 * starting the share, so the event ShareUtil later posts is reported with that channel. Copying
 * the link reports at once, and channels with empty bodies report nothing. Call setShareData
 * before a channel is picked, forward activity results, and call release when the page goes; after
 * release no outcome reaches the page.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;
import com.yinlang.app.R;

/**
 * Connects the share popup of a web page to each share channel. The page gives the link, title,
 * text, image and its own "from" through setShareData; the outcome of a share goes back to the
 * page through CallBack as (channel type, 1 on success or 0, the user's uid, from).
 */
public class WebShareHandler implements ShareItem.IShareCallback, EventBus.EventSubscriber {
    /**
     * Used both for the subscription and for the event given to ShareUtil, and the two must match
     * for outcomes to arrive.
     */
    private static final int EVENT_WEB_SHARE = 10104;

    protected SharePopupWindow popupWindow;
    protected ShareUtil shareUtil;
    private String url;
    private String title;
    private String desc;
    private String imageUrl;
    private String from;
    private CallBack callBack;
    /**
     * Channel of the share last started: 1 for Facebook, 4 for Line, 8 for Messenger. copyLink
     * reports 5 without storing it.
     */
    private int shareType;

    public interface CallBack {
        void onResult(int type, int status, int opSite, String postUrl);
    }

    /**
     * Subscribes before the share event is built: an event only reaches the subscribers there
     * when it is built, and ShareUtil reposts that one event for each outcome.
     */
    public WebShareHandler(Activity activity, SharePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        this.popupWindow.setShareCallback(this);
        EventBus.getInstance().subscribe(this, EVENT_WEB_SHARE);
        shareUtil = new ShareUtil(activity, new EventBus.Event(EVENT_WEB_SHARE));
    }

    public static WebShareHandler create(Activity activity, SharePopupWindow popupWindow) {
        return new WebShareHandler(activity, popupWindow);
    }

    public void setShareData(String url, String title, String desc, String imageUrl, String from, CallBack callBack) {
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.from = from;
        this.callBack = callBack;
    }

    public void release() {
        // After this no events arrive, and onShareResult drops any late outcome because the
        // callback is null.
        EventBus.getInstance().unsubscribe(this);
        shareUtil.releaseActivity();
        callBack = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareUtil.onActivityResult(requestCode, resultCode, data);
    }

    private void onShareResult(int type, boolean success) {
        if (callBack != null) {
            callBack.onResult(type, success ? 1 : 0, HSingApplication.getInstance().getUid(), from);
        }
    }

    @Override
    public void copyLink() {
        ClipboardManager cmb = (ClipboardManager) HSingApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(url);
        RCToast.show(HSingApplication.getInstance(), R.string.copied);
        // No event comes back for a copy, so it counts as a success right away.
        onShareResult(5, true);
    }

    @Override
    public void shareQQ() {
    }

    @Override
    public void shareQzone() {
    }

    @Override
    public void shareToFb() {
        shareType = 1;
        shareUtil.shareLink(title, desc, url, imageUrl, 1);
    }

    @Override
    public void shareToFriend(NewUserInfo user) {
    }

    @Override
    public void shareToFriends() {
    }

    @Override
    public void shareToIns() {
    }

    @Override
    public void shareToLine() {
        shareType = 4;
        // Line gets plain text: the description, a line break, then the link.
        shareUtil.shareTextToLine(desc + "\r\n" + url);
    }

    @Override
    public void shareToMessenger() {
        shareType = 8;
        shareUtil.shareLinkToMessenger(title, desc, url, imageUrl);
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
    }

    @Override
    public void shareToZaloFriend() {
    }

    @Override
    public void shareWeChat() {
    }

    @Override
    public void shareWeChatPyq() {
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // The sticky flag of the reposted event is read as success, while shareType still names
        // the channel last picked.
        onShareResult(shareType, event.sticky);
    }
}
