/*
 * Creates the SQLite database that holds a single messages table and hands out the helper for it.
 * Callers get the helper through get, which looks it up as a named system service, first on the
 * given context and then on the application context, and throws if neither returns one. The
 * framework calls onCreate the first time the database is opened and onUpgrade when
 * DATABASE_VERSION rises. Both end in createDB, whose column names come from the nested Messages
 * class.
 */
package eu.inmite.prj.lag.radiotyc.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import eu.inmite.prj.lag.radiotyc.android.Constants;

/**
 * Sqlite database helper for radiotyc communication storage
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Service name that a context's getSystemService must answer with the helper; get relies on
	 * this to find it.
	 */
	public static final String DATABASE_HELPER_SERVICE = "DATABASE_HELPER";

	static final String DATABASE_NAME = "radiotyc.db";
	static final int DATABASE_VERSION = 1;

	public static final String MESSAGES_TABLE_NAME = "messages";

	/**
	 * Gets the database helper from activity context
	 * 
	 * @param context Activity context
	 * @return Database helper instance
	 */
	public static DatabaseHelper get(Context context) {
		DatabaseHelper service = (DatabaseHelper) context.getSystemService(DATABASE_HELPER_SERVICE);

		// If service not found in activity context, try to retrieve it from the application context
		if (service == null) {
			service = (DatabaseHelper) context.getApplicationContext().getSystemService(DATABASE_HELPER_SERVICE);
		}

		// Neither context knows the name, so fail at once instead of handing null to the caller.
		if (service == null) {
			throw new IllegalStateException("DatabaseHelper not available");
		}

		return service;
	}

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDB(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored message: the table is dropped and then rebuilt empty
		// with the current schema.
		db.execSQL("DROP TABLE " + MESSAGES_TABLE_NAME);
		createDB(db);
	}

	private void createDB(SQLiteDatabase db) {
		Log.i(Constants.LOGTAG, "Creating database version " + DATABASE_VERSION);

		// Builds CREATE TABLE messages (_id integer primary key, action integer, add_gold integer,
		// message text, status integer, type integer);
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ");
		sql.append(MESSAGES_TABLE_NAME);
		sql.append(" (");
		sql.append(Messages._ID);
		sql.append(" integer primary key,");
		sql.append(Messages.ACTION);
		sql.append(" integer,");
		sql.append(Messages.ADD_GOLD);
		sql.append(" integer,");
		sql.append(Messages.MESSAGE);
		sql.append(" text,");
		sql.append(Messages.STATUS);
		sql.append(" integer,");
		sql.append(Messages.TYPE);
		sql.append(" integer");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	/**
	 * Column names for the messages table, with _ID coming from BaseColumns; createDB must be kept
	 * in step when a column is added here.
	 */
	public static class Messages implements BaseColumns {
		public static final String ACTION = "action";
		public static final String ADD_GOLD = "add_gold";
		public static final String MESSAGE = "message";
		public static final String STATUS = "status";
		public static final String TYPE = "type";
	}
}
