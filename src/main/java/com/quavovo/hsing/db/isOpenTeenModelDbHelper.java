/*
 * Keeps the teen-mode setting (uid, openteen flag, timestamp) in the "openteen" table of the
 * logged-in database obtained from UDateDbHelperManager. The shared instance holds the handle
 * taken at construction, and since this class has no clearInstance, getInstance keeps returning
 * the first instance built. update writes by uid, and getLatest reads back the newest row by
 * timestamp through cursorToTeen. update only changes rows that already exist and returns 0
 * otherwise.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.isOpenTeen;
import com.quavovo.hsing.utils.LogUtil;

/**
 * 青少年模式设置
 *
 */
public class isOpenTeenModelDbHelper {

    private SQLiteDatabase database;

    private static isOpenTeenModelDbHelper instance;

    private isOpenTeenModelDbHelper(Context context) {
        // The handle is captured once here and kept for as long as the single instance lives.
        database = UDateDbHelperManager.getInstance(context).getLoginedDb();
    }

    public static isOpenTeenModelDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (isOpenTeenModelDbHelper.class) {
                if (instance == null)
                    instance = new isOpenTeenModelDbHelper(context);
            }
        }
        return instance;
    }

    private ContentValues buildValues(isOpenTeen model) {
        ContentValues values = new ContentValues();
        values.put("uid", model.id);
        // The teen-mode flag is stored as an int, and cursorToTeen reads it back with getInt.
        values.put("openteen", model.isOpenTeenModel);
        values.put("timestamp", model.timestamp);
        return values;
    }

    private boolean isDbAvailable() {
        boolean res = database != null && database.isOpen();
        if (!res)
            LogUtil.warning("TeenModelDbHelper", "db is not available.");
        return res;
    }


    /**
     * 更新行
     */
    public synchronized int update(isOpenTeen model) {
        if (!isDbAvailable())
            return 0;

        ContentValues values = buildValues(model);
        // Returns the count of rows updated for this uid, or 0 when there is none or the database
        // is unavailable.
        return database.update("openteen", values, "uid=?", new String[]{String.valueOf(model.id)});
    }

    private isOpenTeen cursorToTeen(Cursor cursor){
        if(cursor != null && !cursor.isClosed()){
            int id = cursor.getInt(cursor.getColumnIndex("uid"));
            int isOpenTeenModel = cursor.getInt(cursor.getColumnIndex("openteen"));
            long ts = cursor.getLong(cursor.getColumnIndex("timestamp"));

            isOpenTeen model = new isOpenTeen();
            model.id = id;
            model.isOpenTeenModel = isOpenTeenModel;
            model.timestamp = ts;
            return model;
        }

        return null;
    }


    /**
     * 最近一个用户
     */
    public synchronized isOpenTeen getLatest() {
        if (!isDbAvailable()) {
            return null;
        }

        isOpenTeen model = null;
        Cursor cursor = null;
        try {
            StringBuffer sb = new StringBuffer();
            // The newest row by timestamp wins regardless of uid.
            sb.append("select * from ").append("openteen");
            sb.append(" order by ").append("timestamp");
            sb.append(" desc limit 1");

            cursor = database.rawQuery(sb.toString(), new String[]{});
            if (cursor == null)
                return null;

            // An empty table yields null, the same result as an unavailable database.
            if (cursor.getCount() < 1) {
                return null;
            }

            // getCount guarantees a row, so this single move positions the cursor on it.
            cursor.moveToNext();
            model = cursorToTeen(cursor);
        } catch (Exception e) {
            // Query errors are logged and swallowed, and model stays null.
            LogUtil.warning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return model;
    }

}
