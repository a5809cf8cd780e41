/*
 * Builds a row of equally weighted tabs from a TabAdapter inside a horizontal scroller and tracks
 * which tab is selected. setAdapter calls rebuildTabs, which creates one TabView per adapter
 * position through getTabView and applies the container changes for the current style. It then
 * posts setCurrentItem so that selecting and scrolling happen after layout. Every tab shares one
 * click listener, which updates the selection and reports the new position to OnTabClickListener
 * only when it changed. The layout is fixed left to right, so in right-to-left languages
 * selectedIndex and each TabView index hold visual positions, while setCurrentItem and the
 * callback use mirrored adapter positions. style is read only while tabs are built, so setStyle
 * must come before setAdapter or before a later rebuildTabs.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.hsing.interfaces.TabAdapter;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

/**
 * A TabLayout, which takes the available space.
 */
public class SpaceTabLayout2 extends RelativeLayout {
    /**
     * Used in place of a null adapter title, so each position still gets a tab.
     */
    private static final CharSequence emptyText = "";
    private int style = 0;
    private final LinearLayout tabContainer;
    private final HorizontalScrollView scrollView;
    /**
     * Visual position of the selected tab in tabContainer, which is not the adapter position in
     * RTL; it becomes -1 when the adapter is empty, and then no tab is selected.
     */
    private int selectedIndex;
    private TabAdapter adapter;
    private OnTabClickListener tabClickListener;

    /**
     * selectedIndex and getIndex are both visual positions, so the change check compares them
     * before any mirroring.
     */
    private final View.OnClickListener tabViewClickListener = view -> {
        TabView tabView = (TabView) view;
        int oldSelected = selectedIndex;
        int newSelected = tabView.getIndex();
        // setCurrentItem expects an adapter position and mirrors it back. For RTL with 4 tabs,
        // tapping visual tab 0 calls setCurrentItem(3), which stores 0 in selectedIndex, and the
        // listener then receives 3.
        setCurrentItem(Constants.isRtlLanguage() ? adapter.getCount() - 1 - newSelected : newSelected);
        if (oldSelected != newSelected) {
            if (Constants.isRtlLanguage()) {
                newSelected = adapter.getCount() - 1 - newSelected;
            }
            // Fires only when the selection changed; tapping the selected tab just reapplies the
            // highlight and scroll.
            tabClickListener.onTabClick(newSelected);
        }
    };

    public SpaceTabLayout2(Context context) {
        this(context, null);
    }

    public SpaceTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styles 1 and 3 replace this drawable with a plain colour in rebuildTabs.
        setBackgroundResource(R.drawable.shape_my_store_bg);
        Resources res = context.getResources();
        int tabHeight = res.getDimensionPixelSize(R.dimen.tab_height);

        // 固定从左到右布局，RTL 由索引翻转处理
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        scrollView = new HorizontalScrollView(context);
        scrollView.setId(R.id.tab_layout_id);
        // Fill viewport stretches the container to at least the scroller width, so the weighted
        // tabs split the visible width when they fit.
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        LayoutParams scrollViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(scrollView, scrollViewLayoutParams);

