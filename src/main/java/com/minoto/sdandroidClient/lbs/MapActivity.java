/*
 * Shows the device's position on a Baidu map and turns successive fixes into drawn routes.
 * onCreate sets up the map controller and starts a LocationClient. Each successful fix reaches
 * BaiduDBLocationListener, which copies it into the shared locationData, buffers a randomly offset
 * copy in reports, writes an unshifted copy to the REPORT table, and then redraws the position
 * marker. Every third buffered fix becomes one three-point route drawn as a RouteOverlay that
 * replaces all overlays, and the buffer is then emptied. A separate POI callback renders the
 * address as a bitmap popup at the locationData point, and lifecycle methods pause, resume and
 * stop the map view and client together.
 */
package com.minoto.sdandroidClient.lbs;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.minoto.sdandroidClient.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class MapActivity extends Activity implements View.OnClickListener {
	/*
	 * 控件
	 */
	private Button startLocation, cutMapView;
	private TextView textView;
	/*
	 * 百度地图相关
	 */
	private MapView mapView;
	/**
	 * Position marker; refreshLocationOverLay creates and adds a new instance on every call, so
	 * several can sit on the map until a route redraw clears the overlay list.
	 */
	private CustomLocationOverlay overlayMap;
	/**
	 * Latest fix in degrees, written by the location callback and read by the marker refresh and
	 * the popup, both of which convert it to microdegree GeoPoints.
	 */
	private LocationData locationData;
	private BaiduDBLocationListener dbLocationListener;
	private MapController mapController;
	private LocationClient locationClient;
	private View viewCache;
	private GeoPoint geoPoint;
	/**
	 * Buffer of randomly offset fixes; saveReport empties it as soon as it reaches three entries,
	 * so it holds at most two between callbacks.
	 */
	private List<Report> reports;

	private RouteOverlay routeOverlay;
	/**
	 * Stays null until the first POI callback that carries an address; refreshLocationOverLay and
	 * the touch handler check for null before using it.
	 */
	private PopupOverlay popupOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mapView = (MapView) findViewById(R.id.view);
		// Must exist before initLocationClient starts the client, because each successful fix is
		// appended to it.
		reports = new ArrayList<Report>();// 这里对数据集合先做一个初始化

		// initMapView runs first so mapController is set before any location callback calls
		// animateTo on it.
		initMapView();
		initLocationClient();

	}

	private void initMapView() {
		mapController = mapView.getController();
		mapController.setZoom(15);
		mapController.enableClick(true);
		mapView.setBuiltInZoomControls(true);
	}

	/**
	 * Replaces popupOverlay with a new popup showing the address at the current locationData
	 * point; refreshLocationOverLay also adds it to the overlay list.
	 */
	private void createAddressPopup(String address) {
		popupOverlay = new PopupOverlay(mapView, new PopupClickListener() {
			public void onClickedPopup(int i) {

			}
		});
		// The popup shows the address drawn as a bitmap.
		TextView popupText = new TextView(this);
		popupText.setText(address);
		popupText.setBackgroundColor(Color.WHITE);
		// A measure spec of 0 is UNSPECIFIED on both axes, so the view takes the natural size of
		// its text; layout then gives it those bounds, which draw needs.
		popupText.measure(0, 0);
		popupText.layout(0, 0, popupText.getMeasuredWidth(), popupText.getMeasuredHeight());
		// Math.max keeps each side at least one pixel, since Bitmap.createBitmap rejects a zero
		// width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, popupText.getMeasuredWidth()),
				Math.max(1, popupText.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		popupText.draw(new Canvas(bitmap));
		// Degrees are scaled to integer microdegrees, e.g. a latitude of 23.132186 becomes
		// 23132186.
		popupOverlay.showPopup(bitmap, new GeoPoint(
				(int) (locationData.latitude * 1e6),
				(int) (locationData.longitude * 1e6)), 10);
	}

	/**
	 * 集合转一维geopoint数组
	 */
	private GeoPoint[] reportsToOneDimGeoPoints(List<Report> reports) {
		// Converts each report in order to a microdegree GeoPoint; an empty list returns null,
		// which makes createRouteOverlay(GeoPoint[]) draw nothing.
		int routeSize = reports.size();
		if (reports == null || routeSize <= 0) {
			return null;
		} else {
			GeoPoint[] geoPoints = new GeoPoint[routeSize];
			for (int i = 0; i < routeSize; i++) {
				Report report = reports.get(i);
				geoPoints[i] = new GeoPoint(
						(int) (report.getLatitude() * 1e6),
						(int) (report.getLongitude() * 1e6));
			}
			return geoPoints;
		}
	}

	/**
	 * 集合转2维geopoint数组
	 * 
	 * @param reports
	 */
	private GeoPoint[][] reportsToTwoDimGeoPoints(List<Report> reports) {
		// Result is one row per route segment, e.g. 4 reports give [[r0,r1],[r2,r3]] and 5 give
		// [[r0,r1,r2],[r3,r4]]; a single report leaves it null.
		GeoPoint[][] geoPoints = null;
		int routeSize = reports.size();
		if (reports == null || routeSize <= 0) {
			return null;
		} else {
			/*
			 * 当偶数个定位点，可以生成 n/2 条路径 当奇数个定位点，可以生成 int(n/2) 条路径
			 */
			if (routeSize % 2 == 0) {
				Log.i("map", "总定位数偶数个： " + routeSize);
				/*
				 * 偶数个定位点，每两个生成一条路径
				 */
				geoPoints = new GeoPoint[routeSize / 2][];
				int count = 0;
				for (int i = 0; i < reports.size(); i++) {
					// Each odd index closes a pair with the index before it, so count ends at
					// routeSize/2, matching the array length.
					if (i % 2 == 1) {
						GeoPoint[] geoPoints2 = new GeoPoint[2];
						Report report = reports.get(i - 1);
						geoPoints2[0] = new GeoPoint(
								(int) (report.getLatitude() * 1e6),
								(int) (report.getLongitude() * 1e6));
						Report report2 = reports.get(i);
						geoPoints2[1] = new GeoPoint(
								(int) (report2.getLatitude() * 1e6),
								(int) (report2.getLongitude() * 1e6));

						geoPoints[count] = geoPoints2;
						count++;
					}
				}

			} else if (routeSize == 1) {
				Log.i("map", "只有一个定位数据，不比生成路径");
			} else {
				/*
				 * 奇数个定位点，前三个点生成一条路，然后后面的就每两个生成一条路
				 */
				Log.i("map", "只有一个定位数据，不比生成路径");
				// For odd n the leading triple plus (n-3)/2 pairs makes n/2 rows, e.g. 7 reports
				// give 1 + 2 = 3.
				int mapNum = routeSize / 2;
				geoPoints = new GeoPoint[mapNum][];
				GeoPoint[] geoPoints2 = new GeoPoint[3];
				Report report = reports.get(0);
				geoPoints2[0] = new GeoPoint(
						(int) (report.getLatitude() * 1e6),
						(int) (report.getLongitude() * 1e6));
				Report report2 = reports.get(1);
				geoPoints2[1] = new GeoPoint(
						(int) (report2.getLatitude() * 1e6),
						(int) (report2.getLongitude() * 1e6));
				Report report3 = reports.get(2);
				geoPoints2[2] = new GeoPoint(
						(int) (report3.getLatitude() * 1e6),
						(int) (report3.getLongitude() * 1e6));
				geoPoints[0] = geoPoints2;

				int count = 1;
				for (int i = 3; i < reports.size(); i++) {
					// Odd indexes from 3 pair with the next index, which stays in range because n
					// is odd, so i is at most n-2 and i+1 at most n-1.
					if (i % 2 == 1) {
						GeoPoint[] geoPoints3 = new GeoPoint[2];
						Report report4 = reports.get(i);
						geoPoints3[0] = new GeoPoint(
								(int) (report4.getLatitude() * 1e6),
								(int) (report4.getLongitude() * 1e6));
						Report report5 = reports.get(i + 1);
						geoPoints3[1] = new GeoPoint(
								(int) (report5.getLatitude() * 1e6),
								(int) (report5.getLongitude() * 1e6));

						geoPoints[count] = geoPoints3;
						count++;
					}
				}
			}
			return geoPoints;

		}
	}

	/**
	 * 这里用二维的集合（一条路线包含多条路径）
	 */
	private void createRouteOverlay(GeoPoint[][] geoPoints2) {
		// A null input, as returned for an empty or single-report list, draws nothing and leaves
		// the current overlays in place.
		if (geoPoints2 != null) {
			/*
			 * 第一步先获取geopoint数组的第一个元素的二维元素值 第二步拿到geopoint数组的二维数组的最后一个元素的元素值
			 * 这样就知道两个点坐标，一个起点一个终点
			 */
			int geoPoints2Len = geoPoints2.length;
			GeoPoint[] lastgeoPoints1 = geoPoints2[geoPoints2.length - 1];
			int lastgeoPoints1Len = lastgeoPoints1.length;

			// Start is the first point of the first segment and end the last point of the last
			// segment; for the three-report case saveReport uses, that is report 0 to report 2.
			GeoPoint geoPointStart = geoPoints2[0][0];
			GeoPoint geoPointEnd = geoPoints2[geoPoints2Len - 1][lastgeoPoints1Len - 1];

			MKRoute route = new MKRoute();
			route.customizeRoute(geoPointStart, geoPointEnd, geoPoints2);
			routeOverlay = new RouteOverlay(MapActivity.this, mapView);
			routeOverlay.setData(route);
			// Clearing removes every overlay, including the position marker and popup; the
			// location callback calls refreshLocationOverLay right after saveReport, which adds
			// them back.
			mapView.getOverlays().clear();

			mapView.getOverlays().add(routeOverlay);
		}
	}

	/**
	 * 这里用一维的集合
	 * 
	 * @param geoPoints2
	 */
	private void createRouteOverlay(GeoPoint[] geoPoints2) {
		// Draws one route through all points from first to last and, like the two-dimensional
		// version, clears every other overlay first.
		if (geoPoints2 != null) {
			MKRoute route = new MKRoute();
			route.customizeRoute(geoPoints2[0],
					geoPoints2[geoPoints2.length - 1], geoPoints2);
			routeOverlay = new RouteOverlay(this, mapView);
			routeOverlay.setData(route);
			mapView.getOverlays().clear();
			mapView.getOverlays().add(routeOverlay);
		}
	}

	/**
	 * 画线
	 * 
	 * @param reports
	 */
	private void drawLine(List<Report> reports) {
		// Projects each consecutive pair of reports to screen pixels with the map's current
		// projection and draws a segment between them with a default Paint; fewer than two reports
		// draw nothing.
		Canvas canvas = new Canvas();
		Paint paint = new Paint();
		Point startPoint = null;
		Point endPoint = null;
		for (int i = 0, j = 1; i < reports.size() - 1; i++, j++) {
			Report startReport = reports.get(i);
			GeoPoint startGeoPoint = new GeoPoint(
					(int) (startReport.getLatitude() * 1e6),
					(int) (startReport.getLongitude() * 1e6));
			Report endReport = reports.get(i + 1);
			GeoPoint endGeoPoint = new GeoPoint(
					(int) (endReport.getLatitude() * 1e6),
					(int) (endReport.getLongitude() * 1e6));
			startPoint = mapView.getProjection()
					.toPixels(startGeoPoint, null);
			endPoint = mapView.getProjection().toPixels(endGeoPoint, null);

			canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
					endPoint.y, paint);
		}

	}

	/**
	 * 强制刷新地图
	 */
	private void refreshLocationOverLay() {
		// Overlays are only removed by the clear in createRouteOverlay, so the logged count grows
		// by one per call between route redraws.
		overlayMap = new CustomLocationOverlay(mapView);
		overlayMap.setData(locationData);
		mapView.getOverlays().add(overlayMap);
		Log.i("map", "overlays  \u951b\ufffd " + mapView.getOverlays().size());
		overlayMap.enableCompass();
		GeoPoint geoPoint = new GeoPoint(
				(int) (locationData.latitude * 1e6),
				(int) (locationData.longitude * 1e6));
		mapController.animateTo(geoPoint);
		// Re-adding here restores a popup that a route redraw cleared.
		if (popupOverlay != null) {
			mapView.getOverlays().add(popupOverlay);
		}
		mapView.refresh();
	}

	private void initLocationClient() {
		// The listener is registered before start so every fix the client produces is delivered to
		// it.
		locationClient = new LocationClient(this);
		locationData = new LocationData();
		dbLocationListener = new BaiduDBLocationListener();
		locationClient.registerLocationListener(dbLocationListener);
		LocationClientOption locationClientOption = new LocationClientOption();
		// 不打开GPS定位
		locationClientOption.setOpenGps(false);
		// 设置返回坐标类型
		locationClientOption.setCoorType("bd09ll");
		// 设置多少毫秒完成一次定位
		locationClientOption.setScanSpan(2000);
		// 设置查找附近POI信息的距离
		locationClientOption.setPoiDistance(100);
		// 设置是否扫描POI信息
		locationClientOption.setPoiExtraInfo(true);
		// 设置取多少条POI信息
		locationClientOption.setPoiNumber(5);
		// 返回地址信息
		locationClientOption.setAddrType("all");
		// 禁用缓存定位数据
		locationClientOption.disableCache(true);

		locationClient.setLocOption(locationClientOption);

		// start begins periodic updates at the scan span; requestLocation and requestPoi then ask
		// for an immediate fix and POI result, delivered to onReceiveLocation and onReceivePoi.
		locationClient.start();
		locationClient.requestLocation();
		locationClient.requestPoi();

	}

	private void careLocation(int location) {
		Log.i("map", "location  " + location);
		switch (location) {

		}
	}

	/**
	 * 自定义 百度 监听
	 * 
	 */
	class BaiduDBLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Only codes 61 and 161 update locationData and the map; the other listed codes just
			// show a toast, and unlisted codes are ignored.
			int bdLocationLocType = bdLocation.getLocType();
			Log.i("", "bdLocationLocType" + bdLocationLocType);
			switch (bdLocationLocType) {
			// GPS或网络定位结果
			case 61:
			case 161:
				// 同步视图数据，准备绘制
				locationData.latitude = bdLocation.getLatitude();
				locationData.longitude = bdLocation.getLongitude();
				locationData.direction = bdLocation.getDerect();
				// accuracy keeps its previous value when the fix carries no radius.
				if (bdLocation.hasRadius()) {
					locationData.accuracy = bdLocation.getRadius();
				}
				if (bdLocation.hasPoi()) {
					// 有周围poi
					bdLocation.getPoi();
				}
				if (bdLocation.hasAltitude()) {// 有高度
					bdLocation.getAltitude();
				}
				// 保存定位结果
				saveReport(bdLocation.getAddrStr(), bdLocation.getLatitude(),
						bdLocation.getLongitude());
				// saveReport runs before the refresh: when it draws a route it clears all
				// overlays, and refreshLocationOverLay then restores the marker and popup.
				saveReportToDatabase(bdLocation.getAddrStr(),
						bdLocation.getLatitude(), bdLocation.getLongitude());

				// 刷新地图
				refreshLocationOverLay();
				break;
			case 62:
				Toast.makeText(MapActivity.this,
						" 扫描整合定位依据失败，此时定位结果无效", Toast.LENGTH_LONG).show();
				break;
			case 63:
				Toast.makeText(MapActivity.this,
						"网络异常，没有成功向服务器发起请求", Toast.LENGTH_LONG).show();
				break;
			case 65:
				Toast.makeText(MapActivity.this, "定位缓存的结果", Toast.LENGTH_LONG)
						.show();
				break;
			case 66:
				Toast.makeText(MapActivity.this, "离线定位结果", Toast.LENGTH_LONG)
						.show();
				break;
			case 67:
				Toast.makeText(MapActivity.this, "离线定位失败", Toast.LENGTH_LONG)
						.show();
				break;
			case 68:
				Toast.makeText(MapActivity.this,
						"网络连接失败时，查找本地离线定位时对应的返回结果",
						Toast.LENGTH_LONG).show();
				break;
			// 服务器错误
			case 162:
			case 163:
			case 164:
			case 165:
			case 166:
			case 167:
				Toast.makeText(MapActivity.this,
						"百度地图引擎服务器错误", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}

		@Override
		public void onReceivePoi(BDLocation bdLocation) {
			// Logs POI and address details; when an address is present a new popup replaces the
			// old one, and it is added to the map on the next location refresh.
			Log.i("map", "bdLocation  :  " + bdLocation);
			if (bdLocation.hasPoi()) {
				String poiInfo = bdLocation.getPoi();
				Log.i("map", "poiInfo  :  " + poiInfo);
			}
			if (bdLocation.hasAddr()) {
				String address = bdLocation.getAddrStr();
				String provinces = bdLocation.getProvince();
				String city = bdLocation.getCity();
				String district = bdLocation.getDistrict();
				Log.i("map", "address p c d  : " + address + provinces + city
						+ district);
				createAddressPopup(address);
			}
		}

	}

	/**
	 * Adds nothing to MyLocationOverlay; it only gives the marker its own type.
	 */
	class CustomLocationOverlay extends MyLocationOverlay {

		public CustomLocationOverlay(MapView mapView) {
			super(mapView);
		}

	}

	/**
	 * 保存定位结果
	 * 
	 * @param address
	 * @param latitude
	 * @param longtitude
	 */
	private void saveReport(String address, double latitude, double longtitude) {

		// Builds an in-memory report marked as reported, with fixed serial number 3288, user id 0
		// and time span 0, then appends it to the route buffer.
		Report report = new Report();
		report.setAddress(address);
		report.setReported(true);
		/*
		 * 给经纬度加上随机偏移
		 */
		Random random = new Random();
		// nextDouble lies in [0, 1), so each coordinate moves by 0 up to just under 0.1 degrees,
		// e.g. 0.53 gives an offset of 0.053.
		double offlatitude = random.nextDouble() / 10;
		double offLongtitude = random.nextDouble() / 10;

		report.setLatitude(latitude + offlatitude);
		report.setLongitude(longtitude + offLongtitude);

		Log.i("map", "latitude : longtitude  " + offlatitude + "   "
				+ offLongtitude + " - " + (latitude + offlatitude) + " - "
				+ (longtitude + offLongtitude));

		/*
		 * 上报附言
		 */
		report.setRemark("");
		/*
		 * 上报编号
		 */
		report.setSerialNum(3288);
		/*
		 * 上报时间
		 */
		report.setTime(Calendar.getInstance().getTime().getTime());
		/*
		 * 上报的时间间隔
		 */
		report.setTimeSpan(0);
		/*
		 * 是否为自动上报还是手动上报
		 */
		report.setAuto(true);
		report.setUserId(0);
		/*
		 * 添加到集合
		 */
		reports.add(report);
		/*
		 * 每收集三个定位点生成一次路线
		 */
		if (reports.size() == 3) {
			// With exactly three reports the odd-count branch yields one three-point segment;
			// clearing afterwards starts the next group empty, so consecutive routes share no
			// point.
			GeoPoint[][] geoPoints2 = reportsToTwoDimGeoPoints(reports);
			createRouteOverlay(geoPoints2);
			reports.clear();
		}
	}

	/**
	 * 保存进行插入数据到数据库
	 * 
	 * @param address
	 * @param latitude
	 * @param longtitude
	 */
	private void saveReportToDatabase(String address, double latitude,
			double longtitude) {
		/*
		 * 获取当前时间
		 */
		long time = Calendar.getInstance().getTimeInMillis();
		// Unlike saveReport, this stores the raw coordinates, a time span of 1000 and reported set
		// to false, and sets no serial number or user id.
		Log.i("map", time + "");
		Report report = new Report();
		report.setTime(time);
		report.setTimeSpan(1000);
		report.setAuto(true);
		report.setReported(false);

		report.setLatitude(latitude);
		report.setLongitude(longtitude);
		report.setAddress(address);
		report.setRemark("");

		LocationDBHelper locationDBHelper = null;
		// Each call opens a new helper, inserts into the REPORT table and closes it in finally, so
		// no database handle is held between fixes; on SQLException the trace is printed and the
		// fix is not stored.
		try {
			locationDBHelper = new LocationDBHelper(this);
			locationDBHelper.openSqliteDatabase();
			locationDBHelper.insert(report, "REPORT");
		} catch (SQLException e) {

			e.printStackTrace();
		} finally {
			locationDBHelper.closeSqliteDatabase();
		}
	}

	/**
	 * Map view subclass whose touch handler hides the popup when a gesture ends.
	 */
	class CustomerMapView extends MapView {

		CustomerMapView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		CustomerMapView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		CustomerMapView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returning true without calling super consumes every touch, so the base map's own
			// gesture handling never runs for this view.
			if (popupOverlay != null && event.getAction() == MotionEvent.ACTION_UP) {
				popupOverlay.hidePop();
			}
			return true;
		}
	}

	@Override
	protected void onPause() {
		// Pauses map rendering with the activity; the location client keeps running until onStop.
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
		// Restarts the client that onStop stopped when the activity returns to the foreground.
		if (locationClient != null && !locationClient.isStarted()) {
			locationClient.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.unRegisterLocationListener(dbLocationListener);
			locationClient.stop();
		}
		mapView.destroy();
	}

	@Override
	public void onClick(View arg0) {

	}

}
