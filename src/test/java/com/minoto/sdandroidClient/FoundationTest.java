package com.minoto.sdandroidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.minoto.sdandroidClient.Utils.MessageUtils;
import com.minoto.sdandroidClient.Utils.ParseAgentInfo;
import com.minoto.sdandroidClient.domain.AgentInfo;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.information.DBHelper;
import com.minoto.sdandroidClient.login.AccessWS;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ERP exchange, the base-data download and the licence service, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loginGivesTheSessionOrTheServersError() throws Exception {
		StandIns.start();
		ResponseData data = StandIns.type1(app, "sample", "系统管理员", "", "False");
		assertNull(data.getErrorMSG());
		assertEquals("1", data.getParams().get("UserID"));
		assertEquals("false", data.getParams().get("TrialEdition"));
		assertTrue(data.getBillTypes().size() > 0);
		assertTrue(data.getFilterConfig().get("101").size() > 0);
		assertEquals(20, data.getColumns().size());
		assertEquals(20, data.getRecord().get(0).size());

		assertEquals("密码错误!", StandIns.type1(app, "sample", "系统管理员", "x", "False").getErrorMSG());
		assertNotNull(StandIns.type1(app, "nosuch", "系统管理员", "", "False").getErrorMSG());
	}

	@Test
	public void downloadFillsTheLocalTables() throws Exception {
		StandIns.login(app);
		StandIns.download(app);
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		for (String table : new String[] { "L_Vendor", "L_Client", "L_Goods", "L_TraderType",
				"L_GoodsType", "L_Unit", "L_Shop", "L_Store", "L_Department", "L_Salesman",
				"L_Contact", "L_Account" }) {
			Cursor c = db.rawQuery("select count(*) from " + table, null);
			c.moveToFirst();
			assertTrue(table, c.getInt(0) > 0);
			c.close();
		}
		Cursor unit = db.rawQuery("select u.Name from L_Unit u join L_Goods g on g._id = u.GoodsID"
				+ " where u.MainUnit = 1", null);
		assertTrue(unit.getCount() > 0);
		unit.close();
	}

	@Test
	public void licenceServiceRefusesAndTellsItsReseller() throws Exception {
		StandIns.start();
		List<String> verify = MessageUtils.spliteMSG(AccessWS.verifyAuthorCode("SMERP", "1.40",
				"serial", "", "CODE-1", "P", "S", "Android", "15", "127.0.0.1", "sample", "u"))
				.getMessageList();
		assertTrue(Integer.parseInt(verify.get(0)) < 0);
		assertTrue(verify.get(1).length() > 0);
		assertTrue(Integer.parseInt(MessageUtils.spliteMSG(AccessWS.reNew("SMERP", "serial",
				"CODE-1", "card", "pw")).getMessageList().get(0)) != 0);

		AgentInfo agent = ParseAgentInfo.parserAgentInfo(new ByteArrayInputStream(
				AccessWS.getAgentInfo("SMERP", "serial").getBytes()));
		assertNotNull(agent.getAgentName());
		assertNotNull(agent.getCardPrice());
		assertEquals("127.0.0.1", AccessWS.getIP("localhost"));
	}
}
