/*
 * Downloads one category of base data from the server and replaces the matching local SQLite table
 * with it. update takes a numeric type code and sends it with the current account code and user
 * ID. It parses the XML reply into records keyed Field0, Field1 and so on, deletes every row of
 * the table for that code, then inserts one row per record. Codes 201 to 212 each map to one
 * table; any other code matches no branch, so no table is changed. The static db handle is opened
 * at the start of each call and closed at the end of a normal run.
 */
package com.minoto.sdandroidClient.information;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.net.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfo {
	/**
	 * Overwritten at the start of every update call and closed at its end; no data is kept here
	 * between calls.
	 */
	private static SQLiteDatabase db;

	public static void update(Context context, String type)
			throws XmlPullParserException, IOException {

		try {
			// If opening fails, the catch below rethrows, so no request is sent and no table is
			// touched.
			db = new DBHelper(context).getWritableDatabase();
		} catch (SQLiteException e) {

			e.printStackTrace();

			// The toast is shown on the main thread; this download stops here (db was not
			// opened), and the caller sees the exception.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, "已经开始下载数据了,请稍等!",
							Toast.LENGTH_SHORT).show();
				}
			});
			throw e;

		}

		Params params = new Params();
		params.setType(type);
		params.setAccCode(GlobalValue.accCode);
		// Reads the account code and the "UserID" entry from GlobalValue, so both must be set
		// before this runs.
		params.setUserID(GlobalValue.params.get("UserID"));
		// 向服务器请求该类型的全部记录
		String responseMSG = Request.sendRequestAndGetResponseXML(context,
				params);

		// getBytes uses the platform default charset to turn the reply back into bytes for the
		// pull parser.
		ResponseData data = XMLUtils.parseResponseXML(new ByteArrayInputStream(
				responseMSG.getBytes()));

		List<HashMap<String, String>> list = data.getRecord();
		// Records are read by index. An empty list still clears the target table below, leaving it
		// empty.
		int size = list.size();
		if (type.equalsIgnoreCase("201")) {
			// Every vendor row is removed before inserting, so on success the table holds exactly
			// the records in this reply. A record that fails to parse midway leaves only the rows
			// inserted before it.
			db.execSQL("delete from L_Vendor ");
			for (int i = 0; i < size; i++) {
				// Field0 becomes _id and must be a decimal integer; a missing or non-numeric value
				// throws NumberFormatException, which leaves update and reaches the caller.
				long id = Long.parseLong(list.get(i).get("Field0"));
				String code = list.get(i).get("Field1");
				String name = list.get(i).get("Field2");
				int closed = Integer.parseInt(list.get(i).get("Field3"));
				// -1 marks a vendor with no trader type: a null Field4, or one that is blank after
				// trimming, keeps -1, while "12" gives 12.
				long tradertype = -1;
				if (list.get(i).get("Field4") != null
						&& !"".equalsIgnoreCase(list.get(i).get("Field4")
								.trim())) {

					tradertype = Long.parseLong(list.get(i).get("Field4"));
				}

				String address = list.get(i).get("Field5");
				String contact = list.get(i).get("Field6");
				String phone = list.get(i).get("Field7");
				String fax = list.get(i).get("Field8");
				String cellphone = list.get(i).get("Field9");
				String email = list.get(i).get("Field10");
				String shopid = list.get(i).get("Field11");
				// Arguments are bound by position, so the Object array must list values in the
				// same order as the column list.
				db.execSQL("insert into L_Vendor(_id,Code,Name,Closed,TraderTypeID,Address,Contact,Phone,Fax,Cellphone,Email,ShopID) values (?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { id, code, name, closed, tradertype,
								address, contact, phone, fax, cellphone,
								email, shopid });

			}

		} else if (type.equalsIgnoreCase("202")) {

			// Client records use the same twelve-field layout as vendors (201) and are parsed the
			// same way.
			db.execSQL("delete from L_Client ");
			for (int i = 0; i < size; i++) {
				long id = Long.parseLong(list.get(i).get("Field0"));
				String code = list.get(i).get("Field1");
				String name = list.get(i).get("Field2");
				int closed = Integer.parseInt(list.get(i).get("Field3"));
				long tradertype = -1;
				if (list.get(i).get("Field4") != null
						&& !"".equalsIgnoreCase(list.get(i).get("Field4")
								.trim())) {
					tradertype = Long.parseLong(list.get(i).get("Field4"));
				}
				String address = list.get(i).get("Field5");
				String contact = list.get(i).get("Field6");
				String phone = list.get(i).get("Field7");
				String fax = list.get(i).get("Field8");
				String cellphone = list.get(i).get("Field9");
				String email = list.get(i).get("Field10");
				String shopid = list.get(i).get("Field11");

				db.execSQL("insert into L_Client (_id,Code,Name,Closed,TraderTypeID,Address,Contact,Phone,Fax,Cellphone,Email,ShopID) values (?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { id, code, name, closed, tradertype,
								address, contact, phone, fax, cellphone,
								email, shopid });
			}

		} else if (type.equalsIgnoreCase("203")) {
			// 203 Code Name Spec Closed GoodsTypeID
			db.execSQL("delete from L_Goods ");
			for (int i = 0; i < size; i++) {
				long id = Long.parseLong(list.get(i).get("Field0"));
				String code = list.get(i).get("Field1");
				String name = list.get(i).get("Field2");
				String spec = list.get(i).get("Field3");
				// Unlike vendors and clients, Closed is stored as the raw string here. Field5
				// rather than Field4 carries the optional type ID, which again defaults to -1 when
				// null or blank.
				String closed = list.get(i).get("Field4");

				long goodsType = -1;
				if (list.get(i).get("Field5") != null
						&& !"".equalsIgnoreCase(list.get(i).get("Field5")
								.trim())) {
					goodsType = Long.parseLong(list.get(i).get("Field5"));
				}

				db.execSQL("insert into L_Goods (_id,Code,Name,Spec,Closed,GoodsTypeID) values (?,?,?,?,?,?)",
						new Object[] { id, code, name, spec, closed,
								goodsType });
			}

		} else if (type.equalsIgnoreCase("204")) {

			db.execSQL("delete from L_TraderType");

			for (int i = 0; i < size; i++) {
				long id = Long.parseLong(list.get(i).get("Field0"));
				String name = list.get(i).get("Field1");
				// Closed is stored as received, without parsing.
				String closed = list.get(i).get("Field2");
				db.execSQL("insert into L_TraderType (_id,Name,Closed) values (?,?,?)",
						new Object[] { id, name, closed });
			}
		} else if (type.equalsIgnoreCase("207")) {

			db.execSQL("delete from L_Shop");

			for (int i = 0; i < size; i++) {
				long id = Long.parseLong(list.get(i).get("Field0"));
				String name = list.get(i).get("Field1");
				int closed = Integer.parseInt(list.get(i).get("Field2"));
				db.execSQL("insert into L_Shop(_id,Name,Closed) values (?,?,?)",
						new Object[] { id, name, closed });

			}

		} else if (type.equalsIgnoreCase("206")) {
			// 206 ID,GoodsID,Name,BarCode,MainUnit
			db.execSQL("delete from L_Unit");

			for (int i = 0; i < size; i++) {
				long id = Long.parseLong(list.get(i).get("Field0"));
				long goodsID = Long.parseLong(list.get(i).get("Field1"));
				String name = list.get(i).get("Field2");
				String barCode = list.get(i).get("Field3");
				// MainUnit defaults to 0 when Field4 is null or exactly empty. This check does not
				// trim, so only those two cases skip parseInt.
				int mainUnit = 0;
				if (list.get(i).get("Field4") != null
						&& !"".equalsIgnoreCase(list.get(i).get("Field4"))) {
					mainUnit = Integer.parseInt(list.get(i).get("Field4"));
				}
				db.execSQL("insert into L_Unit(_id,GoodsID,Name,BarCode,MainUnit) values (?,?,?,?,?)",
						new Object[] { id, goodsID, name, barCode, mainUnit });
			}
		} else if (type.equalsIgnoreCase("205")) {
			db.execSQL("delete from L_GoodsType");

			for (int i = 0; i < size; i++) {
				long id = Long.parseLong(list.get(i).get("Field0"));
				String name = list.get(i).get("Field1");
				int closed = Integer.parseInt(list.get(i).get("Field2"));
				db.execSQL("insert into L_GoodsType(_id,Name,Closed) values (?,?,?)",
						new Object[] { id, name, closed });
			}

		} else if (type.equalsIgnoreCase("208")) {

			db.execSQL("delete from L_Store");

			for (int i = 0; i < size; i++) {
				long id = Long.parseLong(list.get(i).get("Field0"));
				String name = list.get(i).get("Field1");
				int closed = Integer.parseInt(list.get(i).get("Field2"));
				// Only a null Field3 keeps ShopID at -1; any value that is present is passed to
				// parseLong.
				long shopID = -1;
				String sid = list.get(i).get("Field3");
				if (sid != null) {
					shopID = Long.parseLong(sid);
				}
				db.execSQL("insert into L_Store(_id,Name,Closed,ShopID) values (?,?,?,?)",
						new Object[] { id, name, closed, shopID });

			}
		} else if (type.equalsIgnoreCase("209")) {
			db.execSQL("delete from L_Department");

			for (int i = 0; i < size; i++) {
				long id = Long.parseLong(list.get(i).get("Field0"));
				String name = list.get(i).get("Field1");
				int closed = Integer.parseInt(list.get(i).get("Field2"));
				db.execSQL("insert into L_Department(_id,Name,Closed) values (?,?,?)",
						new Object[] { id, name, closed });

			}

		} else if (type.equalsIgnoreCase("210")) {

			db.execSQL("delete from L_Salesman");
			for (int i = 0; i < size; i++) {

				long id = Long.parseLong(list.get(i).get("Field0"));
				String code = list.get(i).get("Field1");
				String name = list.get(i).get("Field2");
				// Both Closed and ShopID are optional here: a null or empty field keeps 0 and -1.
				// ShopID is parsed as an int and widened to long, so "3" stores 3.
				int closed = 0;
				long shopID = -1;
				if (list.get(i).get("Field3") != null
						&& !"".equalsIgnoreCase(list.get(i).get("Field3"))) {

					closed = Integer.parseInt(list.get(i).get("Field3"));
				}
				if (list.get(i).get("Field4") != null
						&& !"".equalsIgnoreCase(list.get(i).get("Field4"))) {
					shopID = Integer.parseInt(list.get(i).get("Field4"));
				}

				db.execSQL("insert into L_Salesman (_id,Code,Name,Closed,ShopID) values (?,?,?,?,?)",
						new Object[] { id, code, name, closed, shopID });

			}
		} else if (type.equalsIgnoreCase("211")) {
			// 211 ID,Code,Name,Closed,ShopID,TraderID
			db.execSQL("delete from L_Contact");
			for (int i = 0; i < size; i++) {

				long id = Long.parseLong(list.get(i).get("Field0"));
				String code = list.get(i).get("Field1");
				String name = list.get(i).get("Field2");
				// Every field after Name is required for contacts. A missing ShopID or TraderID
				// throws NumberFormatException instead of defaulting to -1.
				int closed = Integer.parseInt(list.get(i).get("Field3"));
				long shopID = Long.parseLong(list.get(i).get("Field4"));
				long traderID = Long.parseLong(list.get(i).get("Field5"));

				db.execSQL("insert into L_Contact(_id,Code,Name,Closed,ShopID,TraderID) values (?,?,?,?,?,?)",
						new Object[] { id, code, name, closed, shopID,
								traderID });

			}

		} else if (type.equalsIgnoreCase("212")) {
			// 212 ID,Name,BankName,BankCode,Flag,ShopID,Closed

			db.execSQL("delete from L_Account");
			for (int i = 0; i < size; i++) {

				long id = Long.parseLong(list.get(i).get("Field0"));
				String name = list.get(i).get("Field1");
				String bankName = list.get(i).get("Field2");
				String bankCode = list.get(i).get("Field3");
				// Flag is kept as the string received, while ShopID and Closed must be numeric.
				String flag = list.get(i).get("Field4");

				long shopID = Long.parseLong(list.get(i).get("Field5"));
				int closed = Integer.parseInt(list.get(i).get("Field6"));

				db.execSQL("insert into L_Account(_id,Name,BankName,BankCode,Flag,ShopID,Closed) values (?,?,?,?,?,?,?)",
						new Object[] { id, name, bankName, bankCode, flag,
								shopID, closed });

			}
		}
		// Reached only when nothing above threw; the handle opened at the start of this call is
		// closed here.
		if (db != null && db.isOpen()) {

			db.close();

		}
	}
}
