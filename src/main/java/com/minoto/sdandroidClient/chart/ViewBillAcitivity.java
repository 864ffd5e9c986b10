/*
 * Shows one bill's details as a vertical list of single-line text rows with divider lines between
 * them. checkIsViewBill reads the bill type and id from the launching Intent and, only when
 * "ViewBill" is "true", starts SendRequest4Bill. That task fetches XML in the background and
 * parses it in onPostExecute. updataData then stores columns and records in inherited fields,
 * signals the inherited handler through msg.arg1 codes, and renders mMasters. The filter button
 * relaunches this activity with the same extras and finishes the current one, which reloads the
 * bill.
 */
package com.minoto.sdandroidClient.chart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.ScreenUtils;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.domain.FillterSeverResultSerializable;
import com.minoto.sdandroidClient.domain.ResponseData;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.net.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 单据明细Activity
 * 
 * @class ViewBillAcitivity
 * @package com.minoto.sdandroidClient.chart
 * @see BaseChartActivity
 */
public class ViewBillAcitivity extends BaseChartActivity {

	private String mBillType = "";// 单据类型
	private String mBillId = "";// 单据id
	private String mMasters = "";// 单据的内容
	private String mBillName = "";// 单据的名称，用在标题上
	private LinearLayout content;

	@Override
	protected void setMyContentView(int contentViewLayout, String tableNameStr,
			Context mainActivity, boolean isBottomVisible,
			String fillterTableType) {
		// The layout argument passed in is ignored and always replaced with the bill layout. The
		// filter table type sent upward is always "2".
		contentViewLayout = R.layout.chart_viewbill_table;
		if (this.getIntent() != null
				&& this.getIntent().getStringExtra("BillName") != null) {
			mBillName = this.getIntent().getStringExtra("BillName");
		} else {
			mBillName = "单据明细";
		}
		super.setMyContentView(contentViewLayout, mBillName, this, true, "2");
	}

	/**
	 * 相应的UI渲染
	 * 
	 */
	private void initBillUI() {

		// Rows are appended to whatever the container already holds.
		content = (LinearLayout) super
				.findViewById(R.id.chart_viewbill_content);
		// Segments are separated by "`!". An empty mMasters splits into one empty string, which
		// gives one blank row and one divider.
		String[] masters = mMasters.split("`!");
		for (String string : masters) {
			// Every segment is followed by a divider, including the last one.
			addTextView(string);
			addDivide();
		}

	}

	/**
	 * 显示内容
	 * 
	 * @param string
	 */
	private void addTextView(String string) {
		TextView tv = new TextView(this);
		tv.setText(string);
		setViewStyle(tv);
		// If the layout has no such container, the row is built but never attached.
		if (null != content) {
			content.addView(tv);
		}
	}

	/**
	 * 动态显示分割线
	 */
	private void addDivide() {
		TextView tvDivide = new TextView(this);
		tvDivide.setBackgroundResource(R.drawable.order_divide);
		setDivideLayoutParams(tvDivide);
		if (null != content) {
			content.addView(tvDivide);
		}
	}

	/**
	 * 设置文本样式
	 * 
	 * @param tv
	 */
	private void setViewStyle(TextView tv) {
		// 调节边距
		int top = ScreenUtils.getDIP2PXByResolution(3, this);
		int bottom = ScreenUtils.getDIP2PXByResolution(3, this);
		int right = ScreenUtils.getDIP2PXByResolution(3, this);
		// The 15 dip left margin indents the text, while the other sides get 3 dip.
		int left = ScreenUtils.getDIP2PXByResolution(15, this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);// 为了LayoutParams能够生效
		tv.setLayoutParams(params);
		tv.setBackgroundColor(Color.TRANSPARENT);
		// A long segment stays on one line instead of wrapping.
		tv.setSingleLine();

		tv.setTextSize(ScreenUtils.getTextSizeByResolution(this, 16));
		tv.setTextColor(Color.BLACK);

	}

	private void setDivideLayoutParams(TextView tvDivide) {
		float scale = getResources().getDisplayMetrics().density;
		// 设置LayoutParams
		int height = (int) (2 * scale + 0.5f);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		// The thickness is reused as top and bottom margin, so each divider takes three times its
		// own height.
		params.setMargins(0, height, 0, height);
		tvDivide.setLayoutParams(params);

	}

	/**
	 * 判断是否是单据
	 * 
	 * @param intent
	 */
	@Override
	protected boolean checkIsViewBill(Intent intent) {
		boolean isViewBill = false;
		String viewBill = intent.getStringExtra("ViewBill");
		// Only the exact string "true" counts. A missing extra yields false, and no request is
		// sent.
		isViewBill = viewBill != null && viewBill.equals("true");
		if (isViewBill) {
			// These must be set before the request is built, because sendRequestGetBillDetailData
			// reads them.
			mBillType = intent.getStringExtra("BillType");
			mBillId = intent.getStringExtra("BillId");
			sendRequestGetBillDetailData();
		}
		return isViewBill;
	}

