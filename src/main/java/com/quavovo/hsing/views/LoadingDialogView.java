/*
 * A relative layout that inflates loading_dialog into itself and plays a frame animation taken
 * from the loading image's background. show and hide toggle visibility and start or stop that
 * animation. setText reveals a caption on a dark background. The view registers itself as its own
 * click listener, and onClick does nothing.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yinlang.app.R;

public class LoadingDialogView extends RelativeLayout implements View.OnClickListener {
    private ImageView loadingImage;
    private TextView loadingText;
    private View loadingLayout;
    private AnimationDrawable frameAnimation;

    public LoadingDialogView(Context context) {
        super(context);
        initView();
    }

    /**
     * Does no setup here. onFinishInflate runs initView once XML inflation is done.
     */
    public LoadingDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, this);
        loadingLayout = findViewById(R.id.loading_layout);
        // Starts with no background. setText applies the black shape later.
        loadingLayout.setBackgroundDrawable(null);
        loadingImage = (ImageView) findViewById(R.id.loading_iv);
        loadingText = (TextView) findViewById(R.id.loading_tv);

        // The image's background in the layout must be an AnimationDrawable, or this cast fails.
        frameAnimation = (AnimationDrawable) loadingImage.getBackground();

        // Setting a click listener makes this view clickable, so taps are consumed here instead of
        // reaching views behind it.
        setOnClickListener(this);
    }

    public void hide() {
        setVisibility(View.GONE);
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        frameAnimation.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void setText(String text) {
        loadingLayout.setBackgroundResource(R.drawable.shape_loading_bg_black);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(text);
    }
}
