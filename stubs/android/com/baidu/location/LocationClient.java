// Stand-in for the map vendor's location client (a device): fixes come from Android's
// LocationManager (network provider, or GPS when the option opens it) and are handed to the
// listeners on the main thread. Coordinates stay as the device gives them (WGS84).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端（替身）：start 后按间隔定位，requestLocation 立即给出最近一次定位。
 */
public class LocationClient {

	private final Context context;

	private final LocationManager locationManager;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private LocationClientOption option = new LocationClientOption();

	private boolean started;

	private boolean poiWanted;

	private BDLocation last;

	private final LocationListener deviceListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * 开始按 scanSpan 间隔接收设备定位
	 */
	public void start() {
		// A scanSpan under 1000 ms means a single fix in the vendor SDK. Here it is passed to the
		// device as the minimum interval, so updates keep coming; with 0 they come as often as the
		// provider gives them.
		locationManager.requestLocationUpdates(provider(), option.scanSpan, 0,
				deviceListener, Looper.getMainLooper());
		started = true;
	}

	public void stop() {
		locationManager.removeUpdates(deviceListener);
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * 已启动时，把设备最近一次定位（若有）发给监听器
	 */
	public void requestLocation() {
		if (!started) {
			return;
		}
		final Location location = locationManager.getLastKnownLocation(provider());
		if (location != null) {
			mainHandler.post(new Runnable() {
				public void run() {
					deliver(location);
				}
			});
		}
	}

	/**
	 * 用最近一次（或下一次）定位回调 onReceivePoi
	 */
	public void requestPoi() {
		// The vendor SDK answers with nearby places. Here onReceivePoi gets the same location that
		// onReceiveLocation got, and poiDistance, poiNumber and poiExtraInfo are never read.
		poiWanted = true;
		if (last != null) {
			mainHandler.post(new Runnable() {
				public void run() {
					deliverPoi();
				}
			});
		}
	}

	private String provider() {
		return option.openGps ? LocationManager.GPS_PROVIDER
				: LocationManager.NETWORK_PROVIDER;
	}

	/**
	 * 在主线程上：查地址（addrType 为 "all" 时），回调 onReceiveLocation，再答复待办的 POI 请求
	 */
	private void deliver(Location location) {
		last = new BDLocation(location, "all".equals(option.addrType) ? addressOf(location)
				: null);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(last);
		}
		deliverPoi();
	}

	private void deliverPoi() {
		if (!poiWanted || last == null) {
			return;
		}
		poiWanted = false;
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceivePoi(last);
		}
	}

	private Address addressOf(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (IOException e) {
			return null;
		}
	}
}
