/*
 * Drives each picker screen through Robolectric. start builds the activity from an Intent carrying
 * the extras the screen reads, and the test then turns a wheel, ticks a row or types a search
 * before pressing commit. result checks RESULT_OK and returns the result Intent, whose parcelable
 * or string extras are asserted. The @Before step logs in and downloads base data through StandIns
 * so the pickers have rows to show. GlobalValue.isDownload is static and shared by every test, so
 * the tests that raise it lower it again in finally.
 */
package com.minoto.sdandroidClient.chart.fillter;

import static com.minoto.sdandroidClient.Screens.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.StandIns;
import com.minoto.sdandroidClient.domain.FillterItemIntReceive;
import com.minoto.sdandroidClient.domain.FillterItemIntSpecialLoadSender;
import com.minoto.sdandroidClient.domain.FillterItemLoadReciver;
import com.minoto.sdandroidClient.domain.FillterItemSpecialReceive;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.order.selector.UnitSelector;
import com.minoto.sdandroidClient.widget.SDTableView;
import com.minoto.sdandroidClient.widget.WheelView;

import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The pickers that orders, bills and filters open, on base data downloaded from the ERP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
	/**
	 * Robolectric's application, used as the context for StandIns and as the package for every
	 * started screen.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void downloadBaseData() throws Exception {
		StandIns.login(app);
		StandIns.download(app);
		// Running AsyncTask work inline on the calling thread means a list loaded during setup is
		// already filled when setup() returns, so the tests can count rows at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void departmentPickerReturnsTheRowTheWheelIsTurnedTo() {
		Activity a = start(ItemLoadSelectActivity.class, new Intent().putExtra("title", "部门")
				.putExtra("loadStringSelect", sender("209", "")).putExtra("todo", "make"));
		// Turning the wheel one step from its starting row is what makes commit return id "2"
		// rather than the first row.
		turn(a.findViewById(R.id.country), 1);
		a.findViewById(R.id.commit).performClick();
		FillterItemLoadReciver r = result(a).getParcelableExtra("loadResult");
		assertEquals("2", r.getSelectedId());
		assertEquals("采购部", r.getSelectedName());
	}

	@Test
	public void clientPickerListsTheShopsOpenClientsAndReturnsTheTickedOne() {
		Activity a = start(ItemSpecialSelectActivity.class, new Intent().putExtra("title", "客户")
				.putExtra("SpecialSelect", sender("51", "")).putExtra("TODO", 1));
		// The client rows sit in the table's right-hand list; the three rows are the open clients
		// in the downloaded data.
		ListView rows = ((SDTableView) a.findViewById(R.id.table)).getRightContent();
		assertEquals(3, rows.getCount());
		// Clicking position 1 ticks the second row, whose id is 1002.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		a.findViewById(R.id.commit).performClick();
		FillterItemSpecialReceive r = result(a).getParcelableExtra("specialResult");
		assertEquals("1002", r.getSelectedId());
		assertEquals("便民百货", r.getSelectedName());
	}

	@Test
	public void aNewSearchLeavesNothingTickedFromTheListItReplaced() {
		Activity a = start(ItemSpecialSelectActivity.class, new Intent().putExtra("title", "客户")
				.putExtra("SpecialSelect", sender("51", "")).putExtra("TODO", 1));
		ListView rows = ((SDTableView) a.findViewById(R.id.table)).getRightContent();
		// Ticks the first row before searching, so the test can see whether that tick outlives the
		// list the search replaces.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		((EditText) a.findViewById(R.id.chart_editor)).setText("便民");
		a.findViewById(R.id.chart_search).performClick();
		a.findViewById(R.id.commit).performClick();
		// A null selected id shows that the earlier tick was dropped along with the replaced list.
		assertNull(((FillterItemSpecialReceive) result(a).getParcelableExtra("specialResult")).getSelectedId());
	}

	/** The list loads on a worker thread, as on a device, while the base data is being downloaded. */
	@Test
	public void pickerOpenedDuringADownloadSaysSoAndShowsAnEmptyList() throws Exception {
		// Replaces the inline executor set in @Before with a single worker thread, so the list
		// loads off the main thread as it would on a device.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		GlobalValue.isDownload = 1;
		try {
			Activity a = start(ItemSpecialSelectActivity.class, new Intent().putExtra("SpecialSelect", sender("51", "")));
			ListView rows = ((SDTableView) a.findViewById(R.id.table)).getRightContent();
			// The adapter is only set once the background load finishes, so the toast and the row
			// count are checked only after this wait.
			until(() -> rows.getAdapter() != null);
			assertEquals("正在下载资料,请稍后再使用...", ShadowToast.getTextOfLatestToast());
			assertEquals(0, rows.getCount());
		} finally {
			GlobalValue.isDownload = 0;
		}
	}

	@Test
	public void contactPickerWithoutAClientAsksForOneAndCloses() {
		// No client has been chosen (the sender's selectId is empty), so the contact list opens
		// with no rows.
		Activity a = start(ItemSpecialSelectActivity.class, new Intent().putExtra("title", "联系人")
				.putExtra("SpecialSelect", sender("55", "")).putExtra("needPreviusSlectTitle", "客户"));
		assertEquals(0, ((SDTableView) a.findViewById(R.id.table)).getRightContent().getCount());
		((EditText) a.findViewById(R.id.chart_editor)).setText("刘");
		// Searching with no client chosen shows the prompt toast and finishes the screen instead
		// of loading contacts.
		a.findViewById(R.id.chart_search).performClick();
		assertEquals("请先选择客户,再选择联系人！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void goodsPickerFindsTheTypedTextAndReturnsCodeNameAndSpec() {
		Activity a = start(ItemSpecialSelectActivity.class, new Intent().putExtra("SpecialSelect", sender("53", "")));
		((EditText) a.findViewById(R.id.chart_editor)).setText("可乐");
		a.findViewById(R.id.chart_search).performClick();
		// Goods results are read from the table's left-hand list, unlike the client picker, which
		// uses the right-hand list.
		ListView rows = ((SDTableView) a.findViewById(R.id.table)).getLeftContent();
		assertEquals(1, rows.getCount());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		a.findViewById(R.id.commit).performClick();
		FillterItemSpecialReceive r = result(a).getParcelableExtra("specialResult");
		assertEquals("3", r.getSelectedId());
		assertEquals("G003", r.getSelectedCode());
		assertEquals("330ml罐装", r.getSelectedSpec());
	}

	@Test
	public void operatorPickerStartsAtTheOldIndexAndReturnsTheNewOne() {
		// The wheel starts at oldIndex 2, so one step gives new index "3".
		Activity a = start(ItemIntSelectActivity.class, new Intent().putExtra("title", "数量").putExtra("oldIndex", "2"));
		turn(a.findViewById(R.id.country), 1);
		a.findViewById(R.id.commit).performClick();
		FillterItemIntReceive r = result(a).getParcelableExtra("intResult");
		assertEquals("3", r.getNewIndex());
		assertEquals("小于", r.getSelectedStr());
	}

	@Test
	public void datePickerStartsAtTheOldDateAndReturnsTheChangedOne() {
		Activity a = start(DateSelectActivity.class, new Intent().putExtra("title", "日期").putExtra("oldDateStr", "2011-07-08"));
		DatePicker picker = a.findViewById(R.id.datePicker);
		// DatePicker months are zero-based, so the July in "2011-07-08" reads as 6; likewise
		// updateDate(2012, 0, 5) means 5 January, returned as "2012-01-05".
		assertEquals(6, picker.getMonth());
		picker.updateDate(2012, 0, 5);
		a.findViewById(R.id.commit).performClick();
		assertEquals("2012-01-05", result(a).getStringExtra("newDateStr"));
	}

	/** 离开单位选择再回来，照常选；下载资料时打开的是空的，确定不带单位。 */
	@Test
	public void unitPickerOffersTheGoodsUnitsMainUnitFirst() {
		// Pausing, stopping, restarting and resuming before picking checks that the list still
		// works after the screen is left and re-entered.
		Activity a = Robolectric.buildActivity(UnitSelector.class, new Intent(app, UnitSelector.class).putExtra("goodsID", 1L))
				.setup().pause().stop().restart().resume().get();
		turn(a.findViewById(R.id.client), 1);
		a.findViewById(R.id.commit).performClick();
		// The main unit comes first, so one wheel step lands on the next unit, id 102.
		assertEquals(102L, result(a).getLongExtra("_id", 0));
		assertEquals("箱", result(a).getStringExtra("name"));

		// On the second pass a download is in progress, so the list is empty and commit returns OK
		// with no "_id" extra.
		GlobalValue.isDownload = 1;
		try {
			a = start(UnitSelector.class, new Intent().putExtra("goodsID", 1L));
			a.findViewById(R.id.commit).performClick();
			assertFalse(result(a).hasExtra("_id"));
		} finally {
			GlobalValue.isDownload = 0;
		}
	}

	/**
	 * Builds the parcelable the special and load pickers read; oldIndex "0" and an empty editor
	 * string open the picker at its first row with no search text.
	 */
	private static FillterItemIntSpecialLoadSender sender(String configType, String selectId) {
		FillterItemIntSpecialLoadSender s = new FillterItemIntSpecialLoadSender();
		s.setConfigType(configType);
		s.setSelectId(selectId);
		s.setOldIndex("0");
		s.setEditorStr("");
		return s;
	}

	/**
	 * setClass fills in the component, so callers pass only the extras; setup() takes the activity
	 * through create, start and resume.
	 */
	private <T extends Activity> Activity start(Class<T> screen, Intent extras) {
		return Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup().get();
	}

	/**
	 * Asserting the result code first makes a commit that did not report success fail here, before
	 * any extra is read.
	 */
	private static Intent result(Activity a) {
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}
}
