// Stand-in for the Facebook SDK's LoginManager: a login answers, on the main thread, as Facebook
// does for a user who signs in: a token for the app's user (an id derived from the app's package)
// that becomes the current token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

/**
 * Audience and behavior are stored but unused, unlike in the SDK.
 */
public class LoginManager {
    private static LoginManager instance;

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    /**
     * The callback manager is ignored; the SDK delivers the login result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * No login screen is shown; permissions only seed the token.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        UUID user = UUID.nameUUIDFromBytes(("facebook:" + activity.getPackageName()).getBytes(StandardCharsets.UTF_8));
        String userId = Long.toString(user.getMostSignificantBits() & Long.MAX_VALUE);
        String token = UUID.nameUUIDFromBytes((userId + ":" + permissions + ":" + System.currentTimeMillis())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        final AccessToken accessToken = new AccessToken(token, userId);
        AccessToken.setCurrentAccessToken(accessToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }
}
