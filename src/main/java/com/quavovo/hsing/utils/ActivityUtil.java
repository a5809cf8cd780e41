/*
 * Navigation helpers for the app. A static concurrent queue of registered activities lets
 * getTopActivity map the foreground task's top class name back to a live instance. openController
 * and openControllerWithReport parse a JSON jump description into a class name plus extras, then
 * start it directly when an app task exists and the user is logged in; otherwise they store it as
 * pending on the application and open login or the launcher activity. handleBanner and
 * openUrlOrWebView route a banner click either to a deep link through RestMatcher or to the web
 * view activity.
 */
package com.quavovo.hsing.utils;

import JNI.pack.ProtoInterface;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AccountLoginActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.utils.jump.RestMatcher;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUtil {
	 /**
	  * Entries remain until removeActivity or clearActivities; getTopActivity only finds
	  * activities registered through addActivity.
	  */
	 private static ConcurrentLinkedQueue<Activity> activities = new ConcurrentLinkedQueue<Activity>();
	public ActivityUtil() {
	}
	//加入activity
	public static void addActivity(Activity activity ,String tag) {
		activities.add(activity);
	}
	/**
	 * Finds the first of up to six recent tasks whose top activity name contains one of three
	 * package fragments, then returns the registered instance with that exact class name, climbed
	 * to its outermost parent. Returns null if no task matches or no registered activity has that
	 * name.
	 */
	public static Activity getTopActivity(){
		ActivityManager activityManager = (ActivityManager) HSingApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(6);
	 // 这个函数返回的是最近运行的一些Activity
	    if (runningTaskInfos == null || runningTaskInfos.size() <= 0)
	        return null;
	    String topActivityName = null;
	    ComponentName componentName = null;
	    Iterator<ActivityManager.RunningTaskInfo> iterator = runningTaskInfos.iterator();
	    while (iterator.hasNext())
	    {
	        componentName = iterator.next().topActivity; // 得到最前面的Activity
	        if (componentName == null)
	            continue;
	        topActivityName = componentName.getClassName();
	        // The first matching task wins; names that match none are reset to null so a loop
	        // ending without a match leaves null.
	        if (topActivityName.contains("quavovo")||topActivityName.contains("com.km")||topActivityName.contains("com.sq"))
	        {
	            break;
	        }
	        topActivityName = null;
	    }
	    if (topActivityName == null)
	        return null;
	    Activity topActivity = null;
	    // Only a second reference to the same queue, not a copy.
	    ConcurrentLinkedQueue<Activity> activitiesCopy = activities;
	    if (activitiesCopy == null || activitiesCopy.size() <= 0)
	        return null;
	    Iterator<Activity> activityIterator = activitiesCopy.iterator();
	    while (activityIterator.hasNext())
	    {
	        topActivity = activityIterator.next();
	        if (topActivity == null)
	            continue;
	        // Compared with ComponentName.getClassName; for a top-level class both give the same
	        // dotted name.
	        String activityName = topActivity.getClass().getCanonicalName();
	        if (topActivityName.equals(activityName))
	            break;
	        topActivity = null;
	    }
	    // An embedded child activity is replaced by its outermost parent.
	    while (topActivity != null && topActivity.getParent() != null)
	    {
	        topActivity = topActivity.getParent();
	    }
	 
	    if (topActivity != null)
	    {
	        return topActivity;
	    }
	    else
	    {
	        return null;
	    }
	}
	/**
	 * 安全跳转至Intent
	 * @param context
	 * @param intent
	 */
	public static void startIntent( final Context context, final Intent intent) {
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, such as the
			// application instance used by openController.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据类名跳转
	 * 
	 * @param context
	 * @param activityClassName
	 * @param intent
	 *            extra
	 */
	public static boolean startActivityByClassName(Context context,
			String activityClassName, Intent intent) {
		// Returns false only when the class cannot be loaded; exceptions from startActivity are
		// not caught here.
		Class<?> clazz = null;
		try {
			clazz = Class.forName(activityClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (clazz == null) {
			return false;
		} else {
			intent.setClass(context, clazz);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
	}
	/**
	 * 跳转
	 * 
	 * @param activity
	 * @param intent
	 * @param requestCode
	 */
	public static void startActivityForResultWithFlags(Activity activity,
			Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// No NEW_TASK flag, so the result is delivered back to this activity.
		activity.startActivityForResult(intent, requestCode);
	}
	//移除activity
	 public static void removeActivity(Activity activity){
		 activities.remove(activity);
	 } 
	 public static void clearActivities() {
	    	ConcurrentLinkedQueue<Activity> activitiesCopy = activities;
	    	if (activitiesCopy == null) {
	    		return ;
	    	}
	    	activitiesCopy.clear();
	    }
	 public static void openAppSettings(Context context,String packageName){
		 Intent intent = new Intent();
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			 intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			 intent.setData(Uri.fromParts("package", packageName, null));
		 } 
		 intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 context.startActivity(intent);
	 }
	 
		private static final String[] games = new String[] {
				"com.imangi.templerun",
				"com.imangi.templerun2",
				"jp.naver.SJLINEPANG",
				"com.popcap.pvz2cthdwdj",
				"xx.yuan.zz.mygame",
				"com.carrot.carrotfantasy"
			};
	 /**
	  * Opens the activity named in params. Expected shape: {"controller": class name, "property":
	  * {key: value}}. An existing app task plus a logged-in user means a direct start; otherwise
	  * the jump is saved as pending and login or the launcher is shown.
	  */
	 public static void openController(String params) {
			Context context = HSingApplication.getInstance();
			ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

			// Scans every running task, not just a few as getTopActivity does.
			List<ActivityManager.RunningTaskInfo> mTaskList = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
			ActivityManager.RunningTaskInfo targetTaskInfo = null;
			for(ActivityManager.RunningTaskInfo t : mTaskList)
			{
				// Picks the first task whose base activity contains this package name or
				// com.quavovo.hsing, skipping tasks rooted in a .activity.notify. activity.
				if (t.baseActivity.toString().indexOf(".activity.notify.")<0 && (t.baseActivity.toString().indexOf(context.getPackageName())>=0||t.baseActivity.toString().indexOf("com.quavovo.hsing")>=0)) {
					targetTaskInfo = t;
					break;
				}
			}
			String ctrller = null;
			Intent intent = null;
			try
			{
				JSONObject jsonObject = null;
				jsonObject = new JSONObject(params);

				// getString throws if "controller" is missing, leaving ctrller and intent null.
				ctrller = jsonObject.getString("controller");
				if (ctrller != null)
				{
					intent = new Intent();

					// getJSONObject throws if "property" is missing; intent then exists but
					// carries no extras.
					JSONObject jsonParam = jsonObject.getJSONObject("property");
					if (jsonParam != null)
					{
						for(Iterator<String> iter = jsonParam.keys(); iter.hasNext();)
						{
							String key = iter.next();
							String val = jsonParam.getString(key);

							try {
								// Values that parse as integers become int extras: "42" gives int
								// 42, while "4.2" falls through as a string.
								intent.putExtra(key, Integer.parseInt(val));
							}
							catch (NumberFormatException e) {

								// Keys shaped "pkg.model.Cls:name" build a model object:
								// Cls.parseFromJson(new JSONObject(val)) is stored as a
								// Serializable extra under name. The class object is passed as the
								// invoke receiver, so parseFromJson must be static.
								if (key.indexOf(".model.")>0) {
									try {
										Class<?> cls = Class.forName(key.split(":")[0]);
										Method onParseMethod = cls.getMethod("parseFromJson", JSONObject.class);
										Serializable m = (Serializable) onParseMethod.invoke(cls, new JSONObject(val));
										intent.putExtra(key.split(":")[1], m);
									} catch (ClassNotFoundException e1) {
										e1.printStackTrace();
									} catch (NoSuchMethodException e1) {
										e1.printStackTrace();
									}catch (InvocationTargetException e1) {
										e1.printStackTrace();
									}catch (IllegalAccessException e1) {
										e1.printStackTrace();
									}
								}
								else
									intent.putExtra(key, val);
							}
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// When the user is not logged in, controller and intent are stored on the application
			// so they can be used after login.
			boolean isLogin = ProtoInterface.getInstance().isLogined();
			if (targetTaskInfo != null) {
				if (!isLogin) {
					HSingApplication.getInstance().setPendingController(ctrller);
					HSingApplication.getInstance().setPendingIntent(intent);
					Intent loginIntent = new Intent(context, AccountLoginActivity.class);
					startIntent(context, loginIntent);
				} else {
					// When there is no controller or its class is missing, the existing task is
					// only brought to the front.
					if (ctrller == null||!startActivityByClassName(context, ctrller, intent)) {
						mActivityManager.moveTaskToFront(targetTaskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
					}
				}
			}else {
				// With no app task running, the jump is stored as pending and the app's launcher
				// activity is started.
				HSingApplication.getInstance().setPendingController(ctrller);
				HSingApplication.getInstance().setPendingIntent(intent);
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				startIntent(context, launchIntent);
			}
		}
	 
		/**
		 * 打开跳转页面并上报
		 * 
		 */
		public static void openControllerWithReport(String params,String locate) {
			// Same flow as openController, but the keys are "ctrl" and "prop", and locate is
			// reported before navigating.
			Context context = HSingApplication.getInstance();
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningTaskInfo> mTaskList = mActivityManager
					.getRunningTasks(Integer.MAX_VALUE);
			ActivityManager.RunningTaskInfo targetTaskInfo = null;
			for (ActivityManager.RunningTaskInfo t : mTaskList) {
				if (t.baseActivity.toString().indexOf(".activity.notify.") < 0
						&& (t.baseActivity.toString().indexOf(
								context.getPackageName()) >= 0 || t.baseActivity
								.toString().indexOf("com.quavovo.hsing") >= 0)) {
					targetTaskInfo = t;
					break;
				}
			}
			String ctrller = null;
			Intent intent = null;
			try {
				JSONObject jsonObject = null;
				jsonObject = new JSONObject(params);

				ctrller = jsonObject.getString("ctrl");
				if (ctrller != null) {
					intent = new Intent();

					JSONObject jsonParam = jsonObject.getJSONObject("prop");
					if (jsonParam != null) {
						for (Iterator<String> iter = jsonParam.keys(); iter.hasNext();) {
							String key = iter.next();
							String val = jsonParam.getString(key);

							try {
								intent.putExtra(key, Integer.parseInt(val));
							} catch (NumberFormatException e) {

								if (key.indexOf(".model.") > 0) {
									try {
										Class<?> cls = Class.forName(key.split(":")[0]);
										Method onParseMethod = cls.getMethod("parseFromJson", JSONObject.class);
										Serializable m = (Serializable) onParseMethod.invoke(cls, new JSONObject(val));
										intent.putExtra(key.split(":")[1], m);
									} catch (ClassNotFoundException e1) {
										e1.printStackTrace();
									} catch (NoSuchMethodException e1) {
										e1.printStackTrace();
									} catch (InvocationTargetException e1) {
										e1.printStackTrace();
									} catch (IllegalAccessException e1) {
										e1.printStackTrace();
									}
								} else
									intent.putExtra(key, val);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The report is sent even when parsing failed.
			ReportUtil.reportPushLocate(locate);
			boolean isLogin = ProtoInterface.getInstance().isLogined();
			if (targetTaskInfo != null) {
				if (!isLogin) {
					HSingApplication.getInstance().setPendingController(ctrller);
					HSingApplication.getInstance().setPendingIntent(intent);
					Intent loginIntent = new Intent(context,
							AccountLoginActivity.class);
					startIntent(context, loginIntent);
				} else {
					if (ctrller == null
							|| !startActivityByClassName(context, ctrller,
									intent)) {
						mActivityManager.moveTaskToFront(targetTaskInfo.id,
								ActivityManager.MOVE_TASK_WITH_HOME);
					}
				}
			} else {
				HSingApplication.getInstance().setPendingController(ctrller);
				HSingApplication.getInstance().setPendingIntent(intent);
				Intent launchIntent = context.getPackageManager()
						.getLaunchIntentForPackage(context.getPackageName());
				startIntent(context, launchIntent);
			}
		}
		
		/**
		 * A null banner does nothing. Otherwise the click is posted to the server with an ignored
		 * result, then the banner's target is opened at once without waiting.
		 */
		public static void handleBanner(Context context, BannerInfo banner) {
			if (banner == null) return;
			HttpsUtils.postDefault(ApiUtils.Activity.clickBanner(banner.id), new HttpsUtils.OnHttpsRequestListener() {

				@Override
				public void onResult(int errno, String errInfo, int countType, Object tag) {
					
				}
			});
			openUrlOrWebView(context, banner.app_url, banner.link, banner.share_image, banner.enable_share, 
					banner.share_title, banner.share_url, banner.share_content);
		}

		/**
		 * A non-empty appUrl always wins; linkUrl is used only when appUrl is empty, and the share
		 * fields only in the web view case.
		 */
		public static void openUrlOrWebView(Context context, String appUrl, String linkUrl, String shareImage,String enable_share,String share_title,String share_url,String share_content) {
			Logger.d("appUrl=%s,linkUrl=%s", appUrl, linkUrl);
			if (!TextUtils.isEmpty(appUrl)) {
				Uri uri = Uri.parse(appUrl);
				try {
					// A URI without a scheme, or one RestMatcher cannot build an intent for, is
					// dropped without feedback.
					if (!TextUtils.isEmpty(uri.getScheme())) {
						Intent intent = RestMatcher.buildIntent(context, uri);
						if (intent != null) {
							ActivityUtil.startIntent(context, intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				if (!TextUtils.isEmpty(linkUrl)) {
					Intent intent = new Intent(context, BaseWebViewActivity.class);
					intent.putExtra("base_webview_url", linkUrl);
					// Share extras are added only when enable_share is exactly "1"; otherwise the
					// web view gets just the URL.
					if(enable_share!=null && enable_share.equals("1")){
						intent.putExtra("extra_is_show_share", true);
						intent.putExtra("extra_share_title", share_title);
						intent.putExtra("extra_share_url", share_url);
						intent.putExtra("extra_share_conent", share_content);
						intent.putExtra("extra_share_image_url", shareImage);
					}
					ActivityUtil.startIntent(context, intent);
				}
			}
		}

	/**
	 * A click listener that does nothing, for dialog buttons that need no action.
	 */
	static class EmptyDialogClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{

		}
	}
	}
