/*
 * Builds a popup list of text rows from DropDownMenuItem entries and reports which row was tapped.
 * create inflates the layout, adds one row per item with a divider between rows, and wires each
 * row's text view to this popup. onClick dismisses the popup and passes the item's tag to
 * OnMenuClickListener. showAt toggles the popup at the top corner on the end side, or on the start
 * side for right-to-left languages. dismiss and showAtLocation log exceptions instead of throwing
 * them.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.yinlang.app.R;

import java.util.ArrayList;

public class SongDropDownMenu extends BasePopupWindow implements View.OnClickListener {

    /**
     * Static, so it is shared by all instances: each create call replaces it, and
     * setContainerBackground and setContainerWidth act on the container of the most recently
     * created menu.
     */
    private static LinearLayout menuContainer;
    private OnMenuClickListener clickListener;

    public interface OnMenuClickListener {
        void onMenuItemClick(View v, int tag);
    }

    /**
     * Private, so instances come only from create, which sets the content view and the listener.
     */
    private SongDropDownMenu() {
    }

    /**
     * Drops the listener after dismissing, so later clicks report nothing.
     */
    public void release(){
        dismiss();
        clickListener = null;
    }

    public void setContainerBackground(int bgResId){
        if (menuContainer != null) {
            menuContainer.setBackgroundResource(bgResId);
        }
    }

    public void setContainerWidth(int width){
        if(menuContainer != null){
            // The cast requires the container's parent to be a LinearLayout; requestLayout makes
            // the new width take effect.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuContainer.getLayoutParams();
            layoutParams.width = width;
            menuContainer.requestLayout();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before reporting, so the listener sees a closed popup.
        this.dismiss();
        // The tag was stored as an int in create and comes back boxed; the unboxing cast depends
        // on every registered view carrying such a tag.
        int tag = (int) v.getTag();
        if (clickListener != null) {
            this.clickListener.onMenuItemClick(v, tag);
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }

    }

    /**
     * textResId is used only when text is empty; visible shows the row's image and gives the row a
     * tinted background instead of a transparent one.
     */
    public static class DropDownMenuItem {
        public int textResId;

        public String text;
        public int tag;
        public boolean visible;

        public DropDownMenuItem(int textResId, String text, int tag, boolean visible) {
            this.textResId = textResId;
            this.text = text;
            this.tag = tag;
            this.visible = visible;
        }
    }

    public static SongDropDownMenu create(ArrayList<DropDownMenuItem> items, OnMenuClickListener onMenuClickListener) {
        SongDropDownMenu menu = new SongDropDownMenu();
        menu.clickListener = onMenuClickListener;
        // Inflating with the application context keeps the menu views from referencing an activity
        // context.
        Context context = HSingApplication.getInstance();

        LayoutInflater li = LayoutInflater.from(context);
        LinearLayout menuView = (LinearLayout) li.inflate(R.layout.drop_down_menu2, null);
        menuContainer = (LinearLayout) menuView.findViewById(R.id.drop_down_menu_container_layout);


        for (int i = 0; i < items.size(); i++) {
            DropDownMenuItem item = items.get(i);
            RelativeLayout rl = (RelativeLayout) li.inflate(R.layout.song_drop_down_menu_item, null);
            ImageView iv = (ImageView) rl.findViewById(R.id.drop_down_menu_item_iv);
            if (item.visible) {
                iv.setVisibility(View.VISIBLE);
                rl.setBackgroundColor(Color.parseColor("#F0F0F0"));
            } else {
                iv.setVisibility(View.GONE);
                rl.setBackgroundColor(Color.TRANSPARENT);
            }
            TextView textView = (TextView) rl.findViewById(R.id.drop_down_menu_item_tv);
            if (TextUtils.isEmpty(item.text)) {
                textView.setText(HSingApplication.getResString(item.textResId));
            } else {
                textView.setText(item.text);
            }
            textView.setSingleLine();
            textView.setTag(item.tag);
            // Only the text view listens for clicks, so a tap elsewhere in the row reports nothing
            // unless the text view fills the row.
            textView.setOnClickListener(menu);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen._96px));
            menuContainer.addView(rl, lp);

            // Dividers go only between rows, so three items give two lines, each inset by the same
            // margin on both sides.
            if (i < items.size() - 1) {
                View line = new View(context);
                int lineHeight = context.getResources().getDimensionPixelSize(R.dimen._1px);
                int margin = context.getResources().getDimensionPixelSize(R.dimen._24px);
                LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        lineHeight
                );
                lineLp.setMargins(margin, 0, margin, 0);
                line.setBackgroundColor(Color.parseColor("#F0F0F0"));
                menuContainer.addView(line, lineLp);
            }
        }

        menu.setContentView(menuView);
        menu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a transparent background set, lets a tap
        // outside the popup close it.
        menu.setFocusable(true);
        menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menu.setOutsideTouchable(true);
        menu.setAnimationStyle(R.style.AnimationMessage);
        return menu;
    }

    public void showAt(View owner, int xOff, int yOff) {
        // Calling this again while the popup is shown closes it instead of reopening it.
        if (!isShowing()) {
            showAtLocation(owner, (Constants.isRtlLanguage() ? Gravity.START : Gravity.END) | Gravity.TOP, xOff, yOff);
        } else {
            dismiss();
        }
    }

}
