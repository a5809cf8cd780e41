/*
 * Shows one user's profile page: avatar header, name, id, sex and age, signature, counts, identity
 * badge, a two-page pager, a received-gift grid, follow and private-message buttons, and a
 * more-actions sheet. onCreate reads the uid from the intent, registers for EventBus events and
 * SoundBottleUtil callbacks, builds the views in initViews, then calls loadUserInfo. The profile
 * arrives either straight from NewUserInfoUtil or later through onGetUserInfo and
 * onUserInfoLoaded, and every non-null result is drawn by bindUserInfo. Follow, unfollow and
 * blacklist requests go out through NewFocusFansUtil, and onEvent applies their results to
 * userInfo, the buttons and blackState. The state the methods share is uid, userInfo, blackState
 * and retryCount; the gift grid is fetched again on every onStart.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GiftListAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.fragment.MySoundFragment;
import com.quavovo.hsing.fragment.UserInfoDetailsFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.ReceieceGiftItem;
import com.quavovo.hsing.model.SingerInfo;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.model.UserTimelineItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Function: activity_user_space.xml对应的页面
 */

public class UserSpaceActivity extends BasicActivity implements View.OnClickListener,
        NewUserInfoUtil.OnGetUserInfoCallback, EventBus.EventSubscriber, NewUserInfoUtil.IPersonalInfoCallback,
        SoundBottleUtil.OnSoundBottleCallback {

    /**
     * The two pager pages are created with this page's uid in initViews. The information page is
     * index 0 and the sound page index 1, which onUserTimeline relies on when it selects page 1.
     */
    private UserInfoDetailsFragment userInfoFragment;
    private MySoundFragment soundFragment;
    private ImageView avatarBgImage;
    /**
     * Profile currently shown, null until the first load returns. bindUserInfo dereferences it
     * without a check, onClick ignores every click while it is null, and the follow and unfollow
     * events change its friend value in place.
     */
    private NewUserInfo userInfo;
    private TextView creditText;
    private TextView userIdText;
    private TextView sendMsgText;
    private RelativeLayout gameingContainer;
    private TextView sexAgeText;
    private TextView signatureText;

    /**
     * menuLayout (the follow button) and sendMsgLayout are shown as a pair: the first when not
     * following, the second when following. showMoreMenu reads sendMsgLayout's visibility to
     * decide whether to offer unfollow.
     */
    private LinearLayout menuLayout;
    private RelativeLayout sendMsgLayout;
    private TextView addFocusText;
    /**
     * Created on first use by createCancelFocusDialog and reused after that, so its listeners
     * always act on this page's uid.
     */
    private RcConfirmDialog cancelFocusDialog;

    private GiftSenderView avatarView;
    private TextView nameText;
    private RelativeLayout relationContainer;
    private TextView followCountText;
    private TextView fansCountText;
    private TextView charmCountText;

    private ActionMenuView actionMenuView;
    private AppBarLayout appBarLayout;

    private SlidingTabScaleLayout slidingTabLayout;
    private ViewPager viewPager;

    private TextView giftTitleText;
    private TextView noGiftText;
    private RecyclerView giftRecyclerView;

    /**
     * Rebuilt on every showMoreMenu call; the item click handler reads this field to dismiss the
     * sheet before acting.
     */
    private BaseDialog actionSheetDialog;
    /**
     * Both entries end with the same value 1 and take turns in list position 1 according to
     * blackState; the click switch treats id 1 as the blacklist toggle.
     */
    private DialogFactory.ListItem addBlackItem;
    private DialogFactory.ListItem removeBlackItem;
    /**
     * Read from the intent in onCreate; when true, a follow click also reports click code 438
     * before subscribing.
     */
    private boolean fromNotification;

    /**
     * Built once on the first blacklist request and reused; its positive button calls addBlackList
     * for the current uid.
     */
    private RcConfirmDialog blackConfirmDialog;

    // 1: normal, 2: in black list
    private int blackState = 1;

    private LinearLayout fullImageLayout;
    private ImageView fullImageView;
    TextView identityText;
    private GiftListAdapter giftAdapter;
    /**
     * Counts re-requests after a failed profile load and is shared by onGetUserInfo and
     * onUserInfoLoaded. Each failure with a network raises it, up to 3; the next failure shows a
     * toast and resets it to 0. bindUserInfo also resets it after any successful draw.
     */
    private int retryCount;

    /**
     * Passes the uid under "key_uid", which onCreate reads back with a default of 0.
     */
    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, UserSpaceActivity.class);
        intent.putExtra("key_uid", uid);
        ActivityUtil.startIntent(context, intent);
    }

    /**
     * Stays 0 until onCreate reads the intent. Compared with HSingApplication's logged-in uid to
     * choose own-profile or other-user behaviour, and with event extras to drop follow events for
     * other users.
     */
    private int uid = 0;

    /**
     * Status bar icon colour is instead switched per app-bar state by the listener set up in
     * initViews.
     */
    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    /**
     * Opens the chat with the profile's uid under "opposite_uid"; a null profile does nothing.
     */
    private void startPrivateChat(NewUserInfo newUserInfo) {
        if (newUserInfo != null) {
            Intent intent = new Intent(this, PrivateChatActivity.class);
            intent.putExtra("opposite_uid", newUserInfo.getUid());
            ActivityUtil.startIntent(this, intent);
        }
    }

    /**
     * On your own profile, both the follow button and the message bar are hidden whatever
     * following says. For another user, not following shows the follow button with the "add focus"
     * label; following hides it and shows the message bar, and the label is set to "each focused"
     * only when friend equals 2, otherwise "has focused". Called from bindUserInfo with friend >=
     * 1 and from the follow-success event with true.
     */
    private void updateFollowButton(boolean following) {
        // 隐藏加关注按钮
        if (uid == HSingApplication.getInstance().getUid()) {
            menuLayout.setVisibility(View.GONE);
            sendMsgLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            sendMsgLayout.setVisibility(View.GONE);
            addFocusText.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.pure_white));
            if (following) {
                menuLayout.setVisibility(View.GONE);
                sendMsgLayout.setVisibility(View.VISIBLE);
                if (userInfo != null && userInfo.getFriend() == 2) {
                    addFocusText.setText(HSingApplication.getResString(R.string.each_focused));
                    addFocusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.each_other, 0, 0, 0);
                } else {
                    addFocusText.setText(HSingApplication.getResString(R.string.has_focused));
                    addFocusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.already_follow, 0, 0, 0);
                }
            } else {
                addFocusText.setText(HSingApplication.getResString(R.string.add_focus));
                addFocusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_follow, 0, 0, 0);
            }
        }
    }

    /**
     * Runs after an unfollow succeeds. Unlike updateFollowButton it skips the own-profile check,
     * and it writes friend 0 back into userInfo so the next tap on the follow button subscribes
     * again instead of opening the unfollow dialog. userInfo must be non-null, which the 3203
     * handler checks.
     */
    private void showNotFollowed() {
        menuLayout.setVisibility(View.VISIBLE);
        sendMsgLayout.setVisibility(View.GONE);
        addFocusText.setText(HSingApplication.getResString(R.string.add_focus));
        addFocusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_follow, 0, 0, 0);
        userInfo.setFriend(0);
    }

    /**
     * Returns null for relation 0, which bindUserInfo treats as "add no pill". Otherwise the icon
     * is looked up by name and the text by array index. For example, relation 2 uses drawable
     * user_relation_2 and relation_list[2]. relation must be a valid index into relation_list or
     * the array read throws. A missing drawable name gives identifier 0, which shows no icon.
     */
    public View createRelationTitle(int relation) {
        if (relation == 0) return null;
        LinearLayout subTitle = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.actionbar_title_sub, null);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        subTitle.setLayoutParams(params);

        TextView titleTv = (TextView) subTitle.findViewById(R.id.actionbar_title);
        // Only the subtitle view is used for the pill, so the main title in the shared layout is
        // hidden.
        titleTv.setVisibility(View.GONE);

        TextView subTitleTv = (TextView) subTitle.findViewById(R.id.actionbar_title_sub);
        subTitleTv.setCompoundDrawablePadding(ViewUtil.dpToPxApp(3));
        subTitleTv.setGravity(Gravity.CENTER);
        ((LinearLayout.LayoutParams) subTitleTv.getLayoutParams()).setMargins(0, 0, 0, 0);

        String[] mTitles = getResources().getStringArray(R.array.relation_list);
        subTitleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getResources().getIdentifier("user_relation_"
                + relation, "drawable", this.getPackageName()), 0, 0, 0);
        subTitleTv.setText(mTitles[relation]);
        return subTitle;
    }

    /**
     * Must run before loadUserInfo, because bindUserInfo writes into the views found here, and
     * after uid is read, because both fragments are created with it.
     */
    private void initViews() {
        avatarBgImage = (ImageView) findViewById(R.id.iv_user_avatar_bg);

        sendMsgText = (TextView) findViewById(R.id.tv_send_msg);
        sendMsgText.setText(HSingApplication.getResString(R.string.private_message));
        sendMsgText.setOnClickListener(UserSpaceActivity.this);
        sendMsgLayout = (RelativeLayout) findViewById(R.id.rl_send_msg);
        sendMsgLayout.setOnClickListener(UserSpaceActivity.this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        slidingTabLayout = (SlidingTabScaleLayout) findViewById(R.id.tabLayout);
        // Fragment order is information first, then dynamic. Titles are added in the same order,
        // and only the titles are reversed for right-to-left languages before they reach the tab
        // layout; any change to one list must keep the two lists the same length and in matching
        // order.
        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
        userInfoFragment = UserInfoDetailsFragment.newInstance(uid);
        fragments.add(userInfoFragment);
        soundFragment = MySoundFragment.newInstance(uid);
        fragments.add(soundFragment);
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));

        ArrayList<String> mTitles = new ArrayList<>();
        mTitles.add(HSingApplication.getResString(R.string.information));
        mTitles.add(HSingApplication.getResString(R.string.dynamic));
        if (Constants.isRtlLanguage()) {
            Collections.reverse(mTitles);
        }

        slidingTabLayout.applyTextScale(24, 19);
        slidingTabLayout.setSnapOnTabClick(true);
        slidingTabLayout.setViewPager(viewPager, mTitles.toArray(new String[mTitles.size()]));

        userIdText = (TextView) findViewById(R.id.tv_user_id2);
        avatarView = (GiftSenderView) findViewById(R.id.user_portrait_iv2);
        avatarView.setOnClickListener(this);
        avatarView.setBorderEnable(true);
        avatarView.setBorder2(1.0f, -1);
        relationContainer = (RelativeLayout) findViewById(R.id.rl_relation);
        gameingContainer = (RelativeLayout) findViewById(R.id.rl_gameing);
        gameingContainer.setOnClickListener(this);

        // The single-space title keeps the toolbar title slot in place. The listener below
        // replaces its text with the nick when the bar collapses and clears it when it expands.
        ToolBarUtil.setupBackTitle(getToolbar(), this, " ", navigationClickListener);
        ToolBarUtil.setStatusBarColor(this, 0);
        TextView toolbarTitle = ToolBarUtil.getTitleView(getToolbar());
        if (toolbarTitle != null) {
            ((Toolbar.LayoutParams) toolbarTitle.getLayoutParams()).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }
        // Despite the variable name, this is the view returned by getBackButton; it is restyled to
        // 17dp text and aligned to the start with a 10dp margin.
        TextView toolbarSubtitle = ToolBarUtil.getBackButton(getToolbar());
        if (toolbarSubtitle != null) {
            toolbarSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            ((Toolbar.LayoutParams) toolbarSubtitle.getLayoutParams()).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            ((Toolbar.LayoutParams) toolbarSubtitle.getLayoutParams()).setMarginStart(ViewUtil.dpToPxApp(10));
        }

        // Switches window and toolbar styling when the header passes the 70% scroll threshold.
        // Expanded uses a transparent status bar (black before Android M), dark toolbar style and
        // an empty title. Collapsed uses a white status bar with dark icons, light toolbar style
        // and the user's nick as the title.
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state == State.EXPANDED) {
                    //展开状态
                    LogUtil.debug("appBarLayout", "展开");
                    // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from
                    // Lollipop, so older devices keep the window flags they already have.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        getWindow().setStatusBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Color.TRANSPARENT : Color.BLACK);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                    ToolBarUtil.setStatusBarColor(UserSpaceActivity.this, 0);
                    ToolBarUtil.applyDarkToolbarStyle(UserSpaceActivity.this.getToolbar());
                    ToolBarUtil.setTitleText(UserSpaceActivity.this.getToolbar(), "");
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    LogUtil.debug("appBarLayout", "折叠");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        getWindow().setStatusBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Color.TRANSPARENT : Color.BLACK);
                        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from Android M, so earlier
                        // versions get the layout flags without dark icons.
                        getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                ? (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                                : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
                    }
                    ToolBarUtil.setStatusBarColor(UserSpaceActivity.this, 0xFFFFFFFF);
                    ToolBarUtil.applyLightToolbarStyle(UserSpaceActivity.this.getToolbar());
                    // If the bar collapses before the profile has loaded, the title keeps its
                    // previous text until the next collapse.
                    if (userInfo != null) {
                        ToolBarUtil.setTitleText(UserSpaceActivity.this.getToolbar(), userInfo.getNick());
                    }
                }
            }
        });

        // Full-screen overlay for the enlarged avatar; onClick shows it from the avatar and hides
        // it when the overlay itself is tapped.
        fullImageLayout = (LinearLayout) findViewById(R.id.full_image_layout);
        fullImageLayout.setOnClickListener(this);
        fullImageView = (ImageView) findViewById(R.id.full_iamge);

        creditText = (TextView) findViewById(R.id.tv_user_credit2);
        sexAgeText = (TextView) findViewById(R.id.tv_user_sex_and_age2);
        TextView userAreaText = (TextView) findViewById(R.id.tv_user_area2);

        menuLayout = (LinearLayout) findViewById(R.id.activity_user_space_menu_layout);
        addFocusText = (TextView) findViewById(R.id.activity_user_space_add_focus_tv);
        addFocusText.setCompoundDrawablePadding(ViewUtil.dpToPxApp(5));
        addFocusText.setText(HSingApplication.getResString(R.string.add_focus));
        addFocusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.not_follow, 0, 0, 0);

        signatureText = (TextView) findViewById(R.id.tv_user_signature2);

        // Both layouts route into onClick, where the follow layout toggles follow state and the
        // message layout opens the chat.
        findViewById(R.id.activity_user_space_add_focus_layout).setOnClickListener(this);
        findViewById(R.id.activity_user_space_send_msg_layout).setOnClickListener(this);

        // onCreateOptionsMenu inflates its items into this view instead of the activity's options
        // menu, so this lookup must happen before the menu is created.
        actionMenuView = (ActionMenuView) findViewById(R.id.action);

        ((TextView) findViewById(R.id.tv_private_message)).setText(HSingApplication.getResString(R.string.private_message));
        ((TextView) findViewById(R.id.tv_follow)).setText(HSingApplication.getResString(R.string.focus));
        ((TextView) findViewById(R.id.tv_fans)).setText(HSingApplication.getResString(R.string.fans));
        ((TextView) findViewById(R.id.tv_charm)).setText(HSingApplication.getResString(R.string.charm_value));

        followCountText = (TextView) findViewById(R.id.tv_follow_count);
        fansCountText = (TextView) findViewById(R.id.tv_fans_count);
        charmCountText = (TextView) findViewById(R.id.tv_charm_count);

        nameText = (TextView) findViewById(R.id.tv_user_name2);
        RelativeLayout rl_relation = (RelativeLayout) findViewById(R.id.rl_relation);

        identityText = (TextView) findViewById(R.id.tvUserIdentity);

        findViewById(R.id.yz_all).setOnClickListener(this);
        giftRecyclerView = (RecyclerView) findViewById(R.id.yz_gift);
        giftTitleText = (TextView) findViewById(R.id.yztxt_gift);
        noGiftText = (TextView) findViewById(R.id.yz_gift_no_data);

        // Four columns match loadReceivedGifts, which trims the list to 4 or 8 items, that is one
        // or two full rows.
        giftRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        giftAdapter = new GiftListAdapter(this);
        giftRecyclerView.setAdapter(giftAdapter);
    }

    /**
     * For your own profile, the cached profile is drawn at once and a refresh is requested; the
     * retries in onUserInfoLoaded use the same requestUserInfo call. For another user, getUserInfo
     * may return a profile straight away, and the retries in onGetUserInfo repeat that call.
     * bindUserInfo can therefore run twice, once from the cache and once from a callback, and it
     * clears its containers before adding views.
     */
    private void loadUserInfo() {
        if (uid == HSingApplication.getInstance().getUid()) {
            userInfo = NewUserInfoUtil.getInstance().getUserInfo();
            NewUserInfoUtil.getInstance().requestUserInfo(this);
        } else {
            userInfo = NewUserInfoUtil.getInstance().getUserInfo(uid, this, "");
        }
        if (userInfo != null) {
            bindUserInfo();
        }
    }

    /**
     * The switch dispatches on the clicked id: 0 opens the report page, 1 toggles the blacklist, 2
     * unfollows, and anything else, including cancel, only dismisses the sheet. The report entry
     * always sits at position 0, so the blacklist entry is always position 1.
     */
    private void showMoreMenu() {
        List<DialogFactory.ListItem> menuList = new ArrayList<>();
        menuList.add(new DialogFactory.ListItem(R.string.report_complain_user, false, 0, 0));
        addBlackItem = new DialogFactory.ListItem(R.string.add_black, false, 0, 1);
        removeBlackItem = new DialogFactory.ListItem(R.string.remove_black, false, 0, 1);
        menuList.add(addBlackItem);

        // The unfollow entry is only offered while the message bar is visible, which
        // updateFollowButton ties to the following state.
        if (sendMsgLayout.getVisibility() == View.VISIBLE) {
            menuList.add(new DialogFactory.ListItem(R.string.cancel_focus, false, 0, 2));
        }

        menuList.add(new DialogFactory.ListItem(R.string.cancel, false, 0XFFFFFFFF, 3));
        actionSheetDialog = DialogFactory.createListDialog(this, menuList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (actionSheetDialog != null) {
                    actionSheetDialog.dismiss();
                }

                // The uid and a source parameter are appended to Constants.reportUrl to form the
                // report page address.
                switch ((int) id) {
                    case 0:
                        Intent intent = new Intent(UserSpaceActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("actionbar_title", R.string.report_complain);
                        intent.putExtra("base_webview_url", Constants.reportUrl + uid + "&source=2");
                        startActivity(intent);
                        break;
                    case 1:
                        // Adding to the blacklist asks for confirmation first; removing is sent at
                        // once. Neither path changes blackState here; it changes only when onEvent
                        // receives 3301 or 3302.
                        if (blackState == 1) {
                            showBlackConfirmDialog();
                        } else {
                            NewFocusFansUtil.getInstance().removeBlackList(uid);
                        }
                        break;
                    case 2:
                        // This local shadows the field and actually holds the follow layout.
                        // Clicking it runs onClick, which, with friend >= 1, opens the unfollow
                        // confirm dialog.
                        final View sendMsgLayout = findViewById(R.id.activity_user_space_add_focus_layout);
                        sendMsgLayout.callOnClick();
                        break;
                    default:
                        break;
                }
            }
        });

        // Position 1 is replaced with the entry matching blackState after the dialog exists. Since
        // addBlackItem is already there, this swap only changes what is shown when blackState is
        // 2.
        List<DialogFactory.ListItem> itemList = DialogFactory.getItems(actionSheetDialog);
        if (blackState == 1) {
            itemList.remove(1);
            itemList.add(1, addBlackItem);
        } else {
            itemList.remove(1);
            itemList.add(1, removeBlackItem);
        }
        // 更新数据
        DialogFactory.refreshItems(itemList, actionSheetDialog);

        actionSheetDialog.show();
    }

    /**
     * Requires userInfo to be non-null. The gift empty text, sex badge and background follow sex:
     * 0 means the boy variants and any other value the girl variants. Age and signature are hidden
     * when empty. Relation pill and playing-room view are only built for other users.
     */
    private void bindUserInfo() {
        TextView giftNoDataView = noGiftText;
        if (giftNoDataView != null) {
            giftNoDataView.setText(HSingApplication.getResString(userInfo.getSex() == 0 ? R.string.gift_no_data : R.string.gift_no_data_for_she));
        }

        // A successful draw ends any retry sequence, so a later failure gets a fresh set of 3
        // retries.
        retryCount = 0;
        // 修改头像
        ImageLoader.getInstance().displayImage(userInfo.avatar_medium, avatarView.getAvatarRiv());

        if (TextUtils.isEmpty(userInfo.avatarFrame)) {
            avatarView.clearAvatarFrame();
        } else {
            avatarView.setAvatarFrame(userInfo.avatarFrame);
        }

        // 背景头像
        ImageLoader.getInstance().displayImage(userInfo.avatar, avatarBgImage);
        // 网名
        nameText.setText(userInfo.nick);
        // The uid string resource is a format with one placeholder that receives the numeric uid.
        userIdText.setText(String.format(HSingApplication.getResString(R.string.uid), userInfo.getUid()));
        creditText.setVisibility(View.GONE);
        // 性别
        final Drawable tmpDrawable;
        if (userInfo.getSex() == 0) {
            tmpDrawable = getResources().getDrawable(R.drawable.home_label_boy);
            sexAgeText.setCompoundDrawablesRelativeWithIntrinsicBounds(tmpDrawable, null, null, null);
            sexAgeText.setBackgroundResource(R.drawable.shape_home_report_sex_boy_bg);
        } else {
            tmpDrawable = getResources().getDrawable(R.drawable.home_label_girl);
            sexAgeText.setCompoundDrawablesRelativeWithIntrinsicBounds(tmpDrawable, null, null, null);
            sexAgeText.setBackgroundResource(R.drawable.shape_home_report_sex_girl_bg);
        }
        // 年龄
        if (!TextUtils.isEmpty(userInfo.age)) {
            sexAgeText.setVisibility(View.VISIBLE);
            sexAgeText.setText(userInfo.age);
        } else {
            sexAgeText.setVisibility(View.GONE);
        }

        // 签名
        if (!TextUtils.isEmpty(userInfo.sign)) {
            signatureText.setVisibility(View.VISIBLE);
            signatureText.setText(userInfo.sign);
        } else {
            signatureText.setVisibility(View.GONE);
        }

        // Following means friend >= 1; the value 2 additionally selects the mutual label inside
        // updateFollowButton.
        updateFollowButton(userInfo != null && userInfo.getFriend() >= 1);
        // Asked for on every bind. The -180 handler stores the resulting flag in userInfo.isBlack,
        // and blackState copies it only on 3301 or 3302.
        NewFocusFansUtil.getInstance().checkInBlackList(userInfo.getUid());

        if (uid != HSingApplication.getInstance().getUid()) {
            // A non-zero room id means the user is in a room, so the playing badge is rebuilt;
            // tapping its container posts event 6601 with that id.
            if (userInfo.getRid() != 0) {
                gameingContainer.removeAllViews();
                gameingContainer.addView(createGamingView());
            }

            // The wrapper is added even when createRelationTitle returns null, so the container is
            // emptied either way. It is placed after the name view and centred vertically.
            RelativeLayout relationView = new RelativeLayout(this);
            int relation = 0;
            if (userInfo.getIntimacy() != null) {
                relation = userInfo.getIntimacy().getRelation();
            }
            View view = createRelationTitle(relation);
            if (view != null) {
                relationView.addView(view);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.END_OF, R.id.tv_user_name2);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            relationContainer.removeAllViews();
            relationContainer.addView(relationView, params);
        }
        // Appending an empty string turns the numbers into text for setText.
        followCountText.setText(userInfo.getFocusNum() + "");
        fansCountText.setText(userInfo.getFansNum() + "");
        charmCountText.setText(userInfo.getCharm() + "");
        avatarView.setIdentity(userInfo.symbol);

        // Symbol 0 hides the label. Values 1, 2 and 3 set the label text from tag and pick an
        // icon; for example symbol 2 shows the volunteer icon. Any other non-zero value shows the
        // text but leaves whatever icon the view already had.
        if (userInfo.symbol != 0) {
            identityText.setGravity(Gravity.CENTER_VERTICAL);
            identityText.setVisibility(View.VISIBLE);
            identityText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.authen_tag), userInfo.tag));
            switch (userInfo.symbol) {
                case 1:
                    identityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_identity_s_min, 0, 0, 0);
                    break;
                case 2:
                    identityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_identity_volunteer_min, 0, 0, 0);
                    break;
                case 3:
                    identityText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_identity_good_user_min, 0, 0, 0);
                    break;
                default:
                    break;
            }
        } else {
            identityText.setVisibility(View.GONE);
        }
    }

    /**
     * The animation is started before the view is attached. The avatar is loaded only if userInfo
     * is set, which holds whenever bindUserInfo calls this.
     */
    public View createGamingView() {
        LinearLayout playLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_gameing, null);
        LottieAnimationView gameAnimationView = (LottieAnimationView) playLayout.findViewById(R.id.lottie_gameing);
        gameAnimationView.playAnimation();
        if (userInfo != null) {
            ImageView playAvatarImage = (ImageView) playLayout.findViewById(R.id.riv_avatar_for_user);
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), playAvatarImage);
        }
        TextView gameingText = (TextView) playLayout.findViewById(R.id.tv_gameing);
        gameingText.setText(HSingApplication.getResString(R.string.gameing));
        return playLayout;
    }


    /**
     * Created once and kept, so later calls only show the existing dialog. The negative button
     * just cancels.
     */
    protected void showBlackConfirmDialog() {
        if (blackConfirmDialog == null) {
            blackConfirmDialog = new RcConfirmDialog(this);
            blackConfirmDialog.setTitle(HSingApplication.getResString(R.string.confirm_add_black));
            blackConfirmDialog.setMessage(HSingApplication.getResString(R.string.add_black_tip));
            blackConfirmDialog.setPositiveButton(HSingApplication.getResString(R.string.ok), new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onClick(RcDialog dialog, int which) {
                            NewFocusFansUtil.getInstance().addBlackList(uid);
                        }
                    }
            );
            blackConfirmDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        blackConfirmDialog.show();
    }


    /**
     * The isShowing check stops repeated taps from stacking a second show call on the same dialog.
     */
    public void showCancelFocusDialog() {
        if (cancelFocusDialog == null) {
            cancelFocusDialog = createCancelFocusDialog(this);
        }
        if (!cancelFocusDialog.isShowing()) {
            cancelFocusDialog.show();
        }
    }

    /**
     * Every branch is skipped while userInfo is null, including closing the avatar overlay.
     */
    @Override
    public void onClick(View v) {
        if (userInfo == null) {
            return;
        }

        switch (v.getId()) {
            // Grows the overlay from scale 0 to 1 over 300 ms, pivoting at half its width and a
            // quarter of its height. It falls back to the default avatar image when the profile
            // has no avatar.
            case R.id.user_portrait_iv2:
                //头像放大动画
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f);
                scaleAnimation.setDuration(300);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                    ImageLoader.getInstance().displayImage(userInfo.avatar, fullImageView);
                } else {
                    fullImageView.setImageResource(R.drawable.login_ic_hp_nor);
                }
                fullImageLayout.startAnimation(scaleAnimation);
                fullImageLayout.setBackgroundResource(android.R.color.black);
                fullImageLayout.setVisibility(View.VISIBLE);
                break;
            // Shrinks with the same pivot and duration as the opening animation, then hides the
            // overlay.
            case R.id.full_image_layout:

                //头像缩小动画
                ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 0, 1, 0,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.25f);
                scaleAnimation1.setDuration(300);
                fullImageLayout.startAnimation(scaleAnimation1);
                fullImageLayout.setBackgroundResource(android.R.color.transparent);
                fullImageLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_send_msg:
            case R.id.activity_user_space_send_msg_layout:
            case R.id.rl_send_msg:
                // When the page was started with key_finish_activity set to true, it closes itself
                // instead of opening a new private chat screen.
                if (getIntent().getBooleanExtra("key_finish_activity", false)) {
                    finish();
                } else {
                    startPrivateChat(userInfo);
                }
                break;

            case R.id.activity_user_space_add_focus_layout:

                // friend >= 1 means already following, so the tap asks to unfollow. Otherwise it
                // subscribes, and 3103 is the event type that onEvent later handles as the follow
                // result.
                if (this.userInfo != null && this.userInfo.getFriend() >= 1) {
                    showCancelFocusDialog();
                } else {
                    if (fromNotification) {
                        ReportUtil.reportClick(438);
                    }
                    NewFocusFansUtil.getInstance().subscribe(uid, 3103);
                }
                break;
            case R.id.rl_gameing:
                // The fast-double-click guard is keyed by the view id, so quick repeated taps post
                // the room event only once.
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_kroom_id", userInfo.getRid());
                    EventBus.Event postEvent = new EventBus.Event(6601);
                    postEvent.extra = bundle;
                    EventBus.getInstance().post(postEvent);
                }
                break;
            case R.id.yz_all:
                Intent intent = new Intent(this, GiftListActivity.class);
                intent.putExtra("extra_uid", uid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Registration happens before uid is read. That is harmless because events only arrive later
     * on this thread, and by then uid is set for the uid filters in onEvent. initViews must
     * precede loadUserInfo because binding writes into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_space);
        // Event types handled in onEvent: 104 avatar bitmap, 3203 unfollow result, 3103 follow
        // result, 401 own-profile refresh, 3301 and 3302 blacklist state, -180 blacklist flag.
        EventBus.getInstance().subscribe(this, -180, 401, 3203, 3103, 3301, 3302, 104);
        SoundBottleUtil.getInstance().addCallback(UserSpaceActivity.this);
        uid = getIntent().getIntExtra("key_uid", 0);
        fromNotification = getIntent().getBooleanExtra("key_is_from_notification", false);

        initViews();
        loadUserInfo();
    }

    /**
     * Items go into actionMenuView rather than the menu argument. Your own profile gets a grey
     * "edit info" action that opens UserInfoActivity; other users get a "more" item that opens the
     * action sheet. Returning true keeps the menu displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (uid == HSingApplication.getInstance().getUid()) {
            getMenuInflater().inflate(R.menu.menu_edit_info, actionMenuView.getMenu());
            ((TextView) actionMenuView.getMenu().findItem(R.id.menu_edit_info).getActionView()).setText(HSingApplication.getResString(R.string.edit_info));
            ((TextView) actionMenuView.getMenu().findItem(R.id.menu_edit_info).getActionView()).setTextColor(Color.parseColor("#999999"));
            actionMenuView.getMenu().findItem(R.id.menu_edit_info).getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserSpaceActivity.this, UserInfoActivity.class);
                    ActivityUtil.startIntent(UserSpaceActivity.this, intent);

                }
            });
        } else {
            getMenuInflater().inflate(R.menu.menu_kroom, actionMenuView.getMenu());
            actionMenuView.getMenu().findItem(R.id.menu_kroom_info).setTitle(HSingApplication.getResString(R.string.more));
            actionMenuView.getMenu().findItem(R.id.menu_kroom_info).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    showMoreMenu();
                    return true;
                }
            });
        }
        return true;
    }

    /**
     * Releases the two registrations made in onCreate. The EventBus one may already have been
     * released in onStop when finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundBottleUtil.getInstance().removeCallback(UserSpaceActivity.this);
        EventBus.getInstance().unsubscribe(this);
    }

    /**
     * Gifts are fetched on every start, so the grid refreshes after returning from another screen
     * such as the full gift list.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadReceivedGifts();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The subscription is dropped here only when finishing, and otherwise at destroy, so events
        // keep arriving while the page is merely stopped in the background.
        if (isFinishing()) {
            EventBus.getInstance().unsubscribe(this);
        }
    }

    /**
     * Sends a GET for the received gifts of this page's uid with the current token. Only a 200
     * response whose status code is 0 updates the grid. The title count uses the full size before
     * trimming: 11 gifts show 8 with a count of 11, 6 show 4 with a count of 6, and 3 show all 3.
     * With none, the empty text is shown and the title is left unchanged. Parse errors are printed
     * and otherwise ignored.
     */
    private void loadReceivedGifts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "gift.getReceieveGift");
        params.put("touid", uid);
        params.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.send(Constants.indexUrl, "gift.getReceieveGift", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int responseCode, String result, int requestCode, Object object) {
                if (responseCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (JSONUtil.getResponseStatusCode(jsonObject) == 0) {
                            final JSONObject data = JSONUtil.getResponseData(jsonObject);
                            ReceieceGiftItem receieceGiftItem = JsonParser.fromJson(data.toString(), ReceieceGiftItem.class);
                            int totalSize = receieceGiftItem.getGifts().size();

                            if (receieceGiftItem.getGifts().size() >= 8) {
                                receieceGiftItem.setGifts(receieceGiftItem.getGifts().subList(0, 8));
                            } else if (receieceGiftItem.getGifts().size() >= 4) {
                                receieceGiftItem.setGifts(receieceGiftItem.getGifts().subList(0, 4));
                            }

                            giftAdapter.setData(receieceGiftItem.getGifts());

                            if (totalSize > 0) {
                                noGiftText.setVisibility(View.GONE);
                                giftTitleText.setText(String.format(HSingApplication.getResString(R.string.gift), totalSize));
                            } else {
                                noGiftText.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    /**
     * Stores the result even when it failed, so userInfo can become null and clicks stop working
     * until a later success. On failure with a network, it retries through getUserInfo up to 3
     * times. A retry may return a profile at once, which is drawn, or call back here again. With
     * no network it shows the toast right away.
     */
    @Override
    public void onGetUserInfo(boolean isSuccess, NewUserInfo userInfo, Object errorCode) {
        this.userInfo = userInfo;
        if (isSuccess && this.userInfo != null) {
            bindUserInfo();
        } else {
            if (NetUtil.isNetworkConnected() && retryCount < 3) {
                retryCount = retryCount + 1;
                this.userInfo = NewUserInfoUtil.getInstance().getUserInfo(uid, this, "");
                if (this.userInfo != null) {
                    bindUserInfo();
                }
            } else {
                retryCount = 0;
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
        }
    }

    /**
     * Same retry rule as onGetUserInfo, but here a null profile is the only failure signal and
     * each retry calls requestUserInfo again. The two callbacks share retryCount.
     */
    @Override
    public void onUserInfoLoaded(NewUserInfo userInfo) {
        this.userInfo = userInfo;
        if (this.userInfo != null) {
            bindUserInfo();
        } else {
            if (NetUtil.isNetworkConnected() && retryCount < 3) {
                retryCount = retryCount + 1;
                NewUserInfoUtil.getInstance().requestUserInfo(this);
            } else {
                retryCount = 0;
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
        }
    }

    /**
     * Switches to the second page after any successful, non-empty timeline result; no uid is
     * checked here.
     */
    @Override
    public void onUserTimeline(boolean isSuccess, int errCode, List<UserTimelineItem> items) {
        if (isSuccess) {
            if (items != null && items.size() > 0) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Interface callbacks that this page does not use; they are left empty.
     */
    @Override
    public void onDeleteSong(boolean isSuccess, int errCode, Object extra) {

    }

    @Override
    public void onUploadSong(boolean isSuccess, int errorCode, String url, int uploadCode, Object songItem) {

    }

    @Override
    public void onSingTopRank(boolean isSuccess, List<SingerInfo> items, int errorCode) {

    }

    @Override
    public void onSongOperated(boolean isSuccess, int errCode, Object result) {

    }

    @Override
    public void onBottleList(boolean isSuccess, int errCode, List<SoundBottleItem> items) {

    }

    @Override
    public void onCheckResult(boolean isSuccess) {

    }

    /**
     * Runs for each event type registered in onCreate. Types 3203 and 3103 require an int extra,
     * because it is cast and compared with uid, and results for other users are ignored.
     * handleError returning true ends handling before any UI change. Only sticky events change the
     * UI.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.type) {
            // Replaces both the round avatar and the background with the bitmap in extra2, without
            // a uid check.
            case 104:
                if (event.sticky) {
                    if (avatarView != null) {
                        avatarView.getAvatarRiv().setImageBitmap((Bitmap) event.extra2);
                        avatarBgImage.setImageBitmap((Bitmap) event.extra2);
                    }
                }
                break;
            case 3203: {
                if ((int) event.extra != uid) {
                    return;
                }
                if (event.handleError()) {
                    return;
                }

                if (event.sticky && userInfo != null) {
                    showNotFollowed();
                    RCToast.show(UserSpaceActivity.this, R.string.cancel_focus_success);
                }
            }
            break;
            case 3103: {
                if ((int) event.extra != uid) {
                    return;
                }
                if (event.handleError()) {
                    return;
                }

                // updateFollowButton reads friend before it is set to 1. For example, a friend
                // value of 0 yields the "has focused" label, not the mutual one, until the next
                // bind.
                if (event.sticky && userInfo != null) {
                    RCToast.show(UserSpaceActivity.this, R.string.focus_success);
                    updateFollowButton(true);
                    this.userInfo.setFriend(1);
                }

            }
            break;
            // Only your own profile reloads from the cached profile; the rebind also refreshes
            // counts and badges.
            case 401:
                if (uid != HSingApplication.getInstance().getUid()) {
                    break;
                }
                userInfo = NewUserInfoUtil.getInstance().getUserInfo();
                if (userInfo != null) {
                    bindUserInfo();
                }
                break;
            // updateBlackState dereferences userInfo, so these events assume the profile is
            // already loaded.
            case 3301:
            case 3302:
                updateBlackState();
                break;
            // Stores the flag only; blackState, and with it the action sheet entry, is recomputed
            // on the next 3301 or 3302.
            case -180:
                if (event.sticky && this.userInfo != null) {
                    this.userInfo.isBlack = (boolean) event.extra2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Function: 创建取消关注Dialog
     */
    private RcConfirmDialog createCancelFocusDialog(Context context) {
        // Assigns the field as well as returning it, so the positive listener can cancel the same
        // instance. The positive button sends unfollow with result type 3203, which onEvent turns
        // into showNotFollowed.
        cancelFocusDialog = new RcConfirmDialog(this);

        cancelFocusDialog.setMessageGravity(Gravity.CENTER);
        cancelFocusDialog.setMessage(HSingApplication.getResString(R.string.cancel_focus_tip));
        cancelFocusDialog.setNegativeButton(HSingApplication.getResString(R.string.no), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        });
        cancelFocusDialog.setPositiveButton(HSingApplication.getResString(R.string.yes), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                cancelFocusDialog.cancel();

                NewFocusFansUtil.getInstance().unsubscribe(uid, 3203);
            }
        });
        return cancelFocusDialog;
    }

    /**
     * Function: 监听AppBarLayout滑动状态
     */
    public static abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        /**
         * Only EXPANDED and COLLAPSED are reported by onOffsetChanged; IDLE is the starting value.
         */
        public enum State {
            EXPANDED, COLLAPSED, IDLE
        }

        /**
         * Starting at IDLE makes the very first offset callback report a state, so the window
         * styling is applied on the first layout.
         */
        private State currentState = State.IDLE;

        /**
         * Declared final so subclasses react through onStateChanged, which fires only when the
         * state actually changes.
         */
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // The offset is 0 when fully expanded and moves toward minus the total scroll range.
            // With a range of 600 the threshold is 420: an offset of -300 counts as expanded and
            // -450 as collapsed.
            if (Math.abs(i) < appBarLayout.getTotalScrollRange() * 0.7f) {
                if (currentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                currentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange() * 0.7f) {
                if (currentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                currentState = State.COLLAPSED;
            } else {
                if (currentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                currentState = State.IDLE;
            }
        }

        /**
         * Called on the UI thread from AppBarLayout's offset callback, once per transition.
         */
        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

    /**
     * Maps the blacklist flag to blackState: true gives 2 and false gives 1. Requires userInfo to
     * be non-null.
     */
    private void updateBlackState() {
        blackState = userInfo.isBlack ? 2 : 1;
    }
}
