/*
 * Runs the login-side screens end to end against servers started by StandIns.start, whose port the
 * tests type in or put into GlobalValue.port. Helpers cover the common steps: launch starts
 * LoginActivity the way the launcher does, home hands HomeActivity a login ResponseData passed
 * through a Parcel, and click performs a click and then idles the main looper. Work on worker
 * threads is awaited through until, and dialogs shown from those threads are reached through
 * closeable and shut with close. GlobalValue fields are static and shared, so @Before clears
 * endDate and isDownload, and @After puts respCount back to 30.
 */
package com.minoto.sdandroidClient.login;

import static com.minoto.sdandroidClient.Screens.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.StandIns;
import com.minoto.sdandroidClient.Utils.EncryptUtils;
import com.minoto.sdandroidClient.Utils.SerialIDUtil;
import com.minoto.sdandroidClient.chart.BusinessReportTabActivity;
import com.minoto.sdandroidClient.chart.MainChartActivity;
import com.minoto.sdandroidClient.chart.SalePerformanceReportActivity;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.information.UpdateInfoServices;
import com.minoto.sdandroidClient.settings.Help;
import com.minoto.sdandroidClient.settings.SettingsActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 登录、注册、续费、帮助、首页、刷新和基础资料下载, 从各自的界面跑到底。 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	/**
	 * The twenty figure views line up index for index with CAPTIONS and with the record's "Field0"
	 * to "Field19" and the response columns, so the order must not change.
	 */
	private static final int[] FIGURES = { R.id.cashText, R.id.bankText, R.id.otherText, R.id.totalText,
			R.id.clientPText, R.id.clientOverdateText, R.id.clientSText, R.id.clientBalanceText, R.id.vendorPText,
			R.id.vendorOverDateText, R.id.vendorSText, R.id.vendorBalanceText, R.id.totalqtyText, R.id.occuhed,
			R.id.upperText, R.id.lowerText, R.id.pOrderText, R.id.pOverDateText, R.id.sOrderText, R.id.sOverDate };
	private static final int[] CAPTIONS = { R.id.cashLabel, R.id.bankLabel, R.id.otherLabel, R.id.totalLabel,
			R.id.clientPLabel, R.id.clientOverdateLable, R.id.clientSLabel, R.id.clientBalanceLabel, R.id.vendorPLabel,
			R.id.vendorOverDateLabel, R.id.vendorSLabel, R.id.vendorBalanceLabel, R.id.totalqtyLabel, R.id.occuhedLabel,
			R.id.upperLabel, R.id.lowerLabel, R.id.pOrderLabel, R.id.pOverDateLabel, R.id.sOrderLabel, R.id.sOverDateLabel };
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The port returned by StandIns.start; it is typed into the login form or set as
	 * GlobalValue.port.
	 */
	private String port;

	@Before
	public void standIns() throws Exception {
		port = StandIns.start();
		GlobalValue.endDate = null;
		GlobalValue.isDownload = 0;
	}

	@After
	public void defaultPageSize() {
		// respCount is static and is changed by the page-size test, so it is restored after every
		// test.
		GlobalValue.respCount = 30;
	}

	@Test
	public void loginEndsAtTheLicenceRefusalAndComesBackFilledIn() throws Exception {
		Activity a = launch();
		type(a, R.id.address, "localhost");
		type(a, R.id.port, port);
		type(a, R.id.accCode, "sample");
		type(a, R.id.username, "张敏");
		type(a, R.id.password, "zm2024");
		type(a, R.id.phonePassword, "8866");
		type(a, R.id.verifyCode, "CODE-1");
		// Remember-password and auto-login are ticked so that the next launch can show the saved
		// fields and log in by itself.
		click(a, R.id.rememberPass);
		click(a, R.id.autoLogin);
		click(a, R.id.commit);
		// Login runs off the main thread, so the test waits for the licence-refusal toast to
		// appear.
		until(() -> "授权验证码无效,请先注册获取授权码!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张敏", GlobalValue.userName);
		assertNull(shadowOf(a).getNextStartedActivity());
		// The phone password is saved in the preferences in its EncryptUtils-encoded form.
		assertEquals(EncryptUtils.encode("8866"), app.getSharedPreferences("LoginPrefreferences", Context.MODE_PRIVATE).getString("PhonePassword", null));

		Activity again = launch();
		String[] shown = { "localhost", port, "sample", "张敏", "zm2024", "8866", "CODE-1" };
		int[] ids = { R.id.address, R.id.port, R.id.accCode, R.id.username, R.id.password, R.id.phonePassword, R.id.verifyCode };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(again, ids[i]));
		}
		assertTrue(((CheckBox) again.findViewById(R.id.autoLogin)).isChecked());
		// The second launch logs in by itself because auto-login was saved, which makes the
		// refusal toast the second toast shown.
		until(() -> shadowOf(app).getShownToasts().size() == 2);
		assertEquals("授权验证码无效,请先注册获取授权码!", ShadowToast.getTextOfLatestToast());

		// Unticking remember-password before the third attempt means the next launch shows an
		// empty password and a disabled auto-login box.
		click(again, R.id.rememberPass);
		click(again, R.id.commit);
		until(() -> shadowOf(app).getShownToasts().size() == 3);
		Activity third = launch();
		assertEquals("", text(third, R.id.password));
		assertFalse(((CheckBox) third.findViewById(R.id.autoLogin)).isEnabled());
	}

	@Test
	public void emptyFieldsArePromptedAndAnUnreachableServerGivesTheTimeoutDialog() throws Exception {
		Activity a = launch();
		// Each pair gives the value to type once its field has been checked and the toast expected
		// for it; a null means the verify-code check opens the registration-offer dialog instead
		// of a toast.
		String[][] prompts = { { "127.0.0.1", "请输入登录服务器的域名或IP地址!" }, { "1", "请输入登录服务器的移动服务端口!" },
				{ "CODE-1", null }, { "sample", "请输入账套代号!" }, { "系统管理员", "请输入用户名称!" } };
		int[] ids = { R.id.address, R.id.port, R.id.verifyCode, R.id.accCode, R.id.username };
		for (int id : ids) {
			type(a, id, "");
		}
		for (int i = 0; i < ids.length; i++) {
			click(a, R.id.commit);
			if (prompts[i][1] != null) {
				assertEquals(prompts[i][1], ShadowToast.getTextOfLatestToast());
			} else {
				Dialog offer = ShadowDialog.getLatestDialog();
				assertEquals("注册", text(offer.findViewById(R.id.submmit)));
				offer.findViewById(R.id.submmit).performClick();
				assertEquals(RegisterActivity.class.getName(), next(a).getComponent().getClassName());
			}
			// Filling the field that was just checked lets the next commit get past it to the next
			// field in ids.
			type(a, ids[i], prompts[i][0]);
		}
		click(a, R.id.commit);
		Dialog timeout = closeable();
		assertEquals("连接服务器超时,请检查网络、服务器地址和端口!", text(timeout.findViewById(R.id.tipsContent)));
		close(timeout);
		// The dialog is shut on its own thread after close posts the click, so the test waits for
		// it to stop showing.
		until(() -> !timeout.isShowing());
	}

	@Test
	public void registerChecksItsFieldsAndTheAgreementAndEndsAtTheRefusal() throws Exception {
		ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class).setup();
		Activity a = reg.get();
		click(a, R.id.treatyBTN);
		// Refusing on the agreement screen leaves the "readed" box unticked, so registering is
		// blocked by the agreement toast.
		back(reg, click(open(reg), R.id.refuse));
		assertFalse(((CheckBox) a.findViewById(R.id.readed)).isChecked());
		click(a, R.id.regBTN);
		assertEquals("注册之前您需要阅读并同意用户协议!", ShadowToast.getTextOfLatestToast());
		click(a, R.id.txx);
		// The txx link opens the agreement as well; accepting it ticks the box.
		back(reg, click(open(reg), R.id.access));
		assertTrue(((CheckBox) a.findViewById(R.id.readed)).isChecked());

		// Each row gives name, phone and email and the toast expected: first an empty name, then a
		// short phone number, then an email with nothing after the @.
		String[][] steps = { { "", "", "", "联系人不能为空!" }, { "王小明", "1380000", "", "请填写正确的手机号码!" },
				{ "王小明", "13800001111", "wang@", "请填写正确的电子邮箱!" } };
		for (String[] s : steps) {
			type(a, R.id.name, s[0]);
			type(a, R.id.phoneNo, s[1]);
			type(a, R.id.email, s[2]);
			click(a, R.id.regBTN);
			assertEquals(s[3], ShadowToast.getTextOfLatestToast());
		}
		type(a, R.id.email, "wang@example.com");
		click(a, R.id.regBTN);
		Dialog refusal = closeable();
		assertEquals("注册服务暂不受理新的注册,请与经销商联系!", text(refusal.findViewById(R.id.tipsContent)));
		close(refusal);
		// Shutting the refusal dialog finishes the registration screen.
		until(a::isFinishing);
	}

	@Test
	public void renewShowsTheResellerAndEndsAtTheRefusal() throws Exception {
		Activity login = launch();
		click(login, R.id.pay);
		// The pay button fetches the reseller details in the background before it starts
		// PayActivity, so the test waits for the start.
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity pay = Robolectric.buildActivity(PayActivity.class, next(login)).setup().get();
		assertEquals("示例经销商（测试）", text(pay, R.id.agentText));
		assertEquals("010-00000000", text(pay, R.id.agentPhone));
		assertEquals("300元/年/站点", text(pay, R.id.agentCost));
		click(pay, R.id.submmit);
		// Submitting with the card fields empty is refused before any request is made.
		assertEquals("请输入正确的信息!", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.cardNoText, "K-0001");
		type(pay, R.id.passwordText, "123456");
		type(pay, R.id.authorCodeText, "CODE-1");
		click(pay, R.id.submmit);
		until(() -> "充值卡号或密码无效!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void helpOpensFromLoginAndCloses() throws Exception {
		Activity login = launch();
		click(login, R.id.help);
		Activity help = Robolectric.buildActivity(Help.class, next(login)).setup().get();
		click(help, R.id.cancel);
		assertTrue(help.isFinishing());
	}

	@Test
	public void homeShowsTheLoginSummary() throws Exception {
		ResponseData data = StandIns.login(app);
		// Creating the local database first means the home screen finds local data and starts
		// nothing, unlike the download test, where it offers a download.
		new DBHelper(app).getWritableDatabase().close();
		Activity home = home(data).get();
		for (int i = 0; i < FIGURES.length; i++) {
			// Figure i shows the record's "Field" + i, and caption i shows column i's "Capion".
			assertEquals(data.getRecord().get(0).get("Field" + i), text(home, FIGURES[i]));
			assertEquals(data.getColumns().get(i).get("Capion"), text(home, CAPTIONS[i]));
		}
		assertEquals("进销存管理系统（演示）", text(home, R.id.productNameText));
		assertEquals("sample - 系统管理员", text(home, R.id.AccCodeText));
		assertEquals("查找/审核", text(home, R.id.verify));
		assertNull(shadowOf(home).getNextStartedActivity());
		// Built with no "DATA" extra, so the product name must come from the session the first
		// screen set up.
		Activity again = Robolectric.buildActivity(HomeActivity.class).setup().get(); // 无 "DATA": 沿用会话
		assertEquals("进销存管理系统（演示）", text(again, R.id.productNameText));
	}

	@Test
	public void refreshShowsTheCurrentFiguresNegativeInRed() throws Exception {
		ResponseData data = StandIns.login(app);
		new DBHelper(app).getWritableDatabase().close();
		// put returns the value it replaces, so cash keeps the server's figure while the screen
		// first shows -120.50 in red.
		String cash = data.getRecord().get(0).put("Field0", "-120.50");
		Activity home = home(data).get();
		TextView cashText = (TextView) home.findViewById(R.id.cashText);
		assertEquals(Color.RED, cashText.getCurrentTextColor());
		// The home button fetches fresh figures, so the test waits until the cash figure shows the
		// server's value again.
		click(home, R.id.home_home_BTN);
		until(() -> cash.equals(text(home, R.id.cashText)));
		// type1 asks the server for the current figures directly, giving the values the refreshed
		// screen must match.
		ResponseData now = StandIns.type1(app, "sample", "系统管理员", "", "True");
		for (int i = 0; i < FIGURES.length; i++) {
			assertEquals(now.getRecord().get(0).get("Field" + i), text(home, FIGURES[i]));
		}
		assertNotEquals(Color.RED, cashText.getCurrentTextColor());
		until(() -> !running(HomeActivity.class));
	}

	@Test
	public void deadlinePromptsFollowTheEndDateAndYesLeadsToRenewal() throws Exception {
		ResponseData data = StandIns.login(app);
		new DBHelper(app).getWritableDatabase().close();
		app.getSharedPreferences("LoginPrefreferences", Context.MODE_PRIVATE).edit().putString("VerifyCode", EncryptUtils.encode("CODE-1")).commit();
		// Each row gives the days from today to endDate and the prompt expected: 10 days gives the
		// near-deadline prompt, 30 days none, and 0 days the overdue prompt.
		Object[][] cases = { { 10, NearDeadLineTips.class }, { 30, null }, { 0, OverDeadLineTips.class } };
		for (Object[] c : cases) {
			GlobalValue.endDate = LocalDate.now().plusDays((Integer) c[0]).toString();
			Intent prompt = shadowOf(home(data).get()).getNextStartedActivity();
			assertEquals(c[1] == null ? null : ((Class<?>) c[1]).getName(), prompt == null ? null : prompt.getComponent().getClassName());
		}
		// A trial edition gets no deadline prompt; the flag is set back to false so the renewal
		// steps below see a full edition.
		data.getParams().put("TrialEdition", "true");
		assertNull(shadowOf(home(data).get()).getNextStartedActivity());
		data.getParams().put("TrialEdition", "false");

		GlobalValue.endDate = LocalDate.now().plusDays(10).toString();
		ActivityController<HomeActivity> home = home(data);
		ActivityController<Activity> near = open(home);
		assertEquals("您的授权期限将在10天后到期,是否需要现在续费?", text(near.get(), R.id.tipsContent));
		// Answering yes on the near-deadline prompt leads to PayActivity, carrying the saved
		// verify code as AuthorCode and the reseller details as AgentInfo.
		back(home, click(near, R.id.submmit));
		until(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
		Intent pay = next(home.get());
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("CODE-1", pay.getStringExtra("AuthorCode"));
		assertTrue(pay.getStringExtra("AgentInfo").contains("示例经销商"));

		System.setProperty(AccessWS.ADDRESS_PROPERTY, "http://127.0.0.1:1/"); // 续费服务连不上: 照样打开续费
		ActivityController<HomeActivity> offline = home(data);
		back(offline, click(open(offline), R.id.submmit));
		until(() -> shadowOf(offline.get()).peekNextStartedActivity() != null);
		// With the renewal service unreachable, PayActivity still opens, but without AgentInfo.
		assertNull(next(offline.get()).getStringExtra("AgentInfo"));
	}

	@Test
	public void downloadFromHomeAndTheHubFillsTheTablesAndItsDialogCloses() throws Exception {
		ActivityController<HomeActivity> home = home(StandIns.login(app));
		ActivityController<Activity> tips = open(home);
		// A fresh login with no local database offers to download the base data.
		assertEquals("没有发现该账套的本地资料,是否现在下载?", text(tips.get(), R.id.tipsContent));
		back(home, click(tips, R.id.submmit));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Port 1 makes this first download fail; the progress dialog must still close and
		// isDownload return to 0.
		GlobalValue.port = "1";
		// Starts the service that the confirm button queued; nothing downloads until then.
		download();
		until(() -> !progress.isShowing() && GlobalValue.isDownload == 0);

		// With the real port, the second download from the hub succeeds.
		GlobalValue.port = port;
		ActivityController<SettingsActivity> hub = Robolectric.buildActivity(SettingsActivity.class).setup();
		tips = open(click(hub, R.id.setting_downdata_BTN));
		assertEquals("下载基础数据需要花费您一点时间,确认现在下载吗？", text(tips.get(), R.id.tipsContent));
		back(hub, click(tips, R.id.submmit));
		Dialog again = ShadowDialog.getLatestDialog();
		download();
		until(() -> GlobalValue.isDownload == 1);
		click(hub, R.id.setting_downdata_BTN);
		// While isDownload is 1, pressing the button again only shows this toast and starts no
		// second download.
		assertEquals("已经在下载数据。请勿重复点击!", ShadowToast.getTextOfLatestToast());
		until(() -> !again.isShowing() && GlobalValue.isDownload == 0);
		Cursor c = new DBHelper(app).getReadableDatabase().rawQuery("select count(*) from L_Client", null);
		c.moveToFirst();
		// The downloaded data fills L_Client with five clients.
		assertEquals(5, c.getInt(0));
		c.close();

		ServerSocket silent = new ServerSocket(0); // 收下请求即断开, 不作答
		new Thread(() -> {
			// Reads one request and closes the socket without answering, which makes the download
			// fail with the failure toast.
			try (Socket s = silent.accept()) {
				s.getInputStream().read(new byte[8192]);
			} catch (IOException e) {
			}
		}).start();
		GlobalValue.port = String.valueOf(silent.getLocalPort());
		Dialog cut = downloadFrom(hub);
		until(() -> !cut.isShowing() && GlobalValue.isDownload == 0);
		assertEquals("数据下载失败!", ShadowToast.getTextOfLatestToast());
		silent.close();

		String db = "127.0.0.1_sample.db"; // 本地库打不开(原处是个目录)
		app.deleteDatabase(db);
		// A directory at the database path stops the database from opening; the dialog must still
		// close and isDownload return to 0.
		app.getDatabasePath(db).mkdirs();
		Dialog unopened = downloadFrom(hub);
		until(() -> !unopened.isShowing() && GlobalValue.isDownload == 0);
	}

	@Test
	public void logoutGoesBackToTheLoginScreenWithoutLoggingIn() throws Exception {
		StandIns.login(app);
		Activity first = launch();
		// Saved settings with auto-login on, so the test can check that the login screen opened by
		// logout does not log in by itself.
		app.getSharedPreferences("LoginPrefreferences", Context.MODE_PRIVATE).edit().putString("Address", "127.0.0.1").putString("Port", port)
				.putString("VerifyCode", EncryptUtils.encode("CODE-1")).putBoolean("RemPass", true).putBoolean("AutoLogin", true).commit();
		Activity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(hub, R.id.setting_logout_BTN);
		// Logout finishes both the earlier login screen and the hub.
		assertTrue(first.isFinishing() && hub.isFinishing());
		Activity login = Robolectric.buildActivity(LoginActivity.class, next(hub)).setup().get();
		assertEquals("CODE-1", text(login, R.id.verifyCode));
		// No dialog was shown, which means no login attempt was started.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aboutShowsTheProductAndTheLicence() throws Exception {
		StandIns.login(app);
		GlobalValue.endDate = "2030-12-31";
		app.getSharedPreferences("LoginPrefreferences", Context.MODE_PRIVATE).edit().putString("VerifyCode", EncryptUtils.encode("CODE-1")).commit();
		ActivityController<SettingsActivity> hub = Robolectric.buildActivity(SettingsActivity.class).setup();
		Activity about = open(click(hub, R.id.setting_about_BTN)).get();
		// Expected texts, in the same order as ids; the device serial comes from SerialIDUtil, so
		// it matches whatever the environment reports.
		String[] shown = { "1.40", "进销存管理系统（演示）", "1.0.0（正式版）", "SN-DEMO-000001", SerialIDUtil.getSerialNo(app), "CODE-1", "2030-12-31" };
		int[] ids = { R.id.soft_version_text, R.id.productName, R.id.productVersion, R.id.product_reg_Code, R.id.imeiCode, R.id.authorCode, R.id.endDate };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(about, ids[i]));
		}
	}

	@Test
	public void pageSizeIsSavedForTheListsAndTheNextStart() throws Exception {
		ActivityController<SettingsActivity> hub = Robolectric.buildActivity(SettingsActivity.class).setup();
		ActivityController<Activity> system = open(click(hub, R.id.setting_setting_BTN));
		assertEquals("30", text(system.get(), R.id.requestCount));
		// An empty page size is rejected, and the settings screen stays open.
		type(system.get(), R.id.requestCount, "");
		click(system, R.id.subbmit);
		assertFalse(system.get().isFinishing());
		type(system.get(), R.id.requestCount, "50");
		back(hub, click(system, R.id.subbmit));
		assertEquals(50, GlobalValue.respCount);
		// Clearing the value in memory before launching shows that launch reads the saved 50 back.
		GlobalValue.respCount = 30;
		launch();
		assertEquals(50, GlobalValue.respCount);
	}

	@Test
	public void hubButtonsOpenTheirScreens() throws Exception {
		StandIns.login(app);
		app.getSharedPreferences("LoginPrefreferences", Context.MODE_PRIVATE).edit().putString("VerifyCode", EncryptUtils.encode("CODE-1")).commit();
		// One stored email record, so the mail screen's list must have one row.
		new DBHelper(app).getWritableDatabase().execSQL("insert into L_EmailRecord (emailstate,receivename,emailtitle,"
				+ "emailcontent,senddate,emailfile,sendername) values (?,?,?,?,?,?,?)",
				new Object[] { "1", "刘芳", "对账单", "请查收", "2024-05-06", "", "系统管理员" });
		ActivityController<SettingsActivity> hub = Robolectric.buildActivity(SettingsActivity.class).setup();
		Activity mail = open(click(hub, R.id.setting_sendEmail_BTN)).get();
		assertEquals(1, ((ListView) mail.findViewById(R.id.lv_email_record)).getAdapter().getCount());
		// Each hub button paired with the screen it must start.
		Object[][] buttons = { { R.id.setting_help_BTN, Help.class }, { R.id.home_performance_BTN, BusinessReportTabActivity.class },
				{ R.id.home_profit_BTN, SalePerformanceReportActivity.class }, { R.id.home_report_BTN, MainChartActivity.class } };
		for (Object[] b : buttons) {
			click(hub.get(), (Integer) b[0]);
			assertEquals(((Class<?>) b[1]).getName(), next(hub.get()).getComponent().getClassName());
		}
		// A fresh hub for the renew button, which fetches the reseller details in the background
		// before starting PayActivity.
		Activity renew = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(renew, R.id.setting_renew_BTN);
		until(() -> shadowOf(renew).peekNextStartedActivity() != null);
		Intent pay = next(renew);
		assertEquals("CODE-1", pay.getStringExtra("AuthorCode"));
		assertTrue(pay.getStringExtra("AgentInfo").contains("示例经销商"));
	}

	/** The latest dialog once it has a close button on screen (shown from a worker thread). */
	private static Dialog closeable() throws Exception {
		// A dialog built from a worker thread may exist before its close button is attached, so
		// the test waits for both.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.close) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.close).isAttachedToWindow());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps close on the thread that shows the dialog, as a user's touch arrives. */
	private static void close(Dialog d) {
		View close = d.findViewById(R.id.close);
		// Posting to the view's handler runs the click on the looper that owns the dialog, not on
		// the test thread.
		close.getHandler().post(close::performClick);
	}

	/** 从工具页的下载按钮开始下载, 返回其进度框。 */
	private Dialog downloadFrom(ActivityController<SettingsActivity> hub) throws Exception {
		// Chains: press download, confirm in the tips screen, and return to the hub before the
		// service is started.
		back(hub, click(open(click(hub, R.id.setting_downdata_BTN)), R.id.submmit));
		Dialog progress = ShadowDialog.getLatestDialog();
		download();
		return progress;
	}

	/** 下载服务, 如 DownDateTips 所启动的。 */
	private void download() {
		// Takes the service the confirm queued, checks that it is UpdateInfoServices, and runs it
		// by creating it and delivering one start command.
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(UpdateInfoServices.class.getName(), i.getComponent().getClassName());
		Robolectric.buildService(UpdateInfoServices.class, i).create().startCommand(0, 1);
	}

	/** 首页, 如 LoginActivity 所启动的: "DATA" 是经过 Parcel 的登录应答。 */
	private static ActivityController<HomeActivity> home(ResponseData data) {
		// Writing and reading through a Parcel gives HomeActivity an unmarshalled copy, as an
		// Intent from LoginActivity would; setDataPosition(0) rewinds the Parcel before the read.
		Parcel p = Parcel.obtain();
		p.writeParcelable(data, 0);
		p.setDataPosition(0);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
				.putExtra("DATA", (ResponseData) p.readParcelable(ResponseData.class.getClassLoader()));
		return Robolectric.buildActivity(HomeActivity.class, i).setup();
	}

	private Activity launch() {
		// MAIN and LAUNCHER mark this as a start from the launcher, not from another screen.
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LoginActivity.class);
		return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the same controller so that a click can be nested inside open and back calls.
	 */
	private static <T extends ActivityController<?>> T click(T a, int id) {
		click(a.get(), id);
		return a;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, so its toasts and started screens
		// are present at the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
