/*
 * Drives Facebook login and then fetches the user's profile. The constructor sets up the SDK's
 * shared LoginManager and registers a callback on the given CallbackManager; login opens the
 * permission dialog for public_profile and email. On success, and also on cancel using the SDK's
 * current token, fetchUserInfo sends an asynchronous /me graph request and passes the id, name and
 * token string to the listener. Errors are ignored, so in that case the listener is never called.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookLoginUtil {

	/**
	 * Builds the comma-separated field list
	 * "id,name,email,timezone,picture,first_name,gender,age_range" for the graph request.
	 */
	private static final String REQUESTED_FIELDS = TextUtils.join(",", new String[]{"id", "name", "email",
            "timezone", "picture", "first_name", "gender", "age_range"});

	private LoginManager loginManager;
	private ArrayList<String> permissions = new ArrayList<String>();
	private JSONObject userJson;
	private FacebookUserListener userListener;


	public FacebookLoginUtil(CallbackManager callbackManager){
		permissions.add("public_profile");
		permissions.add("email");

		// getLoginManager returns LoginManager.getInstance(), so every instance of this class
		// configures the same shared manager.
		loginManager = getLoginManager();
		loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
		loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
		loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult result) {
				fetchUserInfo(result.getAccessToken());
			}

			@Override
			public void onCancel() {
				// On cancel, falls back to whatever token the SDK already holds. If there is none,
				// fetchUserInfo does nothing.
				ReportUtil.reportClick(301);
				fetchUserInfo(AccessToken.getCurrentAccessToken());
			}

			@Override
			public void onError(FacebookException e) {
			}

		});
		

	}

	/**
	 * 获取用户信息
	 */
	private void fetchUserInfo(final AccessToken accessToken) {
		// With a null token no request is sent and the listener is not called.
		if (accessToken != null) {
			GraphRequest request = GraphRequest.newMeRequest(accessToken,
					new GraphRequest.GraphJSONObjectCallback() {

				@Override
				public void onCompleted(JSONObject userObject, GraphResponse response) {
					// userObject can be null when the graph call fails, and then the listener is
					// skipped. The listener must be set before the response arrives.
					userJson = userObject;
					if (userJson != null) {
						String id = userJson.optString("id");
						String userName = userJson.optString("name");
						String accessTokenString = accessToken.getToken();
						if (userListener != null){
							userListener.onUserInfo(id, userName, accessTokenString);
						}
					}
				}
				
			});
			Bundle parameters = new Bundle();
	        parameters.putString("fields", REQUESTED_FIELDS);
	        request.setParameters(parameters);
	        GraphRequest.executeBatchAsync(request);
		}

	}
	/**
	 * 弹出facebook授权界面
	 */
    public void login(Activity activity) {
    	loginManager.logInWithReadPermissions(activity, permissions);
    }

    public void setUserListener(FacebookUserListener userListener) {
		// A null argument is ignored, so once set, the listener cannot be cleared through this
		// method.
		if(userListener != null){
			this.userListener = userListener;
		}
	}

	/**
	 * Fills the field only when it is empty, so the constructor's first call stores the shared SDK
	 * manager.
	 */
	LoginManager getLoginManager() {
        if (loginManager == null) {
        	loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }
    

	public interface FacebookUserListener{
		void onUserInfo(String id, String userName, String accessTokenString);
	}

}
