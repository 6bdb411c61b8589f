/*
 * Stores recent search entries in the SearchRequest table of the same xmwcs.db file, through one
 * shared helper instance from getInstance. Construction opens the database on a worker thread,
 * creates the table if absent and precompiles the insert statement, which putSearchData then
 * fills. getSearchRecords reads entries back newest first, up to a limit.
 */
package com.norbetix.xmw.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;

public class SearchRequestDB extends SQLiteOpenHelper implements Runnable
{

	static class ColumnTable
	{
		private static String module = "module";
		private static String search_id = "search_id";
		private static String name_value = "name_value";
		private static String key_value = "key_value";
		private static String date = "date";
		private static String id = "id";
	}
	
	private static final String table_name = "SearchRequest";
	/**
	 * Six placeholders, but putSearchData binds only the first five. The unbound id stays NULL,
	 * and a NULL written into an INTEGER PRIMARY KEY AUTOINCREMENT column makes SQLite assign the
	 * next row id.
	 */
	private static final String INSERT = "insert into " + table_name
			+ " ("+ColumnTable.module+","+ColumnTable.search_id+","+ColumnTable.name_value+","+ColumnTable.key_value
				   +","+ColumnTable.date+","+ColumnTable.id+")" +
				   " values (?,?,?,?,?,?)";
	Thread t;
	SQLiteStatement insert;
	private SQLiteDatabase db;
	Context context;
	private static SearchRequestDB sqlitedb;
	private static final int DB_VERSION = 1;

	private SearchRequestDB(Context context) {
		// Shares xmwcs.db and version 1 with RecentRequestDB; each class creates its own table in
		// its constructor, since both onCreate methods are empty.
		super(context, "xmwcs.db", null, DB_VERSION);
		this.context = context;
		// the writable database is opened on a worker thread, which is awaited before use
		t = new Thread(this);
		try {
			Thread.sleep(500);
		} catch (Exception e) {

		}
		t.start();
		try {
			if (t.isAlive()) {
				t.join();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		db.execSQL("CREATE TABLE IF NOT EXISTS "+SearchRequestDB.table_name
				+" ( "
				+ColumnTable.module+" String, "
				+ColumnTable.search_id+" String, "
				+ColumnTable.name_value+" String, "
				+ColumnTable.key_value+" String, "
				+ColumnTable.date+" String, "
				+ColumnTable.id+" Integer Primary Key Autoincrement)");
		insert = db.compileStatement(SearchRequestDB.INSERT);
	}

	public void run() {
		db = this.getWritableDatabase();
	}

	public static SearchRequestDB getInstance(Context context) {
		if (sqlitedb == null) {
			sqlitedb = new SearchRequestDB(context);
		}
		return sqlitedb;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		db.execSQL("DROP TABLE IF EXISTS " + table_name);
		onCreate(db);
	}

	/**
	 * bindString rejects null, so all four arguments must be non-null; the date is stamped with
	 * the current epoch milliseconds as text.
	 */
	public void putSearchData(String module,String search_id,String name_value,String key_value) throws Throwable {

		insert.bindString(1, module);
		insert.bindString(2, search_id);
		insert.bindString(3, name_value);
		insert.bindString(4, key_value);
		insert.bindString(5, System.currentTimeMillis()+"");

		insert.execute();
	}

	/**
	 * userID is matched against search_id. The result maps key_value to name_value. For a repeated
	 * key_value the older row's value wins, because rows are visited newest to oldest and later
	 * puts overwrite earlier ones.
	 */
	public HashMap getSearchRecords(String module,String userID,String limits) throws Throwable {

		HashMap map = new HashMap();

		String rows[] = { ColumnTable.module,ColumnTable.search_id,ColumnTable.key_value,ColumnTable.name_value,ColumnTable.date,ColumnTable.id};

		String where = ColumnTable.module+" = ? AND "+ColumnTable.search_id+" = ?";

		String[] whereArgs = new String[2];

		whereArgs[0] = module;
		whereArgs[1] = userID;

		String OrderBy = ColumnTable.id;

		Cursor cursor = db.query(table_name, rows, where, whereArgs,
				null, null, OrderBy);

		// newest records first
		if (cursor.moveToLast()) {
			// The size check runs after each put, so a limit of 2 gives up to 3 entries: sizes 1
			// and 2 pass the check, and size 3 stops the loop. limits must parse as an integer or
			// Integer.parseInt throws.
			do {

				map.put(cursor.getString(2).toString(), cursor.getString(3).toString());

			} while (cursor.moveToPrevious() && map.size() <= Integer.parseInt(limits));
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return map;
	}
}
