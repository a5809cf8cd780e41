/*
 * Runs a two-step picture pick for an activity. showPicChooser opens the camera or the album with
 * request code position + 1. The activity hands the answer to onActivityResult, which starts
 * PhotoCropActivity with request 3 to write getPhotoPath(). Both files live in the photo dir. The
 * cancel listener hears of a dismissed dialog or of no app for the intent, but not of a tapped
 * choice.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PhotoCropActivity;
import com.quavovo.hsing.interfaces.OnCancleListener;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture chooser for a web page's file input: camera (request 1) or album (request 2), then
 * PhotoCropActivity writes the picture to getPhotoPath() and answers request 3 to the activity.
 */
public class ChooseCheckPicUtil {

    /**
     * Where the camera writes its shot; onActivityResult reads the same file back for request 1.
     */
    private static final String PHOTO_NAME = "web_photo.jpg";
    private static final String CROP_NAME = "crop_web_photo.jpg";

    public static String getPhotoPath() {
        return new File(FileUtil.getPhotoDir(), CROP_NAME).getAbsolutePath();
    }

    public static void showPicChooser(final Activity activity, final OnCancleListener cancelListener) {
        List<DialogFactory.ListItem> items = new ArrayList<>();
        items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.photograph), false, 0));
        items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.select_from_album), false, 0));
        // A one-element array, so the click listener, made before the dialog exists, can still
        // reach it.
        final BaseDialog[] dialog = new BaseDialog[1];
        dialog[0] = DialogFactory.createTitledListDialog(activity, items, true,
                HSingApplication.getResString(R.string.please_select_photo), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Cleared before dismiss, so picking an item does not also report a
                        // cancel.
                        dialog[0].setOnCancelListener(null);
                        dialog[0].dismiss();
                        Intent intent;
                        if (position == 0) {
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, HSingFileProvider.toUri(new File(FileUtil.getPhotoDir(), PHOTO_NAME)));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        try {
                            // The request code is the item position plus one: position 0 (camera)
                            // becomes 1 and position 1 (album) becomes 2, as onActivityResult
                            // expects.
                            activity.startActivityForResult(intent, position + 1);
                        } catch (ActivityNotFoundException e) {
                            // With no app for the intent the user sees a toast and the caller
                            // hears a cancel, since the dialog is already gone.
                            RCToast.show(HSingApplication.getInstance(), R.string.faile);
                            cancelListener.onCancel();
                        }
                    }
                });
        dialog[0].setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancelListener.onCancel();
            }
        });
        dialog[0].show();
    }

    /**
     * A camera or album result goes on to the crop; its output replaces the last picture.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled camera or album ends here, with no crop and no cancel callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri source = null;
        if (requestCode == 1) {
            source = HSingFileProvider.toUri(new File(FileUtil.getPhotoDir(), PHOTO_NAME));
        } else if (requestCode == 2 && data != null) {
            source = data.getData();
        }
        // Any other request code, or an album answer without data, leaves source null and stops
        // here.
        if (source == null) {
            return;
        }
        // The old crop is removed first, so a leftover file is not taken for this crop's output.
        new File(getPhotoPath()).delete();
        Intent crop = new Intent(activity, PhotoCropActivity.class);
        crop.setData(source);
        crop.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoPath());
        activity.startActivityForResult(crop, 3);
    }
}
