package com.minoto.sdandroidClient.settings.timer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;

import com.minoto.sdandroidClient.domain.SDSms;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * the timer task of send messages to cellphones.
 *<P>
 *<P>
 * 定时指定发送短信的定时任务类，发送出去目标号码的同时，还要替换短信中的标签内容
 */
public class SendSmsTimerTask {

	private String TABLE="SDServerSmsTb";
	private Timer timer;
	private Context context;
	
	public SendSmsTimerTask(Handler handler,Context context) {
		this.context=context;
	}


	/**
	 * get a new timer object
	 * 
	 * @return	 the new timer
	 */
	public Timer reset() {
		// Cancels the previous timer and drops its queued tasks before a fresh one replaces it.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = new Timer();
		return timer;
	}


	/**
	 * start a timer task
	 * 
	 * @param sdt SDSms
	 * @throws ParseException the exception a parse
	 */
	protected void startTask(final SDSms sdt) throws ParseException { // 定时发送短信

//		**取出到来的数据库中服务器过来的时间字符串  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String datestr=sdt.getSendTime();//get time string from database.
		
//		**设定的标准时间用来判断，数据库中是否为空，服务器传过来的时间 是否正确的数据
		Date date = null;
		// A send time before 2 January 1970 00:00 counts as unset and becomes now. This also keeps
		// the date from going negative, which Timer.schedule rejects. The pattern stops at
		// minutes, so the trailing ":00" is not read.
		Date standard = sdf.parse("1970-1-2 00:00:00");
		
		if("".equals(datestr.trim())){
			date=Calendar.getInstance().getTime();
		}else{
			date=sdf.parse(datestr);
			if( date.compareTo(standard)<0){//判断是否小于指定的标准时间
				date=Calendar.getInstance().getTime();
			}
		}

		TimerTask task = new TimerTask() { 
			@Override
			public void run() {
				sending(sdt);
			}
		};
		// Needs reset() first, because timer is null until then. A date already past runs at once.
		timer.schedule(task, date);
	}


	/**
	 * start a timer task, if has a lot of sms contents , all of them are
	 * sended.
	 * 
	 * @param listSend List<SDSms>
	 * @throws ParseException the exception a parse
	 */
	protected void startTask(List<SDSms> listSend) throws ParseException { // 定时发送短信

//		**取出到来的数据库中服务器过来的时间字符串  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		
		Date standard = sdf.parse("1970-1-2 00:00:00");
		
		for(final SDSms sdt:listSend){
			Date date=null;
			String datestr=sdt.getSendTime();
			if("".equals(datestr.trim())){
				date=Calendar.getInstance().getTime();
			}else{
				try {
					date=sdf.parse(datestr);
				} catch (ParseException e) {
					// A time that does not parse leaves this record unscheduled, not the ones after it.
					e.printStackTrace();
					continue;
				}
				if( date.compareTo(standard)<0){//判断是否小于指定的标准时间
					date=Calendar.getInstance().getTime();
				}
			}
			
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					sending(sdt);
					// Runs after every record, so the END broadcast goes out once per record.
					sendEnd();
				}
			};
			// All records share one timer thread, so sends run one at a time and a slow one delays
			// the rest.
			timer.schedule(task, date);
		}
	}


	/**
	 * send a broadcast to complete the job of timerTask.<P>
	 * 表示所有的短信定时发送完毕，发送一个全部完毕的广播。
	 */
	private void sendEnd() {
		Intent intent=new Intent("SENT_SMS_ACTION");
		intent.putExtra("END", "END");
		context.sendBroadcast(intent);
	}


	/**
	 * update record the database that represent  the sms is sent in the local.
	 * 
	 * @param sdt 	SDSms
	 */
	private void updateSMSIsSent(SDSms sdt) {
		SDSmsDBHelpler dbHelper=new SDSmsDBHelpler(context);
		dbHelper.updateIsSent(TABLE, sdt);
		dbHelper.close();
	}


	/**
	 * send a message
	 * 
	 * @param sdt 	SDSms
	 */
	private void sending(SDSms sdt) {
		System.err.println("   此时发送的SMS  :  "+sdt);
		SmsManager manager = SmsManager.getDefault();
		List<Map<String, String>> listReceiver=sdt.getRecieverList();
		String content = sdt.getMsgContent();
		Intent sentIntent=new Intent("SENT_SMS_ACTION");
		sentIntent.putExtra("SMSID", sdt.getMsgId());
		Intent deliverIntent=new Intent("DELIVER_SMS_ACTION");
		// One request code per record, so FLAG_UPDATE_CURRENT does not overwrite the SMSID of a
		// record whose sent results are still to come.
		PendingIntent sentPI=PendingIntent.getBroadcast(context, sdt.getMsgId().hashCode(), sentIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent deliverPI=PendingIntent.getBroadcast(context, 0, deliverIntent,
				0);
		Map<String,String> tag=sdt.getTag();
		for(Map<String,String>map:listReceiver){
			String numbers=map.get("number");
			System.err.println(" *** numbers   :  "+numbers);
			
			// The lazy pattern takes each bracketed tag alone: "[a] and [b]" gives two matches,
			// not one spanning both.
			String contentDone=RegexUtils.regexTOBuildSms(map,tag,"\\[.*?\\]",content);
			// 70 characters is the single-part limit for UCS-2 text. Longer content is split, and
			// each part goes as its own SMS.
			if(contentDone.length()>70){
				List<String> divideMsg = manager.divideMessage(contentDone);
				for(String msg:divideMsg){
					manager.sendTextMessage(numbers, null, msg, sentPI, deliverPI);
				}
			}else{
				manager.sendTextMessage(numbers, null, contentDone, sentPI, deliverPI);
			}
		}
		//send sms end, then update the database.
		updateSMSIsSent(sdt);
	}
}
