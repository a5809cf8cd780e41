/*
 * Hosts a LastWeekFragment in the shared single-fragment layout. It forwards three intent extras:
 * the song id and the first two lyric lines. It also sets up the title bar with a back icon.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.LastWeekFragment;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

/**
 * Last week's most popular versions of one song (extras: extra_id, the song, and its first two
 * lyric lines), in a LastWeekFragment.
 */
public class LastWeekActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);
        // Adds 16 dp of side padding to the fragment container; the top and bottom get none.
        findViewById(R.id.fl_fragment).setPadding(ViewUtil.dpToPxApp(16f), 0, ViewUtil.dpToPxApp(16f), 0);
        // The id defaults to 0 and the two lyric lines to null when the extras are absent.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, LastWeekFragment.newInstance(getIntent().getIntExtra("extra_id", 0),
                        getIntent().getStringExtra("extra_lyric_first"), getIntent().getStringExtra("extra_lyric_second")))
                .commit();
        ToolBarUtil.setupTitleWithBackIcon(
                getToolbar(),
                LastWeekActivity.this,
                HSingApplication.getResString(R.string.last_week_popularity),
                getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setStatusBarColor(this, 0);
    }
}
