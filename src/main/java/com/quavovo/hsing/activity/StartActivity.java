/*
 * Launch screen that waits for storage permission, then sends the user to the guide, to profile
 * setup or to the main screen, sometimes after a timed ad. onCreate sets up app-wide services and
 * subscribes to event 5001 and to login results, then calls checkStoragePermission. From there
 * initApp, checkFirstLaunch and autoLogin run in that order. A login result arrives through
 * onLoginResult, which reposts it as a 5001 event, and onEvent hands it to handleLoginEvent to
 * pick the next screen. The ad countdown is a runnable queued on skipText that onStop pauses and
 * onRestart resumes.
 */
package com.quavovo.hsing.activity;

import JNI.pack.ProtoInterface;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.login.GoogleLoginHolder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.AccountDbHelper;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DrawGamePromptPlayer;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StateUtil;
import com.quavovo.hsing.utils.ValueAnimatorUtil;
import com.quavovo.hsing.utils.WorksPlayCache;
import com.quavovo.hsing.utils.YZLoginUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StartActivity extends AppCompatActivity implements EventBus.EventSubscriber, ILoginEvent, View.OnClickListener {
    private static final String LOG_TAG = StartActivity.class.getSimpleName();
    /**
     * Created in initApp just before checkFirstLaunch. The delayed guide navigations in
     * checkFirstLaunch and autoLogin therefore find it set; it stays null until startup passes the
     * permission gate.
     */
    private Handler handler;

    /**
     * Both dialogs are built lazily on first use, reused after that, and dismissed and nulled in
     * onDestroy.
     */
    private RcConfirmDialog permissionRequestDialog;
    private RcConfirmDialog permissionDeniedDialog;
    /**
     * Set when the request dialog is shown and cleared at the start of initApp. onResume uses it
     * to notice a grant made outside the dialog and continue startup.
     */
    private boolean waitingStoragePermission;

    /**
     * Armed in onStop only when the whole app has left the foreground. onRestart then reports 316
     * once and clears it.
     */
    boolean reportOnRestart = false;

    private GoogleLoginHolder googleLoginHolder;

    private ImageView adImage;

    private TextView skipText;
    private RelativeLayout adLayout;
    private BannerInfo bannerInfo;
    /**
     * Seconds left on the ad; showAd sets it and each countdownRunnable tick lowers it by one.
     */
    private int countdownSeconds;
    /**
     * Each tick lowers the count, relabels skipText and reposts itself after 1000 ms while the
     * count is above zero. At zero it reports 497 and opens MainActivity without banner extras.
     * Example: showAd sets 4 and shows 4, the ticks show 3, 2, 1, and the fourth tick reaches 0
     * and navigates about four seconds after showAd.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (skipText != null) {
                countdownSeconds--;

                skipText.setText(String.format(HSingApplication.getResString(R.string.show_ad_tip), countdownSeconds));
                if (countdownSeconds > 0) {
                    skipText.postDelayed(this, 1000);
                } else {
                    ReportUtil.reportClick(497);
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    ActivityUtil.startIntent(StartActivity.this, intent);
                    StartActivity.this.finish();
                }
            }
        }
    };

    /**
     * Reached from checkStoragePermission, onRequestPermissionsResult and onResume once writing to
     * storage is allowed. It clears waitingStoragePermission first, so onResume does not start it
     * a second time. It then prepares directories, the activity stack, login state and the public
     * database before creating the handler that checkFirstLaunch and autoLogin need.
     */
    private void initApp() {
        waitingStoragePermission = false;
        FileUtil.initDirs();
        ActivityUtil.clearActivities();
        StateUtil.logout();
        UDateDbHelperManager.getInstance(this.getApplicationContext()).ensurePublicDbOpen();

        handler = new Handler();
        checkFirstLaunch();
    }

    /**
     * Looks up the ad views and routes taps on the ad image and on the skip label to onClick.
     */
    private void initViews() {
        RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.rl_start);

        adImage = (ImageView) findViewById(R.id.iv_ad);
        adImage.setOnClickListener(this);
        skipText = (TextView) findViewById(R.id.tv_jump);
        skipText.setOnClickListener(this);
        adLayout = (RelativeLayout) findViewById(R.id.rl_ad);
    }

    /**
     * A stored launch count of 0 opens GuideActivity after a 2-second delay; any other count hands
     * off to autoLogin.
     */
    private void checkFirstLaunch() {
        if (PublicSPUtil.getInstance().getLaunchCount() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartActivity.this, GuideActivity.class);
                    ActivityUtil.startIntent(StartActivity.this, intent);
                    StartActivity.this.finish();
                }
            }, 2000);
        } else {
            autoLogin();
        }
    }


    //检测 写存储权限
    private void checkStoragePermission() {
        // Below Android M, storage permission comes with the install, so startup goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                // Lets onResume pick up a grant made while this dialog, or the denied dialog, is
                // still up.
                waitingStoragePermission = true;
                showPermissionRequestDialog();
            } else {
                initApp();
            }
        } else {
            initApp();
        }
    }

    /**
     * Tries the login routes in priority order. A saved YZ login comes first, as type 21 with its
     * uid and token copied into Constants. Next is the latest stored account, if it has a
     * password. Otherwise the guide opens after 2 seconds. Only that last branch navigates here;
     * the login branches leave the next screen to handleLoginEvent.
     */
    private void autoLogin() {
        final GTAccount account = AccountDbHelper.getInstance(getApplicationContext()).getLatestAccount();

        if (YZLoginUtil.hasLogin(this)) {
            Constants.yzLoginUid = YZLoginUtil.getLoginUid(this);
            Constants.yzLoginToken = YZLoginUtil.getLoginToken(this);
            LoginLogoutUtil.loginWithAccount(null, null, 21, null, null);
        } else if (account != null && !TextUtils.isEmpty(account.password)) {
            int type = account.loginType;

            if (type == 0) { // accounts saved without a login type
                type = 1;
            }

            LogUtil.info(LOG_TAG, "prepare login " + account.toString());

            // 7: Google login
            if (type == 7) {
                if (googleLoginHolder == null) {
                    googleLoginHolder = new GoogleLoginHolder(StartActivity.this);
                }
                // A failed silent sign-in falls back to a type-7 login with the stored number and
                // password. A cancelled one does nothing, so the user stays on this screen.
                googleLoginHolder.trySilentSignIn(new GoogleLoginHolder.GoogleLoginListener() {
                    @Override
                    public void onSuccess(String idToken, String scopes, String userID) {
                        LoginLogoutUtil.loginWithAccount(null, null, 7, idToken, userID);
                    }

                    @Override
                    public void onFailed() {
                        LoginLogoutUtil.loginWithAccount(null, null, 7, account.number, account.password);
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            } else {
                LoginLogoutUtil.loginWithAccount(null, null, type, account.number, account.password);
            }
        } else {
            if (account == null)
                LogUtil.info(LOG_TAG, "account=" + account);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartActivity.this, GuideActivity.class);
                    ActivityUtil.startIntent(StartActivity.this, intent);
                    StartActivity.this.finish();
                }
            }, 2000);
        }
    }

    /**
     * Requires bannerInfo, which handleLoginEvent sets just before calling it. A banner second
     * value of 0 or less falls back to a 4-second countdown.
     */
    private void showAd() {
        adLayout.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(bannerInfo.image, adImage);
        countdownSeconds = bannerInfo.second;
        if (countdownSeconds <= 0) {
            countdownSeconds = 4;
        }
        skipText.setText(String.format(HSingApplication.getResString(R.string.show_ad_tip), countdownSeconds));
        // The tick is queued on skipText, so onClick, onStop and onRestart can remove it through
        // that same view.
        skipText.postDelayed(countdownRunnable, 1000);
    }

    /**
     * The user cannot dismiss it with back or an outside touch. The positive button opens this
     * app's settings page and the negative one finishes the activity. onResume dismisses it once
     * the write permission is seen as granted.
     */
    private void showPermissionDeniedDialog() {
        if (permissionDeniedDialog == null) {
            String appName = HSingApplication.getResString(com.mob.guard.R.string.app_name);
            permissionDeniedDialog = new RcConfirmDialog(StartActivity.this);
            permissionDeniedDialog.setCancelable(false);
            permissionDeniedDialog.setCanceledOnTouchOutside(false);
            permissionDeniedDialog.setAutoDismiss(false);
            permissionDeniedDialog.setTitle(HSingApplication.getResString(R.string.permission_not_allow));
            // The format string takes the app name in two places, so it is passed twice.
            permissionDeniedDialog.setMessage(String.format(Locale.US, HSingApplication.getResString(R.string.storage_permission_not_allow_content), appName, appName));
            permissionDeniedDialog.setPositiveButton(HSingApplication.getResString(R.string.allow_permission), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    ActivityUtil.openAppSettings(getApplicationContext(), getPackageName());
                }
            });
            permissionDeniedDialog.setNegativeButton(HSingApplication.getResString(R.string.quit_app), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    StartActivity.this.finish();
                }
            });
        }
        permissionDeniedDialog.show();
    }

    /**
     * Asks for write storage, read storage and record audio under request code 1, the code
     * onRequestPermissionsResult handles. The negative button is hidden, and back or an outside
     * touch cannot close the dialog.
     */
    private void showPermissionRequestDialog() {
        if (permissionRequestDialog == null) {
            String appName = HSingApplication.getResString(com.mob.guard.R.string.app_name);
            permissionRequestDialog = new RcConfirmDialog(StartActivity.this);
            permissionRequestDialog.setCancelable(false);
            permissionRequestDialog.setCanceledOnTouchOutside(false);
            permissionRequestDialog.setTitle(HSingApplication.getResString(R.string.permission_request));
            permissionRequestDialog.setMessage(String.format(Locale.US, HSingApplication.getResString(R.string.storage_permission_request_content), appName));
            permissionRequestDialog.setPositiveButton(HSingApplication.getResString(R.string.storage_permission_allow), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    ActivityCompat.requestPermissions(StartActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                            1);
                }
            });
            permissionRequestDialog.hideNegativeButton();
        }
        permissionRequestDialog.show();
    }

    protected void reportAppStop() {
        ReportUtil.reportClick(1, true);
    }

    /**
     * Stamps the login time and reposts the result as event 5001, with subCode in extra2 and
     * reason in extra3, the fields handleLoginEvent reads back. Routing it through onEvent means
     * the isFinishing check there also covers login results.
     */
    @Override
    public void onLoginResult(int subCode, int reason) {
        HSingApplication.getInstance().lastLoginTime = System.currentTimeMillis();
        LogUtil.info(LOG_TAG, "onLoginEvent:sub_type=" + subCode + ",reason=" + reason);
        EventBus.Event event = new EventBus.Event(5001);
        event.extra2 = subCode;
        event.extra3 = reason;
        EventBus.getInstance().post(event);
    }

    /**
     * The countdown is cancelled first so it cannot also open MainActivity. An ad tap reports 496,
     * attaches bannerInfo as extra_banner_info and falls through to the skip branch. So an ad tap
     * reports both 496 and 498 before navigating.
     */
    @Override
    public void onClick(View v) {
        if (skipText != null) {
            skipText.removeCallbacks(countdownRunnable);
        }

        Intent intent = new Intent(this, MainActivity.class);
        switch (v.getId()) {
            case R.id.iv_ad:
                ReportUtil.reportClick(496);
                intent.putExtra("extra_banner_info", bannerInfo);
                // fall through
            case R.id.tv_jump:
                ReportUtil.reportClick(498);
                ActivityUtil.startIntent(this, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportUtil.reportClick(316, true);
        // launcher started us again on top of an existing task: just close
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        // Must run before checkFirstLaunch reads the launch count from these preferences.
        PublicSPUtil.getInstance().init();

        KRoomHandler.getInstance();

        setContentView(R.layout.start);
        initViews();

        HSingApplication.startCount++;

        // Subscribes before checkStoragePermission starts anything that can lead to a login, so
        // the 5001 event that onLoginResult posts finds this activity listening.
        EventBus.getInstance().subscribe(StartActivity.this, 5001);
        LoginEventDispatcher.getInstance().addListener(StartActivity.this);
        WorksPlayCache.getInstance().trimCacheAsync();
        ProtoInterface.getInstance().startThreads();
        ValueAnimatorUtil.ensureNormalDurationScale();

        MediaUtil.loadSounds();
        DrawGamePromptPlayer.loadSounds();
        HSingApplication.initOnStart();

        // Kept last, since initApp, the login and all navigation depend on what happens with the
        // storage permission.
        checkStoragePermission();
    }

    /**
     * Removes both listeners so later login results and events no longer reach this destroyed
     * activity. Also closes any permission dialog still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LoginEventDispatcher.getInstance().removeListener(this);
        EventBus.getInstance().unsubscribe(StartActivity.this);

        if (permissionRequestDialog != null) {
            permissionRequestDialog.dismiss();
            permissionRequestDialog = null;
        }

        if (permissionDeniedDialog != null) {
            permissionDeniedDialog.dismiss();
            permissionDeniedDialog = null;
        }
    }

    /**
     * Only request code 1 is handled, and the outcome rests on grantResults[0], the write-storage
     * entry; the read and record-audio results do not change it. An empty array, as from an
     * interrupted request, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initApp();
                } else {
                    showPermissionDeniedDialog();
                }
                return;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Pairs with onStop: coming back after the app went to the background reports 316 exactly
        // once per stop.
        if (reportOnRestart) {
            reportOnRestart = false;
            ReportUtil.reportClick(316, true);
        }

        // Resumes the countdown that onStop removed while the ad is showing.
        if (skipText != null && adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
            // Removing before posting leaves a single tick queued, so the countdown never runs two
            // ticks per second.
            skipText.removeCallbacks(countdownRunnable);
            skipText.postDelayed(countdownRunnable, 1000);
        }
    }

    /**
     * Catches a grant made outside the request dialog, such as from the settings page the denied
     * dialog opens. It closes both dialogs and continues startup. Because initApp clears
     * waitingStoragePermission, this runs at most once per wait.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (waitingStoragePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission == PackageManager.PERMISSION_GRANTED) {
                if (permissionRequestDialog != null) {
                    permissionRequestDialog.dismiss();
                }

                if (permissionDeniedDialog != null) {
                    permissionDeniedDialog.dismiss();
                }
                initApp();
            }
        }
    }

    /**
     * isForeground false means the app as a whole went to the background. Only then is the stop
     * reported and reportOnRestart armed, while the countdown is paused on every stop.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (!HSingApplication.getInstance().isForeground()) {
            reportOnRestart = true;
            reportAppStop();
        }

        if (skipText != null) {
            skipText.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * Login counts as successful when subType is 1 or when ProtoInterface.canLogin accepts the
     * reason; any other result opens the guide. On success, a BannerInfo cached per uid in the
     * temp directory is read. If its time window covers now, the ad is shown and navigation waits
     * for the countdown or a tap. Otherwise the user goes to SetBriefInfoActivity or MainActivity.
     */
    private void handleLoginEvent(EventBus.Event event) {
        int subType = (int) event.extra2;
        int reason = (int) event.extra3;

        if (subType == 1 || ProtoInterface.canLogin(reason)) {
            File adFile = new File(FileUtil.getTempDir() + "/ad" + HSingApplication.getInstance().getUid());
            Object object = FileUtil.readObject(adFile);
            if (object != null && object instanceof BannerInfo) {
                bannerInfo = (BannerInfo) object;

                // Both bounds start at 0, and a ParseException on either date leaves endTime at 0.
                // The current < endTime test then fails and the ad is skipped.
                long startTime = 0;
                long endTime = 0;

                // The pattern uses the device's default locale and time zone, so the banner times
                // are read as device-local time.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(format.parse(bannerInfo.starttime));
                    startTime = calendar.getTimeInMillis();
                    calendar.setTime(format.parse(bannerInfo.endtime));
                    endTime = calendar.getTimeInMillis();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                long current = System.currentTimeMillis();
                //在有效期间内显示广告
                if (current > startTime && current < endTime) {
                    showAd();
                    return;
                }
            }

            // A profile not yet set up (nickname, avatar, gender) sends the user to profile setup first.
            ActivityUtil.startIntent(this,
                    !LoginedSPUtil.getInstance().isBaseInfoSet()
                            ? new Intent(this, SetBriefInfoActivity.class)
                            : new Intent(this, MainActivity.class));
            finish();
        } else {
            Intent intent = new Intent(this, GuideActivity.class);
            ActivityUtil.startIntent(this, intent);
            finish();
        }

    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Drops events that arrive after finish(), so a late login result cannot start a second
        // navigation.
        if (isFinishing()) return;

        switch (event.type) {
            case 5001:
                handleLoginEvent(event);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //ignore back key press when start
    }
}
