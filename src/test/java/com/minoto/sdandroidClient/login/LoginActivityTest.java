package com.minoto.sdandroidClient.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher screen opens with what the last login saved. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void startsWithTheSavedLogin() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefreferences", Context.MODE_PRIVATE)
				.edit().putString("Address", "127.0.0.1").putString("Port", "8300").putString("AccCode", "demo")
				.putString("UserName", "张三").putString("Password", EncryptUtils.encode("秘密123"))
				.putBoolean("RemPass", true).commit();

		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertEquals("127.0.0.1", text(a, R.id.address));
		assertEquals("8300", text(a, R.id.port));
		assertEquals("demo", text(a, R.id.accCode));
		assertEquals("张三", text(a, R.id.username));
		assertEquals("秘密123", text(a, R.id.password));
		assertTrue(((CheckBox) a.findViewById(R.id.rememberPass)).isChecked());
		CheckBox auto = (CheckBox) a.findViewById(R.id.autoLogin);
		assertTrue(auto.isEnabled());
		assertFalse(auto.isChecked());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
