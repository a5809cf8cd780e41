/*
 * RelativeLayout that inflates the group-icon layout into itself and shows one icon image through
 * Universal Image Loader. Every constructor calls initView, so iconView is set before
 * setFaceTabIcon runs.
 */
package com.quavovo.hsing.ui.face;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

/**
 * 表情组图标
 */
public class FaceGroupIcon extends RelativeLayout {

    private ImageView iconView;

    public FaceGroupIcon(Context context) {
        super(context);
        initView();
    }

    public FaceGroupIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FaceGroupIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.face_group_icon,
            this);
        iconView = findViewById(R.id.face_group_tab_icon);
    }

    /**
     * 设置表情组icon
     */
    public void setFaceTabIcon(String urlOrAssets) {
        // ofUri picks the scheme from the string's prefix, and a string with no known prefix gives
        // UNKNOWN.
        ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(urlOrAssets);
        DisplayImageOptions option = HSingApplication.defaultImageOptions;
        switch (scheme) {
        case CONTENT:
        case DRAWABLE:
        case ASSETS:
        case FILE:
            option = HSingApplication.localImageOptions;
            break;
        }

        // The image loads asynchronously into iconView with the chosen options.
        ImageLoader.getInstance().displayImage(
            urlOrAssets, iconView, option);
    }
}
