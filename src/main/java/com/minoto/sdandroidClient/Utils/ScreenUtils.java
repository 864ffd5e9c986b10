/*
 * Converts design sizes to pixels for the current screen. Sizes drawn for a 320-wide design scale
 * by the screen's pixel width, and column widths use a 480-pixel base. Text sizes grow with the
 * width in dp, but at most twofold. isTablet and isScaleSize read the configuration's screen-size
 * class, while isScaleWidth tests for at least 480dp of width.
 */
package com.minoto.sdandroidClient.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕适配: sizes are designed for a 320dp wide screen and scaled to the real one.
 */
public class ScreenUtils {
	private static final int DESIGN_WIDTH = 320;

	private static DisplayMetrics metrics(Context c) {
		return c.getResources().getDisplayMetrics();
	}

	private static int screenSize(Context c) {
		return c.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	/** 大屏或超大屏 */
	public static boolean isTablet(Context c) {
		return screenSize(c) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** 屏幕宽度够放下全宽的列 */
	public static boolean isScaleWidth(Context c) {
		return metrics(c).widthPixels / metrics(c).density >= 480;
	}

	/** 超大屏的字号按分辨率放大 */
	public static boolean isScaleSize(Context c) {
		return screenSize(c) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static int getDIP2PX(int dip, Context c) {
		// Adding 0.5 before the cast rounds to nearest: 11dp at density 1.5 gives 16.5 + 0.5, so
		// 17px.
		return (int) (dip * metrics(c).density + 0.5f);
	}

	/** 按屏幕宽度换算的像素 */
	public static int getDIP2PXByResolution(int dip, Context c) {
		// Integer maths: 10 on a 720px-wide screen is 7200 / 320 = 22px, and the fraction is
		// dropped.
		return dip * metrics(c).widthPixels / DESIGN_WIDTH;
	}

	/** 按屏幕宽度换算的列宽,列宽按480像素宽的屏幕给出 */
	public static int getRealItemWidth(Context c, int designWidth) {
		// For example, a 100-wide column on a 1080px screen is 100 * 1080 / 480 = 225px.
		return designWidth * metrics(c).widthPixels / 480;
	}

	/** 按屏幕宽度换算的字号(sp) */
	public static int getTextSizeByResolution(Context c, int size) {
		float widthDip = metrics(c).widthPixels / metrics(c).density;
		// A 360dp screen gives a ratio of 1.125, so size 16 becomes 18; at 640dp or wider the
		// ratio stops at 2.
		return Math.round(size * Math.min(widthDip / DESIGN_WIDTH, 2f));
	}

	public static int getTextSize4TableByResolution(Context c, int size) {
		return getTextSizeByResolution(c, size);
	}
}
