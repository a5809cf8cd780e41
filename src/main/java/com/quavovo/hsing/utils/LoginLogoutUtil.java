package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.GTAccount;

import JNI.pack.LoginJNI;
import JNI.pack.ProtoInterface;

/**
 * Login through the native gateway and the ways out of a session. The gateway answers through
 * ProtoInterface.onLoginSucceed / onLoginFailed, which hand the result back here; listeners hear
 * it from LoginEventDispatcher as (1, 0) on success and (0, sub type) on failure.
 */
public class LoginLogoutUtil {
    private static final String ACTION_LOGOUT = "com.quavovo.hsing.android.action.LOGOUT";
    private static final String ACTION_KICKED = "com.quavovo.hsing.android.action.KICKED";
    private static final String ACTION_QUIT = "com.quavovo.hsing.android.action.QUIT";
    /** Type of the automatic relogin with uid and token, which saves no account. */
    private static final int TYPE_RELOGIN = 4;

    private static GTAccount pending;

    /**
     * Logs in with a login type (1 phone, 3 Facebook, 4 relogin, 5 Instagram, 7 Google, 21 OAuth)
     * and its number and password (or id and token). An OAuth login given no id uses the one
     * StartActivity read into Constants.yzLoginUid / yzLoginToken.
     */
    public static void loginWithAccount(Context context, ILoginEvent listener, int type, String number, String password) {
        if (type == 21 && TextUtils.isEmpty(number)) {
            number = Constants.yzLoginUid;
            password = Constants.yzLoginToken;
        }
        LoginEventDispatcher.getInstance().addListener(listener);
        GTAccount account = new GTAccount();
        account.loginType = type;
        account.number = number;
        account.password = password;
        synchronized (LoginLogoutUtil.class) {
            pending = account;
        }
        LoginJNI.login(type, number, password, Constants.pushToken, Constants.gatewayHost, null, 0);
    }

    /** From ProtoInterface.onLoginSucceed: the gateway's uid and token become the app's, the account is saved. */
    public static void onLoginSucceed(String token) {
        HSingApplication app = HSingApplication.getInstance();
        GTAccount account;
        synchronized (LoginLogoutUtil.class) {
            account = pending;
            pending = null;
        }
        int uid = Utils.parseIntSafe(LoginJNI.getProperty("uid"));
        if (account != null && account.loginType != TYPE_RELOGIN) {
            account.id = uid;
            account.loginTimestamp = System.currentTimeMillis();
            new AccountManager(app).saveAccount(account);
            app.setLoginInfo(account);
        }
        app.setUid(uid);
        app.setToken(token);
        LoginEventDispatcher.getInstance().dispatchEvent(1, 0);
    }

    /** From ProtoInterface.onLoginFailed. */
    public static void onLoginFailed(int subType) {
        synchronized (LoginLogoutUtil.class) {
            pending = null;
        }
        LoginEventDispatcher.getInstance().dispatchEvent(0, subType);
    }

    /** The user logs out: the saved password is cleared, the session ends and the screens close. */
    public static void logout() {
        new AccountManager(HSingApplication.getInstance()).clearPassword(HSingApplication.getInstance().getUid());
        endSession(ACTION_LOGOUT);
    }

    /** The server found the account abnormal: as logout. */
    public static void forceLogout() {
        logout();
    }

    /** Kicked off by another login: the session ends but the saved account stays for the next login. */
    public static void forceLogoutRetry() {
        endSession(ACTION_KICKED);
    }

    /** Closes every screen. */
    public static void quitApp() {
        HSingApplication.getInstance().sendBroadcast(new Intent(ACTION_QUIT));
    }

    /** Closes every screen and ends the process. */
    public static void killApp() {
        quitApp();
        Process.killProcess(Process.myPid());
    }

    private static void endSession(String action) {
        HSingApplication app = HSingApplication.getInstance();
        LoginJNI.logout();
        ProtoInterface.getInstance().logout();
        StateUtil.logout();
        app.sendBroadcast(new Intent(action));
        Intent intent = new Intent().setClassName(app, "com.quavovo.hsing.activity.GuideActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }

    public interface LoginLogoutCallBack {
        void onInstagramLogin(String authCode, String phoneToken);
    }

    /**
     * Instagram's sign-in ends on the app server's redirect page (url) with the code: the login
     * (type 5) goes on with the code, and the redirect it came on as its token.
     */
    public static void loginInstagram(String url, String code, LoginLogoutCallBack callBack) {
        callBack.onInstagramLogin(code, url);
    }
}
