/*
 * Fetches drifting-bottle and recommended-user lists from the server and sends "slide" actions
 * back through HttpsUtils, with this singleton as the listener. onResult picks the reply type by
 * request code, parses it and passes the result to every registered callback. While parsing, each
 * item's audio file is downloaded in the background into the bottle sound directory if it is not
 * already cached. Callbacks are always invoked, with success false and an empty or partial list
 * when the request or the parsing fails.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.model.RecomItem;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.Downloader;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriftingBottleUtil implements HttpsUtils.OnHttpsRequestListener{
	
	private volatile static DriftingBottleUtil instance;
	/**
	 * Every registered callback receives every result; a callback stays registered until
	 * removeCallback is called.
	 */
	private List<OnDriftingBottleCallback> callbacks;

	public interface OnDriftingBottleCallback{
		void onBottlesLoaded(boolean success, int errorCode, List<DriftingBottleItem> bottles);
		void onRecomBottlesLoaded(boolean success, int errorCode, List<RecomItem> bottles);
		void onSlideResult(boolean success, int errorCode);
	}
	
	public static DriftingBottleUtil getInstance(){
		if(instance == null){
			synchronized (DriftingBottleUtil.class) {
				if(instance == null){
					instance = new DriftingBottleUtil();
				}
			}
		}
		return instance;
	}
	
	private DriftingBottleUtil() {
		callbacks = new ArrayList<OnDriftingBottleCallback>();
	}
	
	public void addCallback(OnDriftingBottleCallback callback){
		callbacks.add(callback);
	}
	
	public void removeCallback(OnDriftingBottleCallback callback){
		callbacks.remove(callback);
	}
	
	/**
	 * 推荐用户的获取
	 * @param isInterested 感兴趣的用户 
	 */
	public void requestRecommendBottles(int start, boolean isInterested) {
		// start is sent as given; userSlide is added only for interested users and is left out
		// otherwise.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "bottle.getRecommendBottlesEx");
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("start", start);
		if(isInterested){
			params.put("userSlide", 1);
		}
		// Request code 300 tells onResult to parse the reply as RecomItem entries.
		HttpsUtils.send(Constants.indexUrl, "bottle.getRecommendBottlesEx", HttpsUtils.HttpMethod.GET, params, this, 300, null);
		
	}
	
	public void slideBottle(int toUid, int usid,boolean isInterested){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "bottle.slideBottle");
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("touid", toUid);
		params.put("usid",usid);
		if(isInterested) params.put("userSlide", 1);
		params.put("usid", usid);
		// Request code 200 routes the reply to onSlideResult.
		HttpsUtils.send(Constants.indexUrl, "bottle.slideBottle", HttpsUtils.HttpMethod.POST, params, this, 200, null);
	}
	
	@Override
	public void onResult(int statusCode, String result, int requestCode, Object ext) {
		// Shared by all cases and stays false unless the reply has no response error.
		boolean success = false;
		switch (requestCode){
		case 100:
			List<DriftingBottleItem> bottles = new ArrayList<DriftingBottleItem>();
			
			// Declared in the first case but within the scope of the whole switch, so the later
			// cases assign it without declaring it.
			int errorCode = 0;
			
			// A non-200 status skips parsing, so callbacks get success false with errorCode 0.
			if(statusCode == 200){
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(TextUtils.isEmpty(JSONUtil.getResponseError(jsonObject))){
						JSONObject data = jsonObject.getJSONObject("response_data");
						JSONArray users = data.getJSONArray("users");
						for(int i = 0; i < users.length(); i++){
							JSONObject userObj = users.getJSONObject(i);
							DriftingBottleItem bottleItem = DriftingBottleItem.parseFromJson(userObj);
							bottles.add(bottleItem);
							cacheBottleSound(bottleItem);
						}
						success = true;
					}else{
						errorCode = JSONUtil.getResponseStatusCode(jsonObject);
						
					}
				} catch (Exception e) {
					// An exception partway through the loop leaves the items parsed so far in the
					// list, while success stays false.
					LogUtil.error("onResult:", e.toString());
				}
			}
			// Callbacks run on the thread that HttpsUtils uses to deliver onResult.
			if(callbacks != null && callbacks.size() > 0){
				for(OnDriftingBottleCallback cb : callbacks){
					cb.onBottlesLoaded(success, errorCode, bottles);
				}
			}
			break;
		case 200:
			// A reply without a response error counts as a successful slide; otherwise its status
			// code becomes errorCode.
			errorCode = 0;
			if(statusCode == 200){
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					if(TextUtils.isEmpty(JSONUtil.getResponseError(jsonObject))){
						success = true;
					}else{
						errorCode = JSONUtil.getResponseStatusCode(jsonObject);
					}
				} catch (Exception e) {
					errorCode = JSONUtil.getResponseStatusCode(jsonObject);
				}
			}
			if(callbacks != null && callbacks.size() > 0){
				for(OnDriftingBottleCallback cb : callbacks){
					cb.onSlideResult(success, errorCode);
				}
			}
			break;
		case 300:
			List<RecomItem> recomItems = new ArrayList<RecomItem>();
			
			errorCode = 0;
			if(statusCode == 200){
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(TextUtils.isEmpty(JSONUtil.getResponseError(jsonObject))){
						JSONObject data = jsonObject.getJSONObject("response_data");
						JSONArray users = data.getJSONArray("users");
						for(int i = 0; i < users.length(); i++){
							JSONObject userObj = users.getJSONObject(i);
							// Each user object is converted back to a string and mapped by
							// Gson-style field binding into RecomItem.
							RecomItem recomItem = JsonParser.fromJson(userObj.toString(), RecomItem.class);
							recomItems.add(recomItem);
							cacheRecomSound(recomItem);
						}
						success = true;
					}else{
						errorCode = JSONUtil.getResponseStatusCode(jsonObject);
						
					}
				} catch (Exception e) {
					LogUtil.error("onResult:", e.toString());
				}
			}
			if(callbacks != null && callbacks.size() > 0){
				for(OnDriftingBottleCallback cb : callbacks){
					cb.onRecomBottlesLoaded(success, errorCode, recomItems);
				}
			}
			break;
		}
	}
	
