/*
 * Runs a two-step photo flow: the user picks a camera shot or a gallery image, then crops it, and
 * each step reports back through the host activity's results. The entry points put file names and
 * crop size into static fields, and onActivityResult reads them later. The host must forward
 * request codes 1 (camera), 2 (gallery) and 3 (crop) to onActivityResult, and the camera
 * permission result (code 101) to handleCameraPermission. Cropping goes either to the system crop
 * intent or to PhotoCropActivity. The cropped file is announced as EventBus event 108 with the
 * File in extra2.
 */
package com.quavovo.hsing.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PhotoCropActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoUtil {
    /**
     * Holds the most recently created picker dialog so dismissPickerDialog can close it; each show
     * call replaces it.
     */
    private static BaseDialog listDialog;
    /**
     * Camera output file name inside FileUtil.getPhotoDir(); onActivityResult reads it again for
     * code 1, so it must not change between opening the camera and handling its result.
     */
    private static String photoFileName = "";
    /**
     * Always "crop_" plus photoFileName, e.g. "avatar.jpg" gives "crop_avatar.jpg"; both crop
     * routes write here and result code 3 looks for this file.
     */
    private static String cropFileName = "";

    /**
     * Edge length in pixels of the square system crop output; pickPhoto, pickPhotoWithTitle and
     * pickPhotoWithSize all set 720.
     */
    private static int cropSize = 720;

    /**
     * One-shot aspect override: when both this and cropHeight are positive, cropPhoto uses
     * startCropWithAspect and then resets both to 0, so the next crop is square again.
     */
    private static int cropWidth;
    private static int cropHeight;

    /**
     * Prefixes compared case-insensitively against the start of Build.BRAND, so a brand "oppo"
     * matches "OPPO"; a match sends cropping to PhotoCropActivity instead of the system crop
     * intent.
     */
    private static final String[] unSupportCrop = {"OPPO", "SM", "SONY", "MEIZU"};


    /**
     * Shows the picker with a 720 px square crop.
     */
    public static void pickPhoto(Activity activity, String fileName) {
        showPhotoPicker(activity, fileName, 720);
    }

    /**
     * Same state setup as showPhotoPicker with size 720, but the dialog shows the caller's title.
     */
    public static void pickPhotoWithTitle(Activity activity, String fileName, String title) {
        photoFileName = fileName;
        cropFileName = "crop_" + photoFileName;
        cropSize = 720;
        showPickerDialogWithTitle(activity, title);
    }

    /**
     * The w and h values are only read in cropPhoto, after an activity result, so storing them
     * after the dialog is shown is enough.
     */
    public static void pickPhotoWithSize(Activity activity, String filename, int w, int h) {
        showPhotoPicker(activity, filename, 720);
        cropWidth = w;
        cropHeight = h;
    }

    /**
     * Stores the names and size in the shared static fields before showing the dialog, because the
     * later result handling reads them from there.
     */
    public static void showPhotoPicker(Activity context, String filename, int size) {
        photoFileName = filename;
        cropFileName = "crop_" + photoFileName;
        cropSize = size;
        showPickerDialog(context);
    }

    /**
     * The item ids 0 and 1 line up with the positions handled in the click switch below.
     */
    private static void showPickerDialog(final Activity activity) {
        List<DialogFactory.ListItem> items = new ArrayList<>();
        // 照相
        items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.photograph), false, 0));
        // 从相册选择
        items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.select_from_album), false, 1));
        listDialog = DialogFactory.createTitledListDialog(activity, items,
                true, HSingApplication.getResString(R.string.please_select_photo), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog is dismissed before any branch runs, including the early
                        // return for the permission request.
                        dismissPickerDialog();
                        // 拍照获取图片
                        Intent intent;
                        switch (position) {
                            case 0:
                                // On Android 6 and later without camera permission, this requests
                                // it with code 101 and stops; handleCameraPermission opens the
                                // camera once the host passes the grant to it.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                                            101);
                                    return;
                                }
                                openCamera(activity);
                                break;

                            case 1:
                                // 从相册中获取图片
                                try {
                                    // The gallery result comes back with request code 2 and the
                                    // chosen image's URI in the result Intent's data.
                                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    activity.startActivityForResult(intent, 2);
                                } catch (ActivityNotFoundException e) {
                                    RCToast.show(HSingApplication.getInstance(), R.string.faile);
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });
        listDialog.show();
    }

    /**
     * Only grantResults[0] is read, so an empty array makes that access throw
     * ArrayIndexOutOfBoundsException; if permission was denied, a dialog explains the denial and
     * offers the settings screen.
     */
    public static void handleCameraPermission(int[] grantResults, final Activity activity) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity);
        } else {
            // Dismisses any earlier permission dialog before replacing it, so only one is shown at
            // a time.
            if (permissionDialog != null) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            permissionDialog = new RcConfirmDialog(activity);
            permissionDialog.setMessageGravity(Gravity.CENTER);
            // The tip format string receives the app name for two placeholders.
            permissionDialog.setMessage(String.format(
                    HSingApplication.getResString(R.string.permission_camera_tip),
                    HSingApplication.getResString(com.mob.guard.R.string.app_name),
                    HSingApplication.getResString(com.mob.guard.R.string.app_name)));
            permissionDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog rcDialog, int i) {
                    rcDialog.cancel();
                }
            });
            permissionDialog.setPositiveButton(HSingApplication.getResString(R.string.go_to_settings), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog rcDialog, int i) {
                    // Opens this app's system settings page so the user can grant the camera
                    // permission by hand; the dialog itself is not dismissed here.
                    ActivityUtil.openAppSettings(activity.getApplicationContext(), activity.getPackageName());
                }
            });
            permissionDialog.show();
        }
    }

    /**
     * The camera writes the full-size picture to photoDir/photoFileName through a URI from
     * HSingFileProvider; the result arrives with code 1, where that same file is rebuilt from
     * photoFileName.
     */
    private static void openCamera(Activity activity) {
        try {
            // 照相
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 设置照片的URI地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, HSingFileProvider.toUri(
                    new File(FileUtil.getPhotoDir(), photoFileName)));
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            RCToast.show(HSingApplication.getInstance(), R.string.faile);
            e.printStackTrace();
        }
    }

    private static RcConfirmDialog permissionDialog;

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public static void dismissPickerDialog() {
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
    }

    /**
     * Picks the crop route for the image at uri; size is the square output edge in pixels, and a
     * null activity returns without doing anything.
     */
    public static void cropPhoto(final Activity activity, final Uri uri, int size) {
        if (activity == null) {
            return;
        }
        // Example: pickPhotoWithSize(a, f, 3, 4) leaves cropWidth=3 and cropHeight=4, so this
        // branch runs once and resets both to 0.
        if (cropWidth > 0 && cropHeight > 0) {
            startCropWithAspect(activity, uri, cropWidth, cropHeight);
            cropWidth = 0;
            cropHeight = 0;
            return;
        }
        boolean systemCropUnsupported = false;
        for (String brand : unSupportCrop) {
            if (Build.BRAND.toLowerCase().startsWith(brand.toLowerCase())) {
                systemCropUnsupported = true;
                break;
            }
        }

        if (systemCropUnsupported) {
            startCropActivity(activity, uri);
        } else {
            // 调用系统裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("return-data", false);
            // With return-data false, the image is not sent back in the Intent; it is written to
            // cropFileName, and result code 3 reads that file.
            intent.putExtra("output", Uri.fromFile(new File(FileUtil.getPhotoDir(), cropFileName)));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // A 1:1 aspect with outputX and outputY equal to size, e.g. 720 requests a 720x720
            // JPEG.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no app handles the crop action, the in-app crop screen takes over, and it also
            // reports with code 3.
            try {
                activity.startActivityForResult(intent, 3);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                startCropActivity(activity, uri);
            }
        }
    }

    /**
     * Uses the same brand routing as cropPhoto; ratioX and ratioY are passed both as the aspect
     * values and as the outputX/outputY sizes, while the in-app crop only receives the URI and
     * output path.
     */
    public static void startCropWithAspect(final Activity activity, final Uri uri, final int ratioX, final int ratioY) {
        boolean systemCropUnsupported = false;
        for (String brand : unSupportCrop) {
            if (Build.BRAND.toLowerCase().startsWith(brand.toLowerCase())) {
                systemCropUnsupported = true;
                break;
            }
        }

        if (systemCropUnsupported) {
            startCropActivity(activity, uri);
        } else {
            // 调用系统裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("return-data", false);
            intent.putExtra("output", Uri.fromFile(new File(FileUtil.getPhotoDir(), cropFileName)));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("aspectX", ratioX);
            intent.putExtra("aspectY", ratioY);
            intent.putExtra("outputX", ratioX);
            intent.putExtra("outputY", ratioY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivityForResult(intent, 3);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                startCropActivity(activity, uri);
            }
        }
    }


    /**
     * 启动自带的裁剪界面
     */
    private static void startCropActivity(Activity context, Uri uri) {
        // The source URI goes in as data and the output path as a String in EXTRA_OUTPUT; code 3
        // makes its result take the same branch as the system crop.
        Intent intent = new Intent(context, PhotoCropActivity.class);
        intent.setData(uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, new File(FileUtil.getPhotoDir(), cropFileName).getPath());
        context.startActivityForResult(intent, 3);
    }

    /**
     * 判断当前安卓系统版本
     * 如果是Android4.4以后的系统，返回的是content：//类型的Uri，这种情况需要进行封装
     */
    public static String getImagePath(Context context, Uri uri) {
        // For media document URIs, the document id such as "image:42" is split into type "image"
        // and id "42", then the matching MediaStore table is queried by _id; document URIs from
        // other authorities fall through to null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // 根据uri的id进行处理
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String wholeID = DocumentsContract.getDocumentId(uri);
                // 使用：进行分割
                String[] ids = wholeID.split(":");
                String id_type = ids[0];
                // 获取文件的id
                String id = ids[1];
                Uri contentUri = null;
                if ("image".equals(id_type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(id_type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(id_type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{id});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是使用content://类型的需要自己再次请求
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            } else {
                // Other content URIs are queried for their DATA column with no selection.
                return queryDataColumn(context, uri, null, null);
            }
        }
        return null;
    }

    /**
     * 获取图库中的图片路径
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Returns the DATA value of the first row; null when the cursor is null or empty or the
        // column is missing (getColumnIndexOrThrow throws IllegalArgumentException), and the
        // cursor is closed in every case.
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 处理拍照返回、相册返回和裁剪返回的方法
     *
     * @param requestCode 请求码
     * @param resultCode  Activity的返回码
     * @param data        Intent对象
     */
    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the static state as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 拍照返回
            case 1:
                try {
                    // Rebuilds the camera output path from photoFileName and crops it using the
                    // cropSize stored when the picker was opened.
                    File file = new File(FileUtil.getPhotoDir(), photoFileName);
                    Uri photoUri = HSingFileProvider.toUri(file);
                    cropPhoto(context, photoUri, cropSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // 相册返回
            case 2:
                try {
                    if (data != null) {
                        // A null data URI is skipped and a null path ends the flow silently, so
                        // unresolvable gallery picks never reach cropping.
                        String path = getImagePath(HSingApplication.getInstance(), data.getData());
                        if (path != null) {
                            File file = new File(path);
                            Uri uri = HSingFileProvider.toUri(file);
                            cropPhoto(context, uri, cropSize);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // 裁剪返回
            case 3:
                try {
                    // The crop result Intent is not used; whether cropping succeeded is judged
                    // only by whether the cropped file exists.
                    File file = new File(FileUtil.getPhotoDir(), cropFileName);
                    if (file.exists()) {
                        // post to eventbus
                        EventBus.Event event = new EventBus.Event(108);
                        event.extra2 = file;
                        EventBus.getInstance().post(event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the same list and click handling as showPickerDialog, except the title comes from the
     * caller, so changes to one usually belong in both.
     */
    private static void showPickerDialogWithTitle(final Activity activity, String title) {
        List<DialogFactory.ListItem> items = new ArrayList<>();
        // 照相
        items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.photograph), false, 0));
        // 从相册选择
        items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.select_from_album), false, 1));
        listDialog = DialogFactory.createTitledListDialog(activity, items,
                true, title, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dismissPickerDialog();
                        // 拍照获取图片
                        Intent intent;
                        switch (position) {
                            case 0:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                                            101);
                                    return;
                                }
                                openCamera(activity);
                                break;

                            case 1:
                                // 从相册中获取图片
                                try {
                                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    activity.startActivityForResult(intent, 2);
                                } catch (ActivityNotFoundException e) {
                                    RCToast.show(HSingApplication.getInstance(), R.string.faile);
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });
        listDialog.show();
    }
}
