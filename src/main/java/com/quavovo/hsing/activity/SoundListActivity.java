/*
 * Shows the current user's sound list. The activity inflates a single fragment container, pads it
 * 16 dp left and right, puts a MySoundFragment for the application's current uid into it, and sets
 * a back-arrow toolbar titled with the my_sound string.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.MySoundFragment;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class SoundListActivity extends BasicActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);
        // The padding is applied to the container itself, so the side insets hold for whatever the
        // fragment lays out; top and bottom stay 0.
        findViewById(R.id.fl_fragment).setPadding(ViewUtil.dpToPxApp(16f),0,ViewUtil.dpToPxApp(16f),0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, MySoundFragment.newInstance(HSingApplication.getInstance().getUid()))
                .commit();
        ToolBarUtil.setupTitleWithBackIcon(
                getToolbar(),
                SoundListActivity.this,
                HSingApplication.getResString(R.string.my_sound),
                getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setStatusBarColor(this, 0);
    }
}
