/*
 * Converts a Params request into the XML text sent to a server, and parses a response stream into
 * a ResponseData. buildRequestXMl walks Params with an XmlSerializer and writes a Root element
 * holding Type, a Params block of optional Value-attribute nodes and optional bill sections. It
 * then passes the text through EncryptUtils.encode and wraps the result in <BOF> and <EOF>
 * markers. parseResponseXML runs an XmlPullParser event loop: start tags build maps and lists in
 * local variables, and the matching end tags hand them to the ResponseData created at Root.
 * Response attributes are mostly read by position, so attribute order in the XML is part of the
 * format.
 */
package com.minoto.sdandroidClient.Utils;

import android.util.Xml;

import com.minoto.sdandroidClient.domain.Params;
import com.minoto.sdandroidClient.domain.ResponseData;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 工具类，采用xml与java代码相互转换的手法
 * 
 */
public class XMLUtils {
	/**
	 * 根据request来构建请求时xml格式内容
	 * 
	 * @param requestData 请求参数
	 * @return 加密后并以&lt;BOF&gt;、&lt;EOF&gt;包裹的请求内容
	 */
	static public String buildRequestXMl(Params requestData) throws UnsupportedEncodingException {
		// The serializer writes into an in-memory StringWriter, so the whole request is built as
		// one string before it is encoded and wrapped.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xmlSerializer.setOutput(writer);
			// The declaration names GB2312 with standalone set, but the writer holds characters,
			// so the declared encoding only takes effect wherever the text is later turned into
			// bytes.
			xmlSerializer.startDocument("GB2312", true);
			// 请求根节点
			xmlSerializer.startTag("", "Root");
			{
				// 根节点下子节点
				{
					// Type节点
					xmlSerializer.startTag("", "Type");
					xmlSerializer.attribute("", "Value", requestData.getType());
					// BillType is written only when it has non-space content; a value of "  "
					// trims to empty and is left out, while Value is always written.
					if (requestData.getBillType() != null
							&& !requestData.getBillType().trim().equals("")) {
						xmlSerializer.attribute("", "BillType",
								requestData.getBillType());
					}
					xmlSerializer.endTag("", "Type");
					// Params请求类型
					xmlSerializer.startTag("", "Params");
					{
						// PhoneSoftNo节点
						if (requestData.getPhoneSoftNo() != null) {
							xmlSerializer.startTag("", "PhoneSoftNo");
							xmlSerializer.attribute("", "Value",
									requestData.getPhoneSoftNo());
							xmlSerializer.endTag("", "PhoneSoftNo");
						}
						// PhoneSoftVersion节点
						if (requestData.getPhoneSoftVersion() != null) {
							xmlSerializer.startTag("", "PhoneSoftVersion");
							xmlSerializer.attribute("", "Value",
									requestData.getPhoneSoftVersion());
							xmlSerializer.endTag("", "PhoneSoftVersion");
						}
						// IDCode节点
						if (requestData.getIdCode() != null) {
							xmlSerializer.startTag("", "IDCode");
							xmlSerializer.attribute("", "Value",
									requestData.getIdCode());
							xmlSerializer.endTag("", "IDCode");
						}
						// AccCode节点
						if (requestData.getAccCode() != null) {
							xmlSerializer.startTag("", "AccCode");
							xmlSerializer.attribute("", "Value",
									requestData.getAccCode());
							xmlSerializer.endTag("", "AccCode");
						}
						// UserName节点
						if (requestData.getUsername() != null) {
							xmlSerializer.startTag("", "UserName");
							xmlSerializer.attribute("", "Value",
									requestData.getUsername());
							xmlSerializer.endTag("", "UserName");
						}
						// Password节点
						if (requestData.getPassword() != null) {
							xmlSerializer.startTag("", "Password");
							xmlSerializer.attribute("", "Value",
									requestData.getPassword());
							xmlSerializer.endTag("", "Password");
						}
						// IsRefresh
						if (requestData.getIsRefresh() != null) {
							xmlSerializer.startTag("", "IsRefresh");
							xmlSerializer.attribute("", "Value",
									requestData.getIsRefresh());
							xmlSerializer.endTag("", "IsRefresh");
						}
						// FromDate,ToDate节点
						if ((requestData.getDateFrom() != null)
								&& (requestData.getDateTo() != null)) {
							xmlSerializer.startTag("", "FromDate");
							xmlSerializer.attribute("", "Value",
									requestData.getDateFrom());
							xmlSerializer.endTag("", "FromDate");
							xmlSerializer.startTag("", "ToDate");
							xmlSerializer.attribute("", "Value",
									requestData.getDateTo());
							xmlSerializer.endTag("", "ToDate");
						}
						// PhonePassword节点
						if (requestData.getPhonePassword() != null) {
							xmlSerializer.startTag("", "PhonePassword");
							xmlSerializer.attribute("", "Value",
									requestData.getPhonePassword());
							xmlSerializer.endTag("", "PhonePassword");
						}
						// SerialNo节点
						if (requestData.getSerialNO() != null) {
							xmlSerializer.startTag("", "SerialNo");
							xmlSerializer.attribute("", "Value",
									requestData.getSerialNO());
							xmlSerializer.endTag("", "SerialNo");
						}
						// PhoneNo节点
						if (requestData.getPhoneNO() != null) {
							xmlSerializer.startTag("", "PhoneNo");
							xmlSerializer.attribute("", "Value",
									requestData.getPhoneNO());
							xmlSerializer.endTag("", "PhoneNo");
						}
						// Linkman节点
						if (requestData.getLinkMan() != null) {
							xmlSerializer.startTag("", "Linkman");
							xmlSerializer.attribute("", "Value",
									requestData.getLinkMan());
							xmlSerializer.endTag("", "Linkman");
						}
						// UserID节点
						if (requestData.getUserID() != null) {
							xmlSerializer.startTag("", "UserID");
							xmlSerializer.attribute("", "Value",
									requestData.getUserID());
							xmlSerializer.endTag("", "UserID");
						}
						// ContactID节点
						if (requestData.getContact() != null) {
							xmlSerializer.startTag("", "ContactID");
							xmlSerializer.attribute("", "Value",
									requestData.getContact());
							xmlSerializer.endTag("", "ContactID");
						}
						// Email节点
						if (requestData.getEmail() != null) {
							xmlSerializer.startTag("", "Email");
							xmlSerializer.attribute("", "Value",
									requestData.getEmail());
							xmlSerializer.endTag("", "Email");
						}
						// PhoneOS节点
						if (requestData.getPhoneOS() != null) {
							xmlSerializer.startTag("", "PhoneOS");
							// The value written is always the literal Android; getPhoneOS only
							// decides whether the PhoneOS node appears.
							xmlSerializer.attribute("", "Value", "Android");
							xmlSerializer.endTag("", "PhoneOS");
						}
						// PhoneOSVersion节点
						if (requestData.getPhoneOSVersion() != null) {
							xmlSerializer.startTag("", "PhoneOSVersion");
							xmlSerializer.attribute("", "Value",
									requestData.getPhoneOSVersion());
							xmlSerializer.endTag("", "PhoneOSVersion");
						}
						// OtherData is written as element text instead of a Value attribute, so
						// the serializer escapes it as character content.
						if (requestData.getOtherData() != null) {
							xmlSerializer.startTag("", "OtherData");
							xmlSerializer.text(requestData.getOtherData());
							xmlSerializer.endTag("", "OtherData");
						}

					}
					xmlSerializer.endTag("", "Params");
					// Both bounds are needed; they go on a single RecordNo element as FromRecordNo
					// and ToRecordNo, and if either is null the element is omitted.
					if ((requestData.getRecordNoFrom() != null)
							&& (requestData.getRecordNoTo() != null)) {
						xmlSerializer.startTag("", "RecordNo");
						{
							xmlSerializer.attribute("", "FromRecordNo", requestData.getRecordNoFrom());
							xmlSerializer.attribute("", "ToRecordNo", requestData.getRecordNoTo());
						}
						xmlSerializer.endTag("", "RecordNo");
					}
					// Only the keys checked below are copied, in this fixed order, each one
					// skipped when absent or null; any other keys in the map are not written.
					if (requestData.getMasterData() != null) {
						Map<String, String> masterData = requestData
								.getMasterData();
						xmlSerializer.startTag("", "MasterData");
						if (masterData.get("BillID") != null) {
							xmlSerializer.attribute("", "BillID",
									masterData.get("BillID"));
						}
						if (masterData.get("BillDate") != null) {
							xmlSerializer.attribute("", "BillDate",
									masterData.get("BillDate"));
						}
						if (masterData.get("BillCode") != null) {
							xmlSerializer.attribute("", "BillCode",
									masterData.get("BillCode"));
						}
						if (masterData.get("TraderID") != null) {
							xmlSerializer.attribute("", "TraderID",
									masterData.get("TraderID"));
						}
						if (masterData.get("SendDate") != null) {
							xmlSerializer.attribute("", "SendDate",
									masterData.get("SendDate"));
						}
						if (masterData.get("CurrencyID") != null) {
							xmlSerializer.attribute("", "CurrencyID",
									masterData.get("CurrencyID"));
						}
						if (masterData.get("CurrencyRate") != null) {
							xmlSerializer.attribute("", "CurrencyRate",
									masterData.get("CurrencyRate"));
						}
						if (masterData.get("Term") != null) {
							xmlSerializer.attribute("", "Term",
									masterData.get("Term"));
						}
						if (masterData.get("ContractNo") != null) {
							xmlSerializer.attribute("", "ContractNo",
									masterData.get("ContractNo"));
						}
						if (masterData.get("Address") != null) {
							xmlSerializer.attribute("", "Address",
									masterData.get("Address"));
						}
						if (masterData.get("ContactID") != null) {
							xmlSerializer.attribute("", "ContactID",
									masterData.get("ContactID"));
						}
						if (masterData.get("Phone") != null) {
							xmlSerializer.attribute("", "Phone",
									masterData.get("Phone"));
						}
						if (masterData.get("Fax") != null) {
							xmlSerializer.attribute("", "Fax",
									masterData.get("Fax"));
						}
						if (masterData.get("Remark") != null) {
							xmlSerializer.attribute("", "Remark",
									masterData.get("Remark"));
						}
						if (masterData.get("Stoped") != null) {
							xmlSerializer.attribute("", "Stoped",
									masterData.get("Stoped"));
						}
						if (masterData.get("ShopID") != null) {
							xmlSerializer.attribute("", "ShopID",
									masterData.get("ShopID"));
						}
						if (masterData.get("DepartmentID") != null) {
							xmlSerializer.attribute("", "DepartmentID",
									masterData.get("DepartmentID"));
						}
						if (masterData.get("SalesmanID") != null) {
							xmlSerializer.attribute("", "SalesmanID",
									masterData.get("SalesmanID"));
						}
						xmlSerializer.endTag("", "MasterData");
					}
					if (requestData.getDetialData() != null) {
						int rowCount;
						List<HashMap<String, String>> detailData = requestData
								.getDetialData();
						xmlSerializer.startTag("", "DetailData");
						rowCount = detailData.size();
						// Every row writes all ten attributes in this order. The parser's Item
						// branch reads positions 0 to 9 in the same order, so reordering these
						// lines changes what a round trip maps back.
						for (int i = 0; i < rowCount; i++) {
							xmlSerializer.startTag("", "Item");
							xmlSerializer.attribute("", "ItemNo",
									detailData.get(i).get("ItemNo"));
							xmlSerializer.attribute("", "GoodsID",
									detailData.get(i).get("GoodsID"));
							xmlSerializer.attribute("", "UnitID", detailData
									.get(i).get("UnitID"));
							xmlSerializer.attribute("", "Qty",
									detailData.get(i).get("Qty"));
							xmlSerializer.attribute("", "Price",
									detailData.get(i).get("Price"));
							xmlSerializer.attribute("", "TaxRate", detailData
									.get(i).get("TaxRate"));
							xmlSerializer.attribute("", "TaxPrice", detailData
									.get(i).get("TaxPrice"));
							xmlSerializer.attribute("", "GoodsAmt", detailData
									.get(i).get("GoodsAmt"));
							xmlSerializer.attribute("", "TaxAmt", detailData
									.get(i).get("TaxAmt"));
							xmlSerializer.attribute("", "Amt",
									detailData.get(i).get("Amt"));
							xmlSerializer.endTag("", "Item");
						}
						xmlSerializer.endTag("", "DetailData");
					}
					if (requestData.getFilterConfig() != null) {
						List<HashMap<String, String>> filterConfig = requestData
								.getFilterConfig();
						xmlSerializer.startTag("", "FilterConfig");
						{
							int count = filterConfig.size();
							// Each Filter row carries FieldName, Condition and Value taken from
							// the row map by key; an empty list still produces an empty
							// FilterConfig element.
							for (int i = 0; i < count; i++) {
								xmlSerializer.startTag("", "Filter");
								{
									xmlSerializer.attribute("", "FieldName",
											filterConfig.get(i).get("FieldName"));
									xmlSerializer.attribute("", "Condition",
											filterConfig.get(i).get("Condition"));
									xmlSerializer.attribute("", "Value",
											filterConfig.get(i).get("Value"));
								}
								xmlSerializer.endTag("", "Filter");
							}
						}
						xmlSerializer.endTag("", "FilterConfig");
					}
					if (requestData.getBillID() != null) {
						xmlSerializer.startTag("", "BillID");
						xmlSerializer.attribute("", "Value",
								requestData.getBillID());
						xmlSerializer.endTag("", "BillID");
					}
					// DeleteData rows reuse the Item tag name but carry only ItemNo, identifying
					// which detail rows are to be removed.
					if (requestData.getDeleteData() != null) {
						List<HashMap<String, String>> deleteData = requestData
								.getDeleteData();
						xmlSerializer.startTag("", "DeleteData");
						{
							int count = deleteData.size();
							for (int i = 0; i < count; i++) {
								xmlSerializer.startTag("", "Item");
								xmlSerializer.attribute("", "ItemNo",
										deleteData.get(i).get("ItemNo"));
								xmlSerializer.endTag("", "Item");
							}
						}
						xmlSerializer.endTag("", "DeleteData");
					}
					// BillLocate is one element whose BillID, BillNav and BillCode attributes are
					// each written only when present in the map.
					if (requestData.getBillLocate() != null) {
						HashMap<String, String> billLocate = requestData
								.getBillLocate();
						xmlSerializer.startTag("", "BillLocate");
						{
							if (billLocate.get("BillID") != null) {
								xmlSerializer.attribute("", "BillID",
										billLocate.get("BillID"));
							}
							if (billLocate.get("BillNav") != null) {
								xmlSerializer.attribute("", "BillNav",
										billLocate.get("BillNav"));
							}
							if (billLocate.get("BillCode") != null) {
								xmlSerializer.attribute("", "BillCode",
										billLocate.get("BillCode"));
							}
						}
						xmlSerializer.endTag("", "BillLocate");
					}

				}
			}
			// Closing Root and ending the document completes the text; endDocument also closes any
			// tags still open in the serializer.
			xmlSerializer.endTag("", "Root");
			xmlSerializer.endDocument();			
		} catch (Exception e) {
			// If serialization throws, the stack trace is printed and execution continues to the
			// return, so whatever text reached the writer is still encoded and returned.
			e.printStackTrace();
		}
		// The serialized XML goes through EncryptUtils.encode and is framed as <BOF>…<EOF>, so the
		// receiver can find where the payload starts and ends.
		return "<BOF>"+EncryptUtils.encode(writer.toString())+"<EOF>";
	}
	

	/**
	 * 解析返回的xml文档放到ResponseData中
	 * 
	 * @param is 返回的xml数据流，解析结束后关闭
	 * @return 解析得到的ResponseData
	 */
	static public ResponseData parseResponseXML(InputStream is)
			throws XmlPullParserException, IOException {


		// 返回的结果
		ResponseData responseInfo = null;
		// 列表数据
		List<HashMap<String, String>> dataList = null;
		// 过滤设置信息
		HashMap<String, List<HashMap<String, String>>> filterConfig = null;
		// 过滤的具体
		List<HashMap<String, String>> filterTypes = null;
		// 过滤的具体
		HashMap<String, String> filterType = null;
		// 业务单据类型数据
		List<HashMap<String, String>> billTypeList = null;
		// 系统相关参数信息
		Map<String, String> params = null;
		// 列表的各个列标题信息
		List<HashMap<String, String>> columnList = null;
		// 单据主表数据
		HashMap<String, String> masterData = null;
		// 单据明细数据
		List<HashMap<String, String>> detailData = null;
		// 过滤数据的业务类型
		String fiterBusinessType = null;
		// module名
		Set<String> moduleNames = null;
		// 网格数据列表
		List<HashMap<String, List<HashMap<String, String>>>> gridList = null;
		// 网格的单个数据
		HashMap<String, List<HashMap<String, String>>> gridItem = null;
		// 网格中title集合
		List<String> gridTitleList = null;

		// 根据读入的xml文档构建文档对象
		XmlPullParser pullParser = Xml.newPullParser();
		// 初始化文档对象
		pullParser.setInput(is, "utf-8");
		// 读到文档末尾EVNT_DOCUMENT，即指针到了文档结束处时等于1；
		int event = pullParser.getEventType();

		// Containers are created on a start tag and handed to responseInfo on the matching end
		// tag, so they are only complete once that end tag arrives; Root must come first because
		// it creates responseInfo, gridList and gridTitleList.
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.START_DOCUMENT:
				break;
			// 指针移动的当前是开始时
			case XmlPullParser.START_TAG:
				// The error text is taken from the first attribute of the ErrorMSG element.
				if ("ErrorMSG".equalsIgnoreCase(pullParser.getName())) {
					responseInfo.setErrorMSG(pullParser.getAttributeValue(0));
				}
				// Root starts a fresh result and fresh grid and title lists, so one stream yields
				// one ResponseData built from the latest Root.
				if ("Root".equalsIgnoreCase(pullParser.getName())) {
					responseInfo = new ResponseData();
					gridList = new LinkedList<HashMap<String, List<HashMap<String, String>>>>();
					gridTitleList = new ArrayList<String>();
				}
				// gridItem stays set after a Grid closes, so any later Columns or Record in the
				// document also lands in the last grid's map. Only a first attribute is kept as a
				// title; a Grid without attributes has none.
				if ("Grid".equalsIgnoreCase(pullParser.getName())) {
					gridItem = new HashMap<String, List<HashMap<String, String>>>();
					if (pullParser.getAttributeCount() > 0 && pullParser.getAttributeValue(0) != null) {
						gridTitleList.add(pullParser.getAttributeValue(0));
					}
				}
				if ("Columns".equalsIgnoreCase(pullParser.getName())) {
					columnList = new ArrayList<HashMap<String, String>>();
				}
				// A Column's six attributes are mapped by position, under keys including Capion
				// spelled as it stands. The same columnList is re-put into gridItem on every
				// column, which replaces the entry with the same list object.
				if ("Column".equalsIgnoreCase(pullParser.getName())) {
					HashMap<String, String> column = new HashMap<String, String>();
					column.put("FieldType", pullParser.getAttributeValue(0));
					column.put("FieldName", pullParser.getAttributeValue(1));
					column.put("Capion", pullParser.getAttributeValue(2));
					column.put("Width", pullParser.getAttributeValue(3));
					column.put("Align", pullParser.getAttributeValue(4));
					column.put("Footer", pullParser.getAttributeValue(5));
					columnList.add(column);
					if (gridItem != null) {
						gridItem.put("Columns", columnList);
					}
				}
				// Each Data element starts a new record list, and its end tag hands that list to
				// responseInfo.
				if ("Data".equalsIgnoreCase(pullParser.getName())) {
					dataList = new LinkedList<HashMap<String, String>>();
				}
				// Record attributes are stored under keys built from their index, so a Record with
				// three attributes becomes Field0, Field1 and Field2; attribute names are
				// discarded.
				if ("Record".equalsIgnoreCase(pullParser.getName())) {
					int count = pullParser.getAttributeCount();
					HashMap<String, String> record = new HashMap<String, String>();
					for (int i = 0; i < count; i++) {
						record.put("Field" + i,
								pullParser.getAttributeValue(i));

					}
					dataList.add(record);
					if (gridItem != null) {
						gridItem.put("Records", dataList);
					}
				}
				// The nine Params attributes are mapped strictly by position, from ProductName at
				// index 0 to TrialEdition at index 8; their names in the XML are not checked.
				if ("Params".equalsIgnoreCase(pullParser.getName())) {
					params = new HashMap<String, String>();
					params.put("ProductName", pullParser.getAttributeValue(0));
					params.put("Is5000", pullParser.getAttributeValue(1));
					params.put("UserID", pullParser.getAttributeValue(2));
					params.put("ShopID", pullParser.getAttributeValue(3));
					params.put("ShopName", pullParser.getAttributeValue(4));
					params.put("ProductCode", pullParser.getAttributeValue(5));
					params.put("ProductSerialNo",
							pullParser.getAttributeValue(6));
					params.put("ProductVersion",
							pullParser.getAttributeValue(7));
					params.put("TrialEdition", pullParser.getAttributeValue(8));
				}
				if ("FilterConfig".equalsIgnoreCase(pullParser.getName())) {
					filterConfig = new HashMap<String, List<HashMap<String, String>>>();
				}
				// A Filter opens a new list of filter types, keyed later by the business type read
				// from its first attribute.
				if ("Filter".equalsIgnoreCase(pullParser.getName())) {
					filterTypes = new ArrayList<HashMap<String, String>>();
					fiterBusinessType = pullParser.getAttributeValue(0);
				}
				// Each FilterType builds a seven-entry map by position; the map is added to the
				// current Filter's list only when the FilterType end tag is reached.
				if ("FilterType".equalsIgnoreCase(pullParser.getName())) {
					filterType = new HashMap<String, String>();
					filterType.put("Type", pullParser.getAttributeValue(0));
					filterType.put("Caption", pullParser.getAttributeValue(1));
					filterType
							.put("FieldName", pullParser.getAttributeValue(2));
					filterType.put("DefaultValue",
							pullParser.getAttributeValue(3));
					filterType.put("BillType", pullParser.getAttributeValue(4));
					filterType.put("FilterItems",
							pullParser.getAttributeValue(5));
					filterType.put("FilterSupportCondition",
							pullParser.getAttributeValue(6));
				}
				if ("BillTypes".equalsIgnoreCase(pullParser.getName())) {
					billTypeList = new ArrayList<HashMap<String, String>>();
					// module名便于处理时进行分类
					moduleNames = new LinkedHashSet<String>();
				}
				// moduleNames is a LinkedHashSet, so module names keep first-seen order with
				// duplicates dropped: bills in modules A, B, A give A, B.
				if ("Bill".equalsIgnoreCase(pullParser.getName())) {
					HashMap<String, String> billTypeItem = new HashMap<String, String>();
					billTypeItem.put("BillType", pullParser.getAttributeValue(0));
					billTypeItem.put("BillName", pullParser.getAttributeValue(1));
					billTypeItem.put("ModuleName", pullParser.getAttributeValue(2));
					moduleNames.add(pullParser.getAttributeValue(2));
					billTypeList.add(billTypeItem);
				}
				// The second Master attribute is parsed as the check state. Null or empty values
				// are skipped, and a non-numeric value prints a stack trace and leaves the check
				// state unchanged.
				if ("Master".equalsIgnoreCase(pullParser.getName())) {
					responseInfo.setMaster(pullParser.getAttributeValue(0));
					String checkInfo = pullParser.getAttributeValue(1);
					if (checkInfo != null && (!"".equalsIgnoreCase(checkInfo))) {
						try {
							responseInfo.setCheckState(Integer.parseInt(checkInfo));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The 24 MasterData attributes are mapped by position. The first entries follow
				// the same order the request builder writes, and the later ones add names for the
				// referenced IDs.
				if ("MasterData".equalsIgnoreCase(pullParser.getName())) {
					masterData = new HashMap<String, String>();
					masterData.put("BillID", pullParser.getAttributeValue(0));
					masterData.put("BillDate", pullParser.getAttributeValue(1));
					masterData.put("BillCode", pullParser.getAttributeValue(2));
					masterData.put("TraderID", pullParser.getAttributeValue(3));
					masterData.put("SendDate", pullParser.getAttributeValue(4));
					masterData.put("CurrencyID",
							pullParser.getAttributeValue(5));
					masterData.put("CurrencyRate",
							pullParser.getAttributeValue(6));
					masterData.put("Term", pullParser.getAttributeValue(7));
					masterData.put("ContractNo", pullParser.getAttributeValue(8));
					masterData.put("Address", pullParser.getAttributeValue(9));
					masterData.put("ContactID", pullParser.getAttributeValue(10));
					masterData.put("ContactName",
							pullParser.getAttributeValue(11));
					masterData.put("Phone", pullParser.getAttributeValue(12));
					masterData.put("Fax", pullParser.getAttributeValue(13));
					masterData.put("Remark", pullParser.getAttributeValue(14));
					masterData.put("Stoped", pullParser.getAttributeValue(15));
					masterData.put("ShopID", pullParser.getAttributeValue(16));
					masterData.put("DepartmentID",
							pullParser.getAttributeValue(17));
					masterData.put("SalesmanID",
							pullParser.getAttributeValue(18));
					masterData.put("TraderName",
							pullParser.getAttributeValue(19));
					masterData.put("CurrencyName",
							pullParser.getAttributeValue(20));
					masterData.put("ShopName", pullParser.getAttributeValue(21));
					masterData.put("DepartmentName",
							pullParser.getAttributeValue(22));
					masterData.put("SalesmanName",
							pullParser.getAttributeValue(23));
				}
				if ("DetailData".equalsIgnoreCase(pullParser.getName())) {
					detailData = new ArrayList<HashMap<String, String>>();
				}
				// Any Item start tag in a response is treated as a detail row with fourteen
				// positional attributes and added to the current detailData list.
				if ("Item".equalsIgnoreCase(pullParser.getName())) {
					HashMap<String, String> detailItem = new HashMap<String, String>();
					detailItem.put("ItemNo", pullParser.getAttributeValue(0));
					detailItem.put("GoodsID", pullParser.getAttributeValue(1));
					detailItem.put("UnitID", pullParser.getAttributeValue(2));
					detailItem.put("Qty", pullParser.getAttributeValue(3));
					detailItem.put("Price", pullParser.getAttributeValue(4));
					detailItem.put("TaxRate", pullParser.getAttributeValue(5));
					detailItem.put("TaxPrice", pullParser.getAttributeValue(6));
					detailItem.put("GoodsAmt", pullParser.getAttributeValue(7));
					detailItem.put("TaxAmt", pullParser.getAttributeValue(8));
					detailItem.put("Amt", pullParser.getAttributeValue(9));
					detailItem.put("GoodsCode", pullParser.getAttributeValue(10));
					detailItem.put("GoodsName", pullParser.getAttributeValue(11));
					detailItem.put("GoodsSpec", pullParser.getAttributeValue(12));
					detailItem.put("UnitName", pullParser.getAttributeValue(13));
					detailData.add(detailItem);
				}
				break;
			// 结束标签
			case XmlPullParser.END_TAG:
				// The Data end tag hands over the list built since the matching Data start tag.
				if ("Data".equalsIgnoreCase(pullParser.getName())) {
					responseInfo.setRecord(dataList);// 获取到“Data”的尾标签，结束，将所有Record给Data
				}
				// Closing a Grid appends the current grid map to gridList. The shared title list
				// is set on responseInfo whenever it holds at least one title, so later grids only
				// add to that same list.
				if ("Grid".equalsIgnoreCase(pullParser.getName())) {
					gridList.add(gridItem);
					if (gridTitleList.size() > 0) {
						responseInfo.setGridTitle(gridTitleList);
					}
				}
				// Bill types and the distinct module names are handed over together; toArray keeps
				// the set's first-seen order.
				if ("BillTypes".equalsIgnoreCase(pullParser.getName())) {
					responseInfo.setBillTypes(billTypeList);
					responseInfo.setModule(moduleNames.toArray());
				}
				if ("FilterConfig".equalsIgnoreCase(pullParser.getName())) {
					responseInfo.setFilterConfig(filterConfig);
				}
				// Closing a Filter stores its list under its business type; a repeated business
				// type replaces the earlier entry because filterConfig is a HashMap. Clearing
				// filterTypes afterwards keeps FilterType elements from landing in a finished
				// list.
				if ("Filter".equalsIgnoreCase(pullParser.getName())) {
					filterConfig.put(fiterBusinessType, filterTypes);
					filterTypes = null;
				}
				if ("Params".equalsIgnoreCase(pullParser.getName())) {
					responseInfo.setParams(params);
				}
				// The FilterType map is added here rather than on its start tag, so each
				// FilterType must sit inside a Filter.
				if ("FilterType".equalsIgnoreCase(pullParser.getName())) {
					filterTypes.add(filterType);
				}
				// Columns are handed over on their end tag, so responseInfo holds the column list
				// of the last Columns element seen.
				if ("Columns".equalsIgnoreCase(pullParser.getName())) {
					responseInfo.setColumns(columnList);
				}
				if ("MasterData".equals(pullParser.getName())) {
					responseInfo.setMasterData(masterData);
				}
				if ("DetailData".equalsIgnoreCase(pullParser.getName())) {
					responseInfo.setDetialData(detailData);
				}
				// The grid list is attached at the end of Root, so it holds every Grid closed
				// inside that Root, or stays empty if none appeared.
				if ("Root".equalsIgnoreCase(pullParser.getName())) {
					responseInfo.setGrid(gridList);
				}
				break;
			}
			// next() advances to the following event; text and other event types match no case and
			// are simply passed over.
			event = pullParser.next();
		}
		// 释放资源
		is.close();
		// Returns the ResponseData built from Root, or null when the stream contained no Root
		// element.
		return responseInfo;
	}
}
