/*
 * Shows the user agreement from the bundled agreement.html asset in a WebView and reports the
 * choice to the caller. Accept returns RESULT_OK and refuse returns the custom code 2, which
 * RegisterActivity maps to ticking or clearing its checkbox.
 */
package com.minoto.sdandroidClient.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.minoto.sdandroidClient.R;

public class Treaty extends Activity implements View.OnClickListener {

	private Button accessBTN, refuseBTN;

	private WebView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treaty);

		accessBTN = (Button) findViewById(R.id.access);
		refuseBTN = (Button) findViewById(R.id.refuse);
		accessBTN.setOnClickListener(this);
		refuseBTN.setOnClickListener(this);
		
		content = (WebView) findViewById(R.id.content);
		content.loadUrl("file:///android_asset/agreement.html");
		content.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.access:
			setResult(RESULT_OK);
			Treaty.this.finish();
			break;
		case R.id.refuse:
			// The value 2 must match the check in RegisterActivity.onActivityResult.
			setResult(2);
			Treaty.this.finish();
			break;
		}
	}
}
