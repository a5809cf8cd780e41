/*
 * Implements the image loader's listener so that, once a bitmap arrives, the target view is
 * resized from the bitmap's own dimensions and the bitmap is shown. The start, failure and cancel
 * callbacks do nothing.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageViewLoadingListener implements ImageLoadingListener {

    private ImageView imageView;

    private ImageViewLoadingListener() {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {

        if (bitmap == null) {

            return;

        }

        // The view is cast without a check, so it must be an ImageView.
        imageView = (ImageView) view;

        // Each side is divided by three in integer math before going to ViewUtil.dpToPxApp, e.g. a
        // 301x150 bitmap gives 100 and 50.
        final int w = ViewUtil.dpToPxApp(bitmap.getWidth() / 3);
        final int h = ViewUtil.dpToPxApp(bitmap.getHeight() / 3);

        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        layoutParams.width = w;

        layoutParams.height = h;

        imageView.setLayoutParams(layoutParams);

        imageView.setImageBitmap(bitmap);

    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }


    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }


    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
