/*
 * Owns the app's two SQLite databases: a shared one, udate.db, and one per logged-in user named
 * after the user id, both at schema version 13. getPublicDb and getLoginedDb open them lazily
 * under a lock on the singleton. The nested open helpers create the tables on first use and
 * migrate older files step by step. The close methods first reset the helper singletons that hold
 * handles to a database and then close that database. closeAll finally drops the manager itself,
 * so the next getInstance starts empty.
 */
package com.quavovo.hsing.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.LogUtil;

/**
 * DBHelpManager
 */
public class UDateDbHelperManager {
	/**
	 * Public and static. resetInstance sets it to null, after which getInstance builds a manager
	 * with no open databases.
	 */
	public static UDateDbHelperManager instance = null;

	/**
	 * Wrapped in DbContext once here; the open helpers and the helper reset calls all receive this
	 * wrapped context.
	 */
	private Context context = null;

	private SQLiteDatabase publicDb = null;
	/**
	 * Null until the first getLoginedDb call, and it stays null while the user id is 0.
	 */
	private SQLiteDatabase loginedDb = null;

	private PublicDbHelper publicHelper = null;
	private LoginedUserDbHelper loginedHelper = null;

	private UDateDbHelperManager(Context context) {
		this.context = new DbContext(context);
	}

