/*
 * Stores and reads user login accounts in the account table of the public database supplied by
 * UDateDbHelperManager. One lazily created helper holds that database handle, and reset drops the
 * helper so the next getInstance fetches the handle again. Every public operation is synchronized
 * on the helper. Each one first checks isDatabaseReady and returns -1, 0 or null when the database
 * is missing or closed. GTAccount fields become columns through toContentValues on writes and are
 * read back through fromCursor, with rows keyed by uid.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.utils.LogUtil;

public class AccountDbHelper {
	static final String TAG = "AccountDbHelper";
	private static AccountDbHelper instance;
	private SQLiteDatabase database;

	private AccountDbHelper(Context context) {
		database = UDateDbHelperManager.getInstance(context).getPublicDb();
	}

	/**
	 * Double-checked creation under the class lock. The context is used only on the first call;
	 * later calls return the existing helper whatever context they pass.
	 */
	public static AccountDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (AccountDbHelper.class) {
				if (instance == null) {
					instance = new AccountDbHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Clears only the shared reference. The old helper and its database handle are not closed, and
	 * callers that already hold the helper keep using it.
	 */
	public void reset() {
		instance = null;
	}

	/**
	 * Returns the new row id, or -1 when the database is unavailable or the insert fails.
	 */
	public synchronized long insertAccount(GTAccount account) {
		if (!isDatabaseReady()) {
			return -1;
		}
		ContentValues values = toContentValues(account);
		return database.insert("account", null, values);

	}

	/**
	 * Rewrites all six columns of the row whose uid equals account.id. Returns the number of rows
	 * changed, which is 0 if no row matched or the database is unavailable.
	 */
	public synchronized int updateAccount(GTAccount account) {
		if (!isDatabaseReady()) {
			return 0;
		}

		ContentValues values = toContentValues(account);

		return database.update("account", values,
				"uid" + "=?",
				new String[] { String.valueOf(account.id) });
	}

	/**
	 * Sets password to an empty string rather than deleting the row, and returns the number of
	 * rows changed.
	 */
	public synchronized int clearPassword(int uid) {
		LogUtil.info(TAG, "clear password uid " + uid);
		if (!isDatabaseReady()) {
			return 0;
		}
		ContentValues values = new ContentValues();

		values.put("password", "");

		return database.update("account", values,
				"uid" + "=?", new String[] { String.valueOf(uid) });
	}

	/**
	 * Reads only the first matching row. Returns null when the database is unavailable, when the
	 * cursor is null, or when no row has this uid.
	 */
	public synchronized GTAccount getAccountByUid(int uid) {
		if (!isDatabaseReady()) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("select * from " + "account" + " where "
				+ "uid" + " =?");

		Cursor cursor = database.rawQuery(sb.toString(), new String[] { String.valueOf(uid) });

		if (cursor == null) {
			return null;
		}

		if (cursor.getCount() < 1) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
			return null;
		}

		// Moves from before-first onto the first row, so fromCursor reads valid data.
		cursor.moveToNext();

		GTAccount account = fromCursor(cursor);

		cursor.close();
		return account;
	}

	/**
	 * Returns the account with the largest login_timestamp. Returns null if the table is empty or
	 * the query throws; a thrown exception is only logged.
	 */
	public synchronized GTAccount getLatestAccount() {
		if (!isDatabaseReady()) {
			return null;
		}

		final StringBuffer sb = new StringBuffer();
		sb.append("select * from " + "account" + " order by "
				+ "login_timestamp" + " desc limit 1");

		Cursor cursor = null;
		GTAccount result = null;
		try {
			cursor = database.rawQuery(sb.toString(), new String[] {});

			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() < 1) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
				return null;
			}

			cursor.moveToNext();
			result = fromCursor(cursor);

		} catch (Exception e) {
			LogUtil.warning("DB", e.toString());
		} finally {
			// Closes the cursor on every path, including the early returns inside try.
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;

	}

	private ContentValues toContentValues(GTAccount account) {
		final ContentValues values = new ContentValues();
		values.put("uid", account.id);
		values.put("country_code", account.countryCode);
		values.put("number", account.number);
		values.put("password", account.password);
		values.put("login_timestamp", account.loginTimestamp);
		values.put("login_type", account.loginType);
		return values;
	}

	/**
	 * Reads the cursor's current row by column name, so the caller must already have positioned it
	 * on a row. Returns null for a null or closed cursor.
	 */
	private GTAccount fromCursor(Cursor cursor) {
		if (null == cursor || cursor.isClosed()) {
			return null;
		}
		int uid = cursor.getInt(cursor.getColumnIndex("uid"));
		int code = cursor.getInt(cursor.getColumnIndex("country_code"));
		String num = cursor.getString(cursor.getColumnIndex("number"));
		String password = cursor.getString(cursor.getColumnIndex("password"));
		long time = cursor.getLong(cursor.getColumnIndex("login_timestamp"));
		int type = cursor.getInt(cursor.getColumnIndex("login_type"));

		GTAccount account = new GTAccount();

		account.id = uid;
		account.countryCode = code;
		account.number = num;
		account.password = password;
		account.loginTimestamp = time;
		account.loginType = type;
		return account;
	}

	/**
	 * Logs a warning each time the check fails, so every rejected call leaves a log entry.
	 */
	private boolean isDatabaseReady() {
		boolean ready = database != null && database.isOpen() ? true : false;
		if (!ready) {
			LogUtil.warning(TAG, "db is not available.");
		}
		return ready;
	}

}
