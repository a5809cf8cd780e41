/*
 * Keeps a list of local background-music entries in the bgm_Local table of the public database,
 * converting BgmMusicInfo to rows and back. The single helper is created eagerly when the class
 * loads. Deletes and inserts are posted to BgHandler, so they return before they run; each runs
 * inside one transaction. getLocalMusicList queries on the caller's thread, so a read made right
 * after an insert may not see the new rows yet.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.km.kroom.entity.BgmMusicInfo;
import com.sq.utils.BgHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BgmLocalDbHelper {
	private SQLiteDatabase database;
	private static BgmLocalDbHelper instance = new BgmLocalDbHelper();

	private BgmLocalDbHelper() {
		database = UDateDbHelperManager.getInstance(HSingApplication.getInstance())
				.getPublicDb();
	}

	public static BgmLocalDbHelper getInstance() {
		return instance;
	}

	/**
	 * Deletes rows whose _id equals each info's musicId, walking the list from last to first. An
	 * id with no matching row deletes nothing.
	 */
	public void deleteBgmInfos(final List<BgmMusicInfo> infos) {
		BgHandler.post(new Runnable() {
			@Override
			public void run() {
				database.beginTransaction();
				for (int i = infos.size() - 1; i >= 0; --i) {
					BgmMusicInfo info = infos.get(i);
					database.delete("bgm_Local",
							Utils.formatNonNull("%s=?", new Object[] { "_id" }),
							new String[] { String.valueOf(info.musicId) });
				}

				database.setTransactionSuccessful();
				database.endTransaction();
			}
		});
	}

	/**
	 * CONFLICT_REPLACE overwrites any row with the same _id. toContentValues also stamps a fresh
	 * date_modified, so re-inserting an entry moves it to the front of getLocalMusicList.
	 */
	public void insertBgmInfos(final List<BgmMusicInfo> infos) {
		BgHandler.post(new Runnable() {
			@Override
			public void run() {
				database.beginTransaction();
				for (int i = infos.size() - 1; i >= 0; --i) {
					BgmMusicInfo info = infos.get(i);
					database.insertWithOnConflict("bgm_Local", null,
							toContentValues(info),
							SQLiteDatabase.CONFLICT_REPLACE);
				}
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		});
	}

	/**
	 * Returns rows newest first by date_modified and skips rows whose path file no longer exists.
	 * Never returns null: the list is empty on a null cursor, and if a read throws partway, the
	 * rows already added are kept.
	 */
	public List<BgmMusicInfo> getLocalMusicList() {
		List<BgmMusicInfo> localMusicList = new ArrayList<BgmMusicInfo>();
		Cursor c = database.query("bgm_Local", null, null, null, null, null,
				"date_modified DESC");
		if (c == null) {
			return localMusicList;
		}
		try {
			while (c.moveToNext()) {
				BgmMusicInfo music = new BgmMusicInfo();
				music.artist = c.getString(c
						.getColumnIndexOrThrow("path"));

				if (!new File(music.artist).exists())
					continue;
				music.name = c.getString(c
						.getColumnIndexOrThrow("title"));
				music.url = c.getString(c
						.getColumnIndexOrThrow("artist"));
				music.musicId = c.getLong(c
						.getColumnIndexOrThrow("_id"));
				music.duration = c.getLong(c
						.getColumnIndexOrThrow("duration"));
				c.getLong(c
						.getColumnIndexOrThrow("date_modified"));

				// A stored duration of zero or less is replaced by probing the file with
				// MediaPlayer. The result is not written back, so the probe repeats on every call.
				if (music.duration <= 0) {
					MediaPlayer player = new MediaPlayer();
					try {
						player.setDataSource(music.artist);
						player.prepare();
						music.duration = player.getDuration();
						player.stop();
					} catch (Exception e) {
						e.printStackTrace();
						// estimate the duration from the file size
						File f = new File(music.artist);
						// Fallback estimate from file size. For example, a 114688-byte file gives
						// 114688 * 1000 * 8 / 114688 = 8000 ms.
						music.duration = (f.length() * 1000 * 8) / 114688;
					}
					player.release();
				}
				localMusicList.add(music);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return localMusicList;
	}

	public ContentValues toContentValues(BgmMusicInfo music) {
		final ContentValues values = new ContentValues();
		values.put("_id", music.musicId);
		values.put("path", music.artist);
		values.put("title", music.name);
		values.put("artist", music.url);
		values.put("duration", music.duration);
		// Wall-clock time in milliseconds. getLocalMusicList returns the highest values first.
		values.put("date_modified", System.currentTimeMillis());
		return values;
	}
}