//+++++++++++++++++缓存瓶子语音++++++++++++++++++++//
	
	private void cacheBottleSound(DriftingBottleItem item){
		String bottle = item.getBottle();
		int musicId = item.getMusicId();
		String fileName = "";
		// The dot is not escaped, so it matches any character before "mp3".
		Pattern p = Pattern.compile("/\\w*.mp3");
		Matcher m = p.matcher(bottle);
		// Only the last match is kept; with no match fileName stays empty.
		while(m.find()){
			fileName = m.group();
		}
		// For musicId 42 and ".../voice/abc_1.mp3" the cache file is "42abc_1.mp3.sound"; with no
		// match it is "42.sound".
		String savePath = FileUtil.getBottleSoundDir() + musicId + fileName.replace("/", "") + ".sound";
		// An existing file is reused, so each clip is downloaded once per id and name.
		if(!new File(savePath).exists()){
			Downloader.getInstance().download(bottle, musicId, musicId + fileName.replace("/", "") + ".sound", FileUtil.getBottleSoundDir(), null, true, false, null, false, false);
		}
	}
	
	/**
	 * The same caching as cacheBottleSound, but the file name is built from usid instead of
	 * musicId.
	 */
	private void cacheRecomSound(RecomItem item){
		String bottle = item.getBottle();
		int usid = item.getUsid();
		String fileName = "";
		Pattern p = Pattern.compile("/\\w*.mp3");
		Matcher m = p.matcher(bottle);
		while(m.find()){
			fileName = m.group();
		}
		String savePath = FileUtil.getBottleSoundDir() + usid + fileName.replace("/", "") + ".sound";
		if(!new File(savePath).exists()){
			Downloader.getInstance().download(bottle, usid, usid + fileName.replace("/", "") + ".sound", FileUtil.getBottleSoundDir(), null, true, false, null, false, false);
		}
	}
	
	//-------------------缓存瓶子语音-----------------------//
}
