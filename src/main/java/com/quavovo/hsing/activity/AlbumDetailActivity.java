/*
 * Shows the Photo list from the "photo_list" extra in a ViewPager, one photo per page, starting at
 * "photo_position". The activity is also a click listener, and any click it receives closes the
 * page.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.adapter.ImagePagerAdapter;
import com.quavovo.hsing.model.Photo;
import com.yinlang.app.R;

import java.util.ArrayList;

/**
 * 相册大图浏览: the photos of "photo_list" one a page, from "photo_position"; a tap on a photo
 * closes the page.
 */
public class AlbumDetailActivity extends BasicActivity implements View.OnClickListener {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        // Without the extra, an empty list is used, so the adapter is never handed null.
        ArrayList<Photo> photos = (ArrayList<Photo>) getIntent().getSerializableExtra("photo_list");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        ViewPager pager = findViewById(R.id.album_detail_vp);
        pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), photos));
        // The start index defaults to 0 when the extra is absent.
        pager.setCurrentItem(getIntent().getIntExtra("photo_position", 0));
    }

    @Override
    public void onClick(View v) {
        // The source view is not checked; any click routed to this listener closes the page.
        finish();
    }
}
