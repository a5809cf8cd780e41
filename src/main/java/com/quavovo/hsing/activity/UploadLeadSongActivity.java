/*
 * Collects a singer name, a song name and lyrics in three text fields, shows a live "typed/limit"
 * counter under each, and hands the trimmed values back to the calling activity as result extras.
 * onCreate sets up the toolbar, reads the two limits from integer resources and then calls
 * initViews, which labels the fields and attaches one watcher per input. Each watcher refreshes
 * its own counter and re-runs isInputComplete to switch the record button's selected and clickable
 * state together. Tapping the button puts the three strings into an Intent under the public extra
 * keys, sets RESULT_OK and finishes.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

public class UploadLeadSongActivity extends BasicActivity {
    private TextView goToRecordButton;
    /**
     * Public keys under which the caller reads the three returned strings from the result Intent.
     */
    public static String extraSinger = "extra_singer";
    public static String extraSong = "extra_song";
    public static String extraLyrics = "extra_lyrics";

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
     * Used here only to build the counter labels; nothing in this class cuts the input to these
     * lengths.
     */
    int songNameMaxLength = 15;
    int lyricsMaxLength = 100;

    private void initViews() {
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

        // The singer counter is labelled against songNameMaxLength, so singer and song name show
        // the same limit, e.g. "0/15" for a limit of 15.
        singerNameCount.setText(Utils.formatNonNull("0/%s", songNameMaxLength));
        songNameCount.setText(Utils.formatNonNull("0/%s", songNameMaxLength));
        lyricsCount.setText(Utils.formatNonNull("0/%s", lyricsMaxLength));

        singerNameInput.setHint(HSingApplication.getResString(R.string.upload_singer_hint));
        songNameInput.setHint(HSingApplication.getResString(R.string.upload_song_hint));
        lyricsInput.setHint(HSingApplication.getResString(R.string.upload_lyrics1_hint));

        // goToRecordButton is only assigned further down in initViews, and these watchers read it
        // when text changes, so no text may be put into the inputs before that assignment runs.
        singerNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the raw length, spaces included, so typing "Adele" with a limit of 15
                // shows "5/15".
                singerNameCount.setText(Utils.formatNonNull("%s/%s", s.length(), songNameMaxLength));
                // Selected and clickable are set from the same check, so the button only looks
                // active and responds once all three trimmed fields are non-empty; a field holding
                // only spaces keeps it off.
                goToRecordButton.setSelected(isInputComplete());
                goToRecordButton.setClickable(isInputComplete());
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
                songNameCount.setText(Utils.formatNonNull("%s/%s", s.length(), songNameMaxLength));
                goToRecordButton.setSelected(isInputComplete());
                goToRecordButton.setClickable(isInputComplete());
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
                lyricsCount.setText(Utils.formatNonNull("%s/%s", s.length(), lyricsMaxLength));
                goToRecordButton.setSelected(isInputComplete());
                goToRecordButton.setClickable(isInputComplete());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        goToRecordButton = (TextView) findViewById(R.id.tv_go_to_record);
        goToRecordButton.setText(HSingApplication.getResString(R.string.go_to_record));
        goToRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Values are trimmed the same way isInputComplete checks them, so the result
                    // carries no leading or trailing spaces.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(extraSinger, singerNameInput.getText().toString().trim());
                    returnIntent.putExtra(extraSong, songNameInput.getText().toString().trim());
                    returnIntent.putExtra(extraLyrics, lyricsInput.getText().toString().trim());
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
            }
        });
        // setOnClickListener makes a view clickable, so clickability is worked out again
        // afterwards; with all fields still empty this sets it to false.
        goToRecordButton.setClickable(isInputComplete());
    }

    // True only when singer, song name and lyrics are all filled in
    public boolean isInputComplete() {
        // Trimming first means whitespace-only input counts as empty, e.g. "   " trims to "" and
        // the method returns false.
        if (TextUtils.isEmpty(singerNameInput.getText().toString().trim())
                || TextUtils.isEmpty(songNameInput.getText().toString().trim())
                || (TextUtils.isEmpty(lyricsInput.getText().toString().trim())))
            return false;
        else
            return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_lead_song);
        // Title bar with a back icon whose clicks go to the inherited navigationClickListener.
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this,
                HSingApplication.getResString(R.string.upload_my_text),
                getResources().getDrawable(R.drawable.selector_ab_back_btn),
                navigationClickListener, 0);
        ToolBarUtil.applyDarkToolbarStyle(getToolbar());
        ToolBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));

        // Read before initViews so the initial "0/N" labels use the resource limits
        // rather than the field defaults.
        songNameMaxLength = getResources().getInteger(R.integer.song_name_count);
        lyricsMaxLength = getResources().getInteger(R.integer.song_lyrics_count);


        initViews();
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

}
