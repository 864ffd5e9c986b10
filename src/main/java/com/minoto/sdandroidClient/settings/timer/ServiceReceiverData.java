package com.minoto.sdandroidClient.settings.timer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.minoto.sdandroidClient.domain.SDSms;

import java.text.ParseException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * the service component , use to send sms.<P>
 * 服务组件,用来发送短信等
 */
public class ServiceReceiverData extends Service {
	private Handler handler;
	private SendReceiver sendReceiver;
	
	private final String STATE_SMS_ACTION="STATE_SMS_ACTION";
	private final String DELIVERED_SMS_ACTION="DELIVERED_SMS_ACTION";
	private final String TABLE="SDServerSmsTb";
	private final String SENT_SMS_ACTION="SENT_SMS_ACTION";
	private SDSmsDBHelpler dbHelpler;
	private SendSmsTimerTask timerTask;

	
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}


	@Override
	public void onCreate() {
		// Registered for the whole service lifetime and unregistered in onDestroy, so the two must
		// stay paired.
		registerSDSmsBroadcastReceiver();//registered the broadCastReceiver to be use for send sms.

		// Created in onCreate on the main thread, so messages are handled there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Loads timer records not yet sent and schedules them. A null or empty result
				// schedules nothing.
				case 12:
					List<SDSms> listTimer=selectTimerRecord(TABLE);
					if(listTimer!=null&&listTimer.size()>0){
						putInTimeTask(listTimer); //put in the task of time task
					}
					updateIsInTimerTask();//update is in timer task
					
					break;
				case 13://时间到了，同步UI数据
					// Broadcasts SMS_LIST_REFRESH one second after the records were scheduled.
					Timer timer = new Timer(); 
					TimerTask task=new TimerTask(){
						@Override
						public void run() {
							Intent refreshIntent=new Intent("SMS_LIST_REFRESH");
							sendBroadcast(refreshIntent);
						}
					};
					timer.schedule(task, 1000);
					break;
				}
				super.handleMessage(msg);
			}
		};
		super.onCreate();
	}
	
	/**
	 * hook called after the timer records are handled; currently does nothing.
	 */
	private void updateIsInTimerTask(){}
	
	/**
	 * select the timer records that are not sent yet from the database.
	 * @param table
	 * @return List<SDSms>
	 */
	private List<SDSms> selectTimerRecord(String table){
		List<SDSms> list=null;
		SDSmsDBHelpler dbHelpler=new SDSmsDBHelpler(this);
		Cursor cursor=dbHelpler.selectSDSmsTimerAndNotSended(table);
		if(cursor!=null){
			list=dbHelpler.setIntoCollection(cursor);
		}
		return list;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {//service call it
		// Every start reloads all unsent timer records and schedules them on a new timer.
		Message msg=new Message();
		msg.what=12;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onDestroy() {
		unregisterSDSmsBroadcastReceiver();//unregister the receiver
		super.onDestroy();
	}
	
	/**
	 * put a record into the time task
	 * @param sdt SDSms
	 */
	private void putInTimerTask(SDSms sdt){
		if(sdt!=null){
			SendSmsTimerTask task=new SendSmsTimerTask(handler,this);
			try {
				task.startTask(sdt);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * put a set of record into the time task.
	 * @param listTimer List<SDSms>
	 */
	private void putInTimeTask(List<SDSms> listTimer){
		if(listTimer!=null){
			// One task for the service's life, so reset() cancels what the previous start scheduled.
			if(timerTask==null){
				timerTask=new SendSmsTimerTask(handler,this);
			}
			// startTask schedules on the timer field, which is null until reset() creates it.
			timerTask.reset();//get a new timer to start a new task package
			try {
				timerTask.startTask(listTimer);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Sent even when the list is null, so the refresh broadcast always follows.
		Message msg=new Message();
		msg.what=13;
		handler.sendMessage(msg);
	}
	
	/**
	 * register a broadcast receiver for the sent sms action.
	 */
	private void registerSDSmsBroadcastReceiver() {
		sendReceiver = new SendReceiver();
		IntentFilter sentFilter=new IntentFilter("SENT_SMS_ACTION");
		// RECEIVER_NOT_EXPORTED exists from Android 13 and delivers only broadcasts sent by this
		// app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(sendReceiver, sentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(sendReceiver, sentFilter);
		}
	}
	
	/**
	 * unregister the broadcast Receiver.
	 * <P>
	 * 动态解除广播的注册
	 */
	private void unregisterSDSmsBroadcastReceiver(){
		unregisterReceiver(sendReceiver);
	}

}
