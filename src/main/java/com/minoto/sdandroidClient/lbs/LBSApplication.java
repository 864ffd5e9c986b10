/*
 * Application subclass that, when the process starts, keeps itself in a static field for
 * getInstance and starts the map SDK's BMapManager with the key. A listener handed to init
 * receives network and permission state codes; it logs every code and shows a toast for a few of
 * them.
 */
package com.minoto.sdandroidClient.lbs;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用入口，初始化百度地图引擎
 */
public class LBSApplication extends Application {

	private BMapManager bMapManager;
	/**
	 * Set in onCreate, so getInstance returns null until the application object has been created.
	 */
	private static LBSApplication application = null;

	/**
	 * 百度地图KEY
	 */
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	private static boolean isKeyAccess = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the engine is started, so any code that runs after onCreate can reach
		// the instance through getInstance.
		application = this;
		/**
		 * 使用百度地图需要初始化BMapManager对象并设置KEY
		 */
		initBaiduMapEngineManager(application);
	}

	public static LBSApplication getInstance() {
		return application;
	}

	/**
	 * 初始化百度地图SDK
	 * 
	 * @param app
	 */
	private void initBaiduMapEngineManager(LBSApplication app) {

		// The manager is created only once; a second call reuses it and only runs init again.
		if (bMapManager == null) {
			bMapManager = new BMapManager(app);
		}
		/*
		 * @strKey 第一个参数：百度开放组件key 第二个参数 MKGeneralListener对象，接收网络事件和授权事件
		 */
		if (!bMapManager.init(strKey, new BaiduGeneralListener())) {
			// A failed init only shows a toast; the app keeps running without the map engine.
			Toast.makeText(LBSApplication.this, "百度地图引擎初始化失败...",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 处理百度地图网络状态和授权状态
	 */
	class BaiduGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int error) {
			// Every code is logged under the "map" tag before the specific codes below are
			// checked.
			Log.i("map", error + "");
			// 网络连接错误
			if (error == 2) {
				Toast.makeText(LBSApplication.this, "您的网络出错啦！...",
						Toast.LENGTH_LONG).show();
			}
			// 网络数据错误
			if (error == 3) {
				Toast.makeText(LBSApplication.this, "输入正确的检索条件！...",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int error) {
			Log.i("map", error + "");
			// 授权失败
			if (error == 300) {
				Toast.makeText(LBSApplication.this, "百度地图引擎授权失败...",
						Toast.LENGTH_LONG).show();
				// A permission failure clears this static flag.
				isKeyAccess = false;
			}

		}

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

}
