/*
 * Shows one medal's details full-screen. bindMedal stores a NewMedalDetail and fills the name,
 * description, earned time, progress text and main image. For medals whose type is not 5 it also
 * fills a row of three level icons. Tapping a level icon later swaps the main image and progress
 * text to that level. It uses the colored URL once the medal's level has reached it and the gray
 * one otherwise. Every image load shares one set of display options. bindMedal must run before any
 * tap is handled, because onClick reads the stored medalDetail.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class MedalDetailPopupWindow extends BasePopupWindow implements View.OnClickListener {
    /**
     * The same placeholder covers loading, an empty URI and a failure. Images are cached in memory
     * and on disk. ARGB_4444 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap
     * memory.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.jiaz)
            .showImageForEmptyUri(R.drawable.jiaz)
            .showImageOnFail(R.drawable.jiaz)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_4444)
            .build();
    private TextView detailView;
    private TextView nameView;
    private TextView tipsView;
    private ImageView medalIcon;
    private ImageView level1Icon;
    private ImageView level2Icon;
    private ImageView level3Icon;
    /**
     * Assigned by bindMedal; null before the first call.
     */
    private NewMedalDetail medalDetail;
    private LinearLayout levelListLayout;
    private ImageView bgView;
    private ImageView crossbar1;
    private ImageView crossbar2;
    private TextView timeView;
    private final View contentView;

    public MedalDetailPopupWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_medal_detail, null);
        setContentView(contentView);
        // The window covers the whole screen, with no animation style (-1) and no background
        // dimming.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(-1);
        setBackgroundDim(false);
        // With clipping off, the window is not held inside the screen bounds and can lie under the
        // status bar; bindViews offsets the tips text to allow for that.
        setClippingEnabled(false);
        bindViews(contentView);
    }

    private void bindViews(View v) {
        LottieAnimationView lottieAnimationView = (LottieAnimationView) v.findViewById(R.id.lav_medal);
        crossbar1 = (ImageView) v.findViewById(R.id.iv_crossbar1);
        crossbar2 = (ImageView) v.findViewById(R.id.iv_crossbar2);
        tipsView = (TextView) v.findViewById(R.id.tv_meaal_tips);
        detailView = (TextView) v.findViewById(R.id.tv_medal_detail);
        nameView = (TextView) v.findViewById(R.id.meadl_name);
        medalIcon           = (ImageView) v.findViewById(R.id.iv_meadl);
        level1Icon = (ImageView) v.findViewById(R.id.iv_level1);
        level1Icon.setOnClickListener(this);
        level2Icon = (ImageView) v.findViewById(R.id.iv_level2);
        level2Icon.setOnClickListener(this);
        level3Icon = (ImageView) v.findViewById(R.id.iv_level3);
        level3Icon.setOnClickListener(this);
        levelListLayout = (LinearLayout) v.findViewById(R.id.iv_list);
        bgView = (ImageView) v.findViewById(R.id.iv_bg);
        bgView.setOnClickListener(this);
        // Both the close icon and the background (through onClick) dismiss the window.
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Top margin is 56dp minus the status bar height. For example, at density 3 that is 168px
        // − 72px = 96px. The status bar is measured on the top activity, so one must be in front
        // when this runs.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tipsView.getLayoutParams();
        lp.setMargins(0, ViewUtil.dpToPxApp(56f) - ViewUtil.getStatusBarHeight(ActivityUtil
                .getTopActivity()), 0, 0);
        timeView = (TextView) v.findViewById(R.id.tv_get_time);
    }

    private void loadMedalImage(String url) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, medalIcon, displayOptions);
    }

    private void setDetailText(String text) {
        detailView.setText(text);
    }

    private void setNameText(String text) {
        nameView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Default values for any id that matches no level case below.
        String url = medalDetail.getUrl_lv1_gray();
        int lv = medalDetail.getLv1();
        switch (v.getId()) {
            case R.id.iv_bg:
                dismiss();
                break;
            case R.id.iv_level1:
                // A level shows in color only once reached. For example, at level 1 tapping the
                // level-2 icon loads the gray level-2 URL and shows "score/lv2" with the type
                // name.
                url = medalDetail.getLevel() >= 1 ? medalDetail.getUrl_lv1() : medalDetail.getUrl_lv1_gray();
                lv = medalDetail.getLv1();
                break;
            case R.id.iv_level2:
                url = medalDetail.getLevel() >= 2 ? medalDetail.getUrl_lv2() : medalDetail
                        .getUrl_lv2_gray();
                lv = medalDetail.getLv2();
                break;
            case R.id.iv_level3:
                url = medalDetail.getLevel() >= 3 ? medalDetail.getUrl_lv3() : medalDetail
                        .getUrl_lv3_gray();
                lv = medalDetail.getLv3();
                break;
        }
        loadMedalImage(url);
        // Progress text is score, slash, threshold, then the type name; for example score 8 and lv
        // 10 give "8/10 " followed by the type name.
        setDetailText(medalDetail.getScore() + "/" + lv + " " + medalDetail.getType_name());
    }

    private void updateLevelIcons(NewMedalDetail medalDetail) {
        // Type-5 medals have no level row, so the method stops here. parseInt throws if type is
        // not an integer.
        if (Integer.parseInt(medalDetail.getType()) == 5) {
            setLevelListVisibility(View.GONE);
            return;
        } else {
            setLevelListVisibility(View.VISIBLE);
        }
        // Both crossbars are reset first so a selection from an earlier bind does not carry over
        // when the popup is rebound.
        crossbar1.setSelected(false);
        crossbar2.setSelected(false);
        // For levels 0 to 3, that many icons load in color and the rest in gray. crossbar1 is
        // selected from level 2 and crossbar2 at level 3. Any other level matches no case and
        // leaves the icons as previously loaded.
        switch (medalDetail.getLevel()) {
            case 0:
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail
                        .getUrl_lv1_gray(), level1Icon, displayOptions);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail
                        .getUrl_lv2_gray(), level2Icon, displayOptions);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail
                        .getUrl_lv3_gray(), level3Icon, displayOptions);
                break;
            case 1:
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail.getUrl_lv1(),
                        level1Icon, displayOptions);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail
                        .getUrl_lv2_gray(), level2Icon, displayOptions);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail
                        .getUrl_lv3_gray(), level3Icon, displayOptions);
                break;
            case 2:
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail.getUrl_lv1(),
                        level1Icon, displayOptions);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail.getUrl_lv2(),
                        level2Icon, displayOptions);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail
                        .getUrl_lv3_gray(), level3Icon, displayOptions);
                crossbar1.setSelected(true);
                break;
            case 3:
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail.getUrl_lv1(),
                        level1Icon, displayOptions);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail.getUrl_lv2(),
                        level2Icon, displayOptions);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(medalDetail.getUrl_lv3(),
                        level3Icon, displayOptions);
                crossbar1.setSelected(true);
                crossbar2.setSelected(true);
                break;
        }
    }

    private void setLevelListVisibility(int visibility) {
        levelListLayout.setVisibility(visibility);
    }

    private void setTipsText(String tips) {
        tipsView.setText(tips);
    }

    public void bindMedal(NewMedalDetail medalDetail) {
        this.medalDetail = medalDetail;
        setTipsText(medalDetail.getDesc());
        setNameText(medalDetail.getMedal_name());
        updateLevelIcons(medalDetail);
        String iconUrl = medalDetail.getUrl_lv1_gray();
        // The time text is always formatted, then hidden when update_time is null or empty
        // (TextUtils.isEmpty accepts null).
        timeView.setText(String.format(HSingApplication.getResString(R.string.for_get), medalDetail
                .getUpdate_time()));
        timeView.setVisibility(
                TextUtils.isEmpty(medalDetail.getUpdate_time())
                        ? View.GONE
                        : View.VISIBLE);
        // For type 5, the main image turns to the colored level-1 URL only when an expiry time
        // exists. Otherwise it stays gray and the detail text is cleared.
        if (Integer.parseInt(medalDetail.getType()) == 5) {
            // 限定级勋章
            if (!TextUtils.isEmpty(medalDetail.getExpire_time())) {
                iconUrl = medalDetail.getUrl_lv1();
                setDetailText(String.format(HSingApplication.getResString(R.string.expire), medalDetail.getExpire_time()));
            } else {
                setDetailText("");
            }
        } else {
            // 正常勋章
            int lv = medalDetail.getLv1();
            // The progress target is the next level's threshold: level 0 uses lv1, 1 uses lv2, 2
            // uses lv3, and 3 stays at lv3. The image is the current level's colored URL, or the
            // level-1 gray URL at level 0. For example, level 1 with score 12 and lv2 20 shows
            // "12/20 ".
            if (medalDetail.getLevel() == 3) {
                iconUrl = medalDetail.getUrl_lv3();
                lv = medalDetail.getLv3();
            } else if (medalDetail.getLevel() == 2) {
                iconUrl = medalDetail.getUrl_lv2();
                lv = medalDetail.getLv3();
            } else if (medalDetail.getLevel() == 1) {
                iconUrl = medalDetail.getUrl_lv1();
                lv = medalDetail.getLv2();
            }
            setDetailText(medalDetail.getScore() + "/" + lv + " " + medalDetail.getType_name());
        }
        // The main image is loaded once, after both branches have settled iconUrl.
        loadMedalImage(iconUrl);
    }
}
