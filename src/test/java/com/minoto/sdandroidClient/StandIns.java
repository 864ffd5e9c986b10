package com.minoto.sdandroidClient;

import android.content.Context;

import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.information.UpdateInfo;
import com.minoto.sdandroidClient.login.AccessWS;
import com.minoto.sdandroidClient.net.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import erp.ErpServer;
import licence.LicenceServer;

/** Starts the ERP and licence stand-ins in-process and sets up a session as the app's login does. */
public class StandIns {
	public static final String[] BASE_TYPES = { "201", "202", "203", "207", "205", "208", "206",
			"204", "209", "210", "211", "212" };
	private static ErpServer erp;
	private static LicenceServer licence;

	/** Both stand-ins run; the session points at them. Returns the ERP port. */
	public static String start() throws Exception {
		if (erp == null) {
			erp = ErpServer.start(0, "stubs/erp-data.xml");
			licence = LicenceServer.start(0, "stubs/licence-data.xml");
		}
		System.setProperty(AccessWS.ADDRESS_PROPERTY, licence.getAddress());
		GlobalValue.address = "127.0.0.1";
		GlobalValue.port = String.valueOf(erp.getPort());
		return GlobalValue.port;
	}

	/** The Type 1 exchange that LoginActivity.buildParams sends. */
	public static ResponseData type1(Context c, String accCode, String user, String password,
			String refresh) throws Exception {
		Params params = new Params();
		params.setType("1");
		params.setPhoneSoftNo("SMERP");
		params.setPhoneSoftVersion("1.40");
		params.setIdCode("CODE-1");
		params.setAccCode(accCode);
		params.setUsername(user);
		params.setPassword(password);
		params.setIsRefresh(refresh);
		params.setPhonePassword("");
		String reply = Request.sendRequestAndGetResponseXML(c, params);
		return XMLUtils.parseResponseXML(new ByteArrayInputStream(reply.getBytes()));
	}

	/**
	 * A session as LoginActivity and HomeActivity set it after a real Type 1 reply (the licence
	 * stand-in refuses every code, so tests begin behind that check).
	 */
	public static ResponseData login(Context c) throws Exception {
		start();
		ResponseData data = type1(c, "sample", "系统管理员", "", "False");
		GlobalValue.accCode = "sample";
		GlobalValue.userName = "系统管理员";
		GlobalValue.password = "";
		GlobalValue.params = data.getParams();
		GlobalValue.filterConfig = data.getFilterConfig();
		GlobalValue.billTypes = data.getBillTypes();
		GlobalValue.module = data.getModule();
		GlobalValue.isOverdue = 0;
		return data;
	}

	/** The base-data download that UpdateInfoServices runs. */
	public static void download(Context c) throws Exception {
		for (String type : BASE_TYPES) {
			UpdateInfo.update(c, type);
		}
	}

	/** Points the app at a server that answers each request with the next of these replies (the last one again and again). */
	public static void answer(String... replies) throws IOException {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			for (int i = 0;; i++) {
				try (Socket s = server.accept()) {
					StringBuilder request = new StringBuilder();
					for (int c; request.indexOf("<EOF>") < 0 && (c = s.getInputStream().read()) != -1;) {
						request.append((char) c);
					}
					String reply = replies[Math.min(i, replies.length - 1)];
					s.getOutputStream().write(Base64.getEncoder().encode(reply.getBytes(StandardCharsets.UTF_8)));
				} catch (IOException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		GlobalValue.port = String.valueOf(server.getLocalPort());
	}
}
