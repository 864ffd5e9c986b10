/*
 * Lets the user pick which contact group to message (local, client or vendor), opens ContactList
 * for that group, and relays ContactList's answer back to whoever opened this screen. onClick
 * forwards the caller's "bundle" extra together with a "flag" naming the group, and the request
 * code records which group was chosen. onActivityResult turns that request code into a
 * group-specific result code, passes ContactList's Intent through unchanged and closes. Data
 * therefore flows caller → this screen → ContactList → this screen → caller.
 */
package com.minoto.sdandroidClient.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.minoto.sdandroidClient.R;

public class SelectContact2SendMSG extends Activity implements View.OnClickListener{
	
	private Button closeBTN;
	private TextView localContact;
	private TextView clientContact;
	private TextView vonderContact;
	private Intent intent;
	
	/**
	 * Request codes record which group was opened, so onActivityResult can tell the replies apart.
	 */
	private int SEND_SELECT_REQUEST_SECOND_LOCAL = 21;
	private int SEND_SELECT_REQUEST_SECOND_CLIENT = 22;
	private int SEND_SELECT_REQUEST_SECOND_VENDOR = 23;
	
	private int SEND_SELECT_RESULTCODE_FIRST = 3;
	private int SEND_SELECT_RESULTCODE_FIRST_LOCAL = 31;
	private int SEND_SELECT_RESULTCODE_FIRST_CLIENT = 32;
	private int SEND_SELECT_RESULTCODE_FIRST_VENDOR = 33;
	private int SEND_SELECT_RESULTCODE_SECOND = 2;
	/**
	 * Result codes sent back to the caller, one per group; each is the matching request code with
	 * a 1 appended (21 → 211, 22 → 221, 23 → 231).
	 */
	private int SEND_SELECT_RESULTCODE_SECOND_LOCAL = 211;
	private int SEND_SELECT_RESULTCODE_SECOND_CLIENT = 221;
	private int SEND_SELECT_RESULTCODE_SECOND_VENDOR = 231;
	
	private Intent data;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectcontact2sendmsg);
		
		localContact = (TextView) findViewById(R.id.localContact);
		clientContact = (TextView) findViewById(R.id.clientContact);
		vonderContact = (TextView) findViewById(R.id.vonderContact);
		closeBTN = (Button) findViewById(R.id.close);
		
		localContact.setOnClickListener(this);
		clientContact.setOnClickListener(this);
		vonderContact.setOnClickListener(this);
		closeBTN.setOnClickListener(this);
		
		// One Intent is reused for every tap; each putExtra replaces the earlier "flag" and
		// "bundle" values, so a second tap does not carry the first group's flag.
		intent = new Intent(this, ContactList.class);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/**
		 * 把第二次选择的Intent传回 第一次选择的调用页面
		 */
		if(resultCode == SEND_SELECT_RESULTCODE_FIRST){
			if(requestCode == SEND_SELECT_REQUEST_SECOND_LOCAL){
				this.data = data;
				setResult(SEND_SELECT_RESULTCODE_SECOND_LOCAL, data);
				finish();
			}
			
			if(requestCode == SEND_SELECT_REQUEST_SECOND_CLIENT){
				this.data = data;
				setResult(SEND_SELECT_RESULTCODE_SECOND_CLIENT, data);
				finish();
			}
			
			if(requestCode == SEND_SELECT_REQUEST_SECOND_VENDOR){
				this.data = data;
				setResult(SEND_SELECT_RESULTCODE_SECOND_VENDOR, data);
				finish();
			}
		}
		
	}
	
	/**
	 * 获取页面跳转的Bundle对象
	 */
	private Bundle getData(){
		// Returns the "bundle" extra this screen was started with, or null if it had none; it is
		// handed on to ContactList untouched.
		return getIntent().getBundleExtra("bundle");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.localContact:
			/**
			 * 选择本地联系人
			 */
			intent.putExtra("flag", "localContact");
			intent.putExtra("bundle", this.getData());
			startActivityForResult(intent, SEND_SELECT_REQUEST_SECOND_LOCAL);
			break;

		case R.id.clientContact:
			
			intent.putExtra("flag", "clientContact");
			intent.putExtra("bundle", this.getData());
			startActivityForResult(intent, SEND_SELECT_REQUEST_SECOND_CLIENT);
			break;
			
		case R.id.vonderContact:
			
			intent.putExtra("flag", "vendorContact");
			intent.putExtra("bundle", this.getData());
			startActivityForResult(intent, SEND_SELECT_REQUEST_SECOND_VENDOR);
			break;
			
		case R.id.close:
			// Closes without setResult, so the caller receives a cancelled result.
			finish();
			break;

		}

		
	}

}
