/*
 * Appends one share entry built from the line string, the share_to_line icon and the value 4.
 */
package com.sq.delegate;

import com.quavovo.hsing.model.ShareItem;
import com.yinlang.app.R;

import java.util.ArrayList;

public class ShareTypeFactoryDelegat {

    public void addShareItems(ArrayList<ShareItem> list){
        list.add(new ShareItem(R.string.line, R.drawable.share_to_line, 4));
    }
}
