/*
 * On logout, resets the app's login-related state: current tab, log level, user data, saved login
 * preferences, and the in-memory user and login info.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;

public class StateUtil {
    public static void logout() {
        clearUserState();
    }
    public static void clearUserState(){
        HSingApplication.getInstance().currentTab = 0;
        LogUtil.logLevel = 0;
        UserData.init();
        LoginedSPUtil.getInstance().clearPrefs();
        HSingApplication.getInstance().userInfo = null;
        HSingApplication.getInstance().setLoginState(false);
        HSingApplication.getInstance().setLoginInfo(null);
    }
}
