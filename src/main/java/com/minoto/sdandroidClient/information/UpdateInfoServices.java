/*
 * Runs the full base-data download as a started service. Each start spawns a worker thread that
 * calls UpdateInfo.update for twelve type codes in a fixed order, then broadcasts
 * com.minoto.closePRO and posts a completion notification. GlobalValue.isDownload marks the
 * download as running. Any exception from a type stops the remaining types, sends the same
 * broadcast and shows a failure toast.
 */
package com.minoto.sdandroidClient.information;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.global.GlobalValue;

public class UpdateInfoServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started, as DownDateTips
		// does.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The network and database work runs off the main thread. A second start while one is
		// running launches another thread, because nothing here checks isDownload first.
		new Thread() {
			@Override
			public void run() {
				super.run();

				try {
					NotificationManager ntfm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

					Context context = getApplicationContext(); // 获取上下文
					int icon = R.drawable.icon; // 得到图标
					long when = System.currentTimeMillis(); // 提醒的时间
					CharSequence btext = "正在下载资料!";
					Notification ntf = new Notification(icon, btext, when); // 初始化

					// Stays 1 during the download and returns to 0 when it ends, whether all
					// twelve types complete or one fails.
					GlobalValue.isDownload = 1;

					// Each call must finish before the next begins. If one throws, tables already
					// downloaded keep their new contents and the later ones keep their old
					// contents.
					UpdateInfo.update(UpdateInfoServices.this, "201");
					UpdateInfo.update(UpdateInfoServices.this, "202");
					UpdateInfo.update(UpdateInfoServices.this, "203");
					UpdateInfo.update(UpdateInfoServices.this, "207");// 店
					UpdateInfo.update(UpdateInfoServices.this, "205");// 商品类别
					UpdateInfo.update(UpdateInfoServices.this, "208");// 仓库
					UpdateInfo.update(UpdateInfoServices.this, "206");// 单位
					UpdateInfo.update(UpdateInfoServices.this, "204");
					UpdateInfo.update(UpdateInfoServices.this, "209");// 部门
					UpdateInfo.update(UpdateInfoServices.this, "210");// 业务员
					UpdateInfo.update(UpdateInfoServices.this, "211");// 联系人
					UpdateInfo.update(UpdateInfoServices.this, "212");// 账户
					Intent broadIntent = new Intent();
					// Sent after every type has finished and before the completion
					// notification; a failure sends it from the catch below.
					broadIntent.setAction("com.minoto.closePRO");
					UpdateInfoServices.this.sendBroadcast(broadIntent);
					GlobalValue.isDownload = 0;

					String text = "下载完成!"; // 提示内容

					CharSequence contentTitle = "本地资料下载完成!"; // 下拉通知栏中显示的标题
					CharSequence contentText = "您已经可以使用本软件全部功能了.";// 内容
					Intent notificationIntent = new Intent();
					PendingIntent contentIntent = PendingIntent.getActivity(
							UpdateInfoServices.this, 0, notificationIntent, 0);

					ntf.tickerText = text;
				    ntf.defaults = Notification.DEFAULT_SOUND;
					ntf.flags = Notification.FLAG_AUTO_CANCEL; // 点击通知后自动清除
					// setLatestEventInfo已从SDK移除, 标题、内容和意图改由Builder写入
					ntf = Notification.Builder.recoverBuilder(context, ntf).setContentTitle(contentTitle)
							.setContentText(contentText).setContentIntent(contentIntent).build();
					// Id 0 means a later completion notification replaces this one rather than
					// adding another.
					ntfm.notify(0, ntf);
				} catch (Exception e) {
					// 下载失败也要关闭进度框,并允许重新下载,且告知用户
					e.printStackTrace();
					GlobalValue.isDownload = 0;
					sendBroadcast(new Intent("com.minoto.closePRO"));
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(UpdateInfoServices.this, R.string.download_failed,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			};
		}.start();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
