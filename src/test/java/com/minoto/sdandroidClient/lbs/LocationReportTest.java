package com.minoto.sdandroidClient.lbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.minoto.sdandroidClient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device fix reaches the map screen, which stores it as a report that the list then shows. */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {

	@Test
	public void aFixOnTheMapIsStoredAndListed() {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.132186);
		fix.setLongitude(113.327351);
		fix.setAccuracy(30);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		MapView mapView = (MapView) map.findViewById(R.id.view);
		assertEquals(23132186, mapView.getController().getCenter().getLatitudeE6());

		ListView list = (ListView) Robolectric.buildActivity(LocationListActivity.class).setup()
				.get().findViewById(R.id.lv_location_data);
		assertEquals(1, list.getAdapter().getCount());
		Cursor row = (Cursor) list.getAdapter().getItem(0);
		assertEquals(23.132186, row.getDouble(7), 1e-9);
		assertEquals(113.327351, row.getDouble(8), 1e-9);
	}
}
