package com.quavovo.hsing.activity.mvp;

import androidx.appcompat.widget.Toolbar;

import com.kymjs.frame.view.AppDelegate;
import com.yinlang.app.R;

/**
 * View side of the add-profile screen; e() supplies its layout, and b() finds the toolbar in it.
 */
public class AddProfileDelegate extends AppDelegate {
    @Override
    public void a() {
        super.a();
    }

    @Override
    public Toolbar b() {
        return (Toolbar) b(R.id.real_tool_bar);
    }

    @Override
    public int e() {
        return R.layout.act_add_profile;
    }
}
