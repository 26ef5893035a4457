/*
 * Keeps a local SQLite store of four small integer tables: favourite ids, evaluation flags,
 * feedback flags and notification ids. The constructor opens a writable database through the
 * nested OpenHelper, which creates the tables on first use, then precompiles one insert statement
 * per table that the insert methods reuse by rebinding parameters. Query methods count matching
 * rows through cursors and close them before returning, while getFav joins the stored favourite
 * ids into one comma-separated string.
 */
package pritetec.cja.communication;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public class DatabaseHelper {
	private static final String DATABASE_NAME = "fav.db";
	/**
	 * Raising this value makes OpenHelper.onUpgrade drop all four tables and recreate them empty,
	 * so stored favourites, flags and notifications are lost.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String TABLE_NAME = "favoris";
	private static final String TABLE_NAME_EVAL = "evaluation";
	private static final String TABLE_NAME_FEED = "feedback";
	private static final String TABLE_NAME_NOTIF = "notification";
	
	private Context context;
	private SQLiteDatabase db;

	/**
	 * Compiled once in the constructor and reused by every insert call; each call binds its
	 * parameters again before executing, replacing the values from the previous call.
	 */
	private SQLiteStatement insertStmt;
	private SQLiteStatement insertStmt_eval;
	private SQLiteStatement insertStmt_feed;
	private SQLiteStatement insertStmt_notif;
	private static final String INSERT = "insert into " + TABLE_NAME + "(id_r) values (?)";
	private static final String INSERT_EVAL = "insert into " + TABLE_NAME_EVAL + "(eval,inc) values (?,?)";
	private static final String INSERT_FEED = "insert into " + TABLE_NAME_FEED + "(feed,inc) values (?,?)";
	private static final String INSERT_NOTIF = "insert into " + TABLE_NAME_NOTIF + "(id_r) values (?)";

	public DatabaseHelper(Context context) {
		this.context = context;
		OpenHelper openHelper = new OpenHelper(this.context);
		this.db = openHelper.getWritableDatabase();
		this.insertStmt = this.db.compileStatement(INSERT);
		this.insertStmt_eval = this.db.compileStatement(INSERT_EVAL);
		this.insertStmt_feed = this.db.compileStatement(INSERT_FEED);
		this.insertStmt_notif = this.db.compileStatement(INSERT_NOTIF);
	}
	
	public long insert(int id_r) {
		this.insertStmt.bindLong(1, id_r);
		// executeInsert returns the row id assigned by the autoincrement id column, or -1 if the
		// insert fails.
		return this.insertStmt.executeInsert();
	}
	
	public long insertEval(int eval,int inc) {
		this.insertStmt_eval.bindLong(1, eval);
		this.insertStmt_eval.bindLong(2, inc);
		return this.insertStmt_eval.executeInsert();
	}
	
	public long insertFeed(int feed,int inc) {
		this.insertStmt_feed.bindLong(1, feed);
		this.insertStmt_feed.bindLong(2, inc);
		return this.insertStmt_feed.executeInsert();
	}
	
	public long insertNotif(int id_r) {
		this.insertStmt_notif.bindLong(1, id_r);
		return this.insertStmt_notif.executeInsert();
	}	
	
	public void deleteFav(int rowId) {
		String[] args = {String.valueOf(rowId)};
		// Deletes every row whose id_r matches, so an id inserted twice is removed in one call.
		this.db.delete(TABLE_NAME, "id_r=?", args);
	}
	
	public void deleteAll() {
		this.db.delete(TABLE_NAME, null, null);
	}
	
	public void close(){
		this.db.close();
	}
	
	/**
	 * A result of 0 means the id is not a favourite; above 1 means the same id was inserted more
	 * than once, since insert does not check for duplicates.
	 */
	public int count(int idr){
		Cursor c = this.db.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE id_r="+idr, null);
		int r=c.getCount();
		c.close();
		return r;
	}
	
	public boolean isEvalueted(){
		Cursor c = this.db.rawQuery("SELECT * FROM "+TABLE_NAME_EVAL+" WHERE eval=1", null);
		int r=c.getCount();
		c.close();
		if (r>0){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Filters on inc=1 regardless of eval, unlike isEvalueted, which checks eval=1.
	 */
	public int countEval(){
		Cursor c = this.db.rawQuery("SELECT * FROM "+TABLE_NAME_EVAL+" WHERE inc=1", null);
		int r=c.getCount();
		c.close();
		return r;
	}
	
	public boolean isFeed(){
		Cursor c = this.db.rawQuery("SELECT * FROM "+TABLE_NAME_FEED+" WHERE feed=1", null);
		int r=c.getCount();
		c.close();
		if (r>0){
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * Uses the same filter as isFeed, so isFeed is true exactly when this count is above zero.
	 */
	public int countFeed(){
		Cursor c = this.db.rawQuery("SELECT * FROM "+TABLE_NAME_FEED+" WHERE feed=1", null);
		int r=c.getCount();
		c.close();
		return r;
	}
	
	public String getFav(){
		String myfavs = "";
		Cursor c = this.db.query(TABLE_NAME, new String[] {"id_r"}, null,null, null, null, null);
		if (c.moveToFirst()) {
	        do {
	        	// Only the last row gets no trailing comma: ids 3, 7 and 9 give "3,7,9", and an
	        	// empty table leaves the empty string.
	        	if(!c.isLast()){
		        	myfavs+=c.getString(0)+",";
	        	}else{
		        	myfavs+=c.getString(0);	        		
	        	}
	        } while (c.moveToNext());
	    }
		if(c != null && !c.isClosed()){
			c.close();
        }        
		return myfavs;
	}
	
	/**
	 * onCreate runs only when no database file exists yet; onUpgrade runs when the stored version
	 * is lower than DATABASE_VERSION.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, id_r INTEGER)");
			db.execSQL("CREATE TABLE " + TABLE_NAME_EVAL + " (id INTEGER PRIMARY KEY AUTOINCREMENT, eval INTEGER, inc INTEGER)");
			db.execSQL("CREATE TABLE " + TABLE_NAME_FEED + " (id INTEGER PRIMARY KEY AUTOINCREMENT, feed INTEGER, inc INTEGER)");
			db.execSQL("CREATE TABLE " + TABLE_NAME_NOTIF + " (id INTEGER PRIMARY KEY AUTOINCREMENT, id_r INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Example",
					"Upgrading database, this will drop tables and recreate.");
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_EVAL);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_FEED);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_NOTIF);
			// Recreating through onCreate keeps the four table schemas defined in one place.
			onCreate(db);
		}
	}

}
