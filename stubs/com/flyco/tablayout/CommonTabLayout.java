// Stand-in for FlycoTabLayout's CommonTabLayout: a row of tabs, each a title TextView with its
// icon and an unread badge. A tap selects the tab and tells the listener (onTabReselect for the
// tab already selected). showDot(i) shows tab i's badge as a dot, getMsgView(i) gives the
// badge, hideMsg(i) hides it.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends FrameLayout {
    private final LinearLayout tabsContainer;
    private final List<CustomTabEntity> entities = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<MsgView> badges = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * An empty list here just leaves no tabs, whereas the library throws IllegalStateException for
     * a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        tabsContainer.removeAllViews();
        entities.clear();
        titles.clear();
        badges.clear();
        entities.addAll(tabEntities);
        for (int i = 0; i < entities.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(entities.get(i).getTabTitle());
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            MsgView badge = new MsgView(getContext());
            badge.setVisibility(GONE);
            tab.addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab == position) {
                        if (listener != null) listener.onTabReselect(position);
                    } else {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            titles.add(title);
            badges.add(badge);
        }
        if (currentTab >= entities.size()) currentTab = 0;
        setCurrentTab(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == position;
            titles.get(i).setSelected(selected);
            CustomTabEntity e = entities.get(i);
            titles.get(i).setCompoundDrawablesWithIntrinsicBounds(0, selected ? e.getTabSelectedIcon() : e.getTabUnselectedIcon(), 0, 0);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * The badge keeps its wrap-content size here, whereas the library also shrinks it to a small
     * dot.
     */
    public void showDot(int position) {
        if (position < 0 || position >= badges.size()) return;
        MsgView badge = badges.get(position);
        badge.setText("");
        badge.setVisibility(VISIBLE);
    }

    public MsgView getMsgView(int position) {
        return position >= 0 && position < badges.size() ? badges.get(position) : null;
    }

    public void hideMsg(int position) {
        if (position >= 0 && position < badges.size()) badges.get(position).setVisibility(GONE);
    }
}
