// Stand-in for the map vendor's SDK engine manager: no native engine, init always succeeds.
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图引擎管理（替身）：不加载本地引擎，不校验 KEY。
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	/**
	 * 初始化引擎；替身没有要启动的东西，总是成功，也不回调监听器。
	 */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}
}
