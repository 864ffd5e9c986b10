package com.minoto.sdandroidClient;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/**
 * TabActivity's shadow for the tests that name it (@Config): getTabHost is the TabHost of the
 * activity's layout, as on a device. Robolectric's own returns a bare TabHost, whose setup() finds
 * no TabWidget. Tabs are still only recorded (ShadowTabHost): a test opens a tab's content from its
 * intent, as LocalActivityManager would.
 */
@Implements(TabActivity.class)
public class LayoutTabHost extends ShadowTabActivity {
	@RealObject
	private TabActivity real;

	@Implementation
	protected TabHost getTabHost() {
		return real.findViewById(android.R.id.tabhost);
	}
}
