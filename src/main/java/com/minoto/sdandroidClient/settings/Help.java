/*
 * Shows the help layout; the cancel button is the only listener set, and it finishes the activity.
 */
package com.minoto.sdandroidClient.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.minoto.sdandroidClient.R;

/**
 * 使用帮助
 */
public class Help extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		((Button) findViewById(R.id.cancel)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Finishing returns to the previous screen with no result set.
		finish();
	}
}
