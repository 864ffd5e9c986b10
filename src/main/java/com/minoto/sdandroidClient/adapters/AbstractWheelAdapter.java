/*
 * Contract a wheel uses for its data: how many items there are, and a view for each index, given a
 * view it may reuse.
 */
package com.minoto.sdandroidClient.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滑轮的数据适配器
 */
public abstract class AbstractWheelAdapter {

	public abstract int getItemsCount();

	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
