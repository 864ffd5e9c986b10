package com.minoto.sdandroidClient.settings.timer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.SDSms;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.net.Request;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

 /**
	 * response the message to server.
	 * <P>
	 * 响应服务器，说已经发送短信到手机
	 * 
	 */
	public class ServiceUpdateDbAndResponse extends Service{
		private List<String> listIncome;//来源于广播接收者的数据
		/**
		 * Each onStart replaces it; a request sends the list handed to responseToServer.
		 */
		private List<String> listResponse;//需要在更新数据库后，直接相应的
		private Handler handler;
		private String TABLE="SDServerSmsTb";
	
		@Override
		public IBinder onBind(Intent intent) {
			
			return null;
		}
	
	
		@Override
		public void onCreate() {
			listResponse=new ArrayList<String>();
			
			handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					//check state,if not response ok,retry five minute after.
					if(msg.what==20){//not response or response not ok
						final List<String> listR=(List<String>)msg.obj;
						// Each failure schedules one retry 300,000 ms (5 × 60 × 1000) later on a
						// new timer, with no limit on attempts.
						Timer timer=new Timer();
						TimerTask task=new TimerTask() {
							
							@Override
							public void run() {
								
								responseToServer(listR);
							}
						};
						timer.schedule(task,1000*60*5);//retry after 5 minute from null response incoming.
					}
					//response ok, should update the data of sms to become isResponsed.
					if(msg.what==21){
						List<String> listR=(List<String>)msg.obj;
						updateIsResponse(listR);
						// stopSelf() without a start id stops the service even if a later start is
						// still waiting on its own response.
						ServiceUpdateDbAndResponse.this.stopSelf();
					}
					super.handleMessage(msg);
				}
			};
			super.onCreate();
		}
		
		
		/**
		 * update data, that record is response to the server.<P>
		 * 把所有需要响应给服务器的短信的数据库记录的响应状态更改掉
		 * @param listR	 List<String>
		 */
		private void updateIsResponse(List<String> listR) {
			SDSmsDBHelpler dbHelpler=new SDSmsDBHelpler(this);
			for(String id:listR){
				dbHelpler.updateIsResponsed(TABLE, id);
			}
			dbHelpler.close();
		}
	
	
		@Override
		public void onStart(Intent intent, int startId) {
			//service call it
			//get intent data
			// A sticky restart by the system delivers a null intent.
			listIncome = intent == null ? null : intent.getStringArrayListExtra("LIST");
			// Without a LIST extra no send results are recorded, but pending responses below are
			// still sent.
			if(listIncome!=null){
				updateIsSendOk(listIncome, this);
			}
			//select record not response from local database.
			listResponse = selectRecordToResponse(TABLE);
			
			// With nothing pending, no request is made and the service keeps running.
			if(listResponse!=null&&listResponse.size()>0){
				responseToServer(listResponse);
			}
			super.onStart(intent, startId);
		}
		/**
		 * build a other data sting.
		 * <P>
		 * 创建otherDatar发送到服务器的字符串
		 * 
		 * @param listR	List<String>
		 * @return	String
		 */
		private String builderOtherData(List<String> listR) {
			StringBuilder otherData=new StringBuilder();
			for(String str:listR){
				otherData.append(str).append(",");
			}
			// Drops the trailing comma: ["7","9"] gives "7,9", and an empty list gives an empty
			// string.
			if(otherData.length()>0){
				otherData.deleteCharAt(otherData.length()-1);
			}
			return otherData.toString();
		}
		
		/**
		 * set connection params.
		 * <P>
		 * @param listR	the ids to report, the same ones marked responded on success
		 * @return the params of the response request
		 */
		private Params setResponseParams(List<String> listR) {
			//get accCode
			SharedPreferences preferences = getSharedPreferences("LoginPrefreferences",MODE_PRIVATE);
			
			Params params = new Params();
			params.setType("802");
			params.setAccCode(preferences.getString("AccCode", ""));
			params.setUserID(GlobalValue.params.get("UserID"));
			params.setIsRefresh("true");
			params.setUsername(GlobalValue.userName);
			params.setPassword(GlobalValue.password);
			params.setPhoneNO(GlobalValue.phoneNO);
			if (listR != null) {//add the data for server.
				String otherData = builderOtherData(listR);
				params.setOtherData(otherData);
			}
			return params;
		}
		
		/**
		 * response to the server,tell the sms state.<P>
		 * 相应服务器，发送响应消息
		 * @param listR	List<String>
		 */
		private void responseToServer(final List<String> listR) {
			new Thread() {
				public void run() {
					Params params = setResponseParams(listR);
					try {
						// Success only means no IOException was thrown; the response body is not
						// checked.
						Request.sendRequestAndGetResponseXML(ServiceUpdateDbAndResponse.this,params);
						Message msg = new Message();
						msg.what = 21;
						msg.obj = listR;
						handler.sendMessage(msg);
					} catch (SocketTimeoutException e) {
						Message msg = new Message();
						msg.what = 20;
						msg.obj = listR;
						handler.sendMessage(msg);
						e.printStackTrace();
					} catch (ConnectException e) {
						Message msg = new Message();
						msg.what = 20;
						msg.obj = listR;
						handler.sendMessage(msg);
						e.printStackTrace();
					} catch (IOException e) {
						Message msg = new Message();
						msg.what = 20;
						msg.obj = listR;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
					super.run();
				};
			}.start();
		}
		
		/**
		 * select to be response SMS row from local database.
		 * <P>
		 * 查询发送出去了，但是没得到响应的短信，就需要发送给服务器
		 * @param table	String
		 * @return	List<String>
		 */
		private List<String> selectRecordToResponse(String table) {
			SDSmsDBHelpler dbHelpler=new SDSmsDBHelpler(this);
			Cursor cursor=dbHelpler.selectIsSendedNotResponsed(table,null);
			List<SDSms> list=null;
			List<String> listId=new ArrayList<String>();
			if(cursor!=null){
				list=dbHelpler.setIntoCollection(cursor);
			}
			for(SDSms sdt:list){
				listId.add(sdt.getMsgId());
			}
			return listId;
		}
		

		/**
		 * update the local database data, that represent is send ok in server.
		 * <P>
		 * 更新listMsgId中所有短信服务器发送OK的状态
		 * 
		 * @param listMsgId	List<String>
		 * @param context	Context
		 */
		private void updateIsSendOk(List<String> listMsgId,Context context) {
			SDSmsDBHelpler dbHelpler=new SDSmsDBHelpler(context);
			for(String id:listMsgId){
				dbHelpler.updateIsSentAndOK(TABLE, id);
			}
			dbHelpler.close();
		}
	}
