/*
 * Keeps string data in a single SQLite table with key and moduleData columns inside xmwcs.db,
 * shared through one lazily created instance. The constructor opens the writable database on a
 * worker thread and waits for it to finish. It then creates the table if absent and precompiles
 * the insert statement that putSearchData reuses. getModuleData reads back by the same composite
 * key.
 */
package com.norbetix.xmw.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class ModuleStoreDB extends SQLiteOpenHelper implements Runnable
{
	private static final String table_name = "ModuleStoreDB";
	private static final int DB_VERSION = 1;
	
	private static ModuleStoreDB sqlitedb;
	private SQLiteDatabase db;
	
	Thread t;
	
	static class ColumnTable
	{
		private static String key = "key";
		private static String moduleData = "moduleData";
	}
	
	
	private static final String INSERT = "insert into " + table_name + " (" + ColumnTable.key+ "," + ColumnTable.moduleData + ") values (?,?)";
	SQLiteStatement insert;
	
	Context context;

	private ModuleStoreDB(Context context)
	{
		
		super(context, "xmwcs.db", null, DB_VERSION);
		this.context = context;
		
		// The thread only runs getWritableDatabase; join returns after it finishes, so db is set
		// before execSQL uses it below.
		t = new Thread(this);
		try
		{
			Thread.sleep(500);
		}catch(Exception e){}
		t.start();
		
		try
		{
			if(t.isAlive())
			{
				t.join();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		// The table is created here because onCreate is empty, so it also appears when xmwcs.db
		// already exists.
		String createTable = "CREATE TABLE IF NOT EXISTS ModuleStoreDB ( " + ColumnTable.key + " String, " + ColumnTable.moduleData + " String" + ")";
		
		db.execSQL(createTable);
		
		insert = db.compileStatement(INSERT);
	
	}
	
	@Override
	public void run()
	{
		db = getWritableDatabase();
	}
	
	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static ModuleStoreDB getInstance(Context context)
	{
		if(sqlitedb == null)
		sqlitedb = new ModuleStoreDB(context);		
		return sqlitedb;
	}
		

	@Override
	public void onCreate(SQLiteDatabase arg0)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2)
	{
		db.execSQL("DROP TABLE IF EXISTS ModuleStoreDB");
		onCreate(db);
	}

	/**
	 * The key is moduleId and referenceId joined with no separator: "M1" and "42" give "M142", and
	 * so do "M14" and "2". No uniqueness is declared, so putting the same key twice adds a second
	 * row.
	 */
	public void putSearchData(String moduleId, String referenceId, String moduleData) throws Throwable
	{
		insert.bindString(1, moduleId+referenceId);
		insert.bindString(2, moduleData);
		
	
		insert.execute();
	}
	
	
	public String getModuleData(String moduleId, String referenceId) throws Throwable
	{
		String[] ret_field = new String[]{ColumnTable.key, ColumnTable.moduleData};
		String where = ColumnTable.key + " = ?";
		String[] where_args = new String[]{moduleId+referenceId};
		Cursor cursor = db.query(table_name, ret_field, where,where_args, null, null, null);
		try{
			if(cursor.moveToFirst()){
				// Index 1 is moduleData, the second column in ret_field. Only the first matching
				// row is read, and null is returned when no row matches.
				return cursor.getString(1).toString();				
			}
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return null;
	}
}
