/*
 * Shows a single point, passed in through the launching Intent, on the same map layout MapActivity
 * uses. onCreate reads the latitude, longitude and address extras into locationData, then
 * initMapView centers the map and places a position marker there. The refresh button re-reads the
 * same extras and animates the map back to that point. The map view is paused, resumed and
 * destroyed together with the activity.
 */
package com.minoto.sdandroidClient.lbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.minoto.sdandroidClient.R;

public class ShowPointActivity extends Activity {
	private MapView mapView;
	private MapController mapController;

	// 定位相关
	private CustomLocationOverlay overlayMap;
	private LocationData locationData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mapView = (MapView) findViewById(R.id.view);
		Button refreshButton = (Button) findViewById(R.id.btn_refresh);
		// Must run before initMapView, which reads locationData to center the map and would throw
		// NullPointerException if it were still null.
		initLocationData();
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refreshLocationOverLay();
			}
		});
		initMapView();
	}

	private void initMapView() {
		mapController = mapView.getController();
		mapController.setZoom(15);
		mapController.enableClick(true);

		// Degrees are scaled to integer microdegrees, e.g. a longitude of 113.327351 becomes
		// 113327351.
		GeoPoint geoPoint = new GeoPoint(
				(int) (locationData.latitude * 1e6),
				(int) (locationData.longitude * 1e6));
		mapController.setCenter(geoPoint);
		mapView.setBuiltInZoomControls(true);
		overlayMap = new CustomLocationOverlay(mapView);
		overlayMap.setData(locationData);

		mapView.getOverlays().add(overlayMap);
		mapView.refresh();
	}

	private void initLocationData() {
		locationData = new LocationData();
		Intent intent = getIntent();
		// All three extras must be present, otherwise locationData keeps the values a new
		// LocationData starts with; since presence is checked first, the fallback coordinates
		// apply only when a key holds something other than a double.
		if (intent.hasExtra("latitude") && intent.hasExtra("longitude")
				&& intent.hasExtra("address")) {
			double lat = intent.getDoubleExtra("latitude", 23.132186);
			double lon = intent.getDoubleExtra("longitude", 113.327351);
			String address = intent.getStringExtra("address");
			locationData.latitude = lat;
			locationData.longitude = lon;

		}
		Log.i("map", " locationData : " + locationData.toString());
	}

	/**
	 * 强制刷新地图
	 */
	private void refreshLocationOverLay() {
		Log.i("map", " 刷新地图");
		Intent intent = getIntent();
		// Uses the same three-extra check as initLocationData, so without those extras a button
		// press only logs.
		if (intent.hasExtra("latitude") && intent.hasExtra("longitude")
				&& intent.hasExtra("address")) {
			double lat = intent.getDoubleExtra("latitude", 23.132186);
			double lon = intent.getDoubleExtra("longitude", 113.327351);
			String address = intent.getStringExtra("address");

			Log.i("map", "overlays   : " + mapView.getOverlays().size());
			Log.i("map", "address  :  " + address);
			Log.i("map", "latitude  :  " + lat);
			Log.i("map", "longitude  :  " + lon);

			GeoPoint geoPoint = new GeoPoint((int) (lat * 1e6),
					(int) (lon * 1e6));
			Log.i("map", geoPoint.toString());
			// Only moves the camera; the marker added in initMapView stays at locationData, which
			// this method does not change.
			mapController.animateTo(geoPoint);
			mapView.refresh();

		}

	}

	class CustomLocationOverlay extends MyLocationOverlay {

		public CustomLocationOverlay(MapView mapView) {
			super(mapView);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.destroy();
	}
}
