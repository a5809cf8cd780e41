/*
 * Persists login records (uid, timestamp, login type, logged-in flag, unionid) in the "yzlogin"
 * table of the public database from UDateDbHelperManager. One shared instance keeps the handle
 * taken at construction until clearInstance lets getInstance rebuild it. buildValues and
 * cursorToMode translate between YZLoginMode and the row. update keys on uid, and getLatest
 * returns the row with the highest timestamp. Public data methods return 0, -1 or null when
 * isDbAvailable fails.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.YZLoginMode;
import com.quavovo.hsing.utils.LogUtil;

public class YZLoginDdHelper {
    private SQLiteDatabase database;
    private static YZLoginDdHelper instance;

    private YZLoginDdHelper(Context context) {
        // This helper uses the public database, unlike the under-age and teen helpers, which use
        // the logged-in one.
        database = UDateDbHelperManager.getInstance(context).getPublicDb();
    }

    public static YZLoginDdHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (YZLoginDdHelper.class) {
                if (instance == null)
                    instance = new YZLoginDdHelper(context);
            }
        }
        return instance;
    }

    private ContentValues buildValues(YZLoginMode model) {
        ContentValues values = new ContentValues();
        values.put("uid", model.id);
        values.put("timestamp", model.timestamp);
        values.put("loginType", model.loginType);
        values.put("isLogin", model.isLogin);
        values.put("unionid",model.unionid);
        return values;
    }

    public void clearInstance(){
        instance = null;
    }


    /**
     * 更新行
     */
    public synchronized int update(YZLoginMode model) {
        if (!isDbAvailable())
            return 0;

        ContentValues values = buildValues(model);
        // Returns 0 when no row has this uid or the database is unavailable, so a 0 result alone
        // does not tell the two cases apart.
        return database.update("yzlogin", values, "uid=?", new String[]{String.valueOf(model.id)});
    }

    private boolean isDbAvailable() {
        boolean res = database != null && database.isOpen();
        if (!res)
            LogUtil.warning("YZLoginDbHelper", "db is not available.");
        return res;
    }


    /**
     * 插入
     */
    public synchronized long insert(YZLoginMode model) {
        if (!isDbAvailable())
            return -1L;

        ContentValues values = buildValues(model);

        // Returns the new row id, or -1 when the insert fails.
        long uid = database.insert("yzlogin", null, values);
        return uid;
    }

    /**
     * 最近一个用户
     */
    public synchronized YZLoginMode getLatest() {
        if (!isDbAvailable()) {
            return null;
        }

        YZLoginMode model = null;
        Cursor cursor = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("select * from ").append("yzlogin");
            // The order spans all uids, so the most recently stamped row wins; ties between equal
            // timestamps are left to SQLite.
            sb.append(" order by ").append("timestamp");
            sb.append(" desc limit 1");

            cursor = database.rawQuery(sb.toString(), new String[]{});
            if (cursor == null)
                return null;

            if (cursor.getCount() < 1) {
                return null;
            }

            // getCount has confirmed one row, so moving from before-first lands on it.
            cursor.moveToNext();
            model = cursorToMode(cursor);
        } catch (Exception e) {
            // Errors are logged and swallowed, and model stays null.
            LogUtil.warning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return model;
    }

    private YZLoginMode cursorToMode(Cursor cursor){
        if(cursor != null && !cursor.isClosed()){
            int id = cursor.getInt(cursor.getColumnIndex("uid"));
            long ts = cursor.getLong(cursor.getColumnIndex("timestamp"));
            // loginType and unionid are read as strings and stay null when the column holds NULL.
            String loginType = cursor.getString(cursor.getColumnIndex("loginType"));
            int isLogin = cursor.getInt(cursor.getColumnIndex("isLogin"));
            String unionid = cursor.getString(cursor.getColumnIndex("unionid"));

            YZLoginMode model = new YZLoginMode();
            model.id = id;
            model.timestamp = ts;
            model.loginType = loginType;
            model.isLogin = isLogin;
            model.unionid = unionid;
            return model;
        }
        return null;
    }
}
