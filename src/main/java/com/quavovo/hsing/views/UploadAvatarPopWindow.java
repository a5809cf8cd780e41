/*
 * Shows a centered popup that lets the user take a photo or pick one from the gallery for an
 * avatar, then crops the image to a square and posts the cropped file on the event bus. The host
 * activity must forward its activity results to handleActivityResult and its permission results to
 * handlePermissionResult; these static handlers carry the flow through request codes 1 (camera), 2
 * (gallery) and 3 (crop). The file names and crop size live in static fields that showWithSize
 * sets. Because of that, showWithSize must run before any result arrives, or the handlers work
 * with an empty file name.
 */
package com.quavovo.hsing.views;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PhotoCropActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.HSingFileProvider;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.yinlang.app.R;

import java.io.File;

public class UploadAvatarPopWindow extends BasePopupWindow implements View.OnClickListener {
    private View contentView;
    /**
     * Set by casting the constructor's context, so passing a non-Activity context throws
     * ClassCastException.
     */
    Activity activity;

    private TextView photographView;    //拍照
    private TextView albumView;     //从相册选择


    /**
     * Static so the static result handlers can read the name that showWithSize set on an instance;
     * it stays empty until then.
     */
    private static String cameraFileName = "";
    /**
     * Always "crop_" plus the camera file name. The system crop, the custom crop screen and the
     * request-code-3 handler all use this same file.
     */
    private static String cropFileName = "";
    /**
     * Edge length in pixels of the square crop output; starts at 720 and is replaced by
     * showWithSize.
     */
    private static int cropSize = 720;

    private TextView renewTipView;      //建议重新上传头像的提示
    /**
     * Static so the permission handler can dismiss an earlier denial dialog before showing a new
     * one, keeping at most one on screen.
     */
    private static RcConfirmDialog confirmDialog;
    private ImageView avatarView;

    /**
     * Matched case-insensitively against the start of Build.BRAND. For example, a brand of "Sony"
     * lowercases to "sony" and matches "SONY", which sends cropping to the in-app screen.
     */
    private static final String[] brandPrefixes = new String[]{
            "OPPO", "SM", "SONY", "MEIZU"
    };

    public UploadAvatarPopWindow(Context context) {
        super(context);
        this.activity = (Activity) context;
        contentView = View.inflate(context, R.layout.dialog_upload_avatar, null);
        setContentView(contentView);
        // The width is the screen width minus 96 dp, which leaves 48 dp on each side once the
        // popup is shown centered.
        setWidth(ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(96));
        initViews();
    }

    private void initViews() {
        avatarView = contentView.findViewById(R.id.iv_upload_avatar);
        renewTipView = contentView.findViewById(R.id.tv_suggest_renew_upload);
        photographView = contentView.findViewById(R.id.tv_photograph);
        photographView.setText(HSingApplication.getResString(R.string.photograph));
        photographView.setOnClickListener(this);
        albumView = contentView.findViewById(R.id.tv_select_from_album);
        albumView.setText(HSingApplication.getResString(R.string.select_from_album));
        albumView.setOnClickListener(this);


        ((TextView) contentView.findViewById(R.id.tv_upload_portrait)).setText(HSingApplication.getResString(R.string.upload_portrait));
        ((TextView) contentView.findViewById(R.id.tv_upload_portrait_tips)).setText(HSingApplication.getResString(R.string.upload_portrait_tips));
        ((TextView) contentView.findViewById(R.id.tv_suggest_renew_upload)).setText(HSingApplication.getResString(R.string.suggest_renew_upload));
    }

    public void showRenewTip() {
        renewTipView.setVisibility(View.VISIBLE);
    }

