/*
 * Keeps a list of recently saved KRoom rooms in the "recent_kroom" table of the logged-in
 * database. Every operation first calls ensureDatabase, which asks UDateDbHelperManager for the
 * current handle again, so the helper follows whatever logged-in database the manager returns at
 * that moment. saveRoom works as an upsert: hasRoom chooses between updateRoom and insertRoom, and
 * both stamp the row with the current time. getRecentRooms reads rooms back newest-saved first
 * through fromCursor, and release drops the shared instance and closes the handle it holds.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;

public class RecentKRoomDbHelper {

    private static RecentKRoomDbHelper instance;
    /**
     * Replaced on every ensureDatabase call and set to null by release.
     */
    private SQLiteDatabase database;


    //将cursor转换成KRoom
    private KRoom fromCursor(Cursor cursor) {
        int rid = cursor.getInt(cursor.getColumnIndex("rid"));
        String pic_url = cursor.getString(cursor.getColumnIndex("pic_url"));
        String rname = cursor.getString(cursor.getColumnIndex("rname"));
        String intro = cursor.getString(cursor.getColumnIndex("intro"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String game_type = cursor.getString(cursor.getColumnIndex("room_type"));
        String passwd = cursor.getString(cursor.getColumnIndex("passwd"));
        String bulletin = cursor.getString(cursor.getColumnIndex("bulletin"));
        int owner = cursor.getInt(cursor.getColumnIndex("owner"));
        int total = cursor.getInt(cursor.getColumnIndex("total"));
        long users = cursor.getLong(cursor.getColumnIndex("users"));
        String needPasswd = cursor.getString(cursor.getColumnIndex("needPasswd"));
        int little_game_type = cursor.getInt(cursor.getColumnIndex("little_game_type"));
        KRoom room = new KRoom();
        room.setRid(rid + "");
        room.setPic_url(pic_url);
        room.setRname(rname);
        room.setIntro(intro);
        room.setType(type + "");
        room.setGame_type(game_type);
        room.setPasswd(passwd);
        room.setBulletin(bulletin);
        room.setOwner(owner + "");
        room.setTotal(total + "");
        room.setUsers((int) users);
        room.setNeedPasswd(needPasswd);
        room.setLittle_game_type(little_game_type);
        return room;
    }


    private RecentKRoomDbHelper() {
        ensureDatabase();
    }

    /**
     * Checks only that the handle is not null, not that it is open. A closed handle therefore
     * reaches the query methods, where most errors are caught and logged.
     */
    private boolean ensureDatabase() {
        database = UDateDbHelperManager.getInstance(HSingApplication.getInstance()).getLoginedDb();
        return database != null;
    }

    /**
     * Builds the helper on first use, taking the database through the application instance instead
     * of a passed-in context.
     */
    public static RecentKRoomDbHelper getInstance() {

        if (instance == null) {
            synchronized (RecentKRoomDbHelper.class) {
                if (instance == null) {
                    instance = new RecentKRoomDbHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Closes the handle this helper last fetched. Because ensureDatabase asks the manager again, a
     * later call can still get a handle if the manager provides one.
     */
    public void release() {
        instance = null;
        if(database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Integer.parseInt on type and total throws NumberFormatException for null or non-numeric
     * values. insertRoom and updateRoom do not catch it, so it reaches the caller of saveRoom.
     */
    private ContentValues toContentValues(KRoom room) {
        ContentValues values = new ContentValues();
        values.put("rid", room.getRid());
        values.put("pic_url", room.getPic_url());
        values.put("rname", room.getRname());
        values.put("intro", room.getIntro());
        values.put("type", Integer.parseInt(room.getType()));
        values.put("room_type", room.getGame_type() + "");
        values.put("passwd", room.getPasswd());
        values.put("bulletin", room.getBulletin());
        values.put("owner", room.getOwner());
        values.put("total", Integer.parseInt(room.getTotal()));
        values.put("users", room.getUsers());
        values.put("needPasswd", room.getNeedPasswd());
        values.put("little_game_type", room.getLittle_game_type());
        return values;
    }

    private long insertRoom(KRoom room) {
        if (!ensureDatabase())
            return 0;
        ContentValues values = toContentValues(room);
        // The timestamp is the save time that getRecentRooms sorts on.
        values.put("timestamp", System.currentTimeMillis());
        return database.insert("recent_kroom", null, values);
    }

    /**
     * Returns the number of rows changed, or 0 when no database is available.
     */
    private int updateRoom(KRoom room) {
        if (!ensureDatabase())
            return 0;
        ContentValues values = toContentValues(room);
        values.put("timestamp", System.currentTimeMillis());
        return database.update("recent_kroom", values, "rid=?", new String[]{String.valueOf(room.getRid())});
    }

    //从数据库中读取最近的房间列表，按照时间戳排序
    public ArrayList<KRoom> getRecentRooms(int pageSize) {
        ArrayList<KRoom> list = new ArrayList<KRoom>();
        if (!ensureDatabase())
            return list;

        Cursor cursor = null;
        try {
            cursor = database.query("recent_kroom", null, null, null, null, null, "timestamp DESC ",String.valueOf(pageSize));
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    KRoom room = fromCursor(cursor);
                    if (room != null) {
                        list.add(room);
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

    /**
     * A query error is logged and reported as false, which makes saveRoom insert rather than
     * update.
     */
    private boolean hasRoom(int rid) {
        if (!ensureDatabase()) {
            return false;
        }

        boolean ret = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select rid from recent_kroom where rid = ?", new String[]{String.valueOf(rid)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Updates the room if its rid is already stored, otherwise inserts it. Either way its
     * timestamp moves to now, so it becomes the first entry in getRecentRooms.
     */
    public void saveRoom(KRoom room) {
        if (hasRoom(room.getRid())) {
            updateRoom(room);
        } else {
            insertRoom(room);
        }
    }

    /**
     * Changes only the users column and leaves the timestamp alone, so the room's place in the
     * recent list stays the same. If no row has this rid, nothing changes.
     */
    public void updateUserCount(int rid, int userCount) {
        if (!ensureDatabase()) {
            return;
        }

        try {
            // Both values are ints, so the statement is built by concatenation instead of bound
            // arguments.
            final String updateSql = "UPDATE recent_kroom SET users = " + userCount +
                    " WHERE rid = " + rid;
            database.execSQL(updateSql);
        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
        }
    }

    /**
     * Returns how many rows were removed, or 0 when no database is available or the delete fails.
     */
    public int deleteAll() {
        if (!ensureDatabase()) {
            return 0;
        }

        int rowsAffected = 0;
        try {
            rowsAffected = database.delete("recent_kroom", null, null);

        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
        }
        return rowsAffected;

    }

    //根据rid删除指定房间
    public int deleteRoom(int rid) {
        if (!ensureDatabase()) {
            return 0;
        }

        int rowsAffected = 0;
        try {
            rowsAffected = database.delete("recent_kroom", "rid =? ", new String[]{String.valueOf(rid)});
        } catch (Exception e) {
            LogUtil.warning("DB", e.toString());
        }
        return rowsAffected;
    }
}
