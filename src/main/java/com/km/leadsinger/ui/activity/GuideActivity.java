/*
 * Shows the lead-singer rules page. It inflates the guide layout, sets the toolbar title with a
 * dark toolbar style and a transparent status bar, and then fills three text views from string
 * resources fetched through HSingApplication.
 */
package com.km.leadsinger.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.yinlang.app.R;

public class GuideActivity extends BasicActivity {

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_singer_activity_guide);

        setToolbarTitleRes(R.string.regulation, true);
        ToolBarUtil.applyDarkToolbarStyle(this.getToolbar());
        ToolBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));


        ((TextView) findViewById(R.id.tv_guide_lead_sing_title1)).setText(HSingApplication.getResString(R.string.guide_lead_sing_title));
        ((TextView) findViewById(R.id.tv_guide)).setText(HSingApplication.getResString(R.string.example));
        ((TextView) findViewById(R.id.tv_lead_singer_tip)).setText(HSingApplication.getResString(R.string.lead_singer_tip));

    }

}
