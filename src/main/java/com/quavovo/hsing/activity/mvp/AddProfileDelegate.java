package com.quavovo.hsing.activity.mvp;

import androidx.appcompat.widget.Toolbar;

import com.kymjs.frame.view.AppDelegate;
import com.yinlang.app.R;

/**
 * View side of the add-profile screen; getRootLayoutId() supplies its layout, and getToolbar()
 * finds the toolbar in it.
 */
public class AddProfileDelegate extends AppDelegate {
    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.real_tool_bar);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.act_add_profile;
    }
}
