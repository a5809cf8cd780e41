/*
 * Shows the room announcement in a popup placed just below an anchor view. The popup is nearly
 * screen-wide and does not dim the background. The constructor inflates the layout and fixes the
 * title. showBelowView fills in the content text and places the popup on the top activity's
 * window.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class RoomBulletinPop extends BasePopupWindow {

    private final View rootView;
    private TextView titleView;
    private TextView contentView;

    public RoomBulletinPop(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_room_bulletin, null);
        setContentView(rootView);
        // The width leaves a 22dp margin across the screen, so the popup sits inset from both
        // edges.
        setWidth(ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(22.0F));
        setAnimationStyle(R.style.AnimationMessage);
        initViews();
        setBackgroundDim(false);
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_bulletin_title);
        titleView.setText(HSingApplication.getResString(R.string.room_announcement));
        contentView = (TextView) rootView.findViewById(R.id.tv_bulletin_content);
    }

    public void showBelowView(String text, View view) {
        // Null or empty bulletin text is replaced by the "no bulletin" resource string, so the
        // popup never shows blank content.
        contentView.setText(TextUtils.isEmpty(text) ? HSingApplication.getResString(R.string.no_bulletin) : text);
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        // The y offset is the anchor's on-screen top plus its measured height plus 15dp. For
        // example, an anchor at y=200 that is 100px tall, with dpToPxApp(15) returning 30, gives
        // y=330. The anchor must already be measured, or its height counts as 0.
        showAtLocation(ActivityUtil.getTopActivity().getWindow().getDecorView(), Gravity.TOP, 0, position[1] + view.getMeasuredHeight() + ViewUtil.dpToPxApp(15.0F));
    }
}
