/*
 * Stores one conversation row per peer uid in the session table of the logged-in user's database,
 * and turns rows back into SessionItem objects for the conversation list. The singleton takes its
 * database handle once, at construction, from UDateDbHelperManager.getLoginedDb. That handle is
 * null when no user id was available, so the writers and readers check it first. upsert looks a
 * row up by uid and then hands off to update or insert. getSessionLists and getHiSessions read
 * rows in timestamp DESC order through fromCursor, and getSessionLists also rebuilds the shared
 * hiUids set, which updateMoveMsg prunes and release clears.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 会话列表的sqlitedatabase类
 */
public class SessionDbHelper {
	// 表名
	public static final String TABLE_SESSION = "session";
	// 会话类型
	public static final String COLUMN_TYPE = "type";
	// 会话uid
	public static final String COLUMN_UID = "uid";
	// 会话内容
	public static final String COLUMN_BODY = "body";
	// 是否包含同声传情
	public static final String COLUMN_HI = "hi";
	// 最后对话的时间
	public static final String COLUMN_TIME = "timestamp";
	// 免打扰消息
	public static final String COLUMN_MOVE_MSG = "move_msg";
	// 昵称
	public static final String COLUMN_NICK = "nick";
	// 头像
	public static final String COLUMN_AVATAR = "avatar";
	// 距离
	public static final String COLUMN_DISTANCE = "distance";
	// 关系
	public static final String COLUMN_RELATION = "relation";

	/**
	 * Single shared helper. release sets it back to null, so the next getInstance builds a new one
	 * that fetches whichever logged-in database is current at that moment.
	 */
	private static SessionDbHelper instance;

	/**
	 * Fixed at construction and never refreshed. It is null when the manager could not open a
	 * database (for example when the uid is 0), which is why each method bails out on a null or
	 * closed handle.
	 */
	private SQLiteDatabase database = null;

	/**
	 * Uids of the sessions counted as hi (hi is 1 and move_msg is not 1) during the last
	 * getSessionLists pass. It is created lazily there, and release empties it and sets it to
	 * null.
	 */
	private HashSet<Integer> hiUids;

	private SessionDbHelper(Context context) {
		database = UDateDbHelperManager.getInstance(context).getLoginedDb();
		if (database != null && !database.isOpen()) {
		}
	}