	@Override
	protected void sendRequestGetBillDetailData() {
		// serverResult is replaced on every request. Its grid and param are filled later in
		// updataData.
		serverResult = new FillterSeverResultSerializable();
		com.minoto.sdandroidClient.domain.Params params = new 
				com.minoto.sdandroidClient.domain.Params();
		params.setType("3");
		params.setBillType(mBillType);
		params.setAccCode(GlobalValue.accCode);
		// The user id is looked up under the "UserID" key of GlobalValue.params.
		params.setUserID(GlobalValue.params.get("UserID"));
		HashMap<String, String> billLocate = new HashMap<String, String>();
		billLocate.put("BillID", mBillId);
		params.setBillLocate(billLocate);
		// 发送网络请求获取数据
		if (params != null) {
			// The dialog is created once and reused on later requests.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, getResources()
						.getString(R.string.please_wait), "正在获取网络数据，请稍等..");
			} else {
				progressDialog.show();
			}
			new SendRequest4Bill().execute(params);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chart_return:
			finish();
			break;
		case R.id.chart_fillter:
			// The new instance gets ViewBill "true", so its checkIsViewBill fetches the same bill
			// again.
			Intent i = new Intent(this.mainActivity,
					ViewBillAcitivity.class);
			i.putExtra("BillId", this.mBillId);
			i.putExtra("BillType", this.mBillType);
			i.putExtra("BillName", this.mBillName);
			i.putExtra("ViewBill", "true");
			this.startActivity(i);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 发送请求获取单据数据
	 * 
	 */
	private class SendRequest4Bill extends AsyncTask<com.minoto.sdandroidClient.domain.Params, Void, String> {

		com.minoto.sdandroidClient.domain.Params param;

		@Override
		protected String doInBackground(com.minoto.sdandroidClient.domain.Params... params) {
			String response = null;
			if (null != params) {
				// Only the first Params is used. It is kept so updataData can attach it to
				// serverResult.
				param = params[0];
				try {
					response = Request.sendRequestAndGetResponseXML(
							ViewBillAcitivity.this, params[0]);
				} catch (IOException e) {
					e.printStackTrace();
					// On failure the handler gets code 0 and response stays null, so onPostExecute
					// neither parses nor renders.
					Message msg = handler.obtainMessage();
					msg.arg1 = 0;// 发送查询失败的信息
					handler.sendMessage(msg);
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			ResponseData data = null;
			// 把服务器的数据解析到ResponseData中
			if (response != null) {
				try {
					// The string is turned into bytes with the platform default charset before
					// parsing.
					data = XMLUtils.parseResponseXML(new ByteArrayInputStream(response
							.getBytes()));
				} catch (XmlPullParserException e1) {
					// 解析xml出错
					Message msg = handler.obtainMessage();
					msg.arg1 = 2;// 发送查询失败的信息
					handler.sendMessage(msg);
					e1.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
					// 网络请求出错
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;// 发送查询失败的信息
					handler.sendMessage(msg);
				}
			}
			// A non-blank server error gives code 100 plus a toast, and nothing is rendered. If
			// parsing failed, data is null and neither branch runs.
			if (null != data && null != data.getErrorMSG()
					&& !data.getErrorMSG().trim().equals("")) {
				// 解析成功，并显示错误信息
				Message msg = handler.obtainMessage();
				msg.arg1 = 100;// 发送错误信息
				handler.sendMessage(msg);
				Toast.makeText(mainActivity, data.getErrorMSG(),
						Toast.LENGTH_SHORT).show();
			} else if (null != data) {
				// 更新单据数据
				updataData(data);
			}
		}

		/**
		 * 更新最新的数据
		 * 
		 * @param data
		 *            最新的数据
		 */
		private void updataData(ResponseData data) {

			if (null != data) {
				List<HashMap<String, String>> pageColumns = data.getColumns();
				List<HashMap<String, String>> pageRecords = data.getRecord();

				// 设置宣染报表标题栏的数据的容器
				HashMap<String, List<HashMap<String, String>>> gridItem = new HashMap<String, List<HashMap<String, String>>>();
				List<HashMap<String, List<HashMap<String, String>>>> grid = new ArrayList<HashMap<String, List<HashMap<String, String>>>>();
				// Only the columns go into the grid, as a single map under "Columns". The records
				// are kept separately in groupData.
				gridItem.put("Columns", pageColumns);
				grid.add(gridItem);
				// 序列化
				serverResult.setGrid(grid);
				// mMasters must be set here, before initBillUI splits it below.
				mMasters = data.getMaster();
				serverResult.setParam(param);

				Message msg = handler.obtainMessage();
				// This must be checked before columnData is replaced below. It gives 99 when an
				// earlier load left columns and VIEW_BILL on the first load.
				if (columnData.size() > 0) {// 之前存在数据
					msg.arg1 = 99;
				} else {
					msg.arg1 = VIEW_BILL;
				}

				handler.sendMessage(msg);
				// The inherited fields are replaced only after the handler message is sent.
				// copyList and the rendering run after both are set.
				groupData = pageRecords;
				columnData = pageColumns;

				copyList();

				// 渲染报表
				initBillUI();
			}

		}
	}

}
