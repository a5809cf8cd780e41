/*
 * Keeps settings for the logged-in user through the get/put helpers it inherits from PublicSPUtil,
 * in a store whose name getPrefsName builds from the current uid. One shared instance is made
 * lazily under double-checked locking. Most keys also carry the uid, and some carry today's date
 * from DateUtil.formatDate, so their flags start over each day. init clears the dated keys of
 * earlier days on a pool thread. The login-type methods read the login type and account straight
 * from HSingApplication, not from the store.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.task.ThreadPool;

import java.util.Iterator;
import java.util.Set;

public class LoginedSPUtil extends PublicSPUtil {

	/**
	 * Protected so that instances come from getInstance; it is bound to the HSingApplication
	 * singleton.
	 */
	protected LoginedSPUtil(HSingApplication app) {
		super(app);
	}

	/**
	 * Volatile so the unlocked first check in getInstance never sees a half-built instance; the
	 * background task queued by init also reads it.
	 */
	protected static volatile LoginedSPUtil instance2;

	public static LoginedSPUtil getInstance() {
		if (instance2 == null) {
			synchronized (LoginedSPUtil.class) {
				// Checked again under the lock so that two threads which both saw null build only
				// one instance.
				if (instance2 == null) {
					instance2 = new LoginedSPUtil(HSingApplication.getInstance());
				}
			}
		}
		return instance2;
	}

	@Override
	protected String getPrefsName() {
		// Read on each call, so the name follows the uid at that moment: uid 42 gives gametalk_42.
		return "gametalk_"+HSingApplication.getInstance().getUid();
	}

	public String getBindMobile() {
		// This key has no uid in it, so users are kept apart only by the store name; the result is
		// null when nothing was set.
		return getString2("bind_mobile", null);
	}

	public void setBindMobile(String mobile) {
		putString2("bind_mobile", mobile);
	}

	public String getFacebookName() {
		// The uid is appended with no separator, so uid 42 gives the key bind_facebook_name42; the
		// getter and setter must build the key the same way.
		return getString2("bind_facebook_name" + HSingApplication.getInstance().getUid(), null);
	}

	public void setFacebookName(String name) {
		putString2("bind_facebook_name" + HSingApplication.getInstance().getUid(), name);
	}

	public void setNoticeCount(int noticeCount) {
		putInt2("key_notice_count" + HSingApplication.getInstance().getUid(), noticeCount);
	}

	public int getNoticeCount() {
		// Defaults to 0 when no count was stored for this uid.
		return getInt2("key_notice_count" + HSingApplication.getInstance().getUid(), 0);
	}

	public boolean isFirstSing() {
		// True until setFirstSing(false) has been stored for this uid; the other isFirst pairs
		// below work the same way.
		return getBoolean2("is_first_sing" + HSingApplication.getInstance().getUid(), true);
	}

	public void setFirstSing(boolean flag) {
		putBoolean2("is_first_sing" + HSingApplication.getInstance().getUid(), flag);
	}

	public boolean isFirstPlay() {
		return getBoolean2("is_first_play" + HSingApplication.getInstance().getUid(), true);
	}

	public void setFirstPlay(boolean flag) {
		putBoolean2("is_first_play" + HSingApplication.getInstance().getUid(), flag);
	}

	public boolean isFirstRecom() {
		return getBoolean2("is_first_recom" + HSingApplication.getInstance().getUid(), true);
	}

	public void setFirstRecom(boolean flag) {
		putBoolean2("is_first_recom" + HSingApplication.getInstance().getUid(), flag);
	}

	public boolean isFirstChorus() {
		return getBoolean2("is_first_chorus" + HSingApplication.getInstance().getUid(), true);
	}

	public void setFirstChorus(boolean flag) {
		putBoolean2("is_first_chorus" + HSingApplication.getInstance().getUid(), flag);
	}

	public boolean isFirstChorusPublic() {
		return getBoolean2("is_first_chorus_public" + HSingApplication.getInstance().getUid(), true);
	}

	public void setFirstChorusPublic(boolean flag) {
		putBoolean2("is_first_chorus_public" + HSingApplication.getInstance().getUid(), flag);
	}

	public boolean isFirstSongInfo() {
		return getBoolean2("is_first_song_info" + HSingApplication.getInstance().getUid(), true);
	}

	public void setFirstSongInfo(boolean flag) {
		putBoolean2("is_first_song_info" + HSingApplication.getInstance().getUid(), flag);
	}

	public boolean isFirstSingPublic() {
		return getBoolean2("is_first_sing_public" + HSingApplication.getInstance().getUid(), true);
	}

	public void setFirstSingPublic(boolean flag) {
		putBoolean2("is_first_sing_public" + HSingApplication.getInstance().getUid(), flag);
	}

	public boolean isFirstChorusRecord() {
		return getBoolean2("is_first_chorus_record" + HSingApplication.getInstance().getUid(), true);
	}

	public void setFirstChorusRecord(boolean flag) {
		putBoolean2("is_first_chorus_record" + HSingApplication.getInstance().getUid(), flag);
	}

	public String getGoogleName() {
		// formatNonNull puts an underscore before the uid, unlike the concatenated keys: uid 42
		// gives bind_google_name_42.
		return getString2(Utils.formatNonNull("bind_google_name_%s", HSingApplication.getInstance().getUid()), null);
	}

	public void setGoogleName(String googleName) {
		putString2(Utils.formatNonNull("bind_google_name_%s", HSingApplication.getInstance().getUid()), googleName);
	}

	public String getGoogleImage() {
		return getString2(Utils.formatNonNull("bind_google_image_%s", HSingApplication.getInstance().getUid()), null);
	}

	public void setGoogleImage(String googleImage) {
		putString2(Utils.formatNonNull("bind_google_image_%s", HSingApplication.getInstance().getUid()), googleImage);
	}

	public boolean isRemindSound() {
		// Not keyed by uid; defaults to true.
		return getBoolean2("remind_sound", true);
	}

	public void setRemindSound(boolean remindSound) {
		putBoolean2("remind_sound", remindSound);
	}

	public boolean isRemindVibrate() {
		return getBoolean2("remind_vibrate", true);
	}

	public void setRemindVibrate(boolean remindVibrate) {
		putBoolean2("remind_vibrate", remindVibrate);
	}

	public boolean isShowMatchCardToday() {
		// The date in the key makes a stored flag hold for one day only. On the next day the key
		// differs, so true comes back until it is set again, and init removes the old key.
		return getBoolean2("key_show_match_card_" + DateUtil.formatDate(System.currentTimeMillis()), true);
	}

	public void setShowMatchCardShown(boolean isShow) {
		// Uses the same dated key as isShowMatchCardToday, so storing false makes that getter
		// return false until the date changes.
		putBoolean2("key_show_match_card_" + DateUtil.formatDate(System.currentTimeMillis()), isShow);
	}

	public boolean isDrawChangeTopicToday() {
		return getBoolean2("KEY_kroom_Draw_change_topic_" + DateUtil.formatDate(System.currentTimeMillis()), true);
	}

	public void setDrawChangeTopicShown(boolean isShow) {
		putBoolean2("KEY_kroom_Draw_change_topic_" + DateUtil.formatDate(System.currentTimeMillis()), isShow);
	}

	public int getChatCount() {
		// Here the uid comes first and the date last, and the default is 1. These keys start with
		// none of the prefixes init sweeps, so the counts of earlier days stay in the store.
		return getInt2(HSingApplication.getInstance().getUid() + "chat_count" + DateUtil.formatDate(System.currentTimeMillis()), 1);
	}

	public void setChatCount(int count) {
		putInt2(HSingApplication.getInstance().getUid() + "chat_count" + DateUtil.formatDate(System.currentTimeMillis()), count);
	}

	/** The state the salvage tips left for this user (6: a card needs sound). */
	public void setSalvageTipsState(int state) {
		putInt2("salvage_tips_state" + HSingApplication.getInstance().getUid(), state);
	}

	/** True once the profile setup after a first login (SetBriefInfoActivity) has been done for any login type. */
	public boolean isBaseInfoSet() {
		// Three flags, one per login type, each defaulting to false; any one that is set is
		// enough.
		return isFbBaseInfoSet() || isPhoneBaseInfoSet() || isGoogleBaseInfoSet();
	}

	/** Logged in with phone number and password (login type 1). */
	public boolean isAccountLogin() {
		// loginType is read from the application on every call, not from the store.
		return HSingApplication.getInstance().loginType == 1;
	}

	/** Logged in through Facebook (3), Google (7) or WeChat/QQ (21). */
	public boolean isSocialLogin() {
		int type = HSingApplication.getInstance().loginType;
		return type == 3 || type == 7 || type == 21;
	}

	public String getSocialNickname() {
		// Any type other than 7, phone login included, reads the Facebook name key.
		return HSingApplication.getInstance().loginType == 7 ? getGoogleName() : getFacebookName();
	}

	public String getSocialAvatarUrl() {
		// Only a Google login has a stored avatar; every other type gives null.
		return HSingApplication.getInstance().loginType == 7 ? getGoogleImage() : null;
	}

	public String getAccountName() {
		return HSingApplication.getInstance().account;
	}

	public boolean isFbBaseInfoSet() {
		return getBoolean2("set_base_info_fb" + HSingApplication.getInstance().getUid(), false);
	}

	public void setFbBaseInfo(boolean isSet) {
		putBoolean2("set_base_info_fb" + HSingApplication.getInstance().getUid(), isSet);
	}

	public boolean isGoogleBaseInfoSet() {
		return getBoolean2("set_base_info_google" + HSingApplication.getInstance().getUid(), false);
	}

	public void setBaseInfoGoogle(boolean isSet) {
		putBoolean2("set_base_info_google" + HSingApplication.getInstance().getUid(), isSet);
	}

	public boolean isPhoneBaseInfoSet() {
		// The key is spelled ser_base_info_phone in both the getter and the setter; changing only
		// one spelling would lose the stored flags.
		return getBoolean2("ser_base_info_phone" + HSingApplication.getInstance().getUid(), false);
	}

	public void setBaseInfoPhone(boolean isSet) {
		putBoolean2("ser_base_info_phone" + HSingApplication.getInstance().getUid(), isSet);
	}

	public boolean isRoomCollectedToday(int rid) {
		// The key has the shape room_collection_for_day_<date>_<rid>; it reads true until
		// clearRoomCollected stores false for that room on that day.
		return getBoolean2("room_collection_for_day_" + DateUtil.formatDate(System.currentTimeMillis()) + "_" + rid, true);
	}

	public boolean isRoomSharedToday(int rid) {
		// True until markRoomShared stores false for this room and date; a new day gives a new key
		// and true again.
		return getBoolean2("room_share_for_day_" + DateUtil.formatDate(System.currentTimeMillis()) + "_" + rid, true);
	}

	public void markRoomShared(int rid) {
		putBoolean2("room_share_for_day_" + DateUtil.formatDate(System.currentTimeMillis()) + "_" + rid, false);
	}

	public void clearRoomCollected(int rid) {
		putBoolean2("room_collection_for_day_" + DateUtil.formatDate(System.currentTimeMillis()) + "_" + rid, false);
	}

	public void markRedDotsShown() {
		// Both flags are stored as true together, under keys that carry no uid.
		putBoolean2("key_show_fb_red", true);
		putBoolean2("key_show_contacts_red", true);
	}

	public void savePwdRoomId(int roomId, String pwd) {
		// Stores the password and the save time joined by one space, as "<pwd> <millis>", which
		// getPwdRoomId splits apart again.
		putString2(Utils.formatNonNull("PWD_ROOM_ID_%s", roomId), Utils.formatNonNull("%s %s", pwd, System.currentTimeMillis()));
	}

	/**
	 * 取一周内的pwd
	 */
	public String getPwdRoomId(int roomId) {
		// When nothing is stored this returns the empty string, while an expired or malformed
		// entry returns null, so callers must handle both kinds of absence.
		String saved = getString2(Utils.formatNonNull("PWD_ROOM_ID_%s", roomId), "");
		if (!TextUtils.isEmpty(saved)) {
			String[] parts = saved.split(" ");
			// It must split into exactly two parts, so a password containing a space reads as
			// null.
			if (parts != null && parts.length == 2 && System.currentTimeMillis() - Utils.parseLongSafe(parts[1]) < DateUtils.WEEK_IN_MILLIS) {
				return parts[0];
			} else {
				return null;
			}
		} else {
			return saved;
		}
	}

	/**
	 * Opens this user's file afresh at login. The file is named after the uid (getPrefsName), so
	 * one opened before this login, under another uid, would answer with another user's
	 * favourite records (the rooms collected and shared today) and settings.
	 */
	public void loadFavoriteHistory() {
		// Clearing first and then opening makes the handle take its name from the uid now in
		// effect.
		clearPrefs();
		getPrefs();
	}

	/**
	 * Commits this user's file on the calling thread, so what it holds is on disk when this
	 * returns (the puts above commit later, on the thread pool).
	 */
	public void save() {
		getPrefs().edit().commit();
	}

	/** An account was bound to this user (FacebookHelper has put its name): the file is committed. */
	public void onAccountBound() {
		save();
	}

	@Override
	public void init() {
		// The parent setup runs first. The sweep below is only queued, so it may still be running
		// when the first reads happen.
		super.init();
		ThreadPool.getInstance().executeShort(new Runnable() {
			public void run() {
				try {
					// Goes through instance2, which is this same object once getInstance has
					// created it.
					Set<String> strings = instance2.getPrefs().getAll().keySet();
					for (Iterator<String> iter = strings.iterator(); iter.hasNext();) {
						String key = iter.next();
						// Today's string is worked out again for each key. A dated key from any
						// other day does not contain it and is removed, e.g.
						// room_share_for_day_<yesterday>_5.
						String today = DateUtil.formatDate(System.currentTimeMillis());
						if ((key.startsWith("room_collection_for_day_") ||
								key.startsWith("room_share_for_day_") ||
								key.startsWith("key_show_match_card_") ||
								key.startsWith("KEY_kroom_Draw_change_topic_")) && !key.contains(today)) {
							// apply writes each removal in the background without waiting for the
							// disk.
							instance2.getPrefs().edit().remove(key).apply();
						}
						instance2.getPrefs().edit().apply();
					}
				} catch (Exception e) {
					// Any failure ends the sweep at that key; the keys not yet reached stay until
					// the next init.
					e.printStackTrace();
				}
			}
		});

	}
}
