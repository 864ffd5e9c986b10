/*
 * Drives the SMS features of the settings screens end to end under Robolectric. It covers local
 * records in the L_Message table, composing to typed and picked recipients, and drafts. It also
 * covers the trial and overdue blocks, and the timed SMS queue that comes from the ERP, is sent,
 * reported and kept in SDServerSmsTb. Each test starts from the login that session() sets up, and
 * every sent text lands in the static SmsLog.sent list, which session() empties. Tests read the
 * SQLite tables directly through count() and match receivers by the numbers in the contact
 * providers and ERP data.
 */
package com.minoto.sdandroidClient.settings;

import static com.minoto.sdandroidClient.Screens.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.SmsLog;
import com.minoto.sdandroidClient.StandIns;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.SDSms;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.login.OverDeadLineTips;
import com.minoto.sdandroidClient.login.TrialEditionTips;
import com.minoto.sdandroidClient.net.Request;
import com.minoto.sdandroidClient.settings.timer.DialogLocalOrTimerActivity;
import com.minoto.sdandroidClient.settings.timer.RegexUtils;
import com.minoto.sdandroidClient.settings.timer.SDSmsListActivity;
import com.minoto.sdandroidClient.settings.timer.SMSXmlUtils;
import com.minoto.sdandroidClient.settings.timer.ServiceReceiverData;
import com.minoto.sdandroidClient.settings.timer.ServiceUpdateDbAndResponse;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import erp.ErpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Local SMS records, composing and sending, and the timed SMS the ERP queues, run from their screens. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {
	/**
	 * The Robolectric application shared by the database helpers, the preferences and the shadows
	 * in every test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void session() throws Exception {
		StandIns.login(app);
		// queue() later sends this same AccCode, sample, in its 801 request.
		app.getSharedPreferences("LoginPrefreferences", Context.MODE_PRIVATE).edit().putString("AccCode", "sample").commit();
		// SmsLog.sent is a static list, so without this the counts of one test would carry into
		// the next.
		SmsLog.sent.clear();
	}

	@Test
	public void localRecordsAreListedSearchedDeletedEditedAndCleared() throws Exception {
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		String insert = "insert into L_Message (Numbers,Content,DateTime,Detial,State) values (?,?,?,?,?)";
		// Numbers holds name:number; pairs. The second row has an empty name before its number,
		// and the third is an unsent row with an empty Detial.
		db.execSQL(insert, new Object[] { "刘芳:13800001001;", "明天上午十点开会", "2024年05月06日09:30", "<><>", "send" });
		db.execSQL(insert, new Object[] { ":13900001001;", "货款已汇出，请查收", "2024年05月07日14:05", "<><>", "send" });
		db.execSQL(insert, new Object[] { "周杰:13800002001;", "周五盘点", "2024年05月08日08:00", "", "unset" });
		db.close();
		ActivityController<MsgManager> manager = Robolectric.buildActivity(MsgManager.class).setup();
		ListView list = (ListView) manager.get().findViewById(R.id.lv_msg_record);
		// All three rows are listed whatever their State.
		assertEquals(3, list.getAdapter().getCount());

		// One search each by content, by number and by date text finds a single row. A term that
		// matches nothing leaves the full three rows and shows a toast.
		search(manager.get(), "盘点", () -> list.getAdapter().getCount() == 1);
		search(manager.get(), "13900001001", () -> list.getAdapter().getCount() == 1);
		search(manager.get(), "05月08日", () -> list.getAdapter().getCount() == 1);
		search(manager.get(), "没有的", () -> list.getAdapter().getCount() == 3);
		assertEquals("没有您要找的内容!", ShadowToast.getTextOfLatestToast());

		// After this delete, position 1 holds the unsent 周五盘点 row, which the edit screen then
		// opens with its single recipient.
		longPress(list, 1);
		back(manager, click(open(manager), R.id.deleteTextView));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, count("select count(*) from L_Message"));

		longPress(list, 1);
		back(manager, click(open(manager), R.id.editTextView));
		ActivityController<Activity> edit = open(manager);
		assertEquals("周五盘点", text(edit.get(), R.id.content));
		assertEquals(1, ((ListView) edit.get().findViewById(R.id.lv_selectd_contacts)).getAdapter().getCount());

		// The menu item with id 3 clears every record once btn_sure confirms it, emptying both the
		// list and the table.
		shadowOf(manager.get()).clickMenuItem(3);
		back(manager, click(open(manager), R.id.btn_sure));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, count("select count(*) from L_Message"));
	}

	@Test
	public void composeSendsToTypedAndPickedNumbersAndKeepsDrafts() throws Exception {
		StandIns.download(app);
		// The Contacts provider below answers for the com.android.contacts authority, so the local
		// picker reads its rows.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		ActivityController<SendMsg> send = Robolectric.buildActivity(SendMsg.class).setup();
		ListView recipients = (ListView) send.get().findViewById(R.id.lv_selectd_contacts);
		type(send.get(), R.id.contactList, "13700000000");
		click(send, R.id.selectContact);

		pick(send, R.id.clientContact, "华联超市");
		pick(send, R.id.localContact, "王小明");
		// There are three recipients: the typed 13700000000, the client 华联超市 and the local 王小明.
		// The typed one is found by its contact_numbers value rather than by an assumed row order.
		assertEquals(3, recipients.getAdapter().getCount());
		longPress(recipients, position(recipients, "contact_numbers", "13700000000"));
		back(send, click(open(send), R.id.deleteTextView));
		assertEquals(2, recipients.getAdapter().getCount());

		type(send.get(), R.id.content, "本周六上午盘点，请准时到场。");
		click(send, R.id.sendMSG);
		until(() -> send.get().isFinishing());
		// Two texts go out after the typed number is removed. The local 139-0000-1234 arrives as
		// 13900001234 with its dashes gone, and the client's number is 13800001001.
		assertEquals(2, SmsLog.sent.size());
		assertEquals(Set.of("13800001001", "13900001234"), Set.of(SmsLog.sent.get(0).getDestinationAddress(),
				SmsLog.sent.get(1).getDestinationAddress()));
		assertEquals("本周六上午盘点，请准时到场。", SmsLog.sent.get(1).getText());
		// The screen finishes with result code 222 and stores one sent row holding both
		// name:number pairs.
		assertEquals(222, shadowOf(send.get()).getResultCode());
		assertEquals(1, count("select count(*) from L_Message where State='send' and Numbers like '%华联超市:13800001001;%'"
				+ " and Numbers like '%王小明:13900001234;%'"));

		ActivityController<SendMsg> draft = Robolectric.buildActivity(SendMsg.class).setup();
		type(draft.get(), R.id.content, "草稿：下周一开会");
		// A back key press with unsaved content leaves the screen open behind a dialog.
		draft.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		draft.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(draft.get().isFinishing());
		// The dialog's close button dismisses it, and goback brings the choice back. btn_save then
		// keeps the text as one unset row and finishes the screen.
		back(draft, click(open(draft), R.id.close));
		click(draft, R.id.goback);
		back(draft, click(open(draft), R.id.btn_save));
		assertTrue(draft.get().isFinishing());
		assertEquals(1, count("select count(*) from L_Message where State='unset' and Content='草稿：下周一开会'"));

		// With TrialEdition true, sending opens TrialEditionTips. With it false and
		// GlobalValue.isOverdue 2, sending opens OverDeadLineTips for a result.
		GlobalValue.params.put("TrialEdition", "true");
		ActivityController<SendMsg> trial = Robolectric.buildActivity(SendMsg.class).setup();
		click(trial, R.id.sendMSG);
		assertEquals(TrialEditionTips.class.getName(), shadowOf(trial.get()).getNextStartedActivity().getComponent().getClassName());
		GlobalValue.params.put("TrialEdition", "false");
		GlobalValue.isOverdue = 2;
		click(trial, R.id.sendMSG);
		assertEquals(OverDeadLineTips.class.getName(), shadowOf(trial.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Neither blocked attempt sends, so the log still holds the two earlier texts.
		assertEquals(2, SmsLog.sent.size());
	}

	/**
	 * A SIM entry with no number leaves the SIM's other entries listed; a client with two numbers,
	 * ticked and then given no number in the number dialog, is not returned.
	 */
	@Test
	public void pickersReturnWhatIsTicked() throws Exception {
		StandIns.download(app);
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		// Gives 华联超市 two numbers split by a slash, which is the case the number dialog handles.
		db.execSQL("update L_Client set Cellphone='13800001001/13600001001' where Name='华联超市'");
		db.close();
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Robolectric.setupContentProvider(Sim.class, "icc");
		ActivityController<SendMsg> send = Robolectric.buildActivity(SendMsg.class).setup();
		ListView recipients = (ListView) send.get().findViewById(R.id.lv_selectd_contacts);
		// 李雷 is picked from the local source. The expected 13600001111 is the SIM row's
		// 136-0000-1111 without dashes.
		pick(send, R.id.localContact, "李雷");
		pick(send, R.id.clientContact, "华联超市", () -> {
			// The positive button is pressed with no number chosen, so the client is dropped and
			// only 李雷 remains.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		});
		assertEquals(1, recipients.getAdapter().getCount());
		assertEquals("13600001111", ((Map<?, ?>) recipients.getAdapter().getItem(0)).get("contact_numbers"));
	}

	@Test
	public void timedSmsAreFetchedPreviewedSentAndReported() throws Exception {
		ActivityController<DialogLocalOrTimerActivity> chooser = Robolectric.buildActivity(DialogLocalOrTimerActivity.class).setup();
		// In the chooser, deleteTextView and then btn_save on the screen it opens lead to the
		// timed list.
		click(chooser, R.id.deleteTextView);
		ActivityController<Activity> list = open(click(open(chooser), R.id.btn_save));
		ListView rows = (ListView) list.get().findViewById(R.id.lv_msg_record);

		// started() waits for the request for ServiceReceiverData, and the service is run with
		// that intent because Robolectric does not start services by itself.
		Robolectric.buildService(ServiceReceiverData.class, started(ServiceReceiverData.class)).create().startCommand(0, 1);
		// The ERP data yields three texts, each to one receiver with its placeholders filled, and
		// three list rows.
		until(() -> SmsLog.sent.size() == 3 && rows.getAdapter().getCount() == 3);
		List<String> texts = new ArrayList<>();
		for (ShadowSmsManager.TextSmsParams sms : SmsLog.sent) {
			texts.add(sms.getDestinationAddress() + " " + sms.getText());
		}
		assertTrue(texts.contains("13800001001 刘芳经理您好，您订购的商品已到货，请安排收货。"));
		assertTrue(texts.contains("13800002001 周杰先生您好，您订购的商品已到货，请安排收货。"));
		assertTrue(texts.contains("13800003001 东城便利店吴敏：您有一笔货款本月到期，请及时对账。"));
		// The first row lists both receivers of one message as name:number; pairs, in receiver
		// order.
		assertEquals("刘芳:13800001001;周杰:13800002001;", text(rows.getChildAt(0), R.id.tv_sms_reciver_numbers));

		for (ShadowSmsManager.TextSmsParams sms : SmsLog.sent) {
			// Each text is reported as RESULT_OK through its sent PendingIntent. The loop below
			// then feeds every service intent the app starts to one ServiceUpdateDbAndResponse.
			sms.getSentIntent().send(app, Activity.RESULT_OK, null);
		}
		ServiceController<ServiceUpdateDbAndResponse> update = Robolectric.buildService(ServiceUpdateDbAndResponse.class).create();
		until(() -> {
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				update.withIntent(i).startCommand(0, 1);
			}
			// Done when two rows of SDServerSmsTb are marked both sent and responded.
			return count("select count(*) from SDServerSmsTb where isSend=1 and isResponsed=1") == 2;
		});
		// A null intent with start id 9 follows. Afterwards the ERP offers only 5003, and no
		// further text goes out.
		update.get().onStartCommand(null, 0, 9);
		assertEquals(List.of("5003"), queue());
		assertEquals(3, SmsLog.sent.size());

		longPress(rows, 0);
		back(list, click(open(list), R.id.editTextView));
		// The edit choice opens a preview whose content holds the title line and whose list shows
		// the message's two receivers.
		ActivityController<Activity> preview = open(list);
		assertTrue(text(preview.get(), R.id.content).contains("标    题：到货通知"));
		assertEquals(2, ((ListView) preview.get().findViewById(R.id.lv_selectd_contacts)).getAdapter().getCount());
		click(preview, R.id.goback);
		// resume is called by hand because the test moves the list back to the foreground itself.
		list.resume();

		type(list.get(), R.id.et_qurey_condition, "促销");
		// The search 促销 narrows the list to one row. Deleting it removes msgId 5003 from
		// SDServerSmsTb as well.
		click(list, R.id.btn_query);
		until(() -> rows.getAdapter().getCount() == 1);
		longPress(rows, 0);
		back(list, click(open(list), R.id.deleteTextView));
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(0, count("select count(*) from SDServerSmsTb where msgId='5003'"));
		// The test waits until neither the list screen nor the update service is reported running.
		until(() -> !running(SDSmsListActivity.class) && !running(ServiceUpdateDbAndResponse.class));
	}

	/**
	 * The timed list opened twice before 5001's time (in a copy of the data): it goes out once to
	 * each receiver. 5002, already due, went out at the first opening and is not offered again.
	 */
	@Test
	public void timedListOpenedAgainBeforeTheTimeSendsOnce() throws Exception {
		// withNano(0) keeps fractions of a second out of the LocalTime text written into the data.
		LocalDateTime due = LocalDateTime.now().plusSeconds(6).withNano(0);
		Path data = Files.createTempFile("erp-data", ".xml");
		// The copy swaps 5001's date T-1 and time 09:30:00 for the date and time six seconds from
		// now.
		Files.writeString(data, Files.readString(Path.of("stubs/erp-data.xml")).replace("SendDate=\"T-1\" SendTime=\"09:30:00\"",
				"SendDate=\"" + due.toLocalDate() + "\" SendTime=\"" + due.toLocalTime() + "\""));
		ErpServer erp = ErpServer.start(0, data.toString());
		// The server's actual port is read back and put in GlobalValue.port for the app's
		// requests.
		GlobalValue.port = String.valueOf(erp.getPort());
		ServiceController<ServiceReceiverData> service = null;
		// The list is opened twice. The service is created once and started again with start ids 1
		// and 2, as a second opening would do.
		for (int i = 1; i <= 2; i++) {
			ActivityController<DialogLocalOrTimerActivity> chooser = Robolectric.buildActivity(DialogLocalOrTimerActivity.class).setup();
			click(chooser, R.id.deleteTextView);
			open(click(open(chooser), R.id.btn_save));
			Intent start = started(ServiceReceiverData.class);
			service = service == null ? Robolectric.buildService(ServiceReceiverData.class, start).create() : service;
			service.startCommand(0, i);
		}
		// Waits until the first two numbers have at least two texts between them. The extra second
		// gives a duplicate time to appear before the counts of 1, 1, 1 are checked.
		until(() -> sentTo("13800001001") + sentTo("13800002001") >= 2);
		Thread.sleep(1000);
		erp.stop();
		assertEquals(List.of(1, 1, 1), List.of(sentTo("13800001001"), sentTo("13800002001"), sentTo("13800003001")));
	}

	/** 5001's time comes without seconds (in a copy of the data): it stays unsent, 5002 still goes out. */
	@Test
	public void timedSmsAfterOneWithAnUnreadableTimeGoOut() throws Exception {
		Path data = Files.createTempFile("erp-data", ".xml");
		// Only the seconds are cut from SendTime; the date stays T-1.
		Files.writeString(data, Files.readString(Path.of("stubs/erp-data.xml")).replace("SendDate=\"T-1\" SendTime=\"09:30:00\"",
				"SendDate=\"T-1\" SendTime=\"09:30\""));
		ErpServer erp = ErpServer.start(0, data.toString());
		GlobalValue.port = String.valueOf(erp.getPort());
		ActivityController<DialogLocalOrTimerActivity> chooser = Robolectric.buildActivity(DialogLocalOrTimerActivity.class).setup();
		click(chooser, R.id.deleteTextView);
		open(click(open(chooser), R.id.btn_save));
		Robolectric.buildService(ServiceReceiverData.class, started(ServiceReceiverData.class)).create().startCommand(0, 1);
		// 13800003001 is 5002's receiver, so once it has a text, 5001's receiver 13800001001 is
		// checked for none.
		until(() -> sentTo("13800003001") == 1);
		erp.stop();
		assertEquals(0, sentTo("13800001001"));
	}

	/** An ERP with nothing to send may answer 801 with an empty field: the timed list stays open and empty. */
	@Test
	public void timedListTakesAnEmptyQueue() throws Exception {
		// The record's SMS attribute is empty, which the list must take as nothing to show.
		StandIns.answer("<?xml version=\"1.0\" encoding=\"utf-8\"?><Root><Data><Record SMS=\"\"/></Data></Root>");
		ActivityController<DialogLocalOrTimerActivity> chooser = Robolectric.buildActivity(DialogLocalOrTimerActivity.class).setup();
		click(chooser, R.id.deleteTextView);
		ActivityController<Activity> list = open(click(open(chooser), R.id.btn_save));
		until(() -> !running(SDSmsListActivity.class));
		idle();
		assertFalse(list.get().isFinishing());
		assertEquals(0, ((ListView) list.get().findViewById(R.id.lv_msg_record)).getAdapter().getCount());
	}

	private static int sentTo(String number) {
		// Counts texts in the shared log sent to exactly this number, so a repeat to the same
		// number counts twice.
		return (int) SmsLog.sent.stream().filter(sms -> sms.getDestinationAddress().equals(number)).count();
	}

	/** The ids the ERP still offers to this phone (801), as the list screen decodes them. */
	private List<String> queue() throws Exception {
		// Same 801 request type, account code and logged-in user as the app uses for the timed
		// queue.
		Params p = new Params();
		p.setType("801");
		p.setAccCode("sample");
		p.setUsername(GlobalValue.userName);
		p.setPassword(GlobalValue.password);
		String reply = Request.sendRequestAndGetResponseXML(app, p);
		// Field0 of the first record holds the encoded queue. get(0) needs at least one record in
		// the reply.
		String field0 = XMLUtils.parseResponseXML(new ByteArrayInputStream(reply.getBytes())).getRecord().get(0).get("Field0");
		List<String> ids = new ArrayList<>();
		// decodeSDSms turns Field0 into XML text, which parseSMSXml reads into one SDSms per
		// message.
		for (SDSms sms : SMSXmlUtils.parseSMSXml(new ByteArrayInputStream(RegexUtils.decodeSDSms(field0).getBytes()))) {
			ids.add(sms.getMsgId());
		}
		return ids;
	}

	/** Picks the contact of this name from a source of SelectContact2SendMSG. */
	private void pick(ActivityController<SendMsg> send, int source, String name) throws Exception {
		pick(send, source, name, () -> {});
	}

	/** Taps the contact of this name, then does what the user does next (a dialog), then submits. */
	private void pick(ActivityController<SendMsg> send, int source, String name, Runnable next) throws Exception {
		// Goes from the send screen to the source screen, then to its contact list. The submit
		// result goes back to the source screen first, and that screen's result goes back to the
		// send screen, in that order.
		click(send, R.id.selectContact);
		ActivityController<Activity> picker = click(open(send), source);
		ActivityController<Activity> contacts = open(picker);
		ListView list = (ListView) contacts.get().findViewById(android.R.id.list);
		// The row is found by its name entry, not by position in the list.
		shadowOf(list).performItemClick(position(list, "name", name));
		next.run();
		back(picker, click(contacts, R.id.submmitBtn));
		back(send, picker);
	}

	/** Until the search's reply is handled, the list holds what the ListView was told of. */
	private void search(Activity a, String text, BooleanSupplier done) throws Exception {
		type(a, R.id.et_qurey_condition, text);
		a.findViewById(R.id.btn_query).performClick();
		// Polls up to 500 × 10 ms, five seconds, for the main looper to get queued work, meaning
		// the query's reply has been posted.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		ListView list = (ListView) a.findViewById(R.id.lv_msg_record);
		// Before that reply runs, the ListView's count must equal the adapter's, so the adapter
		// has not changed without notifying the view.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// Then waits for the expected count and for the query box to be cleared.
		until(() -> done.getAsBoolean() && text(a, R.id.et_qurey_condition).isEmpty());
	}

	private static void longPress(ListView list, int position) {
		// Calls the listener directly instead of simulating a touch. getChildAt(position) is the
		// right row only while the list shows its first row at the top, and the id passed equals
		// the position.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
	}

	/** The row whose map holds this value under this key. */
	private static int position(ListView list, String key, String value) {
		// The value must be in some row, since the loop has no bound of its own.
		for (int i = 0;; i++) {
			if (value.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get(key))) {
				return i;
			}
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		// Running the main looper lets text listeners react before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		// Looks up from the window's decor view, so views anywhere in the window are found.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private int count(String sql) {
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		// Returns the first column of the first row, so the SQL must select a single number such
		// as count(*).
		c.moveToFirst();
		int n = c.getInt(0);
		db.close();
		return n;
	}

	/** The next service the app asked to start, of this class. */
	private Intent started(Class<?> service) throws Exception {
		Intent[] found = new Intent[1];
		until(() -> {
			// Drains every started service intent and keeps the last one of the wanted class.
			// Intents of other classes are taken off the shadow's queue, so later calls cannot
			// read them.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				if (i.getComponent().getClassName().equals(service.getName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The SIM's entries: one stored without a number, then one with. */
	public static class Sim extends Contacts {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			c.addRow(new Object[] { "空号", null });
			c.addRow(new Object[] { "李雷", "136-0000-1111" });
			return c;
		}
	}

	/** The phone's contacts, one row per number. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER, Phone.DISPLAY_NAME });
			// Numbers keep their dashes here; the compose test expects the text to go to
			// 13900001234.
			c.addRow(new Object[] { "139-0000-1234", "王小明" });
			c.addRow(new Object[] { "010-62345678", "办公室" });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
