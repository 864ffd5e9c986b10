package com.minoto.sdandroidClient.chart;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.DateUtils;
import com.minoto.sdandroidClient.Utils.XMLUtils;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;
import com.minoto.sdandroidClient.global.GlobalValue;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The filter screen lists the rows the login reply configures for a report code. */
@RunWith(RobolectricTestRunner.class)
public class FillterConditionsTest {

	@Test
	public void cashFlowFilterShowsItsConfiguredRows() throws Exception {
		String reply = "<Root><FilterConfig><Filter Code=\"101\">"
				+ "<FilterType Type=\"1\" Caption=\"开始日期\" FieldName=\"begindate\" DefaultValue=\"\" BillType=\"\" FilterItems=\"\" FilterSupportCondition=\"\"/>"
				+ "<FilterType Type=\"1\" Caption=\"结束日期\" FieldName=\"enddate\" DefaultValue=\"\" BillType=\"\" FilterItems=\"\" FilterSupportCondition=\"\"/>"
				+ "<FilterType Type=\"207\" Caption=\"门店\" FieldName=\"shopid\" DefaultValue=\"\" BillType=\"\" FilterItems=\"\" FilterSupportCondition=\"\"/>"
				+ "<FilterType Type=\"3\" Caption=\"余额\" FieldName=\"balance\" DefaultValue=\"\" BillType=\"\" FilterItems=\"\" FilterSupportCondition=\"true\"/>"
				+ "</Filter></FilterConfig></Root>";
		GlobalValue.filterConfig = XMLUtils.parseResponseXML(new ByteArrayInputStream(reply.getBytes("UTF-8"))).getFilterConfig();
		Intent intent = new Intent().putExtra("fillterTableType", "101")
				.putExtra("BillName", "流动资金报表").putExtra("isFirst", true);
		FillterConditions screen = Robolectric.buildActivity(FillterConditions.class, intent).setup().get();

		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.fillter_rows);
		assertEquals(4, rows.getChildCount());
		String[][] shown = { { "开始日期", DateUtils.firstDayOfMonthYYYMMDD() },
				{ "结束日期", DateUtils.lastDayOfMonthYYYYMMDD() }, { "门店", "全部" }, { "余额", "" } };
		for (int i = 0; i < shown.length; i++) {
			LinearLayout row = (LinearLayout) rows.getChildAt(i);
			assertEquals(shown[i][0], ((TextView) row.getChildAt(0)).getText().toString());
			assertEquals(shown[i][1], ((TextView) row.getChildAt(1)).getText().toString());
		}
		assertEquals("等于", ((TextView) ((LinearLayout) rows.getChildAt(3)).getChildAt(2)).getText().toString());
	}
}
