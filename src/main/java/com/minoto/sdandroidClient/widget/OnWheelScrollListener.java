/*
 * Both callbacks receive the wheel concerned, so one listener can serve several wheels.
 */
package com.minoto.sdandroidClient.widget;

/**
 * 滑轮拖动开始、结束的监听
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
