/*
 * Keeps a single shared wrapper around one private SharedPreferences file, named by getPrefsName
 * and opened lazily on first use. Reads run synchronously on the caller's thread. Writes are
 * posted to ThreadPool's short executor and committed there, so a read right after a put can still
 * return the old value. The first getInstance call also schedules a background pass that deletes
 * per-day keys not dated today.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.task.ThreadPool;

import java.util.Iterator;
import java.util.Set;

public class PublicSPUtil {
	private SharedPreferences prefs = null;
	protected Context context = null;
	protected static volatile PublicSPUtil instance;
	
	/**
	 * Double-checked locking on the volatile instance, so the cleanup task is scheduled only once
	 * per process.
	 */
	public static PublicSPUtil getInstance() {
		if (instance == null) {
			synchronized (PublicSPUtil.class) {
				if (instance == null) {
					instance = new PublicSPUtil(HSingApplication.getInstance());
					// 清理非当天的按天记录的键
					ThreadPool.getInstance().executeShort(new Runnable() {
						@Override
						public void run() {
							try {
								Set<String> keys = instance.getPrefs().getAll().keySet();
								Iterator<String> iterator = keys.iterator();
								String key;
								while(iterator.hasNext()) {
									key = iterator.next();
									// Today's formatDate string is what a per-day key must contain
									// to be kept.
									String now = DateUtil.formatDate(System.currentTimeMillis());
									// A key such as "key_show_gps_day_" plus a day is kept only
									// while it contains today's DateUtil.formatDate string.
									if(key.startsWith("key_show_gps_day_") &&  !key.contains(now)) {
										instance.getPrefs().edit().remove(key).apply();
									}
									// shouldShowCancelTip makes one such key each day. Keys from
									// earlier days are removed the same way.
									if(key.startsWith("key_match_cancel_sing_tip_") && !key.contains(now)) {
										instance.getPrefs().edit().remove(key).apply();
									}
									instance.getPrefs().edit().apply();
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
		return instance;
	}
	
	protected PublicSPUtil(Context context) {
		this.context = context;
	}

	/**
	 * Subclasses that override getPrefsName get their own preferences file.
	 */
	protected void createPrefs() {
		prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
	}

	protected String getPrefsName() {
		return "gametalk";
	}
	
	public String getSavedUpdateInfo() {
		return getString2("saved_update_info", "");
	}
	
	public String getToken(String suffix) {
		return getString2("token_" + suffix, "");
	}
	
	/**
	 * The current uid is appended without a separator, so uid 42 stores under "my_user_info42".
	 */
	public void setMyUserInfo(String info) {
		putString2("my_user_info" + HSingApplication.getInstance().getUid(), info);
	}

	public int getUid(String suffix) {
		return getInt2("uid_" + suffix, 0);
	}
	
	public void setUid(String suffix, int uid) {
		putInt2("uid_" + suffix, uid);
	}
	
	public String getMyUserInfo() {
		return getString2("my_user_info" + HSingApplication.getInstance().getUid(), "");
	}
	
	public int getVersion() {
		return getInt2("version", 0);
 	}

	public void setVersion(int version) {
		putInt2("version", version);
	}

	/**
	 * Synchronized lazy open. After clearPrefs, the next call opens the file again.
	 */
	protected synchronized SharedPreferences getPrefs() {
		if (prefs == null) {
			createPrefs();
		}
		return prefs;
	}
	
	public void init() {
		getPrefs();
	}
	
	/**
	 * Drops only the cached reference. Stored values stay on disk.
	 */
	public synchronized void clearPrefs() {
		if (prefs != null) {
			prefs = null;
		}
	}

	public void setToken(String suffix, String token) {
		putString2("token_" + suffix, token);
	}

	public int getCountryCode() {
		return getInt2("countrycode", 0);
	}

	public void setCountryCode(int countryCode) {
		putInt2("countrycode", countryCode);
	}
	
	public int getIgnoreUpdateVersion() {
		return getInt2("ignore_update_version", 0);
	}

	public void setIgnoreUpdateVersion(int version) {
		putInt2("ignore_update_version", version);
	}
	
	public void setSavedUpdateInfo(String info) {
		putString2("saved_update_info", info);
	}
	
	/**
	 * Falls back to reading a string value: "true" in any letter case gives true and any other
	 * string gives false. If both reads fail, defValue is returned.
	 */
	public boolean getBoolean2(String key, boolean defValue) {
		try {
			defValue = getPrefs().getBoolean(key, defValue);
		} catch (ClassCastException e) {
			e.printStackTrace();
			try {
				defValue = Boolean.valueOf(getPrefs().getString(key, String.valueOf(defValue)));
			} catch (ClassCastException e1) {
				e1.printStackTrace();
			}
		}
		return defValue;
	}

	/**
	 * The commit happens on a pool thread, and the caller does not wait for it.
	 */
	public void putBoolean2(final String key, final boolean value) {
		ThreadPool.getInstance().executeShort(new Runnable() {
			@Override
			public void run() {
				if (getPrefs() != null) {
					getPrefs().edit().putBoolean(key, value).commit();
				}
			}
		});
	}

	public void putInt2(final String key, final int value) {
		ThreadPool.getInstance().executeShort(new Runnable() {
			@Override
			public void run() {
				getPrefs().edit().putInt(key, value).commit();
			}
		});
	}

	public void putString2(final String key, final String value) {
		ThreadPool.getInstance().executeShort(new Runnable() {
			@Override
			public void run() {
				getPrefs().edit().putString(key, value).commit();
			}
		});
	}

	public void removePref(final String key) {
		ThreadPool.getInstance().executeShort(new Runnable() {
			@Override
			public void run() {
				getPrefs().edit().remove(key).commit();
			}
		});
	}

	/**
	 * Unlike getBoolean2, a value stored with another type makes this throw a ClassCastException.
	 */
	public int getInt2(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}

	public String getString2(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}

	/**
	 * The number of launches before this one: 0 on the first launch. Each call counts one launch.
	 */
	public int getLaunchCount() {
		// The incremented count is written asynchronously, so other code sees it only after
		// putInt2's task commits.
		int count = getInt2("launch_count", 0);
		putInt2("launch_count", count + 1);
		return count;
	}

	public void setNewUser(boolean isNew) {
		putBoolean2("is_new_user",isNew);
	}

	/**
	 * A per-day counter. The first four calls of a day read 0 to 3 and return true, and the fifth
	 * reads 4 and returns false.
	 */
	public boolean shouldShowCancelTip() {
		String key = "key_match_cancel_sing_tip_"+DateUtil.formatDate(System.currentTimeMillis());
		int showCount = getInt2(key,0);
		putInt2(key,showCount+1);
		return showCount<=3;
	}
}
