/*
 * Fans login results out to ILoginEvent listeners through one instance created when the class
 * loads. dispatchJson passes only method 1 on to dispatchEvent, which may force a logout retry
 * before calling every listener in registration order.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEventDispatcher {

	private static LoginEventDispatcher instance;

	static {
		instance = new LoginEventDispatcher();
	}

	public static LoginEventDispatcher getInstance() {
		return instance;
	}

	private ConcurrentLinkedQueue<ILoginEvent> listeners;

	private LoginEventDispatcher() {
		listeners = new ConcurrentLinkedQueue<ILoginEvent>();
	}

	public void addListener(ILoginEvent listener) {
		if (listener == null)
			return;

		// Removing first stops a listener from being held twice and moves a re-added one to the
		// end of the call order.
		listeners.remove(listener);
		listeners.add(listener);
	}

	public void removeListener(ILoginEvent listener) {
		listeners.remove(listener);
	}

	public void dispatchJson(JSONObject obj) {
		try {
			// A missing or non-integer field throws JSONException, which is only printed, so
			// nothing is dispatched; obj must not be null.
			int method = obj.getInt("method");
			int subType = obj.getInt("sub_type");
			int reason = obj.getInt("reason");
			if (method == 1) {
				dispatchEvent(subType, reason);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void dispatchEvent(int subType, int reason) {

		if (subType == 2 && reason == 1) {
			LogUtil.debug("LoginEventDispatcher", "kicked !");
			LoginLogoutUtil.forceLogoutRetry();
		}

		for (ILoginEvent listener : listeners) {
			if (listener != null) {
				listener.onLoginResult(subType, reason);
			}
		}
	}

}
