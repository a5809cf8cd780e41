/*
 * A vertical LinearLayout that builds its own children in code: an icon and, 12dp below it, a text
 * label, both centered horizontally. It starts hidden. show makes it visible and runs the
 * set_progressbar animation on the icon, and hide clears that animation. The remaining methods
 * pass settings through to the icon or the label.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class LoadingTextView extends LinearLayout {

    private ImageView iconView;
    private TextView textView;


    public LoadingTextView(Context context) {
        super(context);

        initViews();
    }

    /**
     * The attribute constructors skip setup. The children are created in onFinishInflate after XML
     * inflation and are added after any children declared in XML.
     */
    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(View.GONE);

        iconView = new ImageView(getContext());
        LayoutParams iconLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(iconLayoutParams);
        addView(iconView);

        textView = new TextView(getContext());
        LayoutParams textViewLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Converts the 12dp gap to pixels using this view's context.
        textViewLayoutParams.topMargin = ViewUtil.dpToPx(getContext(), 12);
        textView.setLayoutParams(textViewLayoutParams);
        addView(textView);
    }


    public void hide() {
        setVisibility(View.GONE);

        // Clearing the animation stops the icon's motion while the view is hidden.
        iconView.clearAnimation();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Loads a new animation instance on each call to show.
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.set_progressbar);
        iconView.startAnimation(animation);
    }

    /**
     * Exposes the label for styling that the setters below do not cover.
     */
    public TextView getTextView() {
        return textView;
    }


    public void setImageSrc(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Resolves the string through the application-wide lookup, not through this view's context.
     */
    public void setText(int resId) {
        textView.setText(HSingApplication.getResString(resId));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

}
