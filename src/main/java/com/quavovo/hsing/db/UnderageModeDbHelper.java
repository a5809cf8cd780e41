/*
 * Stores and reads the under-age mode record (uid, open flag, password, timestamp) in the
 * "underagemodel" table of the logged-in database supplied by UDateDbHelperManager. One shared
 * instance keeps the database handle taken at construction, and clearInstance drops it so the next
 * getInstance call binds to whatever logged-in database the manager then returns. buildValues and
 * cursorToMode map between the model and the row columns. Each public data method first calls
 * isDbAvailable and returns 0, -1 or null when the handle is missing or closed.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.UnderageMode;
import com.quavovo.hsing.utils.LogUtil;

/**
 * 未成年模式
 *
 */
public class UnderageModeDbHelper {
    private SQLiteDatabase database;
    private static UnderageModeDbHelper instance;

    private UnderageModeDbHelper(Context context) {
        // The handle is captured once here and never refreshed; calling clearInstance is the only
        // way to rebind it.
        database = UDateDbHelperManager.getInstance(context).getLoginedDb();
    }

    public static UnderageModeDbHelper getInstance(Context context) {
        // The outer test skips the lock once an instance exists; the inner test stops two threads
        // that both saw null from each building one.
        if (instance == null) {
            synchronized (UnderageModeDbHelper.class) {
                if (instance == null)
                    instance = new UnderageModeDbHelper(context);
            }
        }
        return instance;
    }

    private ContentValues buildValues(UnderageMode model) {
        ContentValues values = new ContentValues();
        // The model's id is written to the uid column, which update uses as its key.
        values.put("uid", model.id);
        values.put("isopen", model.isOpen);
        values.put("pwd", model.PWD);
        values.put("timestamp", model.timestamp);
        return values;
    }

    public void clearInstance(){
        instance = null;
    }


    /**
     * 更新行
     */
    public synchronized int update(UnderageMode model) {
        if (!isDbAvailable())
            return 0;

        ContentValues values = buildValues(model);
        // Returns the number of rows whose uid matched; 0 means either no such row or an
        // unavailable database.
        return database.update("underagemodel", values, "uid=?", new String[]{String.valueOf(model.id)});
    }

    private boolean isDbAvailable() {
        boolean res = database != null && database.isOpen();
        if (!res)
            LogUtil.warning("UnderageDbHelper", "db is not available.");
        return res;
    }


    /**
     * 插入
     */
    public synchronized long insert(UnderageMode model) {
        if (!isDbAvailable())
            return -1L;

        ContentValues values = buildValues(model);

        // Returns the new row id, or -1 when SQLite rejects the row.
        long uid = database.insert("underagemodel", null, values);
        return uid;
    }

    private UnderageMode cursorToMode(Cursor cursor){
        if(cursor != null && !cursor.isClosed()){
            int id = cursor.getInt(cursor.getColumnIndex("uid"));
            int isOpen = cursor.getInt(cursor.getColumnIndex("isopen"));
            long ts = cursor.getLong(cursor.getColumnIndex("timestamp"));
            String PWD = cursor.getString(cursor.getColumnIndex("pwd"));

            UnderageMode model = new UnderageMode();
            model.id = id;
            model.isOpen = isOpen;
            model.PWD = PWD;
            model.timestamp = ts;
            return model;
        }

        return null;
    }


    /**
     * 最近一个用户
     */
    public synchronized UnderageMode getLatest() {
        if (!isDbAvailable()) {
            return null;
        }

        UnderageMode model = null;
        Cursor cursor = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("select * from ").append("underagemodel");
            // The newest row by timestamp is returned whatever its uid.
            sb.append(" order by ").append("timestamp");
            sb.append(" desc limit 1");

            cursor = database.rawQuery(sb.toString(), new String[]{});
            if (cursor == null)
                return null;

            if (cursor.getCount() < 1) {
                return null;
            }

            // This moves from before-first onto the single row, which the getCount check
            // guarantees exists.
            cursor.moveToNext();
            model = cursorToMode(cursor);
        } catch (Exception e) {
            // Any query error is logged and swallowed, leaving model null.
            LogUtil.warning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return model;
    }

}
