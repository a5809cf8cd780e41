/*
 * Turns server JSON responses into lists of song, card and name models, and sends the search
 * requests that produce such responses. Each parser starts from an empty result and fills it
 * inside one try block. A JSONException is printed and whatever was built so far is returned. That
 * means an empty or partly filled list, or null for the name parser. The request methods build a
 * parameter map holding the action name, the current uid and token from HSingApplication, and the
 * search inputs. They send it as a GET to Constants.indexUrl, and the reply arrives through the
 * caller's listener.
 */
package com.quavovo.hsing.utils;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.BottleCardItem;
import com.quavovo.hsing.model.KMusic;
import com.quavovo.hsing.model.SongItem;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSongUtil {

	/**
	 * Returns an empty list when the response has no "response_status" object, because
	 * getJSONObject throws and the catch returns the list.
	 */
	public static ArrayList<KMusic> parseKMusicList(String result) {
		ArrayList<KMusic> list = new ArrayList<KMusic>();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject status = json.getJSONObject("response_status");
			// A status object without a "code" key counts as success; when "code" is present the
			// list stays empty.
			if (!status.has("code")) {
				JSONArray array = json.getJSONArray("response_data");
				Gson gson = new Gson();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = (JSONObject) array.get(i);
					// Gson maps each element's JSON fields onto KMusic by field name.
					KMusic music = gson.fromJson(item.toString(), KMusic.class);
					list.add(music);
				}
			}
			// The order is randomised on every call, so the same response gives different orders.
			// An exception inside the loop skips this line, and the partial list comes back
			// unshuffled.
			Collections.shuffle(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Merges the "music" and "free" arrays of response_data into one list of cards. Both arrays
	 * must be present, or the exception ends parsing.
	 */
	public static ArrayList<BottleCardItem> parseBottleCardItems(String result) {
		ArrayList<BottleCardItem> list = new ArrayList<BottleCardItem>();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject status = json.getJSONObject("response_status");
			if (!status.has("code")) {
				JSONObject data = json.getJSONObject("response_data");
				JSONArray musicArray = data.getJSONArray("music");
				for (int i = 0; i < musicArray.length(); i++) {
					JSONObject item = (JSONObject) musicArray.get(i);
					BottleCardItem cardItem = new BottleCardItem();
					// "type" is read as text and parsed as an int. Non-numeric text throws
					// NumberFormatException, which the JSONException handler below does not catch.
					cardItem.type = Integer.parseInt(item.getString("type"));
					// Each of these six keys is required: a missing one throws JSONException and
					// stops parsing with the cards added so far.
					cardItem.id = item.getInt("id");
					cardItem.songName = item.getString("name");
					cardItem.singerName = item.getString("artist");
					cardItem.first = item.getString("lyric_first");
					cardItem.second = item.getString("lyric_second");
					list.add(cardItem);
				}
				JSONArray freeArray = data.getJSONArray("free");
				for (int i = 0; i < freeArray.length(); i++) {
					JSONObject item = (JSONObject) freeArray.get(i);
					BottleCardItem cardItem = new BottleCardItem();
					cardItem.type = Integer.parseInt(item.getString("type"));
					cardItem.id = item.getInt("id");
					cardItem.songName = item.getString("name");
					cardItem.singerName = item.getString("artist");
					cardItem.first = item.getString("lyric_first");
					cardItem.second = item.getString("lyric_second");
					list.add(cardItem);
				}
			}
			// Shuffling mixes music and free cards together. With 3 music and 2 free entries, the
			// 5 cards come back in random order rather than music first.
			Collections.shuffle(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static ArrayList<SongItem> parseSongItems(String result) {
		ArrayList<SongItem> list = new ArrayList<SongItem>();
		try {
			JSONObject json = new JSONObject(result);
			// The success check here is delegated to JSONUtil instead of reading response_status
			// directly. No shuffle follows, so the server order is kept.
			if(JSONUtil.isResponseMissingCode(json)) {
				JSONArray array = json.getJSONArray("response_data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					SongItem songItem = JsonParser.fromJson(item.toString(), SongItem.class);
					list.add(songItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Builds one list with every "music" entry first, then every "free" entry, each in server
	 * order, with no shuffle.
	 */
	public static ArrayList<SongItem> parseMusicAndFreeSongs(String result) {
		ArrayList<SongItem> songs = new ArrayList<SongItem>();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject status = json.getJSONObject("response_status");
			if (!status.has("code")) {
				JSONObject data = json.getJSONObject("response_data");
				JSONArray musicArray = data.getJSONArray("music");
				for (int i = 0; i < musicArray.length(); ++i) {
					JSONObject item = musicArray.getJSONObject(i);
					SongItem songItem = JsonParser.fromJson(item.toString(), SongItem.class);
					songs.add(songItem);
				}
				JSONArray freeArray = data.getJSONArray("free");
				for (int i = 0; i < freeArray.length(); ++i) {
					JSONObject item = freeArray.getJSONObject(i);
					SongItem songItem = JsonParser.fromJson(item.toString(), SongItem.class);
					songs.add(songItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return songs;
	}

	/**
	 * Returns null, not an empty array, when the status "error" string is non-empty or parsing
	 * fails, so callers must check for null.
	 */
	public static String[] parseSingerAndMusicNames(String result) {
		String[] ret = null;
		try {
			JSONObject json = new JSONObject(result);
			JSONObject status = json.getJSONObject("response_status");
			String error = status.getString("error");
			if (error.isEmpty()) {
				JSONObject data = json.getJSONObject("response_data");
				JSONArray singers = data.getJSONArray("singer");
				JSONArray musics = data.getJSONArray("music");
				// Singers fill the front of the array and music names follow. With singers
				// ["a","b"] and music ["c"], the array length is 3 and the result is [a, b, c].
				ret = new String[singers.length() + musics.length()];
				for (int i = 0; i < singers.length(); ++i) {
					// The cast assumes every element is a JSON string.
					ret[i] = (String) singers.get(i);
				}

				for (int i = 0; i < musics.length(); ++i) {
					// The offset singers.length() places music names after the singers; in the
					// example above "c" lands at index 2.
					ret[singers.length() + i] = (String) musics.get(i);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static void searchUser(int start, String searchString, HttpsUtils.OnHttpsRequestListener listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("action", "search.userSearch");
		map.put("uid", HSingApplication.getInstance().getUid());
		map.put("token", HSingApplication.getInstance().getToken());
		map.put("keyWord", searchString);
		map.put("start", start);
		// The action name goes both into the parameter map and as the second argument to send.
		HttpsUtils.send(Constants.indexUrl, "search.userSearch", HttpsUtils.HttpMethod.GET, map, listener, 6, null);
	}
	
	public static void searchRoomMusic(int start, String searchString, int type, HttpsUtils.OnHttpsRequestListener listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("action", "search.roomMusicSearch");
		map.put("uid", HSingApplication.getInstance().getUid());
		map.put("token", HSingApplication.getInstance().getToken());
		map.put("keyWord", searchString);
		map.put("start", start);
		// The extra "type" value is forwarded unchanged with the keyword and start.
		map.put("type", type);
		HttpsUtils.send(Constants.indexUrl, "search.roomMusicSearch", HttpsUtils.HttpMethod.GET, map, listener, 2, null);
	}
	
	public static void searchRoom(int start, String searchString, HttpsUtils.OnHttpsRequestListener listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("action", "search.roomSearch");
		map.put("uid", HSingApplication.getInstance().getUid());
		map.put("token", HSingApplication.getInstance().getToken());
		map.put("keyWord", searchString);
		map.put("start", start);
		HttpsUtils.send(Constants.indexUrl, "search.roomSearch", HttpsUtils.HttpMethod.GET, map, listener, 5, null);
	}

	public static void getHotSearch(HttpsUtils.OnHttpsRequestListener listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("action", "search.getHotSearch");
		map.put("uid", HSingApplication.getInstance().getUid());
		map.put("token", HSingApplication.getInstance().getToken());
		// The type parameter is fixed at 0 for this request.
		map.put("type", 0);
		HttpsUtils.send(Constants.indexUrl, "search.getHotSearch", HttpsUtils.HttpMethod.GET, map, listener, 1, null);
	}

	public static void searchMusic(int start, String searchString, HttpsUtils.OnHttpsRequestListener listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("action", "search.musicSearch");
		map.put("uid", HSingApplication.getInstance().getUid());
		map.put("token", HSingApplication.getInstance().getToken());
		map.put("keyWord", searchString);
		map.put("start", start);
		HttpsUtils.send(Constants.indexUrl, "search.musicSearch", HttpsUtils.HttpMethod.GET, map, listener, 2, null);
	}
}
