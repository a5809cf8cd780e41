/*
 * Shows one full-size, zoomable album image. newInstance puts the URL into the arguments, onCreate
 * reads it back, onCreateView inflates the layout, and onActivityCreated finds the PhotoView,
 * loads the image and wires taps to the host activity; onResume and onDestroy then reset its scale
 * type and drawable.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quavovo.hsing.activity.AlbumDetailActivity;
import com.yinlang.app.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 相册大图浏览
 *
 */
public class AlbumDetailFragment extends Fragment {
    private String imageUrl;

    private PhotoView photoView;

    private DisplayImageOptions displayOptions;

    public static AlbumDetailFragment newInstance(String imageUrl) {
        final AlbumDetailFragment f = new AlbumDetailFragment();
        final Bundle args = new Bundle();
        // The key must match the one read in onCreate; arguments are kept by the framework, so the
        // URL survives the fragment being recreated.
        args.putString("extra_image_data", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.album_detail_fragment_progress_bar);

        photoView = (PhotoView) getView().findViewById(R.id.imageView);

        // Loading happens only when the host is AlbumDetailActivity; under any other host the view
        // stays empty. No placeholders are set, and images are cached in memory and on disk,
        // decoded as RGB_565 and faded in over 300 ms.
        if (AlbumDetailActivity.class.isInstance(getActivity())) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading((Drawable) null)
                    .showImageForEmptyUri((Drawable) null)
                    .showImageOnFail((Drawable) null)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
            ImageLoader.getInstance().displayImage(imageUrl, photoView, displayOptions);
        }

        // Taps are forwarded only if the host activity implements View.OnClickListener; it
        // receives the tapped view, and the tap coordinates are dropped.
        if (View.OnClickListener.class.isInstance(getActivity())) {
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float v, float v2) {
                    ((View.OnClickListener) getActivity()).onClick(view);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments imageUrl stays null, and that null is handed to the image loader.
        imageUrl = getArguments() != null ? getArguments().getString("extra_image_data") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_detail_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoView != null) {
            // Drops the drawable so the view no longer holds the loaded bitmap after the fragment
            // is destroyed.
            photoView.setImageDrawable(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photoView != null) {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

}
