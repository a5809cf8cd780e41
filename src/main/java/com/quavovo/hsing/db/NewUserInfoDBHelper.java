/*
 * Caches user profiles in the "user_info" table of the public database from UDateDbHelperManager,
 * keyed by uid. Building the single shared instance first purges profiles whose modify time is
 * more than seven days old, then asks UserAlbumDBHelper to purge its own expired data. Insert and
 * full update stamp modify with the current time, so every save restarts the seven-day period.
 * Writes go through toContentValues and reads through fromCursor, which share column names. The
 * public data methods are synchronized on the instance and return null, false or -1 when the
 * database handle is missing or closed.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.LogUtil;

/**
 * 用户信息管理
 */
public class NewUserInfoDBHelper {

    /**
     * The single shared helper; clearing it with clearInstance means the next getInstance runs the
     * expiry purges again.
     */
    private static NewUserInfoDBHelper instance;
    private SQLiteDatabase database;
    /**
     * Seven days in milliseconds: 1000 * 60 * 60 * 24 * 7 = 604,800,000. The trailing L makes the
     * product a long.
     */
    private static final long KEEP_PERIOD = 1000 * 60 * 60 * 24 * 7L;
    /**
     * Kept so the constructor can reach the database manager and UserAlbumDBHelper with the same
     * context.
     */
    private Context context;