	/**
	 * Double-checked locking: the outer test skips the lock once the helper exists, and the inner
	 * test stops two threads that both saw null from each building a helper.
	 */
	public static SessionDbHelper getInstance(Context context) {
		if (null == instance) {
			synchronized (SessionDbHelper.class) {
				if (null == instance) {
					instance = new SessionDbHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Maps every column except _id, so the same values serve an insert (where SQLite assigns _id)
	 * and an update matched by _id.
	 */
	private ContentValues toContentValues(SessionItem item) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_TYPE, item.mType);
		values.put(COLUMN_UID, item.mUid);
		values.put(COLUMN_BODY, item.mBody);
		values.put(COLUMN_HI, item.mHi);
		values.put(COLUMN_TIME, item.mTime);
		values.put(COLUMN_MOVE_MSG, item.mMoveMsg);

		values.put(COLUMN_NICK, item.mNick);
		values.put(COLUMN_AVATAR, item.mAvatar);
		values.put(COLUMN_DISTANCE, item.mDistance);
		values.put(COLUMN_RELATION, item.mRelation);
		return values;
	}




	/**
	 * 插入消息记录 判断是否有本地数据 数据存在走更新，没有走插入
	 */
	public synchronized boolean upsert(SessionItem item) {
		boolean isUpdate = false;
		String querySql = COLUMN_UID + "=?";
		String[] arrayWhere = new String[] { String.valueOf(item.mUid) };
		// Only the id and the three flags are read back. They are copied onto item, so the
		// following update writes the stored relation, hi and move_msg back unchanged rather than
		// the caller's values, and it targets the existing row by _id.
		String[] columns = { BaseColumns._ID, SessionDbHelper.COLUMN_RELATION,
				SessionDbHelper.COLUMN_HI, SessionDbHelper.COLUMN_MOVE_MSG };

		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_SESSION, columns, querySql,
					arrayWhere, null, null, null);
			// When several rows share a uid, only the first one returned by the query is picked up
			// and updated.
			if (cursor.moveToFirst()) {
				int id = cursor.getInt(cursor
						.getColumnIndex(BaseColumns._ID));
				int relation = cursor.getInt(cursor
						.getColumnIndex(SessionDbHelper.COLUMN_RELATION));
				int hi = cursor.getInt(cursor
						.getColumnIndex(SessionDbHelper.COLUMN_HI));
				int moveMsg = cursor.getInt(cursor
						.getColumnIndex(SessionDbHelper.COLUMN_MOVE_MSG));

				item.mId = id;
				item.mRelation = relation;
				item.mHi = hi;
				item.mMoveMsg = moveMsg;
				isUpdate = true;
			}
		} catch (Exception e) {
			// A failed lookup is logged and treated as "no row", so control falls through to
			// insert. A null database throws here, and insert then returns false because the
			// database is unavailable.
			LogUtil.warning("DB", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		if (isUpdate) {
			update(item);
		} else {
			return insert(item);
		}
		// Returns true after an update; an insert reports its own result.
		return true;
	}

	/**
	 * Drops only the singleton and the hiUids set. The database handle is left as it is; closing
	 * it belongs to UDateDbHelperManager.closeLoginedDb.
	 */
	public void release() {
		instance = null;
		if (hiUids != null) {
			hiUids.clear();
			hiUids = null;
		}
	}

	/**
	 * 更新库表
	 */
	public synchronized void update(SessionItem item) {
		if (database == null || !database.isOpen()) {
			return;
		}
		ContentValues values = toContentValues(item);
		// 时间为0时不更新时间字段
		if (values.getAsLong(COLUMN_TIME) == 0) {
			values.remove(COLUMN_TIME);
		}
		// Matches on item.mId, so the item must carry the row's _id, as upsert arranges. An mId of
		// 0 matches no AUTOINCREMENT row, so nothing changes.
		database.update(TABLE_SESSION, values,
				BaseColumns._ID + "=" + item.mId, null);
	}

	/**
	 * Reads each column by name from the current row, so it works with any query that selects all
	 * columns. distance sits in a TEXT column but is read with getDouble, and timestamp is read
	 * with getLong. Every item built here is also logged.
	 */
	private SessionItem fromCursor(Cursor cursor) {
		SessionItem item = new SessionItem();
		item.mId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		item.mType = cursor.getInt(cursor
				.getColumnIndex(SessionDbHelper.COLUMN_TYPE));
		item.mUid = cursor.getInt(cursor
				.getColumnIndex(SessionDbHelper.COLUMN_UID));
		item.mBody = cursor.getString(cursor
				.getColumnIndex(SessionDbHelper.COLUMN_BODY));
		item.mTime = cursor.getLong(cursor
				.getColumnIndex(SessionDbHelper.COLUMN_TIME));

		item.mNick = cursor.getString(cursor
				.getColumnIndex(SessionDbHelper.COLUMN_NICK));
		item.mAvatar = cursor.getString(cursor
				.getColumnIndex(SessionDbHelper.COLUMN_AVATAR));
		item.mDistance = cursor.getDouble(cursor
				.getColumnIndex(SessionDbHelper.COLUMN_DISTANCE));
		item.mRelation = cursor.getInt(cursor
				.getColumnIndex(SessionDbHelper.COLUMN_RELATION));

		item.mHi = cursor.getInt(cursor
				.getColumnIndex(SessionDbHelper.COLUMN_HI));
		item.mMoveMsg = cursor.getInt(cursor
				.getColumnIndex(SessionDbHelper.COLUMN_MOVE_MSG));
		LogUtil.warning("DB", item.toString());
		return item;
	}



	/**
	 * 插入
	 */
	public synchronized boolean insert(SessionItem item) {
		if (database == null || !database.isOpen()) {
			return false;
		}
		ContentValues values = toContentValues(item);
		// A time of 0 means "unset", so the new row is stamped with the current wall-clock
		// milliseconds instead.
		if (0 == values.getAsLong(COLUMN_TIME).longValue()) {
			values.put(COLUMN_TIME, System.currentTimeMillis());
		}
		try {
			// A -1 result and a thrown SQLException are both reported to the caller as false.
			long rc = database.insertOrThrow(TABLE_SESSION, null, values);
			if (-1 == rc) {
				return false;
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}



	/**
	 * 更新关系
	 */
	public synchronized void updateRelation(int uid, int relation) {
		if (database == null || !database.isOpen()) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_RELATION, relation);
		// Changes every row with this uid, not a single _id. The int uid is concatenated straight
		// into the where clause.
		database.update(TABLE_SESSION, values, COLUMN_UID + "=" + uid, null);
	}

	/**
	 * 更新免打扰状态
	 */
	public synchronized void updateMoveMsg(int uid, int status) {
		if (database == null || !database.isOpen()) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_MOVE_MSG, status);
		database.update(TABLE_SESSION, values, COLUMN_UID + "=" + uid, null);
		// Removes the uid from the cached hi set whatever the new status is. The next
		// getSessionLists call rebuilds the set from the table.
		if (hiUids != null) {
			hiUids.remove(uid);
		}
	}



	/**
	 * 取得有同声传情的会话列表
	 */
	public ArrayList<SessionItem> getHiSessions() {
		if (database == null || !database.isOpen()) {
			// Returns null when there is no usable database and an empty list when no row matches.
			// A query error is logged, and the rows read before it are returned.
			return null;
		}
		// In SQL, move_msg != 1 is not true for NULL, so rows whose move_msg is NULL are excluded
		// along with those set to 1.
		String selection = COLUMN_HI + "=? AND " + COLUMN_MOVE_MSG + "!=?";
		String[] selectionArgs = { String.valueOf(1), String.valueOf(1) };
		Cursor cursor = null;
		ArrayList<SessionItem> items = new ArrayList<SessionItem>();
		try {
			cursor = database.query(TABLE_SESSION, null, selection,
					selectionArgs, null, null, COLUMN_TIME + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SessionItem item = fromCursor(cursor);
					items.add(item);
				}
			}
		} catch (Exception e) {
			LogUtil.warning("DB", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return items;

	}

	/**
	 * 删除会话
	 */
	public synchronized void deleteById(int id) {
		if (database == null || !database.isOpen()) {
			return;
		}
		// Removes one row by its _id; the where clause is built by concatenating the int.
		database.delete(TABLE_SESSION, BaseColumns._ID + "=" + id, null);

	}

	/**
	 * 取得置顶会话列表
	 */
	public ArrayList<SessionItem>[] getSessionLists() {
		// Null only when the database is unusable. Otherwise the result is always a two-element
		// array, even after a query error, holding whatever was read up to that point.
		if (database == null || !database.isOpen()) {
			return null;
		}
		ArrayList<SessionItem>[] cursorArray = null;
		Cursor cursor = null;
		ArrayList<SessionItem> notTopTemp = new ArrayList<SessionItem>();
		ArrayList<SessionItem> topTemp = new ArrayList<SessionItem>();
		try {
			cursor = database.query(TABLE_SESSION, null, null, null, null,
					null, COLUMN_TIME + " DESC");
			String body;
			if (cursor != null) {
				// Rebuilt from scratch on every call, so the set reflects only this pass.
				if (hiUids == null) {
					hiUids = new HashSet<Integer>();
				}
				hiUids.clear();
				// Number of hi sessions seen so far in this pass. It becomes the body text of the
				// hi entry and decides where type-101 sessions are placed.
				int count = 0;
				while (cursor.moveToNext()) {
					SessionItem item = fromCursor(cursor);
					// 有同声传情并没有被设置为免打扰的会话
					if (item.mHi == 1 && item.mMoveMsg != 1) {
						count++;
						body = "" + count;
						item.mBody = body;
						// Each hi session is put at the front, replacing a type-100 entry already
						// there. Example with three hi rows of type 100: their bodies become "1",
						// "2" and "3", and each replaces the one before. One front entry is left,
						// the last one read, whose body reads "3".
						if (!topTemp.isEmpty()
								&& topTemp.get(0).mType == 100) {
							topTemp.remove(0);
						}
						topTemp.add(0, item);
						hiUids.add(item.mUid);
					} else {
						// 类型101的会话置顶
						if (item.mType == 101) {
							// When a hi entry occupies index 0, a type-101 session goes right
							// behind it at index 1. count > 0 means topTemp is non-empty, so
							// add(1, …) is in range. Without a hi entry the session goes to the
							// front, so later type-101 rows push earlier ones back.
							if (count > 0) {
								topTemp.add(1, item);
							} else {
								topTemp.add(0, item);
							}
						} else
							notTopTemp.add(item);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.warning("DB", e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}

		}
		// Index 0 holds the ordinary sessions in query order; index 1 holds the pinned ones.
		cursorArray = new ArrayList[2];
		cursorArray[0] = notTopTemp;
		cursorArray[1] = topTemp;
		return cursorArray;

	}

}
