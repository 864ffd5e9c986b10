package com.minoto.sdandroidClient.settings.timer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SendReceiver extends BroadcastReceiver {
	private String TAG = SendReceiver.class.getSimpleName();

	/**
	 * Static, so IDs from separate broadcasts collect into one set. Nothing here clears it.
	 */
	private static Set<String> setId = null;

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Only successful sends are counted.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			if (setId == null)
				setId = new HashSet<String>();
			String msgId = intent.getStringExtra("SMSID");
			if (msgId != null)
				setId.add(msgId);
			String flag = intent.getStringExtra("END");
			// A sent result or the END marker hands every ID collected so far to the update service
			// as "LIST"; END goes out before the radio's sent results come back.
			if (msgId != null || "END".equals(flag)) {
				if (setId != null && setId.size() > 0) {
						new Thread() {
							@Override
							public void run() {
								Intent service = new Intent(context,
										ServiceUpdateDbAndResponse.class);
								ArrayList<String> list = new ArrayList<String>(
										setId);
								service.putStringArrayListExtra("LIST", list);
								context.startService(service);
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}.start();
				}
			}
			break;
		}

	}

}