    public void hideRenewTip() {
        renewTipView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photograph:    //拍照
                // Before Android M the camera permission is granted at install, so the runtime
                // check is skipped there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The break leaves the camera closed for now. It opens only when the
                        // activity passes the result for request 101 to handlePermissionResult and
                        // the permission was granted.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 101);
                        break;
                    }
                }
                launchCamera(activity);
                break;
            case R.id.tv_select_from_album: //从相册选择
                try {
                    // The picked image comes back with request code 2 and is resolved to a file
                    // path in handleActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {
                    RCToast.show(HSingApplication.getInstance(), R.string.faile);
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Static so handlePermissionResult can start the camera without a popup instance. The camera
     * writes into the image directory under cameraFileName through a file-provider URI, and its
     * result returns as request code 1.
     */
    private static void launchCamera(Activity activity) {
        try {
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri fileUri = HSingFileProvider.toUri(new File(FileUtil.getImageDir(), cameraFileName));
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            activity.startActivityForResult(mIntent, 1);
        } catch (ActivityNotFoundException e) {
            RCToast.show(HSingApplication.getInstance(), R.string.faile);
            e.printStackTrace();
        }
    }

    public void showWithDefaultSize(String cameraFileName) {
        showWithSize(cameraFileName, 720);
    }

    /**
     * 裁剪图片
     */
    public static void cropImage(Activity activity, Uri uri, int size) {
        // Brands on the prefix list go straight to the in-app crop screen. Other devices try the
        // system crop action first and fall back to the in-app screen if no app handles it.
        boolean isSpecialRom = false;
        for (String prefix : brandPrefixes) {
            if (Build.BRAND.toLowerCase().startsWith(prefix.toLowerCase())) {
                isSpecialRom = true;
                break;
            }
        }
        //若是三星,OPPO,SONY等手机则跳转到自定义的裁剪界面
        if (isSpecialRom) {
            startPhotoCrop(activity, uri);
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");

            intent.putExtra("crop", "true");
            // With return-data false, the cropped image is written to the EXTRA_OUTPUT file
            // instead of being returned as a bitmap in the result intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtil.getImageDir(), cropFileName)));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // An aspect of 1:1 plus equal outputX and outputY gives a square, for example 720×720
            // with the default size.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            // Lets the crop app read the input URI, which may be a file-provider URI for the
            // camera or gallery file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivityForResult(intent, 3);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                startPhotoCrop(activity, uri);
            }

        }
    }

    /**
     * 跳转自定义裁剪界面
     */
    private static void startPhotoCrop(Activity activity, Uri uri) {
        // Passes the output as a String path, not a Uri, and uses the same request code 3, so both
        // crop routes finish in the same handler case.
        Intent intent = new Intent(activity, PhotoCropActivity.class);
        intent.setData(uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, new File(FileUtil.getImageDir(), cropFileName).getPath());
        activity.startActivityForResult(intent, 3);
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only an explicit cancel stops here; any other result code goes on to the switch.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 1: //从摄像头获得图片后返回
                cropImage(activity, HSingFileProvider.toUri(new File(FileUtil.getImageDir(), cameraFileName)), cropSize);
                break;

            case 2:   //从相册选择返回
                // If the path can't be resolved, for example from an unsupported URI, nothing
                // happens and no crop starts.
                if (null != data) {
                    String realPathFormUri = getRealPathFromUri(HSingApplication.getInstance(), data.getData());
                    if (null != realPathFormUri) {
                        cropImage(activity, HSingFileProvider.toUri(new File(realPathFormUri)), cropSize);
                    }
                }
                break;
            case 3:
                // Success is judged by whether the crop file exists, not by the result code. Event
                // 108 carries the File in extra2.
                File file = new File(FileUtil.getImageDir(), cropFileName);
                if (file.exists()) {
                    EventBus.Event event = new EventBus.Event(108);
                    event.extra2 = file;
                    EventBus.getInstance().post(event);
                }
                break;
        }
    }

    /**
     * Resolves a content URI to a filesystem path in one of two ways: by querying MediaStore for
     * media document URIs, or by querying the URI directly for other content URIs. It returns null
     * for file URIs and for document URIs from other providers.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String filePath = null;

        //sdk版本是否不低于4.4
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {

            //如果是media类型的url，则使用这种方式获得实际路径
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form type:id. For example, "image:42" gives
                // mediaType "image" and id "42", and the id is then matched against _ID in that
                // media table.
                String wholeID = DocumentsContract.getDocumentId(uri);
                String id = wholeID.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                String mediaType = wholeID.split(":")[0];
                Uri contentUri = null;
                if ("image".equals(mediaType)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(mediaType)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(mediaType)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                filePath = queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的Uri
            String authority = uri.getAuthority();
            if (authority != null && authority.equals("com.google.android.apps.photos.content")) {
                // For this authority, the last path segment is used as the path.
                filePath = uri.getLastPathSegment();
            } else {
                filePath = queryDataColumn(context, uri, null, null);
            }
        }

        return filePath;
    }

    /**
     * Reads the _data column from the first row only. It returns null when the cursor is null or
     * empty, or when getColumnIndexOrThrow throws because the column is missing. The finally block
     * closes the cursor on every path.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String filePath = null;
        String[] column = {MediaStore.MediaColumns.DATA};

        try {
            cursor = context.getContentResolver().query(uri, column, selection, selectionArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                filePath = cursor.getString(columnIndex);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }

    public static void handlePermissionResult(int[] grantResults, Activity activity) {
        // Only the first result is checked, because the request at code 101 asks for CAMERA alone.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //权限通过
            launchCamera(activity);
        } else {
            //显示前往系统设置的提示框
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            confirmDialog = new RcConfirmDialog(activity);
            confirmDialog.setMessageGravity(Gravity.CENTER);
            // The permission tip's format string takes the app name twice.
            confirmDialog.setMessage(String.format(HSingApplication.getResString(R.string.permission_camera_tip), HSingApplication.getResString(com.mob.guard.R.string.app_name), HSingApplication.getResString(com.mob.guard.R.string.app_name)));
            confirmDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
            confirmDialog.setPositiveButton(HSingApplication.getResString(R.string.go_to_settings), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    ActivityUtil.openAppSettings(activity.getApplicationContext(), activity.getPackageName());
                }
            });
            confirmDialog.show();
        }
    }

    public void showWithSize(String cameraFileName, int size) {
        this.cameraFileName = cameraFileName;
        // For example, "avatar.jpg" makes the crop file "crop_avatar.jpg". These are static
        // writes, so they affect every later result handling.
        this.cropFileName = "crop_" + this.cameraFileName;
        this.cropSize = size;
        // Anchored to the activity's decor view so the popup is centered in the whole window.
        super.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void loadAvatar(String avatarUrl) {
        ImageLoader.getInstance().displayImage(avatarUrl, avatarView);
    }

    public void setAvatarBitmap(File cropFile) {
        // Decodes the whole cropped file at full resolution into the avatar view.
        avatarView.setImageBitmap(BitmapFactory.decodeFile(cropFile.getAbsolutePath()));
    }

}
