/*
 * Shows the bill types in GlobalValue.billTypes as a list. A tap opens FillterConditions for the
 * chosen type with fillterTableType "2". If the app is a trial edition, or GlobalValue.isOverdue
 * is 2, a tips screen opens instead. getBillTypes builds the rows in the same order as
 * GlobalValue.billTypes, so a row's position is also the index of its bill map.
 */
package com.minoto.sdandroidClient.chart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.minoto.sdandroidClient.R;
import com.minoto.sdandroidClient.chart.fillter.FillterConditions;
import com.minoto.sdandroidClient.global.GlobalValue;
import com.minoto.sdandroidClient.login.OverDeadLineTips;
import com.minoto.sdandroidClient.login.TrialEditionTips;

import java.util.HashMap;
import java.util.List;

public class FindOrAuditListAcitivity extends Activity{

	Button goback;
	private boolean isTrialEdition;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chart_findoraudit_list);
		// If reading the parameter throws, the exception is printed and isTrialEdition keeps its
		// default false, so the full-edition path runs.
		try{
			isTrialEdition = Boolean.parseBoolean(GlobalValue.params.get("TrialEdition"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		ListView listView = (ListView) findViewById(R.id.find_list);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				FindOrAuditListAcitivity.this, R.layout.chart_findoraudit_list_item, R.id.name,
				getBillTypes());


		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				if(!isTrialEdition){
					if(GlobalValue.isOverdue==2)
					{
						Intent intent = new Intent(FindOrAuditListAcitivity.this,OverDeadLineTips.class);
						startActivity(intent);
					}else
					{
						List<HashMap<String,String>> list = GlobalValue.billTypes;
						// Guards against billTypes changing size after the adapter was filled; a
						// tap out of range, or on a bill without a BillType, does nothing.
						if(which >= 0 && which < list.size()){
							HashMap<String,String> bill = list.get(which);
							if(bill.get("BillType")!=null){
								Intent intent = new Intent(FindOrAuditListAcitivity.this, FillterConditions.class);
								intent.putExtra("fillterTableType", "2");
								intent.putExtra("BillType",bill.get("BillType").toString());
								intent.putExtra("BillName",bill.get("BillName").toString());
								intent.putExtra("isFirst",true);
								startActivity(intent);
								// Closing this list means Back from the filter screen skips past
								// it.
								finish();
							}			
						}
							
					}
				}else
				{
					Intent intent = new Intent(FindOrAuditListAcitivity.this,TrialEditionTips.class);
					startActivity(intent);
				}
				
				

			}
		});

		goback = (Button) this.findViewById(R.id.chart_return);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindOrAuditListAcitivity.this.finish();
			}
		});	
	}

	private String[] getBillTypes(){

		List<HashMap<String,String>> list = GlobalValue.billTypes;
		
		// An empty billTypes gives an empty array and so an empty list view.
		String[] strs = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			strs[i] = list.get(i).get("BillName");
		}

		return strs;
	}
}
