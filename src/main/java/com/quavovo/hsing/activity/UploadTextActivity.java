/*
 * Lets the user send a singer name, a song name and lyrics to the server as an upload, with live
 * character counters and a submit button hosted in an ActionMenuView. onCreate sets up the layout
 * and toolbar and calls initViews, which reads the limits, labels the fields and attaches a
 * watcher to each input; each watcher updates its counter and forwards to the activity's own
 * onTextChanged, which enables submit only while isInputComplete holds. onCreateOptionsMenu
 * inflates the submit item and makes the activity its click listener. onClick shows a progress
 * dialog and calls uploadText with the trimmed values; the response either opens a success dialog
 * whose button finishes the activity or shows a failure toast.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity's own TextWatcher methods are not registered on any field; the three field watchers
 * in initViews call its onTextChanged directly.
 */
public class UploadTextActivity extends BasicActivity implements View.OnClickListener, TextWatcher {
    private ActionMenuView actionMenuView;
    private TextView submitButton;

    TextView singerNameTitle;
    TextView singerNameCount;
    EditText singerNameInput;
    TextView songNameTitle;
    TextView songNameCount;
    EditText songNameInput;
    TextView lyricsTitle;
    TextView lyricsCount;
    EditText lyricsInput;
    /**
     * Built lazily on first success and reused after that.
     */
    private BaseDialog successDialog;

    /**
     * Defaults; initViews overwrites both from integer resources before the counters are labelled.
     */
    int songNameMaxLength = 15;
    int lyricsMaxLength = 200;

