/*
 * Keeps a local SQLite record of submitted requests per user and module in the RecentRequest table
 * of xmwcs.db, through one shared helper instance handed out by getInstance. The constructor opens
 * the writable database on a worker thread, creates the table if absent and precompiles the insert
 * statement, so every later method relies on db and insert already being set. putRecentRequestData
 * writes one row, stamping the current time and storing the form post as JSON. The getters filter
 * by user and module, plus an optional status, form id or document number, and return rows as maps
 * of labelled fields; deleteData removes one row.
 */
package com.norbetix.xmw.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;

import java.util.Calendar;
import java.util.HashMap;

public class RecentRequestDB extends SQLiteOpenHelper implements Runnable
{
	/**
	 * Column names used both in the SQL built here and as some of the map keys that the getters
	 * return.
	 */
	public static class ColumnTable
	{
		public static String user="user";
		public static String module="module";
		public static String maxDocNo = "max_doc_no";
		public static String trackerNo = "tracker_no";
		public static String submitDate = "submit_date";
		public static String status = "status";
		public static String submittedResponse = "submitted_response";
		public static String formType = "form_type";
		public static String formId = "form_id";
		public static String dotFormPost = "dot_form_post";
		public static String docName = "doc_name";
		
	}
	
	private static final String table_name = "RecentRequest";
	/**
	 * Eleven placeholders, bound by position in putRecentRequestData in the same column order as
	 * listed here.
	 */
	private static final String INSERT = "insert into " + table_name
			+ " ("+ColumnTable.user+","+ColumnTable.module+","+ColumnTable.maxDocNo+","+ColumnTable.trackerNo+","
				   +ColumnTable.submitDate+","+ColumnTable.status+","+ColumnTable.submittedResponse+","
				   +ColumnTable.formType+","+ColumnTable.formId+","+ColumnTable.dotFormPost+","+ColumnTable.docName+")" +
				   " values (?,?,?,?,?,?,?,?,?,?,?)";
	Thread t;
	SQLiteStatement insert;
	private SQLiteDatabase db;
	Context context;
	private static RecentRequestDB sqlitedb;
	private static final int DB_VERSION = 1;

	private RecentRequestDB(Context context) {
		super(context, "xmwcs.db", null, DB_VERSION);
		this.context = context;
		// the writable database is opened on a worker thread, which is awaited before use
		t = new Thread(this);
		try {
			// Pauses the calling thread for 500 ms before the worker starts; an interruption
			// during the pause is ignored.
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

		// onCreate is empty, so the table is created here on every construction, and IF NOT EXISTS
		// makes that a no-op once the table exists. max_doc_no is an INTEGER PRIMARY KEY, so it is
		// unique across the whole table, not per user or module. Under SQLite's affinity rules the
		// declared type String gives the other columns numeric affinity.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+RecentRequestDB.table_name
				+" ( "
				+ColumnTable.user+" String, "
				+ColumnTable.module+" String, "
				+ColumnTable.maxDocNo+" Integer Primary Key, "
				+ColumnTable.trackerNo+" String, "
				+ColumnTable.submitDate+" String, "
				+ColumnTable.status+" String, "
				+ColumnTable.submittedResponse+" String, "
				+ColumnTable.formType+" String, "
				+ColumnTable.formId+" String, "
				+ColumnTable.dotFormPost+" String, "
				+ColumnTable.docName+" String "

				+")");
		// Compiled once and reused by every insert; each put overwrites the values bound by the
		// previous one.
		insert = db.compileStatement(RecentRequestDB.INSERT);
	}

	public void run() {
		// getWritableDatabase creates or opens xmwcs.db, running onCreate or onUpgrade as the
		// stored version requires.
		db = this.getWritableDatabase();
	}

