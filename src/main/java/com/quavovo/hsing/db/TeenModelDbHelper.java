/*
 * Reads and writes the per-user teen-mode record, a uid plus a TeenTime value, in the teenmodel
 * table of the logged-in user's database. The singleton takes its database handle once from
 * UDateDbHelperManager.getLoginedDb. Both public calls first check that handle through
 * isDatabaseOpen, and findByUid maps the first matching row through fromCursor.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.TeenModel;
import com.quavovo.hsing.utils.LogUtil;

/**
 * 记录青少年模式的db
 */
public class TeenModelDbHelper {

	private static TeenModelDbHelper instance;

	/**
	 * Null when the manager had no user id to open a database for. It is set only in the
	 * constructor.
	 */
	private SQLiteDatabase database = null;

	private TeenModelDbHelper(Context context) {
		database = UDateDbHelperManager.getInstance(context).getLoginedDb();
	}

	public static TeenModelDbHelper getInstance(Context context) {
		if (null == instance) {
			synchronized (TeenModelDbHelper.class) {
				if (null == instance) {
					instance = new TeenModelDbHelper(context);
				}
			}
		}
		return instance;
	}

	private ContentValues toContentValues(TeenModel item) {
		ContentValues values = new ContentValues();
		values.put("uid", item.id);
		values.put("TeenTime", item.TeenTime);
		return values;
	}

	/**
	 * Returns the new row id, or -1 when the database is unusable or SQLite's insert fails. Uids
	 * are not looked up first, so repeated calls for one uid add more rows.
	 */
	public synchronized long insert(TeenModel model) {
		if (!isDatabaseOpen()) {
			return -1;
		}
		ContentValues values = toContentValues(model);
		return database.insert("teenmodel", null, values);
	}

	/**
	 * Expects the cursor to be positioned on a row, and returns null for a null or closed cursor.
	 */
	private TeenModel fromCursor(Cursor cursor) {
		if (cursor == null || cursor.isClosed()) {
			return null;
		}
		int uid = cursor.getInt(cursor.getColumnIndex("uid"));
		int TeenTime = cursor.getInt(cursor
				.getColumnIndex("TeenTime"));

		TeenModel model = new TeenModel();
		model.id = uid;
		model.TeenTime = TeenTime;
		return model;
	}

	/**
	 * 根据uid查询
	 */
	public synchronized TeenModel findByUid(int uid) {
		if (!isDatabaseOpen()) {
			return null;
		}
		TeenModel item = null;
		Cursor cursor = null;
		try {
			StringBuffer sb = new StringBuffer()
					.append("select * from ")
					.append("teenmodel")
					.append(" where ").append("uid")
					.append(" =?");
			String sql = sb.toString();
			String[] selectionArgs = new String[] { String.valueOf(uid) };
			// The uid is bound through the ? placeholder rather than concatenated into the SQL.
			cursor = database.rawQuery(sql, selectionArgs);
			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() < 1) {
				return null;
			}
			// Only the first row is used. Without an ORDER BY, which of several rows for one uid
			// comes first is not fixed.
			cursor.moveToNext();
			item = fromCursor(cursor);

		} catch (Exception e) {
			// 查询失败时返回已取得的结果
			LogUtil.warning("TeenModelDbHelper", "findByUid failed: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return item;
	}

	/**
	 * 判断数据库是否可用
	 */
	private boolean isDatabaseOpen() {
		// Logs a warning on each call that finds the database unusable.
		boolean isOpen = false;
		if (database != null && database.isOpen()) {
			isOpen = true;
		}
		if (!isOpen) {
			LogUtil.warning("TeenModelDbHelper", "db is not available.");
		}
		return isOpen;
	}
}
