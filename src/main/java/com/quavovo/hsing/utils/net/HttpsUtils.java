/*
 * Sends signed requests to the app server and delivers the results on the main thread. The post
 * and get helpers funnel into send and requestAsync, which run doRequest on a ThreadPool thread.
 * doRequest checks connectivity, switches act. and pay. URLs to https outside test mode, adds lang
 * and action, signs the parameters into sign and timestamp headers, and has HttpUtil build the
 * call. OnHttpsResListener callbacks go through deliverResponse, which returns a typed result;
 * other callbacks get the body string from deliverCallBack. Failures may also be shown to the user
 * through showError.
 */
package com.quavovo.hsing.utils.net;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;

import com.orhanobut.logger.Logger;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MD5Utils;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsUtils {
	
    /**
     * Every listener call, toast and dialog is posted through this main-looper handler, because
     * requests run on pool threads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	private static HashMap<String, String> mDefaultParams = new HashMap<String, String>();
	private static HashMap<Integer , String> errorMessages = new HashMap<Integer , String >();
	static{
		// Messages are resolved once, when the class loads, keyed by server error code.
		HSingApplication instance = HSingApplication.getInstance();
		errorMessages.put(1062, HSingApplication.getResString(R.string.error_1062));
		errorMessages.put(10004, HSingApplication.getResString(R.string.error_10004));
		errorMessages.put(10006, HSingApplication.getResString(R.string.error_10006));
		errorMessages.put(10007, HSingApplication.getResString(R.string.error_10007));
		
		errorMessages.put(10008, HSingApplication.getResString(R.string.error_10008));
		errorMessages.put(10012, HSingApplication.getResString(R.string.error_10012));
		errorMessages.put(10013, HSingApplication.getResString(R.string.error_10013));
		errorMessages.put(10022, HSingApplication.getResString(R.string.error_10022));

	}

	//关于签名的私钥
	public static String signKey ="YOUR_SIGN_KEY";

	public interface OnHttpsRequestListener extends OnCallBack<String>{
	}
	/**
	 * When this is the callback of a request with File parameters, HttpUtil wraps each upload so
	 * that these methods receive progress.
	 */
	public interface OnHttpsProgressListener extends OnHttpsRequestListener {
		void onStart();
		void onProgress(long current, long total);
	}
	/**
	 * Choosing this type routes a request through deliverResponse; transformResponse runs on the
	 * pool thread, while onError and onResult run on the main thread.
	 */
	public interface OnHttpsResListener<T> extends  OnCallBack<T> {
		T transformResponse(Response response);
		void onError(int status, String error, int reqCode, Object obj);
	}
	/**
	 * reqCode and obj are handed back unchanged from the request, so one listener can tell several
	 * requests apart.
	 */
	public interface OnCallBack<T> {
		void onResult(int status, T d, int reqCode, Object obj);
	}
	public enum HttpMethod {
		GET("GET"), POST("POST"),PUT("PUT");
		private String mValue;

		HttpMethod(String value) {
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}
	}

	public static void postDefault(HashMap<String, Object> params, OnCallBack back) {
		postToDefaultUrl(params, 0, back);
	}

	public static void postToDefaultUrl(HashMap<String, Object> params, int reqCode, OnCallBack back) {
		postAction(Constants.indexUrl, params, reqCode, back);
	}

	/**
	 * params must not be null; a missing action becomes an empty string, which doRequest does not
	 * add.
	 */
	public static void postAction(String url, HashMap<String, Object> params, int reqCode, OnCallBack back) {
		send(url,  params.get("action")!=null? params.get("action").toString():"", HttpMethod.POST, params, back, reqCode, null);
	}

	public static void getAction(String url, HashMap<String, Object> params, OnCallBack back) {
		send(url, params.get("action")!=null? params.get("action").toString():"", HttpMethod.GET, params, back, 0, null);
	}

	public static void request(String url, HashMap<String, Object> params, OnCallBack back) {
		postAction(url, params, 0, back);
	}

	/**
	 * Timeout 0 selects HttpUtil's shared 10-second client, and null headers make signParams
	 * create a fresh map.
	 */
	public static void send(String url, String action, HttpMethod method, HashMap<String, Object> params, OnCallBack back, int reqCode, Object obj) {
		requestAsync(url, action, method, params, back, reqCode, obj, null, 0, false);
	}

	/**
	 * Unlike send, this path skips the connectivity check, lang and signing, and always uses
	 * deliverCallBack. params travel as form fields, not headers despite the local name, and when
	 * non-empty they replace entity as the body.
	 */
	public static void postEntity(String url, String entity, HashMap<String, Object> params,
								  OnHttpsRequestListener l, int reqCode, Object obj) {
		final int requestCode = reqCode;
		final Object tag = obj;
		final OnHttpsRequestListener listener = l;
		final String data = entity;
		final HashMap<String, Object> headParams = params;
		final String url2 = url;
		ThreadPool.getInstance().executeLong(new Runnable() {

			@Override
			public void run() {
				try {
					String urlStr = url2;
					Uri uri = Uri.parse(urlStr);
					String host = uri.getHost();
					HashMap<String, String> headers = new HashMap<String, String>();
					Call call;
					LogUtil.debug("sendRequestEntity","data = "+data);
					if (!TextUtils.isEmpty(host)) {
						headers.put("Host", host);
					}
					// An exception thrown here or earlier reports status 0 and its message to the
					// listener.
					call = HttpUtil.createCallWithBody(url2,data, headParams, headers,0 ,HttpMethod.POST, listener);
					deliverCallBack(call, listener, requestCode, tag);

				} catch (Exception e) {
					e.printStackTrace();
					final String msg = e.getMessage();
					mainHandler.post(new Runnable() {
						public void run() {
							if (listener != null) {
								listener.onResult(0, msg, requestCode, tag);
							}
						}
					});
				}
			}
		});
	}

	public static void requestAsync(final String url,
										final String data,
										final HttpMethod method,
										final HashMap<String, Object> params,
										final OnCallBack back,
										final int requestCode,final Object tag,
										final HashMap<String, String> headers,
										final int timeout, final boolean ordered) {

		ThreadPool.getInstance().executeLong(new Runnable() {

			@Override
			public void run() {
				doRequest(url,data,  method, params, back, requestCode, tag, headers, timeout, ordered);
			}
		});
	}
	/**
	 * Blocks until the response is read, so it belongs on a worker thread, as requestAsync
	 * arranges.
	 */
	public static void doRequest(final String url,
									final String data,
									final HttpMethod method,
									final HashMap<String, Object> params,
									final OnCallBack back,
									final int requestCode,final Object tag,
									final HashMap<String, String> headers,
									final int timeout,
									final boolean ordered){

		// With no connected network, a non-null callback gets status -1 and the no_net message and
		// the request is dropped; with a null callback the request is still attempted.
		if (!NetUtil.isNetworkConnected() && back != null) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (back instanceof OnHttpsResListener) {
						((OnHttpsResListener) back).onError(-1, HSingApplication.getResString(R.string.no_net), requestCode, tag);
					}else {
						back.onResult(-1, HSingApplication.getResString(R.string.no_net), requestCode, tag);
					}
					showError(-1, HSingApplication.getResString(R.string.no_net));
				}
			});

			return;
		}
		Call call;
		String serviceUrl = url;
		StringBuilder builder = null; 

		if(Constants.testMode){
		}else{
			serviceUrl = serviceUrl.replaceAll("http://act.", "https://act.");
			serviceUrl = serviceUrl.replaceAll("http://pay.", "https://pay.");
		}

		// The caller's map is changed in place, so reusing it for another request carries lang and
		// action over.
		HashMap<String,Object> allParams = params == null ? new HashMap<String,Object>() : params;
		allParams.put("lang", Constants.getLocaleTag());
		// The action given to send() is what the server dispatches on, so it joins the signed params.
		if (!TextUtils.isEmpty(data)) allParams.put("action", data);

			HashMap<String,String> signHeaders = signParams(allParams,headers);
			builder = new StringBuilder();
			if (!serviceUrl.endsWith("?")) {
				builder.append("?");
			}
			Iterator<Map.Entry<String, Object>> it = allParams.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				builder.append("&");
				builder.append(entry.getKey() + "=" + entry.getValue());

			}

			// allParams goes into the query string for GET and into a multipart form otherwise;
			// the sign and timestamp headers go with it.
			call = HttpUtil.createCall(serviceUrl, allParams, signHeaders, timeout, method, back);

		// The callback's type picks the delivery path: typed results for OnHttpsResListener, raw
		// body strings for everything else.
		if (back != null && back instanceof OnHttpsResListener) {
			deliverResponse(call, (OnHttpsResListener) back, requestCode, tag);

		} else {
			deliverCallBack(call, back, requestCode, tag);
		}
	}

	//按键名排序拼接参数后加私钥和时间戳做MD5签名，写入请求头
	private static HashMap<String,String > signParams(HashMap<String ,Object>  params, HashMap<String ,String > headers){
		// Example: {lang=en, action=login} sorts to action, lang and yields
		// {action}{login}{lang}{en}; signKey and the current millisecond time are appended before
		// hashing. File values are left out and a null value appears as null. The same time string
		// goes into the timestamp header. If hashing throws, only timestamp is set. The given
		// headers map is changed and returned.
		StringBuilder plain = new StringBuilder();
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++){
			if(params.get(keys.get(i))instanceof  File) continue;
			plain.append("{" + keys.get(i) + "}{" + params.get(keys.get(i)) + "}");
		}
		if(headers == null){
			headers = new HashMap<String ,String >();
		}
		String sign = null;
		String time = ""+System.currentTimeMillis();
		try {
			sign = MD5Utils.hash(plain.toString() + signKey+ time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(sign != null){
			headers.put("sign",sign);
			Logger.d("sign=%s, time=%s,md5Sign=%s",plain.toString(),time,sign);

		}
		headers.put("timestamp", time);
		return  headers;
	}
	//处理请求回来的异常
	private static int  handleResponse(String res){
		// With error tips disabled this returns 0 at once, whatever the body holds.
		if (!HSingApplication.getInstance().isErrorTipEnabled()) return 0;
		int errCode = 0;
		// A body that isn't a JSON object fails to parse and is ignored.
		if (res != null && !res.isEmpty() ) {
			try {
				//errorCode
				JSONObject content = new JSONObject(res);
				errCode = JSONUtil.getResponseStatusCode(content);
				String error = JSONUtil.getResponseError(content);
				// Either a non-zero code or a non-empty error message triggers showError, which
				// itself shows nothing for an empty message.
				if (errCode != 0 || !TextUtils.isEmpty(error)) {
					showError(errCode, error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return errCode;
	}

	/**
	 * Runs the call on the current thread and reports on the main thread. A non-2xx reply gives
	 * its HTTP code, e.g. 404, with its body, and an exception gives status 0 with the exception's
	 * message.
	 */
	protected static void deliverCallBack(Call call, final OnCallBack back, final int requestCode, final Object tag) {
		String resStr = null;
		long start = System.currentTimeMillis();
		int statusCode=0;
		try {
			Response response = call.execute();
			statusCode = response.code();
			resStr = response.body().string();
			// When isSuccessful() holds, the status is reported as 200 whatever the actual code was.
			if (response.isSuccessful()) {
				statusCode = 200;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			resStr = e.getMessage();
			statusCode = 0;
		}
		final int status = statusCode;
		final String content = resStr;
		mainHandler.post(new Runnable() {
			public void run() {
				if (back != null) {
					back.onResult(status, content, requestCode, tag);
				}
				// Runs after the callback, so any error toast or dialog follows the listener's own
				// handling; an exception message is not JSON and shows nothing.
				handleResponse(content);
			}
		});
	}
	
	/**
	*deliverResponse  在线程中做响应和异常分析，在UI 中通知交互
	*/
	protected static void deliverResponse(Call call, final OnHttpsResListener listener, final int requestCode, final Object tag) {
		Object res = null;
		try {
			Response response = call.execute();
			if (response.isSuccessful()) {
				// transformResponse runs here on the pool thread; any exception it throws is
				// handled as a failure below.
				res = listener.transformResponse(response);
			} else {
				BaseRes r = new BaseRes();
				ResStatus resStatus = new ResStatus();
				resStatus.code = ResStatus.CODE_ERROR;
				// The error body is read only to drain and close it; its content is discarded.
				response.body().string();
				r.response_status = resStatus;
				res = r;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			BaseRes r = new BaseRes();
			ResStatus resStatus = new ResStatus();
			// Socket timeouts and socket errors report code -1 with the no_net message; any other
			// failure reports 400 with the exception message.
			if (e instanceof SocketTimeoutException || e instanceof SocketException) {
				resStatus.code = ResStatus.CODE_ERROR;
				resStatus.error = HSingApplication.getResString(R.string.no_net);
			} else {
				resStatus.code = 400;
				resStatus.error = e.getMessage();
			}
			r.response_status = resStatus;
			res = r;
		}

		final Object finalResult = res;
		mainHandler.post(new Runnable() {
			public void run() {
				// A null from transformResponse on a successful reply is reported as a service
				// network error.
				if (finalResult == null) {
					listener.onError(ResStatus.CODE_ERROR, HSingApplication.getResString(R.string.join_room_service_net_error), requestCode, tag);
					showError(ResStatus.CODE_ERROR, HSingApplication.getResString(R.string.join_room_service_net_error));
				} else if (finalResult instanceof BaseRes) {
					BaseRes res = (BaseRes) finalResult;
					if (res.isSuccess()) {
						if (listener != null) {
							listener.onResult(200, res, requestCode, tag);
						}
					} else {
						if (listener != null) {
							listener.onError(res.getStatusCode(), res.getErrorMessage(), requestCode, tag);
						}
						showError(res.getStatusCode(), res.getErrorMessage());

					}
				} else {
					// Results that aren't BaseRes, such as a String or a Response, count as
					// success with status 200.
					if (listener != null) {
						listener.onResult(200, finalResult, requestCode, tag);
					}
				}
			}
		});
	}

	/**
	 * Shows nothing when tips are disabled or the message is empty, and posts itself again when
	 * called off the main thread.
	 */
	protected static void showError(final int errorCode, final String error) {
		if (!HSingApplication.getInstance().isErrorTipEnabled()) return;
		if (TextUtils.isEmpty(error))
			return;
		if (!Utils.isMainThread()) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					showError(errorCode, error);
				}
			});
			return;
		}

		// Codes -1, 20000, 30001 and 34567 show a toast and 30000 shows a one-button dialog; any
		// other code, such as the 400 from deliverResponse, shows nothing.
		switch(errorCode){
			case -1:
			case 20000:
			case 30001:
			case 34567:
				if (error!=null) {
					RCToast.show(HSingApplication.getInstance(), error);
				}
				break;
			case 30000:
				if (error!=null){
					Activity topActivity =ActivityUtil.getTopActivity();
					if (topActivity!=null) {
						RcConfirmDialog alert = new RcConfirmDialog(topActivity);
						alert.setMessageGravity(Gravity.CENTER);
						alert.hideNegativeButton();
						alert.setPositiveButton(HSingApplication.getResString(R.string.i_know), new GTDialogInterface.OnClickListener() {
							@Override
							public void onClick(RcDialog dialog, int which) {
								dialog.cancel();
							}
						});
						alert.setMessage(error);
						alert.show();
					}
				}
				break;
			default:
				break;
		}
	}
}
