/*
 * Tracks per-message flags (read, black_list and harass) in the message table of the database
 * returned by getLoginedDb. Rows are matched by msg_id, often together with speak_id. Writers
 * insert rows or update a flag column; readers query a single column and close the cursor in
 * finally. A lazily created volatile singleton holds the database handle, and reset drops it so
 * the next getInstance fetches the handle again. Every method first checks isDatabaseReady, and
 * none of them is synchronized.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.utils.LogUtil;

public class IMMessageDbHelper {
	static final String TAG = "IMMessageDbHelper";

	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully constructed
	 * helper to other threads.
	 */
	private static volatile IMMessageDbHelper instance;
	private SQLiteDatabase database;

	private IMMessageDbHelper(Context context) {
		database = UDateDbHelperManager.getInstance(context).getLoginedDb();
	}

	public static IMMessageDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (IMMessageDbHelper.class) {
				if (instance == null) {
					instance = new IMMessageDbHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Clears only the reference; the database handle is not closed.
	 */
	public void reset() {
		instance = null;
	}

	/**
	 * @return new row id, -1 if the database is unavailable or the insert
	 *         failed, 0 if the message is null
	 */
	public long insertMessage(IMMessage imm) {
		if (!isDatabaseReady()) {
			return -1;
		}
		if (null == imm) {
			LogUtil.debug(TAG, "insert imm null.");

			return 0;
		}

		LogUtil.debug(TAG, "insert imm " + imm.toString());

		// Writes only speak_id, read, msg_id and is_sound. black_list and harass are left to the
		// table defaults.
		ContentValues values = toContentValues(imm);

		return database.insert("message", null, values);
	}

	/**
	 * @return new row id, -1 if the database is unavailable or the insert
	 *         failed, 0 if the message is null
	 */
	public long insertBlacklistMessage(IMMessage imm) {
		if (!isDatabaseReady()) {
			return -1;
		}
		if (null == imm) {
			LogUtil.debug(TAG, "insert imm null.");
			return 0;
		}

		LogUtil.debug(TAG, "insert imm " + imm.toString());

		// Inserts a separate row carrying only black_list and msg_id. The other columns take the
		// table defaults, and no existing row for this msg_id is changed.
		ContentValues values = new ContentValues();
		values.put("black_list", imm.blacklist);
		values.put("msg_id", imm.msg_id);

		return database.insert("message", null, values);
	}

	public long insertHarassMessage(IMMessage imm) {
		if (!isDatabaseReady()) {
			return -1;
		}
		if (null == imm) {
			LogUtil.debug(TAG, "insert imm null.");

			return 0;
		}

		LogUtil.debug(TAG, "insert imm " + imm.toString());

		// Builds the same kind of two-column row as insertBlacklistMessage, but with the harass
		// flag. Returns the new row id, -1 when the database is unavailable or the insert fails,
		// and 0 for a null message.
		ContentValues values = new ContentValues();
		values.put("harass", imm.harass);
		values.put("msg_id", imm.msg_id);

		return database.insert("message", null, values);
	}

	/**
	 * Sets read to 1 on rows matching both the speaker and the msg_id, and returns the number of
	 * rows changed.
	 */
	public int markRead(int speakId, long msgId) {
		if (!isDatabaseReady()) {
			return 0;
		}

		ContentValues values = new ContentValues();
		values.put("read", 1);

		return database.update("message", values,
				"speak_id" + "=? and " + "msg_id" + "=?",
				new String[] { String.valueOf(speakId), String.valueOf(msgId) });
	}

	/**
	 * Resets black_list to 0 on every row with this msg_id, whatever its speaker.
	 */
	public int clearBlacklist(long msgId) {
		if (!isDatabaseReady()) {
			return 0;
		}

		ContentValues values = new ContentValues();
		values.put("black_list", 0);

		return database.update("message", values, "msg_id"
				+ "=?", new String[] { String.valueOf(msgId) });
	}

	public int clearHarass(long msgId) {
		if (!isDatabaseReady()) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("harass", 0);

		return database.update("message", values, "msg_id"
				+ "=?", new String[] { String.valueOf(msgId) });
	}

	/**
	 * Sets read to 1 only on this speaker's rows whose is_sound is 0. Rows with any other is_sound
	 * value keep their read state.
	 */
	public int markSoundMessagesRead(int speakId) {
		if (!isDatabaseReady()) {
			return 0;
		}

		ContentValues values = new ContentValues();
		values.put("read", 1);

		return database.update("message", values,
				"is_sound" + "=? and "
						+ "speak_id" + "=?", new String[] {
						String.valueOf(0), String.valueOf(speakId) });
	}

	public int deleteMessage(int speakId, long msgId) {
		if (!isDatabaseReady()) {
			return 0;
		}
		// SQLite column names are case-insensitive, so MSG_ID matches the msg_id column.
		return database.delete("message",
				"speak_id=? AND MSG_ID=?", new String[] {
						String.valueOf(speakId), String.valueOf(msgId) });
	}

	public int deleteMessagesBySpeaker(int speakId) {
		if (!isDatabaseReady()) {
			return 0;
		}
		return database.delete("message",
				"speak_id" + "=?",
				new String[] { String.valueOf(speakId) });
	}

	/**
	 * Counts rows with read = 0 by fetching only _id and taking the cursor's row count. Returns 0
	 * when the database is unavailable or the query throws.
	 */
	public int countUnread() {
		if (!isDatabaseReady()) {
			return 0;
		}
		Cursor cursor = null;
		int count = 0;

		String where = "read" + "=?";
		String[] whereArgs = new String[] { "0" };
		try {
			cursor = database.query("message",
					new String[] { "_id" }, where, whereArgs, null, null, null);
			count = cursor.getCount();
		} catch (Exception e) {
			LogUtil.warning("DB", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Returns -1 when the database is unavailable, where countUnread returns 0. A query failure
	 * here still returns 0.
	 */
	public int countUnreadBySpeaker(int uid) {
		if (!isDatabaseReady()) {
			return -1;
		}
		Cursor cursor = null;
		int count = 0;

		String where = "read" + "=? AND "
				+ "speak_id" + "=?";
		String[] whereArgs = new String[] { String.valueOf(0), String.valueOf(uid) };
		try {
			cursor = database.query("message",
					new String[] { "_id" }, where, whereArgs, null, null, null);
			count = cursor.getCount();
		} catch (Exception e) {
			LogUtil.warning("DB", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Reads harass from the first row with this msg_id. Only the value 1 gives true; no row, any
	 * other value or a thrown exception gives false.
	 */
	public boolean isHarass(long msgId) {
		if (!isDatabaseReady()) {
			return false;
		}

		boolean hasShowBlacklist = false;

		Cursor cursor = null;
		String where = "msg_id" + "=?";
		String[] args = new String[] { String.valueOf(msgId) };
		try {
			cursor = database.query("message",
					new String[] { "harass" }, where, args,
					null, null, null);

			int value = 0;
			if (cursor.moveToFirst()) {
				value = cursor.getInt(cursor
						.getColumnIndex("harass"));
			}
			if (value == 1) {
				hasShowBlacklist = true;
			}
		} catch (Exception e) {
			LogUtil.warning("DB", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return hasShowBlacklist;
	}

	/**
	 * Applies the same first-row, value-equals-1 rule as isHarass, but to the black_list column.
	 */
	public boolean isBlacklisted(long msgId) {
		if (!isDatabaseReady()) {
			return false;
		}

		boolean hasShowBlacklist = false;

		Cursor cursor = null;
		String where = "msg_id" + "=?";
		String[] args = new String[] { String.valueOf(msgId) };
		try {
			cursor = database.query("message",
					new String[] { "black_list" }, where, args,
					null, null, null);

			int value = 0;
			if (cursor.moveToFirst()) {
				value = cursor.getInt(cursor
						.getColumnIndex("black_list"));
			}
			if (value == 1) {
				hasShowBlacklist = true;
			}
		} catch (Exception e) {
			LogUtil.warning("DB", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return hasShowBlacklist;
	}

	/**
	 * Reads read from the first row matching both the speaker and the msg_id. Returns false when
	 * no row exists, the value is not 1, or the query throws.
	 */
	public boolean isMessageRead(int speakId, long msgId) {
		if (!isDatabaseReady()) {
			return false;
		}
		boolean readValue = false;

		Cursor cursor = null;

		String where = "speak_id" + "=? AND "
				+ "msg_id" + "=?";
		String[] args = new String[] { String.valueOf(speakId),
				String.valueOf(msgId) };

		try {
			cursor = database.query("message",
					new String[] { "read" }, where, args, null,
					null, null);

			if (cursor.moveToFirst()) {
				int value = cursor.getInt(cursor
						.getColumnIndex("read"));
				readValue = value == 1 ? true : false;
			}
		} catch (Exception e) {
			LogUtil.warning("DB", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return readValue;
	}

	/**
	 * Public and static, so it can build a row without a helper instance. The row has four columns
	 * and does not include black_list or harass.
	 */
	public static ContentValues toContentValues(IMMessage imm) {
		final ContentValues values = new ContentValues();
		values.put("speak_id", imm.speak_id);
		values.put("read", imm.read);
		values.put("msg_id", imm.msg_id);
		values.put("is_sound", imm.isSound);
		return values;
	}

	/**
	 * Logs a warning on every failed check, so each rejected call leaves a log entry.
	 */
	private boolean isDatabaseReady() {
		boolean ready = database != null && database.isOpen();
		if (!ready) {
			LogUtil.warning(TAG, "db is not available.");
		}
		return ready;
	}
}
