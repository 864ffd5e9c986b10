// Stand-in for the map vendor's SDK popup click listener.
package com.baidu.mapapi.map;

/**
 * 弹出框点击回调
 */
public interface PopupClickListener {

	void onClickedPopup(int index);
}