    /**
     * The context is only used on the first call, or the first call after clearInstance; otherwise
     * it is ignored.
     */
    public static NewUserInfoDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NewUserInfoDBHelper.class) {
                if (instance == null) {
                    instance = new NewUserInfoDBHelper(context);
                }
            }
        }
        return instance;
    }

    public void clearInstance() {
        instance = null;
    }

    /**
     * The handle must be set before deleteExpiredUsers runs, because the purge checks it and does
     * nothing when it is null or closed.
     */
    private NewUserInfoDBHelper(Context context) {
        this.context = context;
        database = UDateDbHelperManager.getInstance(this.context).getPublicDb();
        deleteExpiredUsers();
        UserAlbumDBHelper.getInstance(this.context).deleteExpired();
    }

    /**
     * Deletes every profile whose modify time is at or before now minus KEEP_PERIOD. Errors are
     * logged and not rethrown, so a failed purge does not stop the helper from being built.
     */
    private void deleteExpiredUsers() {
        if (database == null || !database.isOpen())
            return;
        try {
            // For example, at now = 1,000,000,000,000 ms the cutoff is 999,395,200,000, and a row
            // with modify equal to the cutoff is removed because the test is <=.
            int result = database.delete("user_info", "modify <= ?", new String[] { String.valueOf(System.currentTimeMillis() - KEEP_PERIOD) });
            LogUtil.info("TEST", "delete userinfo over 7 days, count " + result);
        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
        }
    }

    /**
     * The column names must match those read in fromCursor. For example, focusNum goes to
     * "focusnum" and songs goes to "song".
     */
    private ContentValues toContentValues(NewUserInfo user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.uid);
        values.put("mobile", user.mobile);
        values.put("sex", user.sex);
        values.put("age", user.age);
        values.put("nick", user.nick);
        values.put("sign", user.sign);
        values.put("avatar", user.avatar);
        values.put("avatar_medium", user.avatar_medium);
        values.put("avatar_small", user.avatar_small);
        values.put("birthday", user.birthday);
        values.put("country", user.country);
        values.put("zone", user.zone);
        values.put("fansNum", user.fansNum);
        values.put("modify", user.modify);
        values.put("identity", user.identity);
        values.put("credit", user.credit);
        values.put("height", user.height);
        values.put("edu", user.edu);
        values.put("school", user.school);
        values.put("career", user.career);
        values.put("body", user.body);
        values.put("emotion", user.emotion);
        values.put("focusnum", user.focusNum);
        values.put("friend", user.friend);
        // The boolean is stored as 1 or 0, and fromCursor turns it back into true only for 1.
        values.put("lock", user.lock ? 1 : 0);
        values.put("photos", user.getPhotos());
        values.put("listen", user.listen);
        values.put("distance", user.distance);
        values.put("perfect", user.perfect);
        // The value is stored as text, so a null songs value is written as the string "null".
        values.put("song", user.songs+"");
        values.put("symbol", user.symbol);
        values.put("tag", user.tag);
        return values;
    }

    /**
     * Returns the cached profile for uid, or null when the database is unavailable, no row
     * matches, or the query fails. The finally block closes the cursor even after the early return
     * from inside try.
     */
    public synchronized NewUserInfo getUserInfo(int uid) {
        if (database == null || !database.isOpen())
            return null;

        Cursor cursor = null;
        try {
            StringBuffer sql=new StringBuffer();
            sql.append("select * from ").append("user_info").append(" where ")
                    .append("uid").append(" =?");
            cursor = database.rawQuery(sql.toString(), new String[] { String.valueOf(uid) });
            // Only the first matching row is used if more than one has the same uid.
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
            return null;
        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Selects only the uid column and checks whether any row exists. A query error is logged and
     * reported as false, the same as a missing user.
     */
    public synchronized boolean isUserExist(int uid) {
        if (database == null || !database.isOpen())
            return false;

        Cursor cursor = null;
        try {
            StringBuffer sql=new StringBuffer().append("select ").append("uid").append(" from ").append("user_info")
                    .append(" where ").append("uid").append(" =?");
            cursor = database.rawQuery(sql.toString(), new String[] { String.valueOf(uid) });
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has this uid, or -1 for an
     * unavailable database or a null user.
     */
    public synchronized int updateUserInfo(NewUserInfo user) {
        if (database == null || !database.isOpen()) {
            return -1;
        }

        if (user == null)
            return -1;

        // Refreshing modify also changes the caller's object and restarts the seven-day period
        // that deleteExpiredUsers checks.
        user.modify = System.currentTimeMillis();
        ContentValues values = toContentValues(user);
        // uid is only used in the where clause, so it is removed from the values and not
        // rewritten.
        values.remove("uid");
        return database.update("user_info", values, "uid=?", new String[]{String.valueOf(user.uid)});
    }

    /**
     * Returns the new row id, or -1 for an unavailable database, a null user or a failed insert.
     * It does not check isUserExist first, so callers choose between this and updateUserInfo.
     */
    public synchronized long insertUserInfo(NewUserInfo user) {
        if (database == null || !database.isOpen())
            return -1;

        if (user == null)
            return -1;

        user.modify = System.currentTimeMillis();
        ContentValues values = toContentValues(user);
        return database.insert("user_info", null, values);
    }

    /**
     * Writes only the friend column, as text. Because modify is not touched, this update does not
     * restart the expiry period.
     */
    public synchronized int updateFriend(int uid, int friend) {
        if (database == null || !database.isOpen())
            return -1;

        ContentValues values = new ContentValues();
        values.put("friend", friend + "");
        return database.update("user_info", values, "uid=?", new String[] { String.valueOf(uid) });
    }

    //将cursor转换成对象
    private NewUserInfo fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        NewUserInfo user = new NewUserInfo();
        user.body=cursor.getString(cursor.getColumnIndex("body"));
        user.emotion=cursor.getString(cursor.getColumnIndex("emotion"));
        user.identity=cursor.getString(cursor.getColumnIndex("identity"));
        user.credit=cursor.getString(cursor.getColumnIndex("credit"));
        user.school=cursor.getString(cursor.getColumnIndex("school"));
        user.height=cursor.getString(cursor.getColumnIndex("height"));
        user.edu=cursor.getString(cursor.getColumnIndex("edu"));
        user.career=cursor.getString(cursor.getColumnIndex("career"));
        user.uid = cursor.getString(cursor.getColumnIndex("uid"));
        user.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
        user.sex = cursor.getString(cursor.getColumnIndex("sex"));
        user.age = cursor.getString(cursor.getColumnIndex("age"));
        user.nick = cursor.getString(cursor.getColumnIndex("nick"));
        user.sign = cursor.getString(cursor.getColumnIndex("sign"));
        user.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        user.country = cursor.getString(cursor.getColumnIndex("country"));
        user.zone = cursor.getString(cursor.getColumnIndex("zone"));
        user.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        user.avatar_small = cursor.getString(cursor.getColumnIndex("avatar_small"));
        user.avatar_medium = cursor.getString(cursor.getColumnIndex("avatar_medium"));
        user.fansNum = cursor.getString(cursor.getColumnIndex("fansNum"));
        user.modify = cursor.getLong(cursor.getColumnIndex("modify"));
        user.focusNum = cursor.getString(cursor.getColumnIndex("focusnum"));
        user.friend = cursor.getString(cursor.getColumnIndex("friend"));
        user.lock = cursor.getInt(cursor.getColumnIndex("lock")) == 1;
        // photos is read as an int and turned back into its decimal string, whatever text was
        // stored by toContentValues.
        user.photos = cursor.getInt(cursor.getColumnIndex("photos")) + "";
        user.listen = cursor.getString(cursor.getColumnIndex("listen"));
        user.distance = cursor.getString(cursor.getColumnIndex("distance"));
        user.perfect = cursor.getString(cursor.getColumnIndex("perfect"));
        user.songs = cursor.getString(cursor.getColumnIndex("song"));
        user.symbol = cursor.getInt(cursor.getColumnIndex("symbol"));
        user.tag = cursor.getString(cursor.getColumnIndex("tag"));
        return user;
    }
}
