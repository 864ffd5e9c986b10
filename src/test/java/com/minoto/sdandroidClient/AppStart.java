package com.minoto.sdandroidClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minoto.sdandroidClient.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the launcher opens LoginActivity in Robolectric, Android's host
 * here, with the ERP and licence stand-ins running on this machine; it prints what the login
 * screen shows and draws it to target/login.png. Run only on request (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		String port = StandIns.start();
		Context app = RuntimeEnvironment.getApplication();
		if (!app.getSharedPreferences("LoginPrefreferences", Context.MODE_PRIVATE).contains("Address")) {
			app.getSharedPreferences("LoginPrefreferences", Context.MODE_PRIVATE).edit()
					.putString("Address", "127.0.0.1").putString("Port", port).commit();
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, LoginActivity.class);
		Activity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
		View root = login.getWindow().getDecorView();
		System.out.println("ERP stand-in on 127.0.0.1:" + port + ", licence stand-in at "
				+ System.getProperty("sdandroid.register.address"));
		print(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/login.png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: " + file.getAbsolutePath());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().length() > 0 ? t.getText().toString()
					: t.getHint() == null ? "" : "(" + t.getHint() + ")";
			System.out.println(v.getClass().getSimpleName() + ": " + text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
