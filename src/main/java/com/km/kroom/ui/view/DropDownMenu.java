/*
 * Builds a full-width popup window that shows menu items in a four-column grid and reports taps on
 * an item's icon to a listener. The private constructor leaves the static createMenu as the only
 * way to get a menu: it inflates the layout, binds the item list through an adapter defined in
 * place, and sets the popup's size, focus, background and animation. The field holding the grid is
 * static, so each createMenu call replaces the grid kept from the previous one. The show and
 * dismiss overrides log any exception instead of letting it reach the caller.
 */
package com.km.kroom.ui.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.adapter.BaseRecyAdapter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.yinlang.app.R;

import java.util.ArrayList;

public class DropDownMenu extends BasePopupWindow {

    /**
     * Shared by every instance and overwritten by each createMenu call, so it always refers to the
     * grid of the menu built most recently.
     */
    private static RecyclerView containerView;

    public interface OnMenuClickListener {
        void onMenuItemClick(View view, int position);
    }

    /**
     * One constructor takes a string resource id and the other takes literal text plus a sub-line;
     * the binding code prefers the literal text when it is non-empty.
     */
    public static class DropDownMenuItem {
        public int iconRes;
        public int textRes;
        public CharSequence text;
        public CharSequence subText;
        /**
         * This is the value handed to onMenuItemClick, not the item's index in the list, so two
         * items can report the same position.
         */
        public int position;
        /**
         * Never set by either constructor, so it stays false unless assigned directly; it decides
         * whether the view_more marker is shown.
         */
        public boolean hasMore;

        public DropDownMenuItem(int iconRes, int textRes, int position) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.position = position;
        }

        public DropDownMenuItem(int iconRes, CharSequence text, CharSequence subText, int position) {
            this.iconRes = iconRes;
            this.text = text;
            this.subText = subText;
            this.position = position;
        }
    }

    private DropDownMenu() {

    }

    /**
     * A null listener is allowed; taps are then ignored. The list is passed straight to the
     * adapter.
     */
    public static DropDownMenu createMenu(ArrayList<DropDownMenuItem> itemList, OnMenuClickListener menuClickListener) {
        DropDownMenu dropDownMenu = new DropDownMenu();

        // Inflated from the application context with no parent, so the popup's width and height
        // are set explicitly further down.
        LinearLayout containerLayout = (LinearLayout) LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.drop_down_menu, null);
        containerView = (RecyclerView) containerLayout.findViewById(R.id.drop_down_menu_container_layout);
        // Four columns per row; for example, six items lay out as a row of four and a row of two.
        containerView.setLayoutManager(new GridLayoutManager(containerView.getContext(), 4));
        BaseRecyAdapter<DropDownMenuItem, BaseViewHolder> adapter = new BaseRecyAdapter<DropDownMenuItem, BaseViewHolder>() {
            @Override
            protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(parent, R.layout.drop_down_menu_item);
            }

            @Override
            protected void convert(@NonNull BaseViewHolder holder, DropDownMenuItem item) {
                holder.setImageRes(R.id.ivAction, item.iconRes);
                // Literal text wins; an empty or null text falls back to looking up textRes.
                if (!TextUtils.isEmpty(item.text)) {
                    holder.setText(R.id.drop_down_menu_item_tv, item.text);
                } else {
                    holder.setText(R.id.drop_down_menu_item_tv, HSingApplication.getResString(item.textRes));
                }
                holder.setText(R.id.tvTileSub, item.subText);

                holder.setVisibility(R.id.view_more, item.hasMore ? View.VISIBLE : View.GONE);

                // Only the icon view gets the click listener, and it reports the item's own
                // position field.
                holder.setOnClickListener(R.id.ivAction, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (menuClickListener != null) {
                            menuClickListener.onMenuItemClick(v, item.position);
                        }
                    }
                });
            }
        };
        adapter.setData(itemList);
        containerView.setAdapter(adapter);
        dropDownMenu.setContentView(containerLayout);
        dropDownMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        dropDownMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable set, so a touch outside the
        // window dismisses it.
        dropDownMenu.setFocusable(true);
        dropDownMenu.setBackgroundDrawable(HSingApplication.getInstance().getResources().getDrawable(R.drawable.shape_room_bulletin));
        dropDownMenu.setOutsideTouchable(true);
        dropDownMenu.setAnimationStyle(R.style.AnimationPopFromBottom);

        return dropDownMenu;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // If showing fails, for example because the parent's window is no longer valid, the
        // exception message is logged and the caller gets no signal that the menu did not appear.
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        // Same handling as showing: a failure to dismiss is logged, not rethrown.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }
    }
}
