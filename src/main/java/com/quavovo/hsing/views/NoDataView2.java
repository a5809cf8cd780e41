/*
 * Placeholder shown in place of empty or failed content: an icon above a message, with presets for
 * no network, no friends and no data. Views are bound in initViews, from the one-argument
 * constructor or from onFinishInflate, and the view then starts hidden. Each show method makes it
 * visible and sets the icon and text, while hide sets it gone. emptyText holds the message used by
 * showEmpty and showNoFriend, and setNoDataText replaces it.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class NoDataView2 extends RelativeLayout {

    private LinearLayout rootLayout;
    private TextView contentText;
    private ImageView iconView;
    private String emptyText;

    public NoDataView2(Context context) {
        super(context);
        initViews();
    }

    public NoDataView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A txtResId of 0 clears the text instead of looking up a resource.
     */
    public void showIconAndText(int iconResId, int txtResId) {
        setVisibility(VISIBLE);
        iconView.setBackgroundResource(iconResId);
        if (txtResId != 0) {
            contentText.setText(HSingApplication.getResString(txtResId));
        } else {
            contentText.setText("");
        }
    }

    public void showIconAndMessage(int iconResId, String msg) {
        setVisibility(VISIBLE);
        iconView.setBackgroundResource(iconResId);
        contentText.setText(msg);
        // Also drops any click listener set on this view.
        setOnClickListener(null);
    }

    public void showEmpty(){
        setVisibility(VISIBLE);
        // Background resource 0 clears the icon.
        iconView.setBackgroundResource(0);
        contentText.setText(emptyText);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showNoNetwork() {
        setVisibility(VISIBLE);
        iconView.setBackgroundResource(R.drawable.no_network);
        contentText.setText(HSingApplication.getResString(R.string.no_net));
    }

    public void showNoFriend() {
        setVisibility(VISIBLE);
        iconView.setBackgroundResource(R.drawable.no_friend);
        contentText.setText(emptyText);
    }

    /**
     * The text starts as the no-network message, while emptyText starts as the no-data one. hide()
     * leaves the view gone until a show method runs.
     */
    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_data_view, this);
        rootLayout = (LinearLayout) root.findViewById(R.id.no_data_root_layout);
        contentText = (TextView) root.findViewById(R.id.layout_no_data_text);
        contentText.setText(HSingApplication.getResString(R.string.no_net));
        iconView = (ImageView) root.findViewById(R.id.layout_no_data_iv);
        emptyText = HSingApplication.getResString(R.string.no_data);
        hide();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void setBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    public void setBackgroundImg(int resId){
        iconView.setBackgroundResource(resId);
    }

    public void setImageViewLp(LinearLayout.LayoutParams lp){
        if (iconView != null){
            iconView.setLayoutParams(lp);
        }
    }

    /**
     * 设置nodataview margintop
     * @param marginTop
     */
    public void setLayoutMarginTop(float marginTop){
        // The value is applied as top padding, converted from dp to pixels, with the content
        // centred horizontally.
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setPaddingRelative(0, ViewUtil.dpToPx(getContext() , marginTop),0,0);
    }

    public void setNoDataText(int resId) {
        setNoDataText(HSingApplication.getResString(resId));
    }

    @Deprecated
    public void setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTextColor(int color) {
        if (contentText != null) {
            contentText.setTextColor(color);
        }
    }
    @Deprecated
    public void setBtnText(int resId) {
    }

    /**
     * Stores the text so that later showEmpty and showNoFriend calls reuse it, and shows it at
     * once.
     */
    public void setNoDataText(String text) {
        emptyText = text;
        contentText.setText(text);
    }
}
