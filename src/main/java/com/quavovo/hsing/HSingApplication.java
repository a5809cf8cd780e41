package com.quavovo.hsing;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.ui.face.FaceManager;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.yinlang.app.R;

import JNI.pack.ProtoInterface;

/**
 * The application: the app's context and resources, the image display options, the login state
 * with the current uid and token, and the room and server addresses the native layer joins with.
 */
public class HSingApplication extends Application {
    private static HSingApplication instance;

    public static DisplayImageOptions defaultImageOptions;
    public static DisplayImageOptions avatarOptions;
    public static DisplayImageOptions localImageOptions;

    /** 0 until StartActivity has run in this process; BasicActivity restarts the app while it is 0. */
    public static int initFlag = 0;
    public static int startCount = 0;
    public static int uid;
    public static boolean canAutoLogin = true;
    public static boolean loginSucceeded = false;
    /** Set when a login or a web step sends the user to the main screen, which then shows the launch ad. */
    public static boolean showAdOnLaunch = false;
    public static boolean isStartingPageShowing = false;
    public static boolean shouldExitOnCancel = false;
    public static boolean roomFlag = false;
    public static boolean isMiniKroomActive = false;
    public static boolean notifyOnRoomFinish = false;

    public int loginType;
    public String account;
    public int loginFlag;
    public int currentTab;
    public NewUserInfo userInfo;
    public long lastLoginTime;

    private String token;
    private boolean loggedIn;
    private int foregroundActivities;
    private HSingService service;
    private String pendingController;
    private Intent pendingIntent;

    private String mgrIp;
    private int mgrPort;
    private String audioIp;
    private int audioPort;

    public static HSingApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        defaultImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bitmap_min)
                .showImageForEmptyUri(R.drawable.default_bitmap_min)
                .showImageOnFail(R.drawable.default_bitmap_min)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_artwork_avatar)
                .showImageForEmptyUri(R.drawable.default_artwork_avatar)
                .showImageOnFail(R.drawable.default_artwork_avatar)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        localImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultImageOptions).build());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(android.app.Activity activity) {
                foregroundActivities++;
            }

            @Override
            public void onActivityStopped(android.app.Activity activity) {
                foregroundActivities--;
            }

            @Override
            public void onActivityCreated(android.app.Activity activity, android.os.Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(android.app.Activity activity) {
            }

            @Override
            public void onActivityPaused(android.app.Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(android.app.Activity activity) {
            }
        });
        EventBus.getInstance().startDispatch();
        startService(new Intent(this, HSingService.class));
    }

    /** Called once StartActivity has set the app up in this process. */
    public static void initOnStart() {
        initFlag = 1;
    }

    public static String getResString(int resId) {
        return instance.getResources().getString(resId);
    }

    public static int getResColor(int resId) {
        return instance.getResources().getColor(resId);
    }

    public static String[] getResStringArray(int resId) {
        return instance.getResources().getStringArray(resId);
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    public static NewUserInfo getCurrentUser() {
        return NewUserInfoUtil.getInstance().getUserInfo();
    }

    /** Empties the loaded face groups, so the next lookup reads the newly installed pack. */
    public static void clearFaceCache() {
        FaceManager.groupsByType.get(FaceManager.TYPE_SING).clear();
        FaceManager.groupsByType.get(FaceManager.TYPE_VOICE).clear();
    }

    /** Nothing of the draw gifts is held in memory: DrawGiftView reads its config file each time. */
    public static void onDrawGiftReset() {
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        HSingApplication.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The saved account of the login in progress; null clears the uid, token and account. */
    public void setLoginInfo(GTAccount gtAccount) {
        if (gtAccount == null) {
            uid = 0;
            token = null;
            account = null;
            userInfo = null;
            return;
        }
        uid = gtAccount.id;
        account = gtAccount.number;
        loginType = gtAccount.loginType;
    }

    public void setLoginState(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isProtoConnected() {
        return ProtoInterface.getInstance().isLogined();
    }

    /** Ready once StartActivity has run and a login has succeeded. */
    public boolean isAppReady() {
        return initFlag != 0 && loggedIn;
    }

    public boolean isForeground() {
        return foregroundActivities > 0;
    }

    public boolean isErrorTipEnabled() {
        return true;
    }

    public int getSex() {
        NewUserInfo info = getCurrentUser();
        return info == null ? 0 : info.getSex();
    }

    public HSingService getService() {
        return service;
    }

    public void setService(HSingService service) {
        this.service = service;
    }

    public void setPendingController(String controller) {
        this.pendingController = controller;
    }

    public void setPendingIntent(Intent intent) {
        this.pendingIntent = intent;
    }

    /** Opens, once, the screen a deep link or push named while the app wasn't running or logged in. */
    public void openPendingController(Context context) {
        if (pendingController != null && pendingIntent != null) {
            com.quavovo.hsing.utils.ActivityUtil.startActivityByClassName(context, pendingController, pendingIntent);
        }
        pendingController = null;
        pendingIntent = null;
    }

    public void setMgrIp(String mgrIp) {
        this.mgrIp = mgrIp;
    }

    public void setMgrPort(int mgrPort) {
        this.mgrPort = mgrPort;
    }

    public void setAudioIp(String audioIp) {
        this.audioIp = audioIp;
    }

    public void setAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    /** The room manager's address, from the first room type the server lists. */
    public String getRoomHost() {
        return mgrIp;
    }

    public int getRoomPort() {
        return mgrPort;
    }

    /** The audio server's address, from the first room type the server lists. */
    public String getSecondaryHost() {
        return audioIp;
    }

    public int getSecondaryPort() {
        return audioPort;
    }

    /** The gateway the native layer logs in through. */
    public String getServerHost() {
        return com.quavovo.hsing.utils.Constants.gatewayHost;
    }

    public int getServerPort() {
        return 0;
    }
}
