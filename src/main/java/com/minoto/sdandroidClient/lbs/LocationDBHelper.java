/*
 * SQLiteOpenHelper that creates the REPORT table and wraps one SQLiteDatabase handle kept in the
 * db field. Callers must call openSqliteDatabase first, because the insert, query and remove
 * methods use db directly. Some insert methods bind a ContentValues map and others pass positional
 * arguments to raw SQL. Query methods return raw Cursors, which the caller must close.
 * closeSqliteDatabase closes the helper, and a later openSqliteDatabase reopens it.
 */
package com.minoto.sdandroidClient.lbs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.List;

public class LocationDBHelper extends SQLiteOpenHelper {
	
    private SQLiteDatabase db;
    /**
     * Points back to this instance in both constructors; openSqliteDatabase and
     * closeSqliteDatabase go through it.
     */
    private LocationDBHelper sqLiteOpenHelper;
	
	private static final String databaseName = "Baidu_LBS";
	private static final int version = 1;
	private Context context;
	public LocationDBHelper(Context context, String filePath) {
		// SQLiteOpenHelper treats filePath as the database name: a bare name goes in the app's
		// databases folder, and an absolute path is used as given.
		super(context, filePath, null, version);
		this.context = context;		
		this.sqLiteOpenHelper = this;
	}
	
	public LocationDBHelper(Context context) {
		super(context, databaseName, null, version);
		this.context = context;	
		this.sqLiteOpenHelper = this;
	}	
	
	//create table
	@Override
	public void onCreate(SQLiteDatabase db) {	
		
		// onCreate runs inside getWritableDatabase the first time the file is created, and
		// openSqliteDatabase then stores the same handle again.
		this.db = db;
		// Column order matters here: insert(Object[]) and insert(Report) fill the columns by
		// position, and LocationListActivity reads them by index 0 to 10.
		String sql = "CREATE TABLE IF NOT EXISTS [REPORT] (\n" +
				"  [_id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,   \n" +
				"  [SERIALNUM] INTEGER  NOT NULL,\n" +
				"  [USERID] INTEGER NOT NULL,   \n" +
				"  [TIME] LARGEINT NOT NULL,    \n" +
				"  [TIMESPAN] INTEGER,  \n"+
				"  [ISAUTO] BOOLEAN DEFAULT TRUE,\n"+
				"  [ISREPORTED] BOOLEAN DEFAULT FALSE,  \n"+
				"  [LATITUDE]   DOUBLE NOT NULL,\n" +
				"  [LONGITUDE]  DOUBLE NOT NULL,\n"+
				"  [ADDRESS] VARCHAR(20),  \n"+
				"  [REMARK] VARCHAR(20)\n"+
				"  );";
		db.execSQL(sql);			
	}

	/**
	 * The version constant is 1, so this hook does not run until that number is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		
	}
	
	
	/**
	 * 
	 * 打开一个可写的SQLite
	 * 可以执行sql语句，进行数据的增删改查操作
	 * 1、insert 2、delete 3、update 4、 select...
	 */
	public void openSqliteDatabase(){
		// Opens only when there is no handle or the handle is closed, so calling it again after
		// closeSqliteDatabase reopens the database.
		if(db==null || !db.isOpen()){
			db = sqLiteOpenHelper.getWritableDatabase(); // 以可写的方式打开数据库
		}
	}
	
	public SQLiteDatabase getDb() {
		return db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}



	/**
	 * 
	 * 获得baidu location sqlite数据库状态：存在或不存在
	 * @param context
	 * @return boolean
	 */
	public boolean isLocationDatabaseExists(Context context){
		// Checks only the default name in the app's databases folder; a helper built with filePath
		// is not looked at.
		File dbFile = context.getDatabasePath(databaseName);
		return dbFile.exists();
	}
	/**
	 * 
	 * 关闭sqlite数据库
	 */
	public void closeSqliteDatabase(){
		
		// Closing the helper closes its database, but db keeps the closed handle; isOpen then
		// returns false and openSqliteDatabase reopens it.
		if(db!=null && db.isOpen()){
			sqLiteOpenHelper.close(); // 关闭sqlite数据库
		}
	}
	