    /**
     * Does nothing once the dialog exists; its only button finishes the activity, so acknowledging
     * a successful upload closes the screen.
     */
    private void initSuccessDialog() {
        if (successDialog == null) {
            successDialog = new BaseDialog(this, R.style.dialog);
            successDialog.setContentView(R.layout.dialog_upload_success_login);
            ((TextView)successDialog.findViewById(R.id.tv_think)).setText(HSingApplication.getResString(R.string.i_know));
            ((TextView)successDialog.findViewById(R.id.tv_think)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ((TextView)successDialog.findViewById(R.id.tv_dilog_title)).setText(HSingApplication.getResString(R.string.already_submit));
            ((TextView)successDialog.findViewById(R.id.tv_dilog_text)).setText(HSingApplication.getResString(R.string.upload_text_success_tips));
        }
    }

    private void initViews() {
        actionMenuView = (ActionMenuView)findViewById(R.id.action);

        songNameMaxLength = getResources().getInteger(R.integer.song_name_count);
        lyricsMaxLength = getResources().getInteger(R.integer.song_lyrics_count);

        singerNameTitle = (TextView) findViewById(R.id.tv_singer_name);
        singerNameInput = (EditText) findViewById(R.id.edt_singer_name);
        singerNameCount = (TextView) findViewById(R.id.tv_singer_name_count);
        RelativeLayout rl_singer_name = (RelativeLayout) findViewById(R.id.rl_singer_name);

        songNameTitle = (TextView) findViewById(R.id.tv_song_name);
        songNameInput = (EditText) findViewById(R.id.edt_song_name);
        songNameCount = (TextView) findViewById(R.id.tv_song_name_count);
        RelativeLayout rl_song_name = (RelativeLayout) findViewById(R.id.rl_song_name);

        lyricsTitle = (TextView) findViewById(R.id.tv_song_lyrics1);
        lyricsInput = (EditText) findViewById(R.id.edt_song_lyrics1);
        lyricsCount = (TextView) findViewById(R.id.tv_song_lyrics1_count);
        RelativeLayout rl_song_lyrics1 = (RelativeLayout) findViewById(R.id.rl_song_lyrics1);

        songNameTitle.setText(HSingApplication.getResString(R.string.feedback_music_song_name));
        singerNameTitle.setText(HSingApplication.getResString(R.string.feedback_music_songer_name));
        lyricsTitle.setText(HSingApplication.getResString(R.string.lyrics));

        // The singer counter uses songNameMaxLength, so singer and song name share one limit.
        singerNameCount.setText(Utils.formatNonNull("0/%s", songNameMaxLength));
        songNameCount.setText(Utils.formatNonNull("0/%s", songNameMaxLength));
        lyricsCount.setText(Utils.formatNonNull("0/%s", lyricsMaxLength));

        singerNameInput.setHint(HSingApplication.getResString(R.string.upload_singer_hint));

        songNameInput.setHint(HSingApplication.getResString(R.string.upload_song_hint));
        lyricsInput.setHint(HSingApplication.getResString(R.string.upload_lyrics1_hint));


        singerNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (singerNameCount != null) {
                    singerNameCount.setText(Utils.formatNonNull("%s/%s", s.length(), songNameMaxLength));
                }
                // Forwards to the outer onTextChanged so the submit button's enabled state follows
                // every edit to any of the three fields.
                UploadTextActivity.this.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        songNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (songNameCount != null) {
                    songNameCount.setText(Utils.formatNonNull("%s/%s", s.length(), songNameMaxLength));
                }
                UploadTextActivity.this.onTextChanged(s, start, before, count);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lyricsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (lyricsCount != null) {
                    lyricsCount.setText(Utils.formatNonNull("%s/%s", s.length(), lyricsMaxLength));
                }
                UploadTextActivity.this.onTextChanged(s, start, before, count);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Guarded by isShowing so a second call while the dialog is up does not show it again.
     */
    private void showSuccessDialog() {
        if (successDialog == null) {
            initSuccessDialog();
        }
        if (!successDialog.isShowing()) {
            successDialog.show();
        }
    }

    /**
     * Sends the three values as artist, name and lyric_first together with the session token, as a
     * PUT to Constants.indexUrl; the result arrives in the listener below.
     */
    private void uploadText(String singerName, String songName, String song1){

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "bottle.uploadBottleScript");
        params.put("token", HSingApplication.getInstance().getToken());
        int type = 1;
        params.put("type", type);
        params.put("artist",singerName);
        params.put("name", songName);
        params.put("lyric_first",song1);


        HttpsUtils.send(Constants.indexUrl,
                    "bottle.uploadBottleScript",
                    HttpsUtils.HttpMethod.PUT,
                    params,
                    new HttpsUtils.OnHttpsProgressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(long curProgress, long maxProgress) {
                        }

                        @Override
                        public void onResult(int responseCode,
                                             String responseString,
                                             int timestamp,
                                             Object obj) {
                            // Dismissed before anything else so the progress dialog opened in
                            // onClick closes on every outcome, success or not.
                            RcProgressDialog.dismissProgress();
                            boolean isSucces = false;
                            // Success needs both HTTP 200 and an empty error from
                            // JSONUtil.getResponseError; a non-200 code, or a 200 body that fails
                            // to parse as JSON, leaves isSucces false and leads to the failure
                            // toast.
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                try {
                                    JSONObject jsonResp = new JSONObject(responseString);
                                    String error = JSONUtil.getResponseError(jsonResp);
                                    if (TextUtils.isEmpty(error)) {
                                        isSucces = true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (isSucces) {
                                showSuccessDialog();
                            }else {
                                RCToast.show(UploadTextActivity.this, HSingApplication.getResString(R.string.upload_fail));
                            }
                        }
                    },
                    0, null);
        }

    // True only when all three inputs exist and are filled in
    public boolean isInputComplete() {
        // The inputs are null until initViews runs, so this returns false before then.
        return  (  (singerNameInput != null) && (!TextUtils.isEmpty(singerNameInput.getText().toString().trim()))
                && (songNameInput != null) && (!TextUtils.isEmpty(songNameInput.getText().toString().trim()))
                && (lyricsInput != null) && (!TextUtils.isEmpty(lyricsInput.getText().toString().trim()))
        );
    }

    @Override
    protected boolean useLightStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_text);
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this,
                HSingApplication.getResString(R.string.upload_my_text),
                getResources().getDrawable(R.drawable.selector_ab_back_btn),
                navigationClickListener, 0);

        initViews();
        // onCreate runs again whenever the activity is recreated, so this report is sent once per
        // creation.
        ReportUtil.reportClick(391);

    }



    @Override
    public void onClick(View v) {
        // Shown before the request starts; only the response callback in uploadText dismisses it.
        RcProgressDialog.show(this);
        // Only submitButton has this activity as its click listener, so reaching here means submit
        // was tapped.
        uploadText(
                singerNameInput.getText().toString().trim(),
                songNameInput.getText().toString().trim(),
                lyricsInput.getText().toString().trim()
        );
        ReportUtil.reportClick(392);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submit item goes into actionMenuView's own menu, not the menu passed in; the passed
        // menu is handed on to super unchanged.
        getMenuInflater().inflate(R.menu.menu_submit, actionMenuView.getMenu());
        MenuItem menuItem = actionMenuView.getMenu().findItem(R.id.menu_submit);
        // submitButton stays null until this runs, which is why onTextChanged checks it before
        // use.
        submitButton = (TextView) menuItem.getActionView().findViewById(R.id.upload_text_finish);
        submitButton.setText(HSingApplication.getResString(R.string.submit));
        submitButton.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits made before the menu is inflated change nothing here, because submitButton is
        // still null.
        if (submitButton != null) {
            submitButton.setEnabled(isInputComplete());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
