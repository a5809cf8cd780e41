/*
 * Lets the user upload an identity card photo for review and shows the current review status.
 * onCreate binds the views, subscribes to event type 108, whose File payload showPhoto previews,
 * and queries the audit status. Tapping the image opens a sized picker; showPhoto keeps a
 * decodable file in photoFile, and the submit button uploads it. The uploading flag and the submit
 * button's selected state gate submission, and a successful upload queries the status again to
 * refresh the screen.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateActivity extends BasicActivity implements View.OnClickListener, EventBus.EventSubscriber {
    private ImageView idImage;
    private TextView submitButton;
    private TextView statusText;
    /**
     * Set by showPhoto when the file exists, and cleared again if it cannot be decoded. Submitting
     * requires it to exist.
     */
    private File photoFile;
    /**
     * True from a submit tap until an upload or status callback returns, which blocks repeated
     * submissions.
     */
    private boolean uploading;

    /**
     * The photo goes into the same map as action, uid and token. If the file no longer exists, the
     * request is sent without a photo field. Success needs HTTP 200 and
     * JSONUtil.isResponseMissingCode on the body. A parse error falls through to the failure path
     * below.
     */
    private void uploadIdentity() {
        RcProgressDialog.show(this);
        final HashMap<String, Object> hashMap = new HashMap();
        hashMap.put("action", "user.uploadIdentity");
        hashMap.put("uid", HSingApplication.getInstance().getUid());
        hashMap.put("token", HSingApplication.getInstance().getToken());
        try {
            if (this.photoFile != null && this.photoFile.exists()) {
                hashMap.put("photo", this.photoFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpsUtils.send(Constants.indexUrl, "user.uploadIdentity", HttpsUtils.HttpMethod.POST, hashMap, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int respCode, String respData, int reqCode, Object extra) {
                try {
                    if (respCode == 200 && JSONUtil.isResponseMissingCode(new JSONObject(respData))) {
                        RcProgressDialog.dismissProgress();
                        AuthenticateActivity.this.uploading = false;
                        // loadIdentityAudit shows its own progress dialog, which is why this one
                        // was dismissed just before.
                        AuthenticateActivity.this.loadIdentityAudit();
                        RCToast.show(AuthenticateActivity.this, R.string.upload_success);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 上传失败时关闭进度框，允许重新提交
                RcProgressDialog.dismissProgress();
                AuthenticateActivity.this.uploading = false;
            }
        }, 0, null);
    }

    /**
     * Binds views and static texts. This must run before loadIdentityAudit, whose callback writes to these
     * views.
     */
    private void initViews() {
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.authenticate, this.navigationClickListener);
        this.idImage = (ImageView) findViewById(R.id.iv_authenticate);
        this.idImage.setOnClickListener(this);
        this.submitButton = (TextView) findViewById(R.id.tv_add_id_card);
        this.submitButton.setText(HSingApplication.getResString(R.string.submit_review));
        this.submitButton.setOnClickListener(this);
        this.statusText = (TextView) findViewById(R.id.tv_acthenticate_statu);
        this.statusText.setText(HSingApplication.getResString(R.string.review_tip));
        ((TextView) findViewById(R.id.tv_authenticate_tip1)).setText(HSingApplication.getResString(R.string.authenticate_tip1));
        ((TextView) findViewById(R.id.tv_authenticate_tip2)).setText(HSingApplication.getResString(R.string.authenticate_tip2));
        ((TextView) findViewById(R.id.tv_authenticate_tip3)).setText(HSingApplication.getResString(R.string.authenticate_tip3));
        ((TextView) findViewById(R.id.tv_authenticate_tip4)).setText(HSingApplication.getResString(R.string.authenticate_tip4));
    }

    /**
     * A GET reads response_data. pic_url defaults to an empty string when absent. Status 0 shows
     * that picture with a selected submit button reading reviewing; 2 shows the failure text; 3
     * restores the submittable texts and state; 1 and other values change nothing. A body without
     * response_data only prints the stack trace.
     */
    private void loadIdentityAudit() {
        RcProgressDialog.show(this);
        HashMap<String, Object> hashMap = new HashMap();
        hashMap.put("action", "user.getIdentityAudit");
        hashMap.put("uid", HSingApplication.getInstance().getUid());
        hashMap.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "user.getIdentityAudit", HttpsUtils.HttpMethod.GET, hashMap, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int respCode, String respData, int reqCode, Object extra) {
                // uploading is cleared before parsing, so even an unreadable response lets the
                // user submit again.
                RcProgressDialog.dismissProgress();
                AuthenticateActivity.this.uploading = false;
                try {
                    JSONObject data = new JSONObject(respData).getJSONObject("response_data");
                    String url = "";
                    if (data.has("pic_url")) {
                        url = data.getString("pic_url");
                    }
                    if (data.has("status")) {
                        switch (data.getInt("status")) {
                            case 0:
                                ImageLoader.getInstance().displayImage(url, AuthenticateActivity.this.idImage);
                                AuthenticateActivity.this.submitButton.setText(HSingApplication.getResString(R.string.reviewing));
                                AuthenticateActivity.this.submitButton.setSelected(true);
                                AuthenticateActivity.this.statusText.setText(HSingApplication.getResString(R.string.reviewing_pic));
                                return;
                            case 1:
                                return;
                            case 2:
                                AuthenticateActivity.this.statusText.setText(HSingApplication.getResString(R.string.review_fail));
                                return;
                            case 3:
                                AuthenticateActivity.this.submitButton.setSelected(false);
                                AuthenticateActivity.this.submitButton.setText(HSingApplication.getResString(R.string.submit_review));
                                AuthenticateActivity.this.statusText.setText(HSingApplication.getResString(R.string.review_tip));
                                return;
                            default:
                                return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, cancelled ones included, goes to PhotoUtil after the superclass call.
        PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_authenticate:
                // The target file name includes the uid, and the requested size is 211 by 335 dp
                // converted to pixels.
                PhotoUtil.pickPhotoWithSize(this, "authenticate_id_card_" + HSingApplication.getInstance().getUid() + ".temp", ViewUtil.dpToPxApp(211.0f), ViewUtil.dpToPxApp(335.0f));
                return;
            case R.id.tv_add_id_card:
                // A selected button, set while status 0 is shown, ignores taps. Otherwise the
                // network is checked first, then a photo must exist and no upload may be running.
                // The select-picture toast covers both the missing file and the upload in
                // progress.
                if (!v.isSelected()) {
                    if (!NetUtil.isNetworkConnected()) {
                        RCToast.show(HSingApplication.getInstance(), R.string.no_network);
                        return;
                    } else if (this.photoFile == null || !this.photoFile.exists() || this.uploading) {
                        RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.select_pic));
                        return;
                    } else {
                        // The flag is set before the request, so a quick second tap is rejected.
                        this.uploading = true;
                        uploadIdentity();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate);
        initViews();
        EventBus.getInstance().subscribe(this, 108);
        loadIdentityAudit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.type) {
            case 108:
                // Type 108 carries the picked image file in extra2.
                showPhoto((File) event.extra2);
                return;
            default:
                return;
        }
    }

    private void showPhoto(File file) {
        // A null or missing file is ignored, which keeps the previous photo. The file is stored
        // before decoding. If decoding returns null, photoFile is cleared and the add placeholder
        // is shown, so the next submit asks for a picture.
        if (file != null && file.exists()) {
            this.photoFile = file;
            Bitmap drawable = ImageUtil.decodeFileSafely(this.photoFile.getAbsolutePath(), null);
            if (drawable != null) {
                RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(getResources(), drawable);
                rbd.setCornerRadius(ViewUtil.dpToPxApp(12.0f));
                this.idImage.setImageDrawable(rbd);
                // A decoded photo re-enables the submit button and its text, even after a status 0
                // response had selected it.
                this.submitButton.setSelected(false);
                this.submitButton.setText(HSingApplication.getResString(R.string.submit_review));
                return;
            }
            this.photoFile = null;
            this.idImage.setImageResource(R.drawable.id_card_add2);
        }
    }
}