		/**
		 * 
		 * insert 批量数据插入report
		 * @param reports
		 * @throws SQLException
		 * 
		 */
		public void insertReports(List<Report> reports)throws SQLException{
        	// Rows are inserted one at a time with no transaction. db.insert returns -1 instead of
        	// throwing, so a row that fails does not stop the rest of the list.
        	for(Report report : reports){
        		insertReport(report);
        	}
		}

		/**
		 * insert single report
		 * @param report
		 * @throws SQLException
		 */
		   public long insertReport(Report report)throws SQLException{
		    ContentValues values = new ContentValues();
		        values.put("SERIALNUM", report.getSerialNum());
		        values.put("USERID", report.getUserId());
		        values.put("TIME", report.getTime());
		        values.put("TIMESPAN", report.getTimeSpan());
		        values.put("ISAUTO", report.isAuto());
		        values.put("ISREPORTED", report.isReported());
		        values.put("LATITUDE", report.getLatitude());
		        values.put("LONGITUDE", report.getLongitude());
		        values.put("ADDRESS", report.getAddress());
		        values.put("REMARK", report.getRemark());
		        // Returns the new row id, or -1 if the insert failed. A Boolean in ContentValues
		        // is stored as 1 or 0.
		        return db.insert("REPORT", null, values);
		   }
		   
		/** TABLE_NAME = REPORT
		 * 
		 * insert single report
		 * @param obj
		 * @throws SQLException
		 * 
		 */
		public void insert(Object[] obj)throws SQLException{
			 // The ten placeholders fill columns SERIALNUM to REMARK in declared order, and the
			 // leading null lets AUTOINCREMENT assign _id. obj must hold exactly ten values in
			 // that order.
			 String sql = "INSERT INTO REPORT VALUES (null,?,?,?,?,?,?,?,?,?,?)";
	         db.execSQL(sql,obj);
		}
		
		public void insert(Report report)throws SQLException{
			// Every value becomes text. Numeric text is converted back by the INTEGER, LARGEINT
			// and DOUBLE column affinities, but the booleans stay as the text "true" or "false",
			// which is the form LocationListActivity compares against.
			String[] obj = new String[]{String.valueOf(report.getSerialNum()),String.valueOf(report.getUserId()),String.valueOf(report.getTime()),
			             String.valueOf(report.getTimeSpan()),String.valueOf(report.isAuto()),String.valueOf(report.isReported()),String.valueOf(report.getLatitude()),String.valueOf(report.getLongitude()),
			             report.getAddress(),report.getRemark()};
			String sql = "INSERT INTO REPORT VALUES (null,?,?,?,?,?,?,?,?,?,?)";
	         db.execSQL(sql,obj);
		}
		
		/**
		 * insert single report into the given table
		 * @param report
		 * @param table name
		 * @throws SQLException
		 * 
		 */
		public void insert(Report report,String table)throws SQLException{
		           	   ContentValues values = new ContentValues();
			            values.put("SERIALNUM", report.getSerialNum());
			            values.put("USERID", report.getUserId());
			            values.put("TIME", report.getTime());
			            values.put("TIMESPAN", report.getTimeSpan());
			            values.put("ISAUTO", report.isAuto());
			            values.put("ISREPORTED", report.isReported());
			            values.put("LATITUDE", report.getLatitude());
			            values.put("LONGITUDE", report.getLongitude());
			            values.put("ADDRESS", report.getAddress());
			            values.put("REMARK", report.getRemark());		           
			            // The returned row id is discarded. The target table must have the same
			            // column names as REPORT.
			            db.insert(table, null, values);
		}
		/**
		 * update report data by single object or List<Object>
		 * @throws SQLException
		 */
		public void updateReport(List<Report> reports)throws SQLException{
			String sql = "";
			db.execSQL( sql );		
		}
		
		public void updateReport(Report report) throws SQLException{
			
			String sql = "";
			db.execSQL( sql );		
		}
		
		public void updateRelatedReport(String condition) throws SQLException{
			
			String sql = "";
			db.execSQL( sql );		
		}
		
		public void updateReport(String condition) throws SQLException{
			
			String sql = "";
			db.execSQL( sql );		
		}
		