	/**
	 * Lazily builds the single instance; the Context from the first call is the one kept for all
	 * later calls.
	 */
	public static RecentRequestDB getInstance(Context context) {
		if (sqlitedb == null) {
			sqlitedb = new RecentRequestDB(context);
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
	 * Deletes the row keyed by max_id only when it also belongs to the given user and module;
	 * max_id is passed as text, e.g. 42 becomes "42", and matching no row deletes nothing.
	 */
	public void deleteData(String user, String module,int max_id) {

		String where = ColumnTable.user+" = ? AND "+ColumnTable.module+" = ? AND "+ColumnTable.maxDocNo+" = ?";

		String[] whereArgs = new String[3];

		whereArgs[0] = user;
		whereArgs[1] = module;
		whereArgs[2] = ""+max_id;

		db.delete(RecentRequestDB.table_name,where,whereArgs);

	}
	
	public void putRecentRequestData(String user,String module,int max_doc_id,String tracer_no,String status, 
			String submitted_msg, String formType,String formId,DotFormPost post,String docName
			 ) throws Throwable {

		Log.v("Debug","putRecentRequestData:  user:  "+user+"  module:  "+module+"  maxDocNo:  "+max_doc_id+"  status:  "+status);
		
		// bindString rejects null, so a missing tracker number is stored as an empty string; every
		// other string argument must be non-null or the bind throws.
		String temp_tracer_number = "";
		if(tracer_no!=null)
			temp_tracer_number = tracer_no;
		
		insert.bindString(1, user);
		insert.bindString(2, module);
		// Bound as a double, e.g. 42 as 42.0, which the integer primary key stores as 42. A
		// max_doc_id that is already in the table makes execute throw a constraint exception.
		insert.bindDouble(3, max_doc_id);
		insert.bindString(4, temp_tracer_number);
		// The submit time is stored as epoch milliseconds in text form, which the getters parse
		// back with Long.parseLong.
		insert.bindString(5, System.currentTimeMillis()+"");
		insert.bindString(6, status);
		insert.bindString(7, submitted_msg);
		insert.bindString(8, formType);
		insert.bindString(9, formId);
		// The form post is serialized to a JSON string; the getters return this text unparsed
		// under dot_form_post.
		insert.bindString(10, JSONDataExchange.makeBeanToJSONObect(post).toString());
		insert.bindString(11,docName);
		
		insert.execute();
	}
	
	/**
	 * Returns every row for the user and module as a map from the document number text, such as
	 * "42.0", to a map of that row's fields. The query sorts by max_doc_no, but the returned
	 * HashMap does not keep that order, and no match gives an empty map.
	 */
	public HashMap getRecentRequestData(String user,String module) throws Throwable {
		
		Log.v("Debug", "getRecentRequestData:getting data for user:  "+user+"  module:  "+module);

		HashMap map = new HashMap();

		String rows[] = { ColumnTable.user,ColumnTable.module, ColumnTable.maxDocNo, ColumnTable.trackerNo, 
				ColumnTable.submitDate, ColumnTable.status, ColumnTable.submittedResponse, ColumnTable.formType, 
				ColumnTable.formId, ColumnTable.dotFormPost,ColumnTable.docName};

		String where = ColumnTable.user+" = ? AND "+ColumnTable.module+" = ?";

		String[] whereArgs = new String[2];

		whereArgs[0] = user;
		whereArgs[1] = module;

		String OrderBy = ColumnTable.maxDocNo;

		Cursor cursor = db.query(table_name, rows, where, whereArgs,
				null, null, OrderBy);

		if (cursor.moveToFirst()) {
			do {

				HashMap temp = new HashMap();

				// Values are read by position in the rows array. Some keys are column names and
				// others are fixed labels such as MAX_DOC_ID and DOC_ID, which the other getters
				// repeat.
				temp.put(ColumnTable.user, cursor.getString(0).toString());
				temp.put(ColumnTable.module, cursor.getString(1).toString());
				temp.put("MAX_DOC_ID", cursor.getDouble(2)+"");
				temp.put("TRACER_NO", cursor.getString(3).toString());
				Calendar c = Calendar.getInstance();
				// The stored milliseconds become day/month/year in the device's default time zone,
				// without zero padding. Calendar counts months from zero, hence the +1, so March
				// comes out as 3.
				c.setTimeInMillis(Long.parseLong(cursor.getString(4).toString()));
				temp.put("DOC_SUBMIT_DATE", c.get(Calendar.DATE)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.YEAR));
				temp.put("STATUS", cursor.getString(5).toString());
				temp.put("DOC_SUBMIT_MESSAGE", cursor.getString(6).toString());
				temp.put(ColumnTable.formType, cursor.getString(7).toString());
				temp.put("DOC_ID", cursor.getString(8).toString());
				temp.put(ColumnTable.dotFormPost, cursor.getString(9).toString());
				temp.put("DOC_NAME", cursor.getString(10).toString());
				
				
				Log.v("Debug", "user:  "+cursor.getString(0).toString()+"  module:  "+cursor.getString(1).toString());
				Log.v("Debug", "RECENT_REQ_MAX_DOC_ID:  "+cursor.getString(2).toString()+"  RECENT_REQ_TRACER_NO:  "+cursor.getString(3).toString());
				Log.v("Debug", "RECENT_REQ_DOC_SUBMIT_DATE:  "+cursor.getString(4).toString()+"  RECENT_REQ_STATUS:  "+cursor.getString(5).toString());
				Log.v("Debug", "RECENT_REQ_DOC_SUBMIT_MESSAGE"+cursor.getString(6).toString()+"  formType:  "+cursor.getString(7).toString());
				Log.v("Debug", "RECENT_REQ_FORM_ID:  "+cursor.getString(8).toString()+"  dotFormPost:  "+cursor.getString(9).toString());
				Log.v("Debug", "RECENT_REQ_DOC_NAME:  "+cursor.getString(10).toString());

				// Keyed by the document number as a double string, so 42 becomes "42.0"; the
				// primary key keeps these keys distinct.
				map.put(cursor.getDouble(2)+"", temp);

			} while (cursor.moveToNext());
		}

		// Closes the cursor on both the empty and the filled path.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return map;
	}

	/**
	 * Same as the two-argument version but also requires an exact status match, and skips the
	 * per-row logging.
	 */
	public HashMap getRecentRequestData(String user,String module, String status) throws Throwable {

		HashMap map = new HashMap();

		String rows[] = { ColumnTable.user,ColumnTable.module, ColumnTable.maxDocNo, ColumnTable.trackerNo,
				ColumnTable.submitDate, ColumnTable.status, ColumnTable.submittedResponse, ColumnTable.formType,
				ColumnTable.formId, ColumnTable.dotFormPost,ColumnTable.docName};

		String where = ColumnTable.user+" = ? AND "+ColumnTable.module+" = ? AND "+ColumnTable.status+" = ?";

		String[] whereArgs = new String[3];

		whereArgs[0] = user;
		whereArgs[1] = module;
		whereArgs[2] = status;

		String OrderBy = ColumnTable.maxDocNo;

		Cursor cursor = db.query(table_name, rows, where, whereArgs,
				null, null, OrderBy);

		if (cursor.moveToFirst()) {
			do {

				HashMap temp = new HashMap();

				temp.put(ColumnTable.user, cursor.getString(0).toString());
				temp.put(ColumnTable.module, cursor.getString(1).toString());
				temp.put("MAX_DOC_ID", cursor.getDouble(2)+"");
				temp.put("TRACER_NO", cursor.getString(3).toString());
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(Long.parseLong(cursor.getString(4).toString()));
				temp.put("DOC_SUBMIT_DATE", c.get(Calendar.DATE)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.YEAR));
				temp.put("STATUS", cursor.getString(5).toString());
				temp.put("DOC_SUBMIT_MESSAGE", cursor.getString(6).toString());
				temp.put(ColumnTable.formType, cursor.getString(7).toString());
				temp.put("DOC_ID", cursor.getString(8).toString());
				temp.put(ColumnTable.dotFormPost, cursor.getString(9).toString());
				temp.put("DOC_NAME", cursor.getString(10).toString());

				map.put(cursor.getDouble(2)+"", temp);

			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return map;
	}

	/**
	 * Returns the field map of the one row with this user, module and document number, or null
	 * when none matches. docId is compared against the integer key, so "42" finds the row stored
	 * from 42.
	 */
	public HashMap getRecentRequestDataforMaxDocId(String user,String module, String docId) throws Throwable {

		String rows[] = { ColumnTable.user,ColumnTable.module, ColumnTable.maxDocNo, ColumnTable.trackerNo,
				ColumnTable.submitDate, ColumnTable.status, ColumnTable.submittedResponse, ColumnTable.formType,
				ColumnTable.formId, ColumnTable.dotFormPost,ColumnTable.docName};

		String where = ColumnTable.user+" = ? AND "+ColumnTable.module+" = ? AND "+ColumnTable.maxDocNo+" = ?";

		String[] whereArgs = new String[3];

		whereArgs[0] = user;
		whereArgs[1] = module;
		whereArgs[2] = docId;

		String OrderBy = ColumnTable.maxDocNo;

		Cursor cursor = db.query(table_name, rows, where, whereArgs,
				null, null, OrderBy);

		if (cursor.moveToFirst()) {
			HashMap temp = new HashMap();
			temp.put(ColumnTable.user, cursor.getString(0).toString());
			temp.put(ColumnTable.module, cursor.getString(1).toString());
			temp.put("MAX_DOC_ID", cursor.getDouble(2)+"");
			temp.put("TRACER_NO", cursor.getString(3).toString());
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Long.parseLong(cursor.getString(4).toString()));
			temp.put("DOC_SUBMIT_DATE", c.get(Calendar.DATE)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.YEAR));
			temp.put("STATUS", cursor.getString(5).toString());
			temp.put("DOC_SUBMIT_MESSAGE", cursor.getString(6).toString());
			temp.put(ColumnTable.formType, cursor.getString(7).toString());
			temp.put("DOC_ID", cursor.getString(8).toString());
			temp.put(ColumnTable.dotFormPost, cursor.getString(9).toString());
			temp.put("DOC_NAME", cursor.getString(10).toString());

			// Closed before this early return; the closing block below handles only the no-match
			// path.
			cursor.close();
			return temp;
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return null;
	}
	
	/**
	 * Collects the user's and module's rows holding the given form_id, keyed by document number
	 * like the other getters, so several submissions of one form give several entries.
	 */
	public HashMap getOfflineRecentRequestData(String user,String module,String formId) throws Throwable {

		HashMap map = new HashMap();

		String rows[] = { ColumnTable.user,ColumnTable.module, ColumnTable.maxDocNo, ColumnTable.trackerNo,
				ColumnTable.submitDate, ColumnTable.status, ColumnTable.submittedResponse, ColumnTable.formType,
				ColumnTable.formId, ColumnTable.dotFormPost,ColumnTable.docName};

		String where = ColumnTable.user+" = ? AND "+ColumnTable.module+" = ? AND "+ColumnTable.formId+" = ?";

		String[] whereArgs = new String[3];

		whereArgs[0] = user;
		whereArgs[1] = module;
		whereArgs[2] = formId;

		String OrderBy = ColumnTable.maxDocNo;

		Cursor cursor = db.query(table_name, rows, where, whereArgs,
				null, null, OrderBy);

		if (cursor.moveToFirst()) {
			do {

				HashMap temp = new HashMap();

				temp.put(ColumnTable.user, cursor.getString(0).toString());
				temp.put(ColumnTable.module, cursor.getString(1).toString());
				temp.put("MAX_DOC_ID", cursor.getDouble(2)+"");
				temp.put("TRACER_NO", cursor.getString(3).toString());
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(Long.parseLong(cursor.getString(4).toString()));
				temp.put("DOC_SUBMIT_DATE", c.get(Calendar.DATE)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.YEAR));
				temp.put("STATUS", cursor.getString(5).toString());
				temp.put("DOC_SUBMIT_MESSAGE", cursor.getString(6).toString());
				temp.put(ColumnTable.formType, cursor.getString(7).toString());
				temp.put("DOC_ID", cursor.getString(8).toString());
				temp.put(ColumnTable.dotFormPost, cursor.getString(9).toString());
				temp.put("DOC_NAME", cursor.getString(10).toString());

				map.put(cursor.getDouble(2)+"", temp);

			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return map;
	}
	
}
