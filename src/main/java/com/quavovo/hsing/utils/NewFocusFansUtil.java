/*
 * Sends follow, fan, friend and blacklist requests for the signed-in user through HttpsUtils and
 * turns each reply into an EventBus event. Every request carries the app's uid and token,
 * registers this singleton as the listener, and passes a request id plus an extra value. onResult
 * switches on that id to pick the parsing and the event type, and some cases copy the extra back
 * into the event. Follow and unfollow requests run on the thread pool and carry a Bundle, so the
 * caller's event type and arguments come back with the reply. A follow reply with status 20001
 * opens a dialog whose confirm button sends a blacklist removal.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFocusFansUtil implements HttpsUtils.OnHttpsRequestListener{
	/**
	 * Volatile so that the double-checked lock in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile NewFocusFansUtil instance;
	/**
	 * Only showRemoveBlackDialog reads or writes this field, and it replaces the dialog on every
	 * call.
	 */
	private RcConfirmDialog confirmDialog;

	private NewFocusFansUtil(){

	}
	/**
	 * The outer null check skips the lock once the instance exists. The inner check stops two
	 * threads that both saw null from each building an instance.
	 */
	public static NewFocusFansUtil getInstance(){
		if(instance == null){
			synchronized (NewFocusFansUtil.class){
				if(instance == null){
					instance = new NewFocusFansUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * The reply comes back as request id 10 and, on HTTP 200, is posted as event 309 with the
	 * parsed users. A negative start leaves the start parameter out of the request. The start
	 * value also goes as the extra, but case 10 does not read it.
	 */
	public void loadBlackList(int start)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		//业务参数
		params.put("action", "report.getBlackList");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		if (start >= 0) {
			params.put("start", start);
		}

		HttpsUtils.send(Constants.indexUrl, "report.getBlackList", HttpsUtils.HttpMethod.GET, params, this, 10, start);
	}

	/**
	 * The reply is handled as request id 2 and posted as event 305.
	 */
	protected void loadFansList(int start) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		//业务参数
		params.put("action", "user.getFansList");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		if (start >= 0) {
			params.put("start", start);
		}

		HttpsUtils.send(Constants.indexUrl, "user.getFansList", HttpsUtils.HttpMethod.GET, params, this, 2, start);
	}

	/**
	 * The reply is handled as request id 1 and posted as event 310.
	 */
	protected void loadSubscribeList(int start) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		//业务参数
		params.put("action", "user.getSubcribeList");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		if(start >= 0){
			params.put("start", start);
		}

		HttpsUtils.send(Constants.indexUrl, "user.getSubcribeList", HttpsUtils.HttpMethod.GET, params, this, 1, start);
	}


	/**
	 * Sent with request id 3.
	 */
	protected void loadFriendList(int start) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		//业务参数
		params.put("action", "user.getFriendList");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		if (start >= 0) {
			params.put("start", start);
		}

		HttpsUtils.send(Constants.indexUrl, "user.getFriendList", HttpsUtils.HttpMethod.GET, params, this, 3, start);
	}

	/**
	 * Passes touid as the request extra, so case 6 can put it in the payload of event 3302.
	 */
	public void removeBlackList(int touid) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		//业务参数
		params.put("action", "report.delBlackList");
		params.put("touid", touid);
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());

		HttpsUtils.send(Constants.indexUrl, "report.delBlackList", HttpsUtils.HttpMethod.GET, params, this, 6, touid);

	}
	/**
	 * requestId is the id that was given to HttpsUtils.send. On a non-200 status, ids 1, 2, 7 and
	 * 8 post an event marked networkDown, while ids 5, 6, 10 and 11 post nothing.
	 */
	@Override
	public void onResult(int statusCode, String response, int requestId,
								Object extra) {
		ArrayList<NewUserInfo> users;
		EventBus.Event resultEvent;
		FocusUser userInfo;
		NewUserInfo user;
		switch (requestId) {
			case 1://关注列表
				resultEvent = new EventBus.Event(310);
				if(statusCode == 200)
				{
					users = parseUsersFromObject(response);
                    ArrayList<FocusUser> data = new ArrayList<FocusUser>();
					for(int i = 0; i < users.size(); i++)
					{
						userInfo = new FocusUser();
						user = users.get(i);
						// Every row of the followed list is marked as followed, and friend == 1
						// also marks it as mutual.
						if(user.getFriend() == 1)
							userInfo.isEachFocus = true;
						userInfo.isFocus = true;
						userInfo.mUid = user.getUid();
						userInfo.mUserInfo = user;
						data.add(userInfo);
					}
                    resultEvent.extra2 = data;
					resultEvent.sticky = true;
					EventBus.getInstance().post(resultEvent);

				}else
				{
					resultEvent.networkDown = true;
					EventBus.getInstance().post(resultEvent);
				}
				break;
			case 2://粉丝列表
				resultEvent = new EventBus.Event(305);
				if(statusCode == 200)
				{
					users = parseUsersFromObject(response);
					ArrayList<FocusUser> data = new ArrayList<FocusUser>();
					for(int i = 0; i < users.size(); i++)
					{
						userInfo = new FocusUser();
						user = users.get(i);
						// A fan is marked as followed only when friend == 1. For any other value,
						// both flags are left as the FocusUser constructor set them.
						if(user.getFriend() == 1)
						{
							userInfo.isEachFocus = true;
							userInfo.isFocus = true;
						}
						userInfo.mUid = user.getUid();
						userInfo.mUserInfo = user;
						data.add(userInfo);
					}
					resultEvent.extra2 = data;
					resultEvent.sticky = true;
					EventBus.getInstance().post(resultEvent);

				}else
				{
					resultEvent.networkDown = true;
					EventBus.getInstance().post(resultEvent);
				}
				break;
			case 5://增加黑名单
				try
				{
					if(statusCode == 200)
					{
						JSONObject jsonObj = new JSONObject(response);
						// Event 3301 is posted only when JSONUtil.isResponseMissingCode returns
						// true. A parse failure or any other reply posts nothing.
						if(JSONUtil.isResponseMissingCode(jsonObj))
						{
							EventBus.Event event = new EventBus.Event(3301);
							EventBus.getInstance().post(event);
						}
					}
				}catch(JSONException e)
				{
					e.printStackTrace();
				}
				break;
			case 6://删除黑名单
				try
				{
					if(statusCode == 200)
					{
						JSONObject jsonObj = new JSONObject(response);
						if(JSONUtil.isResponseMissingCode(jsonObj))
						{
							EventBus.Event event = new EventBus.Event(3302);
							// The payload is the touid that removeBlackList passed as the extra.
							event.payload = extra;
							EventBus.getInstance().post(event);
						}
					}
				}catch(JSONException e)
				{
					e.printStackTrace();
				}
				break;
			case REQUEST_SUBSCRIBE:
				// The Bundle built in sendSubscribeRequest returns the caller's event type, arg1
				// as the payload and the target uid as the extra.
				Bundle subscribeExtra = (Bundle) extra;
				resultEvent = new EventBus.Event(subscribeExtra.getInt("eventId"));
				resultEvent.payload = subscribeExtra.getInt("arg1");
				resultEvent.extra = subscribeExtra.getInt("arg2");

				final int subscribeUid = (Integer)resultEvent.extra;
				if(statusCode == 200)
				{
					try
					{
						JSONObject jsonObj = new JSONObject(response);
						// An empty error string counts as success: the local follow flag for the
						// user is set and the uid goes into extra3. Otherwise the server's message
						// and status code are copied onto the event.
						if(TextUtils.isEmpty(JSONUtil.getResponseError(jsonObj)))
						{
							resultEvent.sticky = true;
							NewUserInfoUtil.getInstance().setFocus(subscribeUid, true);
							resultEvent.extra3 = subscribeUid;
						}else
						{
							// Status 20001 also opens the blacklist-removal dialog, using the
							// server's error text as the message.
							if(JSONUtil.getResponseStatusCode(jsonObj) == 20001)
							{
								showRemoveBlackDialog(JSONUtil.getResponseError(jsonObj), subscribeUid);
							}
							resultEvent.message = JSONUtil.getResponseError(jsonObj);
							resultEvent.code = JSONUtil.getResponseStatusCode(jsonObj);

						}

					}catch(JSONException e)
					{
						e.printStackTrace();
					}
				}else
				{
					resultEvent.networkDown = true;

				}
				// The event is posted only when the caller's event type is positive. For example,
				// subscribe(uid, 0) sends the request and sets the follow flag but posts nothing.
				// A JSONException still reaches this point, with no success fields set.
				if(resultEvent.type > 0)
				{
					EventBus.getInstance().post(resultEvent);
				}
				break;
			case REQUEST_UNSUBSCRIBE:
				Bundle unsubscribeExtra = (Bundle) extra;
				resultEvent = new EventBus.Event(unsubscribeExtra.getInt("eventId"));
				resultEvent.payload = unsubscribeExtra.getInt("arg1");
				resultEvent.extra = unsubscribeExtra.getInt("arg2");

				final int userId = (Integer)resultEvent.extra;
				if(statusCode == 200)
				{
					try
					{
						JSONObject jsonObj = new JSONObject(response);
						// Success clears the local follow flag. Unlike the follow case, this event
						// is posted whatever its type, and a failed reply adds no message or code.
						if(JSONUtil.isResponseMissingCode(jsonObj))
						{
							resultEvent.sticky = true;
							NewUserInfoUtil.getInstance().setFocus(userId, false);
							resultEvent.extra3 = userId;
						}


					}catch(JSONException e)
					{
						e.printStackTrace();
					}
				}else
				{
					resultEvent.networkDown = true;

				}
				EventBus.getInstance().post(resultEvent);
				break;
			case 10:
				if(statusCode == 200)
				{
					// For this reply, response_data is itself the user array, so
					// parseUsersFromArray is used instead of parseUsersFromObject.
					ArrayList<NewUserInfo> data = parseUsersFromArray(response);
					EventBus.Event event = new EventBus.Event(309);
					event.payload = data;
					EventBus.getInstance().post(event);

				}
				break;
			case 11://检查是否在黑名单
				resultEvent = new EventBus.Event(-180);
				if(statusCode == 200)
				{
					try
					{
						JSONObject jsonObj = new JSONObject(response);
						// A non-empty error leaves the switch without posting event -180.
						if(JSONUtil.getResponseError(jsonObj) != null && !JSONUtil.getResponseError(jsonObj).equals(""))
							break;
						JSONObject dataObj = JSONUtil.getResponseData(jsonObj);
						// extra2 is true only when inblacklist equals 1. extra3 is the uid that
						// checkInBlackList passed as the extra.
						resultEvent.extra2 = dataObj.getInt("inblacklist")==1?true:false;
						resultEvent.extra3 = extra;
						resultEvent.sticky = true;
						EventBus.getInstance().post(resultEvent);

					}catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
		}
	}
	/**
	 * Reads the users array under response_data. An empty response returns null. A JSONException
	 * returns the users parsed before it was thrown, possibly none.
	 */
	private ArrayList<NewUserInfo> parseUsersFromObject(String result)
	{
		if(TextUtils.isEmpty(result))
			return null;
		ArrayList<NewUserInfo> users = new ArrayList<NewUserInfo>();
		try{
			JSONObject jsonObj = new JSONObject(result);
			JSONObject dataObj = jsonObj.getJSONObject("response_data");
			JSONArray userArray = dataObj.getJSONArray("users");
			for(int i = 0; i < userArray.length(); i++)
			{
				users.add(NewUserInfo.parseFromJson(userArray.getJSONObject(i)));
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * Works like parseUsersFromObject, but expects response_data to be the user array itself.
	 */
	private ArrayList<NewUserInfo> parseUsersFromArray(String result)
	{
		if(TextUtils.isEmpty(result))
			return null;
		ArrayList<NewUserInfo> users = new ArrayList<NewUserInfo>();
		try{
			JSONObject jsonObj = new JSONObject(result);
			JSONArray userArray = jsonObj.getJSONArray("response_data");
			for(int i = 0; i < userArray.length(); i++)
			{
				users.add(NewUserInfo.parseFromJson(userArray.getJSONObject(i)));
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return users;
	}
	private static final int REQUEST_SUBSCRIBE = 7;
	private static final int REQUEST_UNSUBSCRIBE = 8;
	/**
	 * A null action falls back to user.subcribe, both as the parameter and as the request tag. uid
	 * and token are sent as strings. The Bundle is passed as the request extra so onResult can
	 * rebuild the caller's event.
	 */
	private void sendSubscribeRequest(int toUid, int eventType, int arg1, String action)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", action != null ? action : "user.subcribe");
		params.put("uid", HSingApplication.getInstance().getUid()+"");
		params.put("token", HSingApplication.getInstance().getToken()+"");
		params.put("touid", toUid);

		Bundle bundle = new Bundle();
		bundle.putInt("eventId", eventType);
		bundle.putInt("arg1", arg1);
		bundle.putInt("arg2", toUid);
		HttpsUtils.send(Constants.indexUrl, action !=null ? action : "user.subcribe", HttpsUtils.HttpMethod.GET, params, this, REQUEST_SUBSCRIBE, bundle);
	}
	/**
	 * A null action falls back to user.unsubcribe. The reply is handled as REQUEST_UNSUBSCRIBE,
	 * with the same Bundle layout used for follow requests.
	 */
	public void sendUnsubscribeRequest(int toUid, int eventType, int arg1, String action)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", action != null ? action : "user.unsubcribe");
		params.put("uid", HSingApplication.getInstance().getUid()+"");
		params.put("token", HSingApplication.getInstance().getToken()+"");
		params.put("touid", toUid);

		Bundle bundle = new Bundle();
		bundle.putInt("eventId", eventType);
		bundle.putInt("arg1", arg1);
		bundle.putInt("arg2", toUid);
		HttpsUtils.send(Constants.indexUrl, action !=null ? action : "user.unsubcribe", HttpsUtils.HttpMethod.GET, params, this, REQUEST_UNSUBSCRIBE, bundle);
	}

	/**
	 * Uses arg1 0 and the default action. The request is queued on the thread pool, so this
	 * returns before the request is sent.
	 */
	public void subscribe(int touid, int eventType)
	{
		subscribeAsync(touid, eventType, 0, null);
	}

	public void unsubscribe(int touid, int eventType)
	{
		unsubscribeAsync(touid, eventType, 0, null);
	}
	/**
	 * The dialog is built on each call, against whichever activity is on top at that moment, and
	 * for the given user. If no activity is on top, nothing is shown and the next call tries again.
	 */
	private void showRemoveBlackDialog(final String error, final int touid)
	{
		confirmDialog = null;
		if(confirmDialog == null)
		{
			Activity activity = ActivityUtil.getTopActivity();
			if(activity != null)
			{
				confirmDialog = new RcConfirmDialog(activity);
				confirmDialog.setMessageGravity(Gravity.CENTER);
				confirmDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {

					@Override
					public void onClick(RcDialog dialog, int which) {
						dialog.cancel();
					}

				});
				confirmDialog.setPositiveButton(HSingApplication.getResString(R.string.remove_black), new GTDialogInterface.OnClickListener() {

					@Override
					public void onClick(RcDialog dialog, int which) {
						dialog.cancel();
						// The reply to this removal arrives as request id 6 and posts event 3302
						// with touid.
						removeBlackList(touid);
					}

				});
			}

		}
		if(confirmDialog == null)
		{
			return;
		}
		confirmDialog.setMessage(error);
		confirmDialog.show();

	}
	/**
	 * Moves the request from the calling thread onto ThreadPool.executeLong. The reply still
	 * arrives through onResult.
	 */
	public void subscribeAsync(final int uid, final int eventType, final int arg1, final String action)
	{
		ThreadPool.getInstance().executeLong(new Runnable() {

			@Override
			public void run() {
				sendSubscribeRequest(uid, eventType, arg1, action);
			}
		});
	}
	public void unsubscribeAsync(final int uid, final int eventType, final int arg1, final String action)
	{
		ThreadPool.getInstance().executeLong(new Runnable() {

			@Override
			public void run() {
				sendUnsubscribeRequest(uid, eventType, arg1, action);
			}
		});
	}

	/**
	 * The reply is handled as request id 5 and can post event 3301.
	 */
	public void addBlackList(int touid) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		//业务参数
		params.put("action", "report.addBlackList");
		params.put("touid", touid);
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());

		HttpsUtils.send(Constants.indexUrl, "report.addBlackList", HttpsUtils.HttpMethod.GET, params, this, 5, touid);

	}

	/**
	 * type chooses the list: 1 loads the subscribe list, 2 fans, 3 friends and 4 the blacklist;
	 * any other value does nothing. For example, loadUserList(2, 20) runs loadFansList(20) on the
	 * pool, and the reply is posted as event 305.
	 */
	public void loadUserList(final int type, final int start) {
		ThreadPool.getInstance().executeLong(new Runnable() {
			@Override
			public void run() {
				switch (type){
					case 1:
						loadSubscribeList(start);
						break;
					case 2:
						loadFansList(start);
						break;
					case 3:
						loadFriendList(start);
						break;
					case 4:
						loadBlackList(start);
						break;
					default:
						break;
				}
			}
		});
	}
	
	/**
	 * The only request here sent as POST. The reply is handled as request id 11 and posted as
	 * event -180.
	 */
	public void checkInBlackList(int uid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("touid", uid);
		params.put("action", "report.checkInBlackList");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		HttpsUtils.send(Constants.indexUrl, "report.checkInBlackList", HttpsUtils.HttpMethod.POST, params, this, 11, uid);
	}
}