	public static UDateDbHelperManager getInstance(Context context) {
		if (null == instance) {
			synchronized (UDateDbHelperManager.class) {
				if (null == instance) {
					instance = new UDateDbHelperManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 关闭所有数据库，包括用户和公共
	 */
	private void closeDatabases() {
		// Account-related helpers are reset before the public database is closed.
		closeAccountDbHelpers();
		closePublicDb();
	}

	/**
	 * 关闭公共数据库
	 */
	private void closePublicDb() {
		if (null != publicDb) {
			try {
				// publicDb is set to null only after a successful close, and its helper is closed
				// last. Any exception is logged and swallowed.
				publicDb.close();
				publicDb = null;
				publicHelper.close();
			} catch (Exception e) {
				LogUtil.error("RcDbHelperManager",
						"Exception when closing db");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开公共数据库
	 */
	private void openPublicDb() {
		getPublicDb();
	}

	/**
	 * 创建公共数据库
	 */
	private void createPublicDb() {
		// Same version as the user database. Raising it makes SQLiteOpenHelper call
		// PublicDbHelper.onUpgrade with the file's old version on the next open.
		int DATABASE_VERSION = 13;
		String DATABASE_NAME = "udate.db";
		LogUtil.info("RcDbHelperManager", "DATABASE_NAME=" + DATABASE_NAME
				+ ",DATABASE_VERSION=" + DATABASE_VERSION);
		publicHelper = new PublicDbHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		// getWritableDatabase runs onCreate or onUpgrade as needed before it returns.
		publicDb = publicHelper.getWritableDatabase();
	}

	/**
	 * 释放登录用户数据库相关的帮助类
	 */
	private void closeUserDbHelpers() {
		// Each helper is fetched through getInstance, so one that was never built gets created
		// just to be reset. For SessionDbHelper that construction calls getLoginedDb, which can
		// open the user database that closeUserDatabases closes right afterwards.
		SessionDbHelper.getInstance(context).release();
		IMMessageDbHelper.getInstance(context).reset();
		InteractiveNotificationDbHelper.getInstance(context).clearInstance();

		UserTransactionDBHelper.getInstance(context).clearInstance();

		RecentKRoomDbHelper.getInstance().release();

		UnderageModeDbHelper.getInstance(context).clearInstance();
	}

	/**
	 * 释放公共数据库中账号相关的帮助类
	 */
	private void closeAccountDbHelpers() {
		AccountDbHelper.getInstance(context).reset();

		NewUserInfoDBHelper.getInstance(context).clearInstance();

		YZLoginDdHelper.getInstance(context).clearInstance();
	}

	/**
	 * 关闭用户数据库表
	 */
	public void closeUserDatabases() {
		// Helpers are released before the database closes, so any helper built afterwards fetches
		// a freshly opened handle through getLoginedDb.
		closeUserDbHelpers();
		closeLoginedDb();
	}

	public void closeLoginedDb() {
		if (loginedDb != null) {
			LogUtil.debug("RcDbHelperManager", "close logined db.");
			try {
				// loginedDb is set to null only after a successful close, and its helper is closed
				// last. Any exception is logged and swallowed.
				loginedDb.close();
				loginedDb = null;
				loginedHelper.close();
			} catch (Exception e) {
				LogUtil.error("RcDbHelperManager",
						"Exception when closing MY db");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取登录账号的数据库，会先判断数据库是否为空，若为空，则会重新创建
	 */
	public SQLiteDatabase getLoginedDb() {
		// Double-checked: the outer test avoids locking once the database is open. The uid is read
		// from the application only when opening, so after a user switch closeUserDatabases has to
		// run first, or the previous user's file stays in use. Returns null while that uid is 0.
		if (loginedDb == null) {
			synchronized (instance) {
				if (loginedDb == null) {
					openLoginedDb(HSingApplication.getInstance().getUid());
				}
			}
		}
		return loginedDb;
	}

	/**
	 * 取公共数据库，会先判断数据库是否为空，若为空，则会重新创建
	 */
	public SQLiteDatabase getPublicDb() {
		if (publicDb == null) {
			synchronized (instance) {
				if (publicDb == null) {
					createPublicDb();
				}
			}
		}
		return publicDb;
	}

	/**
	 * 确保公共数据库为打开状态
	 */
	public void ensurePublicDbOpen() {
		// Calls getPublicDb, which creates the database only when the field is null.
		if (this.publicDb == null || (!this.publicDb.isOpen())) {
			openPublicDb();
		}
	}

	/**
	 * 重置
	 */
	public void resetInstance() {
		// Closes nothing itself; closeAll closes the databases before calling this.
		instance = null;
	}

	/**
	 * 打开登录账号数据库
	 */
	private void openLoginedDb(int uid) {
		LogUtil.info("RcDbHelperManager", "open logined db, uid " + uid);
		String DATABASE_NAME;
		// A uid of 0 is treated as "no user": nothing is opened and loginedDb stays null, which
		// callers see as a null database. Otherwise the file is named after the uid, so 12345
		// gives 12345.db.
		if (uid == 0) {
			LogUtil.error("RcDbHelperManager",
					"uid is 0, can not open logined database.");
			return;
		} else {
			DATABASE_NAME = uid + ".db";
		}
		int DATABASE_VERSION = 13;
		LogUtil.info("RcDbHelperManager", "DATABASE_NAME=" + DATABASE_NAME
				+ ",DATABASE_VERSION=" + DATABASE_VERSION);
		if (loginedDb == null) {
			loginedHelper = new LoginedUserDbHelper(context, DATABASE_NAME, null,
					DATABASE_VERSION);
			loginedDb = loginedHelper.getWritableDatabase();
		}
	}

	/**
	 * 取登录账号的数据库帮助类
	 */
	private class LoginedUserDbHelper extends SQLiteOpenHelper {
		public LoginedUserDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// On a fresh install the base tables are created here, then onUpgrade(db, 1, 13) runs
			// every migration step. That way the tables that exist only in those steps, message
			// and notice, are created too. IF NOT EXISTS and the hasColumn checks make re-running
			// the steps harmless.
			db.execSQL("CREATE TABLE  IF NOT EXISTS session ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT "
					+ ",type INTEGER"
					+ ", nick TEXT"
					+ ", avatar TEXT"
					+ ", distance TEXT"
					+ ", relation INTEGER"
					+ ", uid INTEGER"
					+ ", move_msg INTEGER"
					+ ", hi INTEGER"
					+ ", timestamp TEXT" + ", body TEXT)");

			db.execSQL("CREATE TABLE  IF NOT EXISTS recent_kroom ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT "
					+ ",rid INTEGER" + ", type INTEGER" + ", owner INTEGER"
					+ ", users INTEGER" + ", total INTEGER" + ", passwd TEXT"
					+ ", pic_url TEXT" + ", bulletin TEXT" + ", rname TEXT"
					+ ", intro TEXT" + ", room_type TEXT"
					+ ", needPasswd TEXT" + ", timestamp TEXT)");

			db.execSQL("CREATE TABLE  IF NOT EXISTS openteen ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT "
					+ ",uid INTEGER" + ", timestamp VARCHAR(100)"
					+ ", openteen INTEGER)");

			db.execSQL("CREATE TABLE  IF NOT EXISTS underagemodel ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT " + ",uid INTEGER"
					+ ", pwd VARCHAR(100)" + ", isopen INTEGER"
					+ ", timestamp VARCHAR(100))");
			this.onUpgrade(db, 1, 13);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogUtil.info("RcDbHelperManager", "logined " + "onUpgrade "
					+ " old " + oldVersion + " , new " + newVersion);

			// Steps are cumulative and run in order: a file at version 6 runs only the <7, <10 and
			// <11 steps, while one at version 4 runs all of them.
			if (oldVersion <= 4) {
				db.execSQL("CREATE TABLE  IF NOT EXISTS recent_kroom ( "
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT "
						+ ",rid INTEGER" + ", type INTEGER" + ", owner INTEGER"
						+ ", users INTEGER" + ", total INTEGER"
						+ ", passwd TEXT" + ", pic_url TEXT"
						+ ", bulletin TEXT" + ", rname TEXT" + ", intro TEXT"
						+ ", room_type TEXT" + ", needPasswd TEXT"
						+ ", timestamp TEXT)");
				// The CREATE above already includes needPasswd, so this only adds the column to a
				// recent_kroom table that existed earlier without it.
				if (!hasColumn(db, "recent_kroom", "needPasswd")) {
					db.execSQL("ALTER TABLE " + "recent_kroom"
							+ " ADD COLUMN needPasswd TEXT");
				}
			}

			if (oldVersion < 6) {
				// message is created without harass; the next check adds that column, and
				// black_list arrives in the version-7 step.
				db.execSQL("CREATE TABLE IF NOT EXISTS message"
						+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "speak_id INTEGER, msg_id TEXT, is_sound INTEGER, read INTEGER)");
				if (!hasColumn(db, "message", "harass")) {
					db.execSQL("ALTER TABLE " + "message"
							+ " ADD COLUMN harass INTEGER");
				}
			}

			if (oldVersion < 7) {
				if (!hasColumn(db, "message", "black_list")) {
					db.execSQL("ALTER TABLE " + "message"
							+ " ADD COLUMN black_list INTEGER");
				}
			}

			if (oldVersion < 10) {
				if (!hasColumn(db, "recent_kroom", "little_game_type")) {
					db.execSQL("ALTER TABLE " + "recent_kroom"
							+ " ADD COLUMN " + "little_game_type"
							+ " INTEGER");
				}
			}

			// 消息通知
			if (oldVersion < 11) {
				db.execSQL("CREATE TABLE IF NOT EXISTS notice"
						+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "msg_id TEXT, comment_type INTEGER, heartbeat_type INTEGER, "
						+ "to_sc_id INTEGER, comment_id INTEGER, from_uid INTEGER, "
						+ "sc_usid INTEGER, to_uid INTEGER, type INTEGER, read INTEGER, "
						+ "time INTEGER, avatar TEXT, content_second TEXT, content_first TEXT, nike TEXT)");
			}

		}

		/**
		 * Empty override. SQLiteOpenHelper's default onDowngrade throws, so with this override
		 * opening a file with a higher version leaves the schema as it is instead of failing.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
								int newVersion) {

		}

	}


	/**
	 * 取公共数据库的帮助类
	 */
	private class PublicDbHelper extends SQLiteOpenHelper {

		public PublicDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE IF NOT EXISTS account"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,login_type INTEGER,country_code INTEGER,"
					+ "number VARCHAR(100),password VARCHAR(500),login_timestamp VARCHAR(100))");

			db.execSQL("CREATE TABLE IF NOT EXISTS user_info"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid VARCHAR(20),"
					+ "height VARCHAR(20),career VARCHAR(20),emotion VARCHAR(20),school VARCHAR(20),edu VARCHAR(20),mobile VARCHAR(100),sex VARCHAR(20),age VARCHAR(20),credit VARCHAR(20),"
					+ "nick VARCHAR(100),body VARCHAR(20),sign VARCHAR(300),avatar VARCHAR(300),avatar_medium VARCHAR(300),avatar_small VARCHAR(300),"
					+ "birthday VARCHAR(100),country VARCHAR(20),identity VARCHAR(20),zone VARCHAR(20),fansNum VARCHAR(20),"
					+ "focusnum VARCHAR(20),subcribe VARCHAR(20),friend VARCHAR(20),perfect VARCHAR(20),distance VARCHAR(20),"
					+ "listen VARCHAR(20),song VARCHAR(300),photos INTEGER(20),lock INTEGER(1),modify VARCHAR(100))");

			// Runs the <=5, <12 and <13 steps, so user_album, bgm_Local, yzlogin and the user_info
			// symbol and tag columns also exist on a fresh install.
			this.onUpgrade(db, 5, 13);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			LogUtil.info("RcDbHelperManager", "public " + "onUpgrade "
					+ " old " + oldVersion + " , new " + newVersion);

			// The test is <= 5 so the step also runs from onCreate's call with 5. A file at
			// version 11 runs only the <12 and <13 blocks.
			if (oldVersion <= 5) {
				db.execSQL("CREATE TABLE IF NOT EXISTS user_album"
						+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "id INTEGER,uid INTEGER,path VARCHAR,delete_at VARCHAR,create_at VARCHAR,modify VARCHAR(100))");

				if (!hasColumn(db, "user_info", "symbol")) {
					db.execSQL("ALTER TABLE " + "user_info" + " ADD COLUMN "
							+ "symbol" + " INTEGER");
				}

				if (!hasColumn(db, "user_info", "tag")) {
					db.execSQL("ALTER TABLE " + "user_info" + " ADD COLUMN "
							+ "tag" + " VARCHAR");
				}
			}

			// 本地音乐（12）
			if (oldVersion < 12) {
				db.execSQL("CREATE TABLE IF NOT EXISTS bgm_Local"
						+ "(_id INTEGER PRIMARY KEY,path TEXT,title TEXT ,"
						+ "artist TEXT,duration INTEGER,date_modified INTEGER)");
			}

			if (oldVersion < 13) {
				db.execSQL("CREATE TABLE  IF NOT EXISTS yzlogin ( "
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT "
						+ ",uid INTEGER" + ", unionid VARCHAR(100)"
						+ ", loginType VARCHAR(100)"
						+ ",isLogin INTEGER"
						+ ", timestamp VARCHAR(100))");
			}
		}

		/**
		 * Same empty override as in the user helper, so a downgrade does not throw.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
								int newVersion) {

		}

	}

	/**
	 * 关闭数据库
	 */
	public void closeAll() {
		// The public database closes first, then the user helpers and the user database, and
		// finally the singleton is dropped.
		closeDatabases();
		closeUserDatabases();
		resetInstance();
	}

	/**
	 * 判断表中的某一列是否存在
	 */
	public boolean hasColumn(SQLiteDatabase db, String tableName,
			String columnName) {
		boolean isExists = false;
		Cursor cursor = null;
		try {
			final String stmt = "PRAGMA table_info(" + tableName + ")";
			cursor = db.rawQuery(stmt, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Compared with case-sensitive Java equals, so the spelling must match the one
					// used when the column was created.
					if (columnName.equals(cursor.getString(cursor
							.getColumnIndex("name")))) {
						isExists = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			// Any error is printed and reported as the column being absent, which leads the
			// callers in onUpgrade to run their ALTER TABLE.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return isExists;
	}
}
