/*
 * Loads the image at the intent's data Uri, scaled down toward the screen size, and shows it in a
 * crop view. When a menu item is chosen, it writes the cropped bitmap to the path passed in the
 * MediaStore.EXTRA_OUTPUT extra. Two separate streams are opened on the same Uri and both handed
 * to the decoder. If decoding yields no bitmap, the activity finishes before any layout is
 * inflated.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.PhotoCropView;
import com.yinlang.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhotoCropActivity extends BasicActivity {

    private PhotoCropView photoCropView;
    /**
     * Path read from the launching intent; the cropped image is written here on save.
     */
    private String outputPath;
    private Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputPath = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
        Uri uri = getIntent().getData();
        InputStream is = null;
        InputStream analyzeStream= null;
        try {
            is = getContentResolver().openInputStream(uri);
            // A second, independent stream on the same Uri, because a stream can only be read once
            // and the decoder takes two.
            analyzeStream = getContentResolver().openInputStream(uri);
            bitmap = ImageUtil.decodeSampledBitmap(is, analyzeStream, ViewUtil.getScreenWidth(), ViewUtil.getScreenHeight());
        } catch (FileNotFoundException e) {
            // A missing Uri target leaves bitmap null, so the check below ends the screen.
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (analyzeStream != null) {
                    analyzeStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Finishing here means setBitmap never receives null and the crop view is never set up
        // without an image.
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_photo_crop);
        ToolBarUtil.setupBackTitle(getToolbar(), this, "", navigationClickListener);

        photoCropView = (PhotoCropView) findViewById(R.id.photo_crop_view);
        photoCropView.setBitmap(bitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.add(Menu.NONE, R.id.done_menu_id, Menu.NONE, HSingApplication.getResString(R.string.save));
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS|MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bitmap bitmap = photoCropView.getCroppedBitmap();
        // The item id is not checked, so any selected menu item saves with quality 80. The caller
        // reads the file at its own path, since no data is attached to RESULT_OK.
        FileUtil.saveBitmap(new File(outputPath), bitmap, 80);
        setResult(RESULT_OK);
        finish();
        return super.onOptionsItemSelected(item);
    }
}
