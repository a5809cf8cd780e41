/*
 * Stores interactive notices in the "notice" table of the database that UDateDbHelperManager
 * returns as the logged-in one, and reads them back, counts them and marks them read. One shared
 * instance holds the database handle taken when it is built, and each public method first checks
 * through isDatabaseAvailable that the handle is still open, returning an empty or neutral value
 * otherwise. Writes go through toContentValues and reads through fromCursor, which map the same
 * Notice fields to the same column names. In the list and unread-count queries a type of 0 means
 * every type.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动通知数据库
 */
public class InteractiveNotificationDbHelper {

    /**
     * The single shared helper, created on the first getInstance call and dropped by
     * clearInstance.
     */
    private static InteractiveNotificationDbHelper instance;
    /**
     * Bound once in the constructor, so it stays on whichever logged-in database existed when the
     * instance was built until clearInstance forces a rebuild.
     */
    private SQLiteDatabase database;


    /**
     * The context is only used when the instance is first created; later calls ignore it and
     * return the existing helper.
     */
    public static InteractiveNotificationDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (InteractiveNotificationDbHelper.class) {
                if (instance == null) {
                    instance = new InteractiveNotificationDbHelper(context);
                }
            }
        }
        return instance;
    }

    private InteractiveNotificationDbHelper(Context context) {
        database = UDateDbHelperManager.getInstance(context).getLoginedDb();
    }

    /**
     * Only forgets the shared instance and does not close the database; the next getInstance call
     * builds a new helper that asks the manager for the logged-in database again.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Sets read to 1 on every row of the given type and returns how many rows changed, or 0 if the
     * database is unavailable. Unlike the query methods, type 0 is not a wildcard here and only
     * matches rows whose type is 0.
     */
    public int markReadByType(int type) {
        if(!isDatabaseAvailable()) {
            return 0;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("read", 1);
        return database.update("notice", contentValues, "type=?", new String[]{String.valueOf(type)});
    }


    /**
     * Returns -1 when the database is unavailable, 0 for a null notice, and otherwise whatever
     * SQLiteDatabase.insert gives back, which is the new row id or -1 if the insert fails.
     */
    public long insertNotice(Notice noImm){
        if(!isDatabaseAvailable()) {
            return -1;
        }

        if(noImm==null){
            LogUtil.debug("InteractiveNotificationDbHelper", "insert imm null.");
            return 0;
        }

        LogUtil.debug("InteractiveNotificationDbHelper", "insert imm " + noImm.toString());
        ContentValues values=toContentValues(noImm);
        return database.insert("notice", null, values);

    }
    /**
     * Returns every matching notice, newest row id first. On any query or read error it logs the
     * error and returns the notices already collected, which may be an empty list.
     */
    public List<Notice> getNoticesByType(int type){
        List<Notice> list=new ArrayList<Notice>();
        if(!isDatabaseAvailable()) {
            return list;
        }
        String[] selectionArgs = null;
        String selection=null;
        if(type!=0){//取类型不为0的信息，为0时取所有
            selectionArgs = new String[1];
            selectionArgs[0]=String.valueOf(type);
            selection="type=?";
        }

        Cursor cursor=null;
        try{
            // Descending _id puts the most recently inserted rows first.
            cursor = database.query("notice", null, selection, selectionArgs, null, null, "_id desc");
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    Notice msg = fromCursor(cursor);
                    if (msg!=null) {
                        list.add(msg);
                    }
                }
                // The cursor is closed as soon as the loop ends; the isClosed check in finally
                // stops it being closed twice and still closes it when an exception ends the loop
                // early.
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }
    /**
     * 未读数量
     * @param type 为0时查全部类型
     * @return 未读条数
     */
    public int getUnreadCount(int type){
        if(!isDatabaseAvailable()) {
            return 0;
        }
        int count=0;
        String[] selectionArgs =null;
        String selection=null;
        // Both branches filter on read=0. For example, type 3 gives "read=? and type=?" with the
        // arguments "0" and "3", and type 0 gives just "read=?" with "0".
        if(type!=0){
            selectionArgs = new String[2];
            selectionArgs[0]=String.valueOf(0);//未读
            selectionArgs[1]=String.valueOf(type);
            selection="read=? and type=?";
        }else{//未读未分类
            selectionArgs = new String[1];
            selectionArgs[0]=String.valueOf(0);//未读
            selection="read=?";
        }

        Cursor cursor=null;
        try{
            cursor = database.query("notice", null, selection, selectionArgs, null, null, null);
            count=cursor.getCount();
        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }
    //保存到数据库前将对象转换成ContentValues类型
    public static ContentValues toContentValues(Notice noImm) {
        ContentValues values = new ContentValues();
        values.put("msg_id",noImm.msgId);
        values.put("from_uid",noImm.fromUid);
        values.put("to_uid",noImm.toUid);
        values.put("read",noImm.read);
        values.put("time",noImm.time);
        values.put("type",noImm.type);
        values.put("comment_id",noImm.comment_id);
        values.put("sc_usid",noImm.sc_usid);
        values.put("to_sc_id",noImm.to_sc_id);
        values.put("heartbeat_type",noImm.heartbeat_type);
        values.put("comment_type",noImm.comment_type);
        values.put("avatar",noImm.avatar);
        values.put("nike",noImm.nike);
        values.put("content_first",noImm.content_first);
        values.put("content_second",noImm.content_second);
        return values;
    }

    /**
     * Logs a warning each time it finds the handle missing or closed, so a closed database leaves
     * one warning per call.
     */
    private boolean isDatabaseAvailable() {
        boolean ret = (database != null && database.isOpen());
        if (!ret) {
            LogUtil.warning("InteractiveNotificationDbHelper", "db is not available.");
        }
        return ret;
    }
    /**
     * Returns at most 20 notices of the given type (type 0 means all), newest first, starting
     * after currentPage rows.
     */
    public List<Notice> getNoticesByTypeAndPage(int type,int currentPage){
        List<Notice> list=new ArrayList<Notice>();
        if(!isDatabaseAvailable()) {
            return list;
        }
        String[] selectionArgs = null;
        String selection=null;
        if(type!=0){//取类型不为0的信息，为0时取所有
            selectionArgs = new String[1];
            selectionArgs[0]=String.valueOf(type);
            selection="type=?";
        }

        Cursor cursor=null;
        try{
            // The limit string "currentPage,20" is SQLite's "offset,count" form, so currentPage
            // counts rows to skip, not pages. For example, currentPage 40 skips the 40 newest
            // matching rows and returns rows 41 to 60.
            cursor = database.query("notice", null, selection, selectionArgs, null, null, "_id desc",currentPage+ "," + 20);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    Notice msg = fromCursor(cursor);
                    if (msg!=null) {
                        list.add(msg);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }
    //从cursor转换成对象
    private Notice fromCursor(Cursor cursor) {

        Notice msg = new Notice();

        msg.msgId=cursor.getString(cursor.getColumnIndex("msg_id"));
        msg.read=cursor.getInt(cursor.getColumnIndex("read"));
        msg.avatar=cursor.getString(cursor.getColumnIndex("avatar"));
        msg.content_first=cursor.getString(cursor.getColumnIndex("content_first"));
        msg.content_second=cursor.getString(cursor.getColumnIndex("content_second"));
        msg.nike=cursor.getString(cursor.getColumnIndex("nike"));
        msg.time=cursor.getLong(cursor.getColumnIndex("time"));
        msg.fromUid=cursor.getInt(cursor.getColumnIndex("from_uid"));
        msg.toUid=cursor.getInt(cursor.getColumnIndex("to_uid"));
        msg.type=cursor.getInt(cursor.getColumnIndex("type"));
        msg.toUid=cursor.getInt(cursor.getColumnIndex("to_uid"));
        msg.comment_id=cursor.getInt(cursor.getColumnIndex("comment_id"));
        msg.sc_usid=cursor.getInt(cursor.getColumnIndex("sc_usid"));
        msg.to_sc_id=cursor.getInt(cursor.getColumnIndex("to_sc_id"));
        msg.heartbeat_type=cursor.getInt(cursor.getColumnIndex("heartbeat_type"));
        msg.comment_type=cursor.getInt(cursor.getColumnIndex("comment_type"));
        return msg;
    }

}
