// Stand-in for the map vendor's location SDK listener.
package com.baidu.location;

/**
 * 定位结果和 POI 结果回调（在主线程）
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
