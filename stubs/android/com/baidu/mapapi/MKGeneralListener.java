// Stand-in for the map vendor's SDK listener of network and key-permission events.
package com.baidu.mapapi;

/**
 * 网络状态和授权状态回调
 */
public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
