/*
 * Posts system notifications for push messages and plays a throttled new-message sound or
 * vibration. On Android O and later, one notification channel is created on first use and reused;
 * older versions pass a null channel id. Tapping a notification broadcasts the push data and push
 * id to PushReceiver. When an image URL is given, the notification is posted from the image
 * loader's callback instead of right away. Every posted notification takes the next id from a
 * static counter that starts at 100, so later notifications never reuse an earlier one's id.
 */
package com.quavovo.hsing.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.receiver.PushReceiver;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUtil {
	public static int baseNotifyId = 100;
	private static int nextNotifyId = baseNotifyId;
	/**
	 * Pre-incremented for each notification so every PendingIntent gets its own request code. With
	 * FLAG_CANCEL_CURRENT, a repeated code would cancel the earlier intent along with its extras.
	 */
	private static int pendingIntentRequestCode = 100;
	private static NotificationCompat.Builder notificationBuilder;
	private static NotificationChannel notificationChannel;
	public static void cancelAllNotifications()
	{
		NotificationManager nm = (NotificationManager) HSingApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
	@SuppressLint("NewApi")
	private static String getChannelId() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (notificationChannel == null) {
				NotificationManager nm = (NotificationManager) HSingApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationChannel = new NotificationChannel("NEW_CHANNEL_ID", "NORMAL", NotificationManager.IMPORTANCE_DEFAULT);
				notificationChannel.setDescription("NORMAL");
				// Sound is turned off on this channel.
				notificationChannel.setSound(null, null);
				nm.createNotificationChannel(notificationChannel);
			}
			return notificationChannel.getId();
		}
		return null;
	}
	private static void postNotification(int id, Notification notification)
	{
		NotificationManager nm = (NotificationManager) HSingApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		try{
			// Exceptions from notify are printed and swallowed, so callers never see them.
			nm.notify(id, notification);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
    private static long lastMediaTime = 0;
    /**
     * Acts only when isFocus is false, and only if more than 1000 ms have passed since the
     * previous unfocused call. lastMediaTime is updated even when playback is skipped, so calls
     * 600 ms apart play only the first.
     */
    public static void playMediaThrottled(boolean isFocus) {
        if(!isFocus)
        {
            long lastTime = lastMediaTime;
            lastMediaTime = System.currentTimeMillis();
            if(lastMediaTime - lastTime > 1000)
            {
                if(LoginedSPUtil.getInstance().isRemindSound())
                    MediaUtil.playNewMsg();
                if(LoginedSPUtil.getInstance().isRemindVibrate())
                    MediaUtil.vibrate();
            }
        }
    }

	public static void showNotification(String imgUrl, String title, String ticker, String text, String data, int notifyType, String pushId)
	{
		// Kept in a field; the image-loading callbacks below post this call's own builder later.
		notificationBuilder = new NotificationCompat.Builder(HSingApplication.getInstance(), getChannelId());
		final NotificationCompat.Builder builder = notificationBuilder;
		Intent intent = new Intent(HSingApplication.getInstance(), PushReceiver.class);
		intent.setAction("action_get_payload");
		intent.putExtra("extra_data", data);
		intent.putExtra("extra_push_id", pushId);
		PendingIntent pi = PendingIntent.getBroadcast(HSingApplication.getInstance(), ++pendingIntentRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);


		notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(text);
		notificationBuilder.setTicker(ticker);
		notificationBuilder.setContentIntent(pi);
		notificationBuilder.setOngoing(false);
		notificationBuilder.setAutoCancel(true);
		if(!TextUtils.isEmpty(imgUrl))
		{

			// Every callback except onLoadingStarted posts the notification, and only
			// onLoadingComplete adds the large icon.
			ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					postNotification(nextNotifyId++, builder.build());
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					builder.setLargeIcon(loadedImage);
					postNotification(nextNotifyId++, builder.build());
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					postNotification(nextNotifyId++, builder.build());
				}
			});
		}else
		{
			postNotification(nextNotifyId++, notificationBuilder.build());
		}
	}
	/**
	 * Builds {"ctrl": ctrl, "prop": {...}} from the map. On a JSONException the error is printed
	 * and the partly filled object is still returned.
	 */
	public static String buildControlJson(String ctrl, HashMap<String, Object> prop)
	{
		JSONObject obj = new JSONObject();
		try {
			obj.put("ctrl", ctrl);
			JSONObject propJson = new JSONObject();
			for(String key : prop.keySet())
			{
				propJson.put(key, prop.get(key));
			}
			obj.put("prop", propJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
