/*
 * SQLite helper that creates a single table of ten columns on first open. The database file name
 * is supplied by the caller, and Detail passes Config.DATABASE. Only version 1 exists, and
 * onUpgrade performs no migration.
 */
package core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = Config.DATABASE ;
	public static final String DATA_TABLE = Config.TABLE;
	public static final int DATABASE_VERSION = 1;

	public Database(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase dbObject) {

		// DIZIN groups rows into directories, and ULKE and SIRA are used by Detail's query for
		// filtering and ordering.
		String strSQL = "create table " + DATA_TABLE
				+ " (DATAID INTEGER NOT NULL, " + "TITLE TEXT NOT NULL,"
				+ "LOGO TEXT," + "DATA TEXT NOT NULL,"
				+ "DIZIN INTEGER NOT NULL," + "TUR INTEGER NOT NULL, "
				+ "HIT INTEGER NOT NULL," + "SIRA INTEGER NOT NULL,"
				+ "ULKE INTEGER NOT NULL," + "CONTENT INTEGER NOT NULL)";
		dbObject.execSQL(strSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase dbObject, int oldVersion,
			int newVersion) {
	}

}
