package com.minoto.sdandroidClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.minoto.sdandroidClient.widget.WheelView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app's screens as a user does, for the job tests. */
public class Screens {

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds; the app's worker and Timer threads run meanwhile. */
	public static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500; i++) {
			Thread.sleep(20);
			idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		fail("timed out");
	}

	public static <T extends ActivityController<?>> T click(T a, int id) {
		a.get().findViewById(id).performClick();
		idle();
		return a;
	}

	/** The screen an activity started last, opened over it. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> open(ActivityController<?> from) throws Exception {
		Intent i = shadowOf(from.get()).getNextStartedActivity();
		from.pause();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	/** Hands a finished screen's result back to the one that opened it. */
	public static void back(ActivityController<?> to, ActivityController<?> from) {
		shadowOf(to.get()).receiveResult(from.get().getIntent(), shadowOf(from.get()).getResultCode(),
				shadowOf(from.get()).getResultIntent());
		to.resume();
		idle();
	}

	/** 手指在滑轮上往上拖rows行 */
	public static void turn(WheelView wheel, int rows) {
		int y = 300, dy = rows * wheel.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, y - dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y - dy, 0));
	}

	/** Whether a thread still runs code of this class (a worker left in Looper.loop never ends). */
	public static boolean running(Class<?> c) {
		return Thread.getAllStackTraces().values().stream()
				.anyMatch(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(c.getName() + "$")));
	}
}
