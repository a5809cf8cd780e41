/*
 * Fills the share-item lists for four kinds of share menu by overriding ShareTypeFactory hooks;
 * which hook runs when is decided by that base class. Each ShareItem pairs a label, an icon and an
 * integer id, and across all four methods the same id always travels with the same label and icon,
 * such as 1 for Facebook, 5 for copy link and 8 for Messenger. List order follows add order.
 * addType1Items and addType3Items first let ShareTypeFactoryDelegat add its items, then append
 * their own.
 */
package com.quavovo.hsing.utils;

import com.sq.delegate.ShareTypeFactoryDelegat;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.ShareItem;
import com.yinlang.app.R;

import java.util.ArrayList;

public class KaraShareTypeFactory extends ShareTypeFactory {
    @Override
    protected void addType2Items(ArrayList<ShareItem> shareItems) {
        shareItems.add(new ShareItem(R.string.messenger, R.drawable.share_messenger, 8));
        shareItems.add(new ShareItem(R.string.twitter, R.drawable.share_twitter, 11));
        shareItems.add(new ShareItem(R.string.whatsapp, R.drawable.share_whats, 9));
        shareItems.add(new ShareItem(R.string.facebook, R.drawable.share_fb_friends, 1));
    }


    @Override
    protected void addDefaultItems(ArrayList<ShareItem> shareItems) {
        // The label is built at call time by formatting friend1 with the app name, while the other
        // items take a string resource id.
        shareItems.add(new ShareItem(Utils.formatNonNull(HSingApplication.getResString(R.string.friend1), new Object[]{HSingApplication.getResString(R.string.app_name)}), R.drawable.logo, 0));
        shareItems.add(new ShareItem(R.string.copy_link, R.drawable.share_copy_link, 5));
        shareItems.add(new ShareItem(R.string.share_wx_pyq, R.drawable.share_pyq, 13));
        shareItems.add(new ShareItem(R.string.share_wx_fr, R.drawable.share_weixin, 12));
        shareItems.add(new ShareItem(R.string.share_qq_fr, R.drawable.share_qq, 14));
        shareItems.add(new ShareItem(R.string.share_qq_zone, R.drawable.share_qzone, 15));
    }

    @Override
    protected void addType1Items(ArrayList<ShareItem> shareItems) {
        // Delegate items come first, followed by Facebook, Messenger and copy link.
        new ShareTypeFactoryDelegat().addShareItems(shareItems);
            shareItems.add(new ShareItem(R.string.facebook, R.drawable.share_fb_friends, 1));
            shareItems.add(new ShareItem(R.string.messenger, R.drawable.share_messenger, 8));
        shareItems.add(new ShareItem(R.string.copy_link, R.drawable.share_copy_link, 5));

    }

    @Override
    protected void addType3Items(ArrayList<ShareItem> shareItems) {
        // Uses the same delegate prefix as addType1Items, but ends with Messenger then Facebook
        // and has no copy-link item.
        new ShareTypeFactoryDelegat().addShareItems(shareItems);
        shareItems.add(new ShareItem(R.string.messenger, R.drawable.share_messenger, 8));
        shareItems.add(new ShareItem(R.string.facebook, R.drawable.share_fb_friends, 1));
    }
}
