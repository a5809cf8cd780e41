/*
 * Registers itself as the popup's channel callback and builds a ShareUtil with its own event.
 * Facebook, Messenger and Zalo friend each pass imagePath to a ShareUtil picture share, so
 * setImagePath must come before the user picks a channel. It subscribes to no event, so share
 * outcomes are not followed here. The host activity forwards its results through onActivityResult
 * and calls dispose when done.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;

/**
 * Connects the share popup of a draw-and-guess artwork to the channels that take a picture: the
 * artwork is the saved image file whose path setImagePath hands in. Channels without a picture
 * share do nothing.
 */
public class WorksShareHandler implements ShareItem.IShareCallback {
    protected SharePopupWindow popupWindow;
    protected ShareUtil shareUtil;
    /**
     * Read at the moment a channel is picked; it stays null until setImagePath is called.
     */
    protected String imagePath;

    public WorksShareHandler(Activity activity, SharePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        this.popupWindow.setShareCallback(this);
        // Nothing in this class listens for this event's id.
        shareUtil = new ShareUtil(activity, new EventBus.Event(-530));
    }

    public static WorksShareHandler create(Activity activity, SharePopupWindow popupWindow) {
        return new WorksShareHandler(activity, popupWindow);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void dispose() {
        shareUtil.releaseActivity();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shareToFb() {
        shareUtil.sharePhoto(imagePath, 1);
    }

    @Override
    public void shareToMessenger() {
        shareUtil.shareImageToMessenger(imagePath);
    }

    @Override
    public void shareToZaloFriend() {
        // Zalo friends get the picture, while the Zalo circle channel stays empty.
        shareUtil.shareImageToZalo(imagePath);
    }

    @Override
    public void copyLink() {
    }

    @Override
    public void shareQQ() {
    }

    @Override
    public void shareQzone() {
    }

    @Override
    public void shareToFriends() {
    }

    @Override
    public void shareToLine() {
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
    public void shareToZaloCircle() {
    }

    @Override
    public void shareToTwitter() {
    }

    @Override
    public void shareWeChat() {
    }

    @Override
    public void shareWeChatPyq() {
    }

    @Override
    public void shareToIns() {
    }
}