		public void updateReport(Object[] obj) throws SQLException{
			
			String sql = "";
			db.execSQL( sql );		
		}
		
		/**
		 * 
		 * 替换记录
		 * @param reports
		 * @throws SQLException
		 */
		public void replaceReport(List<Report> reports)throws SQLException{
			
		}
		
		public void replaceReport(Report report)throws SQLException{
						
		}
		
		/**
		 * select 查询操作
		 * @param table
		 * @throws SQLException
		 */
		public Cursor queryAllReport(String table)throws SQLException{
			// The table name is concatenated into the SQL and every row is returned. The caller
			// owns the cursor.
			String sql = "select * from "+table;
			return db.rawQuery(sql, null);
		}
		/**
		 * 根据一条条件查询
		 * @param condition
		 * @throws SQLException
		 */
		public Cursor queryRelatedReport(String report,String condition)throws SQLException{
			
			// The first argument is a column name and condition is bound as a LIKE pattern, so the
			// caller supplies wildcards: for example, ("ADDRESS", "%Road%") matches any address
			// that contains Road.
			String sql = "select * from report where "+report+" like ?";
			return db.rawQuery(sql, new String[]{condition});
		}
		/**
		 * 根据多个条件查询
		 * @param columns
		 * @param condition
		 * @throws SQLException
		 */
		public Cursor queryRelatedReport(String[] columns,String[] condition)throws SQLException{
			
			return null;			
		}
		/**
		 * 查询一条记录
		 * @param condition
		 * @throws SQLException
		 */
		public Cursor queryReport(String columns,String condition)throws SQLException{
			
			// Exact match on one column; the cursor may hold several rows if the value is
			// repeated.
			String sql = "select * from report where "+columns+"=?";
			return db.rawQuery(sql, new String[]{condition});
		}
		/**
		 * 查询多条记录
		 * @param condition
		 * @throws SQLException
		 */
		public Cursor queryReport(String[] columns,String[] condition)throws SQLException{
			
			return null;			
		}
		
		/**
		 * 删除记录
		 * @param reports
		 * @throws SQLException
		 */
		public void removeReport(List<Report> reports)throws SQLException{
			// Each report is deleted by its own statement, through removeReport(Report).
			for(Report report : reports){
				removeReport(report);
			}
		}
		/**
		 * 删除一条记录
		 * @param report
		 * @throws SQLException
		 */
		public void removeReport(Report report)throws SQLException{
			
			// Uses report.getId(), so the Report must carry the _id read back from the table; a
			// Report that was never loaded from the table has no matching row.
			String sql = "delete from report where report._id="+report.getId();
			db.execSQL(sql);
		}
		/**
		 * 根据一条条件删除一条数据
		 */
		public void removeReport(String columns,String condition)throws SQLException{

			// The column name is concatenated and the value bound, as in queryReport.
			String sql = "delete from report where "+columns+"=?";
			db.execSQL(sql, new Object[]{condition});
			
		}
		    
		/**
		 * 根据多条件删除一条数据
         */
		public void removeRelatedReport(String columns[],String conditions)throws SQLException{

			String sql = "";
			db.execSQL(sql);
		}
		/**
		 * delete 操作 @param Integer _id
		 * @throws SQLException
		 */
		public void removeReport(String table,int id)throws SQLException{
			
			// The statement is logged under the "map" tag before it runs.
			String sql = "delete from "+table+" where _id ="+id;
			Log.i("map", sql);
			db.execSQL(sql);
		}
		
		 /**
		  * 
		  * 根据id删除表的某一行数据
		  * @param table
		  * @param _id
		  * @throws SQLException
		  */
		public void removeReportById(String table,int _id)throws SQLException{	
			// The id is passed as a bound argument. SQLite column names ignore case, so "_ID"
			// matches the _id column.
			db.delete(table, "_ID=?", new  String[]{String.valueOf(_id)});
		}
		
		public void queryReport(int id)throws SQLException{
			
		}
		public void queryReport(boolean isAuto)throws SQLException{
			
		}
		public void queryReport(double latitude)throws SQLException{
			
		}

}
