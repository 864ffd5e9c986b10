/*
 * Date picker screen. It shows the title extra and starts the DatePicker at oldDateStr, or at
 * today when that is missing or blank. On commit it returns newDateStr, built from the picker's
 * year, month and day, with RESULT_OK; any other button returns RESULT_CANCELED. Either way the
 * screen closes.
 */
package com.minoto.sdandroidClient.chart.fillter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.Utils.DateUtils;

/**
 * 选择日期:传入oldDateStr和title,确定时返回newDateStr,均为yyyy-MM-dd
 */
public class DateSelectActivity extends Activity implements View.OnClickListener {
	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_date_select_layout);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		String oldDateStr = getIntent().getStringExtra("oldDateStr");
		if (oldDateStr == null || oldDateStr.trim().equals("")) {
			oldDateStr = DateUtils.getNowDate();
		}
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		// DatePicker months run from 0, hence the minus one on the second field.
		datePicker.updateDate(DateUtils.getDateOfYearOrMonthOrDay(oldDateStr, 0),
				DateUtils.getDateOfYearOrMonthOrDay(oldDateStr, 1) - 1,
				DateUtils.getDateOfYearOrMonthOrDay(oldDateStr, 2));
		((Button) findViewById(R.id.commit)).setOnClickListener(this);
		((Button) findViewById(R.id.cancel)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commit) {
			// Clearing focus makes a value typed into the picker's fields commit before it is
			// read.
			datePicker.clearFocus();
			Intent intent = new Intent();
			intent.putExtra("newDateStr", DateUtils.getRealDate(datePicker.getYear(),
					datePicker.getMonth(), datePicker.getDayOfMonth()));
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
