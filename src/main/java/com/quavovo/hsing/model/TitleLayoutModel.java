package com.quavovo.hsing.model;

/**
 * One tab of a SegmentedTitleLayout2: the id its tab view gets and its title.
 */
public class TitleLayoutModel {
    public int mTitleTabId;
    public String mTitle;
}
