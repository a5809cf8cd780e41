/*
 * Both openOrCreateDatabase overrides resolve the file through getDatabasePath. A database opened
 * through this wrapper is therefore created under the given name inside FileUtil.getDatabaseDir().
 */
package com.quavovo.hsing.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.utils.FileUtil;

import java.io.File;

/**
 * Context wrapper that keeps database files in the directory given by
 * FileUtil instead of the default database location.
 */
public class DbContext extends ContextWrapper {

	public DbContext(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
		return new File(FileUtil.getDatabaseDir(), name);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		return openOrCreateDatabase(name, mode, factory, null);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		// Opens by full path with no cursor factory. The mode argument is not applied.
		return SQLiteDatabase.openOrCreateDatabase(
				getDatabasePath(name).getPath(), null, errorHandler);
	}
}
