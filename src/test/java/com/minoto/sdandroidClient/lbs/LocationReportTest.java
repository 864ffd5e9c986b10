/*
 * Exercises the location screens under Robolectric: the application object, the report list read
 * from the REPORT table, MapActivity following simulated LocationManager fixes, and
 * ShowPointActivity centring on one report. store writes a Report straight through
 * LocationDBHelper. list builds a fresh LocationListActivity, so it shows every row stored so far.
 * Fixes are pushed through the shadow LocationManager, and the main looper is idled so the
 * listeners run before the map or the list is read.
 */
package com.minoto.sdandroidClient.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.minoto.sdandroidClient.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The location screens on the map and location stand-ins: engine start, list, map fixes, one point. */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {

	@Test
	public void theApplicationStartsTheMapEngine() {
		Application app = RuntimeEnvironment.getApplication();
		// The application Robolectric creates must be the instance that LBSApplication.getInstance
		// hands out.
		assertSame(app, LBSApplication.getInstance());
		// No toast may appear while the application starts.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void theListShowsTheStoredReportsInLocalTime() {
		TimeZone zone = TimeZone.getDefault();
		// Shanghai is UTC+8, so the 13:00 GMT report shows as 21:00, which the row text is
		// expected to contain as "9:00:00"; the default zone is JVM-wide, so it is restored in
		// finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			store("旧", 1704196800000L); // 2024-01-02 12:00 GMT
			store("新", 1704200400000L); // 13:00 GMT, 21:00 in Shanghai
			ListView list = list().findViewById(R.id.lv_location_data);
			assertEquals(2, list.getAdapter().getCount());
			// Position 1 holds the report stored second, so the list keeps the order in which the
			// reports were stored.
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("新", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
			assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().contains("9:00:00"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	@Config(shadows = AddressedGeocoder.class)
	public void aFixOnTheMapIsStoredAndListed() {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.132186);
		fix.setLongitude(113.327351);
		fix.setAccuracy(30);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling the main looper delivers the simulated fix to MapActivity's listener before the
		// map centre is read.
		shadowOf(Looper.getMainLooper()).idle();
		MapView mapView = (MapView) map.findViewById(R.id.view);
		// Latitude in E6 units is the degrees times one million: 23.132186 becomes 23132186.
		assertEquals(23132186, mapView.getController().getCenter().getLatitudeE6());

		ListView list = (ListView) list().findViewById(R.id.lv_location_data);
		assertEquals(1, list.getAdapter().getCount());
		Cursor row = (Cursor) list.getAdapter().getItem(0);
		// In the list's cursor, columns 7 and 8 hold the stored latitude and longitude.
		assertEquals(23.132186, row.getDouble(7), 1e-9);
		assertEquals(113.327351, row.getDouble(8), 1e-9);

		fix.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 2_000_000_000L); // 下一次定位时, 地址弹框随之显示
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(fix));
		shadowOf(Looper.getMainLooper()).idle();
		// The address popup is taken as the last overlay added; a bitmap wider than 1 pixel is
		// taken to mean it holds drawn content.
		PopupOverlay popup = (PopupOverlay) mapView.getOverlays().get(mapView.getOverlays().size() - 1);
		assertTrue(((Bitmap) ReflectionHelpers.getField(popup, "bitmap")).getWidth() > 1);
	}

	/** 地址解析: 每个定位点都在天河路 */
	@Implements(Geocoder.class)
	public static class AddressedGeocoder {
		/**
		 * Reporting the geocoder as present lets the map code go on to reverse-geocode each fix.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Ignores the coordinates and max, and returns one address whatever the point.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "天河路");
			return Collections.singletonList(address);
		}
	}

	@Test
	public void aLongPressedReportIsShownOnItsPoint() {
		store("天河", System.currentTimeMillis());
		Activity list = list();
		ListView lv = list.findViewById(R.id.lv_location_data);
		// The long-click listener is called directly with a null view at position 0, so it must
		// work from the position alone.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		Intent shown = shadowOf(list).getNextStartedActivity();
		// The Intent that the long press started is used to build ShowPointActivity, as the list
		// itself would.
		MapView map = Robolectric.buildActivity(ShowPointActivity.class, shown).setup().get()
				.findViewById(R.id.view);
		// The stored coordinates 23.132186 and 113.327351 appear in E6 units as 23132186 and
		// 113327351.
		assertEquals(23132186, map.getController().getCenter().getLatitudeE6());
		assertEquals(113327351, map.getController().getCenter().getLongitudeE6());
		// Exactly one overlay, the marker for the one report, is on the map.
		assertEquals(1, map.getOverlays().size());
	}

	private static Activity list() {
		return Robolectric.buildActivity(LocationListActivity.class).setup().get();
	}

	/**
	 * Opens the database, inserts into REPORT and closes it again. The fixed coordinates match the
	 * simulated fix, so the point test's E6 checks line up with the stored row.
	 */
	private static void store(String address, long time) {
		Report report = new Report();
		report.setAddress(address);
		report.setTime(time);
		report.setLatitude(23.132186);
		report.setLongitude(113.327351);
		LocationDBHelper db = new LocationDBHelper(RuntimeEnvironment.getApplication());
		db.openSqliteDatabase();
		db.insert(report, "REPORT");
		db.closeSqliteDatabase();
	}
}
