/*
 * TabLayout that writes a dimension resource into TabLayout's private int field u through
 * reflection in each constructor.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.yinlang.app.R;

import java.lang.reflect.Field;

public class MyTabLayout extends TabLayout {
    public MyTabLayout(Context context) {
        super(context);
        initTabHeight();
    }

    private void initTabHeight() {
        Resources resources = getResources();
        // getDimension returns pixels as a float, which is truncated to an int.
        float tabHeight = resources.getDimension(R.dimen._48px);
        try {
            // Looked up on TabLayout itself. If the field is absent, the exception is printed and
            // the base value stays.
            Field field = TabLayout.class.getDeclaredField("u");

            // Needed to write a private field.
            field.setAccessible(true);
            field.set(this, (int) tabHeight);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabHeight();
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabHeight();
    }
}