        tabContainer = new LinearLayout(context);
        // Starts at the tab_height dimension; styles 1 and 2 switch it to wrap content in
        // rebuildTabs.
        ViewGroup.LayoutParams tabContainerParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
        tabContainer.setPadding(ViewUtil.dpToPxApp(5), ViewUtil.dpToPxApp(5), ViewUtil.dpToPxApp(5), ViewUtil.dpToPxApp(5));
        scrollView.addView(tabContainer, tabContainerParams);
    }

    /**
     * 创建新的barView
     * style: 1 圆角, 2 矩形, 3 短圆角, 其他为默认
     */
    protected TabView getTabView() {
        switch (style) {
            case 1:
                return new TabViewRound(getContext());
            case 3:
                return new TabViewRoundShort(getContext());
            case 2:
                return new TabViewRect(getContext());
            default:
                return new TabView(getContext());
        }
    }

    /**
     * 添加单个tab
     */
    private void addTab(int index, CharSequence title) {
        // The subclass returned depends on style at the moment of this call.
        TabView tabView = getTabView();
        // The visual position is fixed for the life of the view; a rebuild creates new views
        // instead of renumbering old ones.
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabViewClickListener);

        tabView.setText(title);
        // Zero width with weight 1 divides the container width evenly among all tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        tabContainer.addView(tabView, params);
    }

    /**
     * 重新构建tabs
     */
    public void rebuildTabs() {
        // Old tab views and their selected state are discarded; the posted setCurrentItem below
        // restores the highlight on the new views.
        tabContainer.removeAllViews();
        // Requires a non-null adapter; setAdapter assigns it before calling this.
        TabAdapter adapter = this.adapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = emptyText;
            }
            addTab(i, title);
        }

        // selectedIndex不能越界
        if (selectedIndex >= count) {
            // Only the upper bound is clamped. With count 0 this yields -1, which matches no
            // child, so nothing is highlighted or scrolled.
            selectedIndex = count - 1;
        }

        // 修改turn page style
        switch (style) {
            case 2: {
                ViewGroup.LayoutParams params = tabContainer.getLayoutParams();
                // Overrides the tab_height given in the constructor.
                params.height = LayoutParams.WRAP_CONTENT;

                tabContainer.setPaddingRelative(ViewUtil.dpToPxApp(2), ViewUtil.dpToPxApp(2), ViewUtil.dpToPxApp(2), ViewUtil.dpToPxApp(2));
                tabContainer.setBackgroundResource(R.drawable.shape_round_white3);
            }
            break;
            case 1: {
                // The cast holds because the scroller was added with RelativeLayout params;
                // margins and the rule are set on this same object, so repeated style 1 rebuilds
                // reapply identical values.
                LayoutParams params = (LayoutParams) scrollView.getLayoutParams();
                params.setMarginEnd(ViewUtil.dpToPxApp(11.33f));
                params.setMarginStart(ViewUtil.dpToPxApp(11.33f));
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                scrollView.setPaddingRelative(0, ViewUtil.dpToPxApp(8), 0, ViewUtil.dpToPxApp(8));

                tabContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

                tabContainer.setPaddingRelative(ViewUtil.dpToPxApp(2), ViewUtil.dpToPxApp(2), ViewUtil.dpToPxApp(2), ViewUtil.dpToPxApp(2));
                tabContainer.setBackgroundResource(R.drawable.shape_bg_light_gray_round);
                setBackgroundColor(getResources().getColor(R.color.pure_white));
            }
            break;
            case 3: {
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                // Style 3 lets the scroller shrink to the tabs' total width instead of matching
                // the parent.
                params.width = LayoutParams.WRAP_CONTENT;

                // Starts at 1 so the 14dp gap falls between tabs and not before the first.
                for (int i = 1; i < tabContainer.getChildCount(); i++) {
                    View tab = tabContainer.getChildAt(i);
                    LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    tabParams.setMarginStart(ViewUtil.dpToPxApp(14));
                }
                setBackgroundColor(Color.TRANSPARENT);
            }
            break;
        }

        // Needed because the branches above changed LayoutParams fields in place, which does not
        // by itself schedule a layout pass.
        requestLayout();

        // Posted so it runs after layout; before that, getLeft of the new tabs would be 0 and the
        // scroll would be wrong.
        post(new Runnable() {
            @Override
            public void run() {
                int index = selectedIndex;
                if (Constants.isRtlLanguage()) {
                    // selectedIndex is visual, so it is mirrored here to cancel the mirroring
                    // inside setCurrentItem and keep the same tab.
                    index = SpaceTabLayout2.this.adapter.getCount() - 1 - index;
                }
                setCurrentItem(index);
            }
        });
    }

    /**
     * 设置当前选中tab的index
     */
    public void setCurrentItem(int index) {
        // Maps the adapter position to a visual one; with 5 tabs in RTL, position 1 becomes visual
        // 3.
        if (Constants.isRtlLanguage()) {
            index = adapter.getCount() - 1 - index;
        }
        selectedIndex = index;

        View selectedChild = null;
        // Every child is visited, so exactly one tab is highlighted when index is in range and
        // none when it is not.
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabContainer.getChildAt(i);
            boolean isSelected = (i == index);
            // Subclass title views duplicate this state, so state-dependent styling in their text
            // appearance follows the selection.
            child.setSelected(isSelected);
            if (isSelected) {
                selectedChild = child;
                ((TabView) child).setLineVisible(true);
            } else {
                ((TabView) child).setLineVisible(false);
            }
        }
        if (selectedChild != null) {
            // Aligns the selected tab's left edge with the scroller's, and HorizontalScrollView
            // clamps this to its scroll range.
            scrollView.scrollTo(selectedChild.getLeft(), 0);
        }
    }

    /**
     * Rebuilds all tabs at once; selectedIndex carries over and is clamped to the new count.
     */
    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        rebuildTabs();
    }


    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public interface OnTabClickListener {
        /**
         * click tab
         */
        void onTabClick(int index);
    }

    /**
     * Default tab: a 132dp-wide grey title centred in the tab. The selected tab is shown by bold
     * text and a background on the tab itself, while subclasses override initView and
     * setLineVisible to style the title instead.
     */
    public static class TabView extends RelativeLayout {
        protected TextView titleView;
        /**
         * Visual position, assigned by the outer layout's addTab.
         */
        private int index;

        public TabView(Context context) {
            super(context);
            // initView runs inside this constructor, so subclass overrides run before their own
            // constructors finish and must not depend on subclass fields.
            initView();
        }

        public int getIndex() {
            return index;
        }

        public CharSequence getText() {
            return titleView.getText();
        }

        public void setLineVisible(boolean visible) {
            if (visible) {
                titleView.getPaint().setFakeBoldText(true);
                setBackgroundResource(R.drawable.shape_bg_white_p100_r90);
            } else {
                titleView.getPaint().setFakeBoldText(false);
                // Resource id 0 removes the background.
                setBackgroundResource(0);
            }
        }

        public void setText(CharSequence text) {
            titleView.setText(text);
        }

        protected void initView() {
            titleView = new TextView(getContext());
            LayoutParams lp = new LayoutParams(ViewUtil.dpToPxApp(132), LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            int padding = getResources().getDimensionPixelSize(R.dimen._14px);
            titleView.setCompoundDrawablePadding(padding);

            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.parseColor("#666666"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            addView(titleView, lp);
        }
    }

    /**
     * Compact pill tab with a fixed 58.67 by 26dp title whose background switches between two
     * drawables with selection.
     */
    public static class TabViewRoundShort extends TabView {

        public TabViewRoundShort(Context context) {
            super(context);
        }

        @Override
        protected void initView() {
            titleView = new TextView(getContext());
            LayoutParams lp = new LayoutParams(ViewUtil.dpToPxApp(58.67f), ViewUtil.dpToPxApp(26));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            // The title takes the tab's drawable state, so state lists in the text appearance
            // follow setSelected on the tab.
            titleView.setDuplicateParentStateEnabled(true);
            titleView.setTextAppearance(getContext(), R.style.TabTextStyleRoundShort);
            titleView.setGravity(Gravity.CENTER);
            titleView.setIncludeFontPadding(false);
            addView(titleView, lp);
        }

        @Override
        public void setLineVisible(boolean visible) {
            if (visible) {
                titleView.setBackgroundResource(R.drawable.shape_40px_round_blue);
            } else {
                titleView.setBackgroundResource(R.drawable.shape_40px_round_light_gray);
            }
        }


    }

    /**
     * 矩形标题栏
     */
    private static class TabViewRect extends TabView {
        public TabViewRect(Context context) {
            super(context);
        }

        @Override
        protected void initView() {
            titleView = new TextView(getContext());
            // Fills the tab width at a fixed 22.67dp height, so the background swapped in
            // setLineVisible spans the whole tab.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dpToPxApp(22.67f));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            titleView.setDuplicateParentStateEnabled(true);
            titleView.setTextAppearance(getContext(), R.style.TabTextStyle2);
            titleView.setGravity(Gravity.CENTER);
            titleView.setIncludeFontPadding(false);
            addView(titleView, lp);
        }

        @Override
        public void setLineVisible(boolean visible) {
            if (visible) {
                titleView.setBackgroundResource(R.drawable.shape_round8_white);
            } else {
                titleView.setBackgroundColor(getResources().getColor(R.color.bg_color));
            }
        }
    }

    /**
     * 圆角标题栏
     */
    public static class TabViewRound extends TabView {
        public TabViewRound(Context context) {
            super(context);
        }

        @Override
        protected void initView() {
            titleView = new TextView(getContext());
            // Same full-width layout as the rectangle variant but 26dp high; unselected titles are
            // transparent, so the grey rounded container background that style 1 applies shows
            // through.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dpToPxApp(26));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            titleView.setDuplicateParentStateEnabled(true);
            titleView.setTextAppearance(getContext(), R.style.TabTextStyle3);
            titleView.setGravity(Gravity.CENTER);
            titleView.setIncludeFontPadding(false);
            addView(titleView, lp);
        }

        @Override
        public void setLineVisible(boolean visible) {
            if (visible) {
                titleView.setBackgroundResource(R.drawable.shape_bg_white_tab_round);
            } else {
                titleView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
