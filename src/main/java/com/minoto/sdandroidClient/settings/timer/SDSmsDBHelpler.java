/*
 * Stores SDSms messages in SQLite through DBHelper and reads them back. Writes flatten the
 * receiver list with toString and the tag map as "start:end", the same shapes that
 * RegexUtils.buildReceiverList and parseStringToMapTag parse when setIn rebuilds a message from a
 * row. Queries return raw Cursors, and setIntoCollection turns one into a list. Every update and
 * delete matches rows by msgId.
 */
package com.minoto.sdandroidClient.settings.timer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minoto.sdandroidClient.domain.SDSms;
import com.minoto.sdandroidClient.information.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDSmsDBHelpler {
	private DBHelper dbHelper;
	private SQLiteDatabase database;

	public SDSmsDBHelpler(Context context) {
		super();
		dbHelper = new DBHelper(context);
		// The writable database is opened once here and shared by every method until close or
		// setIntoCollection closes it.
		database = dbHelper.getWritableDatabase();
	}

	public long insert(String tableName, SDSms sms) {
		ContentValues cv = new ContentValues();	
		cv.put("msgId", sms.getMsgId());
		cv.put("createDate", sms.getCreateDate());
		cv.put("title", sms.getTitle());
		cv.put("msgContent", sms.getMsgContent());
		cv.put("senderName", sms.getSenderName());
		cv.put("sendTime", sms.getSendTime());
		// ArrayList.toString of HashMaps gives text like [{number=1, 姓名=A}], which
		// buildReceiverList parses back.
		cv.put("receivers", sms.getRecieverList().toString());
		cv.put("tag", sms.getTag().get("start")+":"+sms.getTag().get("end"));
		// Returns the new row id, or -1 if the insert fails. Columns not set here, such as the
		// status flags, take the table's defaults.
		return database.insert(tableName, null, cv);
	}
	
	/**
	 * 存在则忽略
	 * @param tableName
	 * @param sms
	 * @return 0
	 */
	public long insertOrIgnore(String tableName, SDSms sms){
		// With OR IGNORE, a row that would break a unique or primary-key constraint is skipped
		// without an error. execSQL gives no row id, and the method returns 0 in every case.
		String sql = "insert or ignore into "+tableName+
    			" (msgId,createDate,title,msgContent,senderName,sendTime,receivers,tag) "+
    			"values (?,?,?,?,?,?,?,?)";
		List<String> values =new ArrayList<String>();	
		values.add(sms.getMsgId());
		values.add(sms.getCreateDate());
		values.add(sms.getTitle());
		values.add(sms.getMsgContent());
		values.add(sms.getSenderName());
		values.add(sms.getSendTime());
		values.add(sms.getRecieverList().toString());
		values.add( sms.getTag().get("start")+":"+sms.getTag().get("end"));
		database.execSQL(sql, values.toArray());
		return 0L;
	}

	/**
	 * 根据smsId来删除数据
	 * 
	 * @param tableName
	 * @param sms
	 * @return
	 */
	public int delete(String tableName, SDSms sms) {
		// Returns the number of rows removed; selection arguments are strings, hence the +"" on
		// the id.
		return database.delete(tableName, "msgId=?",
				new String[] { sms.getMsgId()+"" });
	}

	/**
	 * 根据smsId来更新数据
	 * 
	 * @param tableName
	 * @param sms
	 * @return
	 */
	public int update(String tableName, SDSms sms) {
		ContentValues cv = new ContentValues();
		cv.put("msgId", sms.getMsgId());
		cv.put("createDate", sms.getCreateDate());
		cv.put("title", sms.getTitle());
		cv.put("msgContent", sms.getMsgContent());
		cv.put("senderName", sms.getSenderName());
		cv.put("sendTime", sms.getSendTime());		
		cv.put("receivers", sms.getRecieverList().toString());
		cv.put("tag", sms.getTag().get("start")+":"+sms.getTag().get("end"));
		// Unlike insert, update also writes the five status flags, so every field of sms replaces
		// the stored row.
		cv.put("isSend", sms.getIsSend());
		cv.put("isTimer", sms.getIsTimeSender());
		cv.put("isOK", sms.getIsOk());
		cv.put("isInTimeTask", sms.getIsInTimeTask());
		cv.put("isResponsed", sms.getIsResponsed()); //是否收到状态			
		return database.update(tableName, cv, "msgId=?",
				new String[] { sms.getMsgId()+"" });
	}
	/**更新本地已启动的定时短信状态
	 * @param tableName
	 * @param sms
	 * @return
	 */
	public int updateIsInTimerTask(String tableName, SDSms sms) {
		//更新数据库
		ContentValues cv = new ContentValues();
		cv.put("isInTimeTask", sms.getIsInTimeTask()); // 只更新部分属性
		return database.update(tableName, cv, "msgId=?",
				new String[] { sms.getMsgId()+"" });		
	}
	/**更新本地已发送的定时短信状态
	 * @param tableName
	 * @param sms
	 * @return
	 */
	public int updateIsSent(String tableName, SDSms sms) {
		//更新数据库
		ContentValues cv = new ContentValues();
		// isSend is forced to 1, and the other fields of sms are used only for the msgId match.
		cv.put("isSend", 1);
		return database.update(tableName, cv, "msgId=?",
				new String[] { sms.getMsgId()+"" });		
	}
	/**
	 * 将SDServerSmsTb中指定短信标记为已发送且成功
	 * @param tableName
	 * @param msgId
	 */
	public void updateIsSentAndOK(String tableName, String msgId) {
		//更新数据库
		String sql="update SDServerSmsTb set isSend=1,isOK=1,isInTimeTask=0 where msgId=?";  		
		// execSQL returns nothing, so the caller cannot tell whether any row with this msgId
		// existed.
		database.execSQL(sql, new Object[] { msgId });		
	}
	/**更新服务器已发送的定时短信状态
	 * @param tableName
	 * @param sms
	 * @return
	 */
	public int updateIsSentAndOK(String tableName, SDSms sms) {
		ContentValues cv = new ContentValues();
		cv.put("isSend", sms.getIsSend());
		cv.put("isOK", sms.getIsOk());
		cv.put("isInTimeTask", sms.getIsInTimeTask());
		return database.update(tableName, cv, "msgId=?",
				new String[] { sms.getMsgId()+"" });
	}
	
	/**更新短信是否被收到的回复
	 * @param tableName
	 * @param sms
	 * @return
	 */
	public int updateIsResponsed(String tableName, SDSms sms) {
		ContentValues cv = new ContentValues();
		cv.put("isResponsed", sms.getIsResponsed());
		return database.update(tableName, cv, "msgId=?",
				new String[] { sms.getMsgId()+"" });
	}
	/**更新短信是否被收到的回复
	 * @param tableName
	 * @param msgId
	 * @return
	 */
	public int updateIsResponsed(String tableName,String msgId) {
		ContentValues cv = new ContentValues();
		cv.put("isResponsed", "1");
		return database.update(tableName, cv, "msgId=?",
				new String[] { msgId });		
	}

	/**查询指定表格中限定条数的短信
	 * @param tableName
	 * @param limit
	 * @param start
	 * @return
	 */
	public Cursor selectSDsmsLimited(String tableName, String limit,int start) {
		// limit is passed as the SQL LIMIT clause, so "10" gives 10 rows and "20,10" skips 20 and
		// then gives 10. No ordering is set, so SQLite decides which rows come first.
		return database.query(tableName, null, null, null, null,null,null,limit);
	}
	/**查询所有的的短信
	 * @param tableName
	 * @return
	 */
	public  Cursor selectAllSDSms(String tableName) {
		return database.query(tableName, null, null, null, null,null,null);
	}
	/**查询定时且未发送的短信
	 * @param tableName
	 * @return
	 */
	public  Cursor selectSDSmsTimerAndNotSended(String tableName) {
		return database.query(tableName, null, "isTimer=? and isSend=?", new String[]{"1","0"}, null,null,null);
	}
	
	public Cursor  selectSenderInTime(String tableName,SDSms sms){
		//查询isTimer为1且isSend为0的短信，按sendTime排序，最多5条
		return database.query(tableName, null, "isTimer=? and isSend=?", new String[]{"1","0"}, null,null,"sendTime","5");
	}
	/**
	 * 查询已经发送未回复的短信
	 */	
	public  Cursor  selectIsSendedNotResponsed(String tableName,SDSms sms){
		return database.query(tableName, null, "isSend=? and isResponsed=?", new String[]{"1","0"}, null, null, null);		
	}
	
	/**多关键字查询方法
	 * @param condition
	 * @param tableName
	 * @return
	 */
	public  Cursor  selectByCondition(String condition,String tableName){
		String sql_qurey="select * from "+tableName+" where (msgContent like ?) or" +
						 "(receivers like ?) or "+
						 "(sendTime like ?) or " +
						 "(title like ?) or " +
						 "(senderName like ?)";
		String like = "%"+condition+"%";
		// The receivers argument is %=condition%, so it only matches text right after an =. With
		// stored text {number=13800, 姓名=A}, "138" matches but "800" does not match there. % and _
		// in condition act as wildcards.
		return database.rawQuery(sql_qurey, new String[] { like, "%="+condition+"%", like, like, like });				
	}

	/**
	 * 将数据库中的数据放置放在集合对象中
	 * @param cursor
	 * @return
	 **/
	public  List<SDSms> setIntoCollection(Cursor cursor){
		List<SDSms>list = null;
		// A null cursor gives null, not an empty list.
		if(cursor!=null){
		 list = new ArrayList<SDSms>();
			while (cursor.moveToNext()) {
				SDSms sms = setIn(cursor); // 封装成短信对象
				list.add(sms);
			}
			cursor.close();
			// Closing the shared database here makes this the last call on the helper; later
			// queries need a new SDSmsDBHelpler.
			if (database != null) {
				database.close();
			}
			return list;
		}	
		return list;
	}
	
	/**
	 * 从查询出的来的Cursor对象取数据，放入单独的短信对象
	 * @param cursor
	 * @return sms
	 */
	private SDSms  setIn(Cursor cursor){
		SDSms sms = new SDSms();
		// Columns are read by position, so the table must keep msgId to sendTime in 0 to 5, tag in
		// 6, receivers in 7 and the five flags in 8 to 12. msgId is read as an int and turned back
		// into a string.
		sms.setMsgId(cursor.getInt(0)+"");
		sms.setCreateDate(cursor.getString(1));
		sms.setTitle(cursor.getString(2));
		sms.setMsgContent(cursor.getString(3));
		sms.setSenderName(cursor.getString(4));
		sms.setSendTime(cursor.getString(5));			
		sms.setTag(RegexUtils.parseStringToMapTag(cursor.getString(6)));
		//接受者集合
		String receiverStr = cursor.getString(7);
		List<Map<String, String>> receiverList= RegexUtils.buildReceiverList(receiverStr);
		sms.setRecieverList(receiverList);
		sms.setIsSend(cursor.getInt(8));
		sms.setIsTimeSender(cursor.getInt(9));
		sms.setIsOk(cursor.getInt(10));
		sms.setIsInTimeTask(cursor.getInt(11));
		sms.setIsResponsed(cursor.getInt(12));
		return sms;
	}
	/**
	 * 关闭数据库
	 */
	public void close(){
		// The isOpen check lets this be called after setIntoCollection has already closed the
		// database.
		if(database!=null && database.isOpen()){
			database.close();
		}
	}
	

	
}
