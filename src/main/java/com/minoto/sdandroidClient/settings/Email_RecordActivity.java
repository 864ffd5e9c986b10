/*
 * Lists sent-email records from the local database, newest first. The cursor lives for the whole
 * activity and is closed together with the helper in onDestroy.
 */
package com.minoto.sdandroidClient.settings;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.information.DBHelper;

/**
 * 邮件记录: 列出本地L_EmailRecord表的记录, 没有记录时给出提示
 */
public class Email_RecordActivity extends Activity implements View.OnClickListener {
	private DBHelper dbHelper;
	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_record);
		ListView lv = (ListView) findViewById(R.id.lv_email_record);
		lv.setEmptyView(findViewById(R.id.tv_empty));
		dbHelper = new DBHelper(this);
		// _id must be in the select because CursorAdapter requires that column. receiver joins
		// receivename and senddate with two spaces using SQLite's || operator.
		cursor = dbHelper.getReadableDatabase().rawQuery(
				"select _id,emailtitle,receivename||'  '||senddate as receiver from L_EmailRecord order by _id desc", null);
		// Flag 0 registers no content observer, so rows written later appear only when the screen
		// is opened again.
		lv.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { "emailtitle", "receiver" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
		((Button) findViewById(R.id.cancel)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cursor.close();
		dbHelper.close();
	}
}
