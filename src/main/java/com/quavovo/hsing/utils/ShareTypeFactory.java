/*
 * Builds the list of share targets for a given share type, using a template method. getShareItems
 * creates a fresh list and picks one abstract hook by type, and a subclass fills the list. create
 * always returns a new KaraShareTypeFactory.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.ShareItem;

import java.util.ArrayList;

public abstract class ShareTypeFactory {

    public static ShareTypeFactory create() {
        Constants.appName.hashCode();
        return new KaraShareTypeFactory();
    }

    protected abstract void addType1Items(ArrayList<ShareItem> shareItems);

    protected abstract void addType2Items(ArrayList<ShareItem> shareItems);

    protected abstract void addType3Items(ArrayList<ShareItem> shareItems);

    protected abstract void addDefaultItems(ArrayList<ShareItem> shareItems);

    /**
     * Types 1, 2 and 3 go to their own hooks, and any other value goes to addDefaultItems; for
     * example type 7 or 0 yields the default items.
     */
    public final ArrayList<ShareItem> getShareItems(int type){
        HSingApplication.getInstance();
        ArrayList<ShareItem> shareItems = new ArrayList<>();
        switch (type) {
            case 1:
                addType1Items(shareItems);
                break;
            case 2:
                addType2Items(shareItems);
                break;
            case 3:
                addType3Items(shareItems);
                break;
            default:
                addDefaultItems(shareItems);
        }
        return shareItems;
    }

}
