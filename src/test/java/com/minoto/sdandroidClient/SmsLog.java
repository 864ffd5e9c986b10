package com.minoto.sdandroidClient;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * SmsManager's shadow in every test (robolectric.properties, since the sandbox keeps one SmsManager
 * for all tests): it keeps every text sent, not only the last one.
 */
@Implements(SmsManager.class)
public class SmsLog extends ShadowSmsManager {
	public static final List<TextSmsParams> sent = new CopyOnWriteArrayList<>();

	@Implementation
	protected void sendTextMessage(String to, String sc, String text, PendingIntent sentPi, PendingIntent deliveredPi) {
		super.sendTextMessage(to, sc, text, sentPi, deliveredPi);
		sent.add(getLastSentTextMessageParams());
	}
}
