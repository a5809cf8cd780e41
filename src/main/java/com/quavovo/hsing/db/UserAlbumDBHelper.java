/*
 * Caches users' album photos in the "user_album" table of the public database from
 * UDateDbHelperManager, one row per uid and id pair. insert stamps each photo's modify field with
 * the current clock, and deleteExpired later removes rows whose modify time is seven or more days
 * old, so modify works as the cache age. saveAll inserts only the photos that exists does not
 * find, and queryByUid reads a user's photos back newest-created first through cursorToPhoto. The
 * delete methods remove one photo or all of a user's photos, and every query or write first checks
 * that the shared handle is non-null and open.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;

public class UserAlbumDBHelper{
    private SQLiteDatabase database;
    private static UserAlbumDBHelper instance;

    private UserAlbumDBHelper(Context context) {
        // The class has no clearInstance, so the handle taken here is never replaced.
        database = UDateDbHelperManager.getInstance(context).getPublicDb();
    }

    public static UserAlbumDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UserAlbumDBHelper.class) {
                if (instance == null)
                    instance = new UserAlbumDBHelper(context);
            }
        }
        return instance;
    }

    private ContentValues buildValues(Photo photo){
        ContentValues values = new ContentValues();
        values.put("id", photo.id);
        values.put("uid", photo.uid);
        values.put("path", photo.path);
        values.put("delete_at", photo.delete_at);
        values.put("create_at", photo.create_at);
        values.put("modify", photo.modify);

        return values;
    }

    public void deleteExpired(){
        //删除缓存超过7天的
        try {

            if (database != null && database.isOpen()) {
                int count = 0;
                // One day is 86,400,000 ms, so the cutoff is the current time minus 604,800,000
                // ms.
                long dayMillis = 24 * 60 * 60 * 1000L;
                // The comparison is <=, so a row stamped exactly at the cutoff is deleted too.
                count = database.delete("user_album", "modify <= ?", new String[]{String.valueOf(System.currentTimeMillis() - (7 * dayMillis))});
                LogUtil.info("TEST","delete useralbum over 7 days, count "+ count);
            }
        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
        }
    }



    /**
     * Returns null rather than an empty list when the user has no photos or the database is
     * unavailable, so callers must null-check.
     */
    public synchronized ArrayList<Photo> queryByUid(int uid) {

        if (database == null || !database.isOpen())
            return null;

        ArrayList<Photo> photos = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Rows come back ordered by creation time, newest first.
            cursor = database.query("user_album", null, "uid=?", new String[]{String.valueOf(uid)}, null, null, "create_at desc");
            if (cursor != null){
                while (cursor.moveToNext()){
                    Photo photo =cursorToPhoto(cursor);
                    if (photo != null){
                        photos.add(photo);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // If an exception stops the read partway, the rows gathered so far are returned; if it
        // stops before the first row, the result is null.
        if (photos.size() == 0)
            return null;
        else
            return photos;
    }

    public synchronized long insert(Photo photo) {

        if (database == null || !database.isOpen() || photo == null)
            return -1L;

        // This changes the caller's Photo: modify becomes now, which starts its seven-day expiry.
        photo.modify = System.currentTimeMillis();
        ContentValues values = buildValues(photo);

        long id = database.insert("user_album", null, values);
        return id;
    }

    public synchronized int deleteByUidAndId(int uid, int id){
        // The result is -1 when the database is unavailable, and otherwise the count of deleted
        // rows, which is 0 when no such photo is stored.
        int result = -1;
        if (database == null || !database.isOpen())
            return result;

        result = database.delete("user_album", "uid=? and id=?", new String[]{String.valueOf(uid), String.valueOf(id)}) ;

        return result;
    }

    public synchronized void deleteByUid(int uid){
        if (database == null || !database.isOpen())
            return;

        database.delete("user_album", "uid=?", new String[]{String.valueOf(uid)}) ;

    }

    public synchronized boolean exists(int uid, int id){
        if (database == null || !database.isOpen())
            return false;

        Cursor cursor = null;
        try {
                cursor = database.query("user_album", null, "uid=? and id=?", new String[]{String.valueOf(uid), String.valueOf(id)}, null, null, null);
                // Any matching row counts, because moveToFirst is false only on an empty cursor.
                if (cursor != null && cursor.moveToFirst())
                    return true;
                else
                    return false;
            } catch (Exception e) {
                LogUtil.warning("DB", e.toString());
                return false;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
    }

    private Photo cursorToPhoto(Cursor c){
        if(c != null && !c.isClosed()){
            int id = c.getInt(c.getColumnIndex("id"));
            int uid = c.getInt(c.getColumnIndex("uid"));
            String path = c.getString(c.getColumnIndex("path"));
            long delete_at = c.getLong(c.getColumnIndex("delete_at"));
            long create_at = c.getLong(c.getColumnIndex("create_at"));
            long modify = c.getLong(c.getColumnIndex("modify"));

            Photo p = new Photo();
            p.id = id;
            p.uid = uid;
            p.path = path;
            p.delete_at = delete_at;
            p.create_at = create_at;
            p.modify = modify;
            return p;
        }

        return null;
    }

    public synchronized void saveAll(int uid, ArrayList<Photo> photos){
        if (database == null || !database.isOpen()){
            return;
        }
        // A null list throws NullPointerException here.
        for (Photo photo: photos){
            // exists and insert lock the same object this method already holds, and Java locks are
            // reentrant, so the whole batch runs without other calls interleaving. Photos that are
            // already stored keep their old modify time, so saving them again does not extend
            // their expiry.
            if (!exists(photo.uid, photo.id)){
                insert(photo);
            }
        }
    }

}
