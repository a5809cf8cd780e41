/*
 * Handles Firebase push messages and token refreshes. A data payload becomes a local notification
 * plus a receipt report, and a new token is stored and fed into the login flow. Messages with only
 * a notification payload are just logged.
 */
package com.quavovo.hsing.utils.firebase;

import JNI.pack.ProtoInterface;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.NotifyUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.i("TEST", "From: " + remoteMessage.getFrom());

		String url = "";
		String name = "";
		String message = "";
		String data = "";
		String aphoneData = "";
		int uid = 0;
		String seq = "";
		Map<String, String> dataMap = remoteMessage.getData();

		// Check if message contains a data payload.
		if (dataMap.size() > 0) {
			Log.i("TEST", "Message data payload: " + remoteMessage.getData());

			// "data" is an optional JSON string carrying "aphone" (kept as its JSON text), "seq"
			// and "img". A parse failure leaves all three as empty strings.
			name = dataMap.get("title");
			message = dataMap.get("body");
			data = dataMap.get("data");
			if (data != null) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject aphone = jsonObject.optJSONObject("aphone");
					if (aphone != null) {
						aphoneData = aphone.toString();
					} else {
						aphoneData = "";
					}
					seq = jsonObject.optString("seq");
					url = jsonObject.optString("img");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The last logged-in uid stored in preferences is restored into the application before
			// notifying. When it is 0, no sound is played and uid 0 goes to the notification.
			uid = PublicSPUtil.getInstance().getInt2("latest_logined_uid", 0);
			if (uid != 0) {
				HSingApplication.getInstance().setUid(uid);
				NotifyUtil.playMediaThrottled(false);
			}
			NotifyUtil.showNotification(url, name, message, message, aphoneData, uid, seq);
			ReportUtil.reportPushReceive(seq);
			// A push without "data" triggers a relogin when a user id is set but the session is
			// not logged in.
			if (TextUtils.isEmpty(data) && HSingApplication.uid != 0
					&& !ProtoInterface.getInstance().isLogined()) {
				ProtoInterface.getInstance().scheduleRelogin();
			}
		}

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			Log.i("TEST", "Message Notification Body: " + remoteMessage.getNotification().getBody());
		}
	}

	@Override
	public void onNewToken(@NonNull String token) {
		// The token is saved in Constants.pushToken before either branch runs: a live session goes
		// through ImUtil's logged-in handling, otherwise a relogin is scheduled.
		super.onNewToken(token);
		Constants.pushToken = token;
		if (ProtoInterface.getInstance().isLogined()) {
			ImUtil.getInstance().onLoggedIn();
		} else {
			ProtoInterface.getInstance().scheduleRelogin();
		}
	}
}
