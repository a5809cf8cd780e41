/*
 * A label can be given either as text or as a string resource id. The resource id is resolved
 * once, through HSingApplication, in the constructor. share() then turns the numeric type into
 * exactly one call on an IShareCallback, so the caller writes each channel's action once and the
 * grid only holds these items.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.HSingApplication;

/**
 * One channel of a share grid: its label, its icon and its type, which names the channel
 * (0 in-app friends, 1 Facebook, 4 LINE, 5 copy link, 8 Messenger, 9 WhatsApp, 11 Twitter,
 * 12 WeChat, 13 WeChat moments, 14 QQ, 15 QZone).
 */
public class ShareItem {
    public String mTitle;
    public int mResId;
    public int mType;

    public ShareItem(String title, int resId, int type) {
        mTitle = title;
        mResId = resId;
        mType = type;
    }

    /**
     * The string is looked up when the item is built, so an existing item keeps its text even if
     * resources later resolve differently.
     */
    public ShareItem(int titleRes, int resId, int type) {
        this(HSingApplication.getResString(titleRes), resId, type);
    }

    /**
     * Hands the share to the callback's method for this item's channel.
     */
    public void share(IShareCallback callback) {
        // A type with no case, such as 2, 3 or 6, falls to default and calls nothing. Every listed
        // type calls the callback, so it must not be null for those types.
        switch (mType) {
            case 0:
                callback.shareToFriends();
                break;
            case 1:
                callback.shareToFb();
                break;
            case 4:
                callback.shareToLine();
                break;
            case 5:
                callback.copyLink();
                break;
            case 8:
                callback.shareToMessenger();
                break;
            case 9:
                callback.shareToWhat();
                break;
            case 11:
                callback.shareToTwitter();
                break;
            case 12:
                callback.shareWeChat();
                break;
            case 13:
                callback.shareWeChatPyq();
                break;
            case 14:
                callback.shareQQ();
                break;
            case 15:
                callback.shareQzone();
                break;
            default:
                break;
        }
    }

    /**
     * An implementer must supply every method below, even though share() reaches each one only
     * through its own type number.
     */
    public interface IShareCallback {
        void copyLink();

        void shareQQ();

        void shareQzone();

        void shareToFb();

        void shareToFriend(NewUserInfo user);

        void shareToFriends();

        void shareToIns();

        void shareToLine();

        void shareToMessenger();

        void shareToTwitter();

        void shareToWX();

        void shareToWXCircle();

        void shareToWhat();

        void shareToZaloCircle();

        void shareToZaloFriend();

        void shareWeChat();

        void shareWeChatPyq();
    }
}
