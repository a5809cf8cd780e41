/*
 * Shows the achievement home screen: up to three worn medals, a large profile medal, day progress,
 * segment level and total score. onCreate reads the uid extra, subscribes to EventBus event -120,
 * sets up the views and requests the adorned medals. Each -120 event repeats that request, and
 * onDestroy unsubscribes. All screen data arrives through onAdornedMedalsLoaded, the only
 * MedalCallback method here with a body. The wear button and the question menu open other screens
 * and report clicks through ReportUtil.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 勋章首页
 */
public class NewMedalActivity extends BasicUmengReportActivity implements MedalUtil.MedalCallback, EventBus.EventSubscriber {
    private ActionMenuView actionMenu;

    private ImageView wearImage1, wearImage2, wearImage3;

    private TextView achievementText;

    private RcConfirmDialog confirmDialog4;

    /**
     * From the extra_uid extra, 0 when absent; a nonzero value hides the wear button and is sent
     * with the adorned-medal request.
     */
    private int userId;

    /**
     * Stop hook left empty; reporting happens only in startReport.
     */
    @Override
    protected void stopReport() {
    }

    private void initAchievementViews() {
        actionMenu = (ActionMenuView) findViewById(R.id.action);
        TextView adorn = (TextView) findViewById(R.id.tv_adorn);
        adorn.setText(HSingApplication.getResString(R.string.wear_medal));
        // The wear button is shown only when no uid extra was given (userId 0).
        if (userId != 0) {
            adorn.setVisibility(View.GONE);
        } else {
            adorn.setVisibility(View.VISIBLE);
        }
        adorn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewMedalActivity.this, AdornMedalActivity.class);
                startActivity(intent);
                ReportUtil.reportClick(94);
            }
        });

        wearImage1 = (ImageView) findViewById(R.id.iv_wear1);
        wearImage2 = (ImageView) findViewById(R.id.iv_wear2);
        wearImage3 = (ImageView) findViewById(R.id.iv_wear3);

        achievementText = (TextView) findViewById(R.id.tv_achievement);
        // Initial text set before the request returns; a successful load replaces it with the
        // day_count string.
        achievementText.setText(String.format(HSingApplication.getResString(R.string.achievement), 98, 0));
    }

    @Override
    protected void startReport() {
        ReportUtil.reportClick(92);
    }

    private void requestAdornedMedals() {
        MedalUtil.getUserAdornedMedals(userId, this);
    }

    @Override
    public void onAdornedMedalsLoaded(boolean isSuccess, ArrayList<NewMedal> medalList, int currentDays, int nextDays, int medalNumber, String splitLevel, String totalScore, int prodileMedalId) {
        if (isSuccess) {
            // Images are reset on each successful load, so medals from an earlier load do not
            // linger after a reload triggered by event -120.
            wearImage1.setImageResource(R.drawable.replacement_small2);
            wearImage2.setImageResource(R.drawable.medal_lock);
            wearImage3.setImageResource(R.drawable.medal_lock);

            // Records which slots received a medal, so the slots left empty can be hidden
            // afterwards.
            Set<Integer> set = new HashSet<>();
            for (int i = 0; i < medalList.size(); i++) {
                NewMedal medal = medalList.get(i);
                // parseIntSafe turns the string slot into an int. Slot values other than 1, 2 or 3
                // are recorded but drawn nowhere, and when two medals share a slot, the later
                // one's image wins.
                int slot = Utils.parseIntSafe(medal.getSlot());
                set.add(slot);
                if (slot == 1) {
                    ImageLoader.getInstance().displayImage(medal.getUrl(),wearImage1);
                    wearImage1.setVisibility(View.VISIBLE);
                } else if (slot == 2) {
                    ImageLoader.getInstance().displayImage(medal.getUrl(),wearImage2);
                    wearImage2.setVisibility(View.VISIBLE);
                } else if (slot == 3) {
                    ImageLoader.getInstance().displayImage(medal.getUrl(),wearImage3);
                    wearImage3.setVisibility(View.VISIBLE);
                }
            }
            // Example: medals in slots 1 and 3 leave slot 2 out of the set, so wearImage2 is set
            // GONE while images 1 and 3 stay VISIBLE with their URLs.
            if (!set.contains(1)) {
                wearImage1.setVisibility(View.GONE);
            }
            if (!set.contains(2)) {
                wearImage2.setVisibility(View.GONE);
            }
            if (!set.contains(3)) {
                wearImage3.setVisibility(View.GONE);
            }
            // Fills the day_count format with the app name, the medal count and progress written
            // as current/next days; for example, 5 and 7 give "5/7".
            achievementText.setText(Utils.formatNonNull(HSingApplication.getResString(R.string.day_count), HSingApplication.getResString(com.mob.guard.R.string.app_name), medalNumber, currentDays + "/" + nextDays));
            TextView segment = (TextView) findViewById(R.id.tv_segment);
            segment.setText(String.format(HSingApplication.getResString(R.string.segment_level), splitLevel));
            TextView integral = (TextView) findViewById(R.id.tv_sing_count);
            integral.setText(String.format(HSingApplication.getResString(R.string.integral_count), totalScore));
            ImageView iv = (ImageView) findViewById(R.id.iv_big_medal);
            // prodileMedalId is used directly as a drawable resource id.
            iv.setImageResource(prodileMedalId);
        } else {
            // On failure the earlier images and texts are kept, and only a network toast is shown.
            RCToast.show(this, HSingApplication.getResString(R.string.no_net));
        }
    }

    @Override
    public void onUserMedalsLoaded(ArrayList<NewMedal> result) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_medal);

        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, HSingApplication.getResString(R.string.achievement), getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setTransparentBackground(getToolbar());
        ToolBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // Subscribed before the first request, so a -120 event arriving later triggers a reload;
        // the matching unsubscribe is in onDestroy.
        EventBus.getInstance().subscribe(this, -120);

        // The uid must be read before initAchievementViews, which uses it to decide the wear
        // button's visibility, and before the request.
        userId = getIntent().getIntExtra("extra_uid", 0);

        initAchievementViews();
        requestAdornedMedals();
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into the layout's ActionMenuView rather than the menu passed in, so actionMenu
        // from initAchievementViews must be set; the question text opens SegmentActivity.
        getMenuInflater().inflate(R.menu.menu_question, actionMenu.getMenu());
        ((TextView) actionMenu.findViewById(R.id.tv_medal_question)).setText(HSingApplication.getResString(R.string.segment_des));
        ((TextView) actionMenu.findViewById(R.id.tv_medal_question)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewMedalActivity.this, SegmentActivity.class);
                ActivityUtil.startIntent(NewMedalActivity.this, intent);
                ReportUtil.reportClick(93);
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed and cleared only if it was ever created.
        if (confirmDialog4 != null) {
            confirmDialog4.dismiss();
            confirmDialog4 = null;
        }
        // Removes the subscription made in onCreate, so no further -120 events reach this
        // activity.
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Only event type -120 triggers a reload; other types are ignored.
        if (event.type == -120) {
            requestAdornedMedals();
        }
    }

    @Override
    public void onMedalSlotsLoaded(List<MedalSlot> progressSlots) {

    }

    @Override
    public void onMedalAdorned(int medalId, int slot) {

    }

    @Override
    public void onMedalListLoaded(ArrayList<NewMedalDetail> medalList) {

    }

    @Override
    public void onMedalUnadorned(int medalId, int slot) {
    }

    /**
     * Static, so it holds no reference to the activity; a click cancels the dialog it is attached
     * to.
     */
    static class CancelDialogClickListener implements GTDialogInterface.OnClickListener {
        @Override
        public void onClick(RcDialog dialog, int which) {
            dialog.cancel();
        }
    }
}
