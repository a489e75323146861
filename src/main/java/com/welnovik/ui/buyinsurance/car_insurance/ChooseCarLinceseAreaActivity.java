/*
 * Lets the user pick a license plate area from a grid of labels sent by the caller, and returns
 * the chosen index as the activity's result code, or the caller's starting index if nothing is
 * tapped.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welnovik.R;
import com.welnovik.adapter.ChooseLicensePlateAreaAdapter;
import com.welnovik.ui.BaseNormalActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarLinceseAreaActivity extends BaseNormalActivity {
	private GridView gridView;
	private int areaNo;
	private List<String> licensePlateArea=new ArrayList<>();
	private ChooseLicensePlateAreaAdapter mChooseLicensePlateAreaAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car_lincese_area);
		init();
	}
	private void init(){
		// Defaults to 0 when the caller sends no index.
		areaNo=getIntent().getIntExtra("areaNo", 0);
		// The caller must send this list; a missing extra gives null, which addAll rejects.
		licensePlateArea.addAll(getIntent().getStringArrayListExtra("licensePlateArea"));
		gridView=(GridView) findViewById(R.id.gridView);
		mChooseLicensePlateAreaAdapter=new ChooseLicensePlateAreaAdapter(licensePlateArea, this);
		gridView.setAdapter(mChooseLicensePlateAreaAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the third cell returns 2.
				areaNo=position;
				setResult(areaNo);
				finish();
			}
		});
	}
	/**
	 * Sets the result on every exit, including back presses.
	 */
	public void finish() {
		setResult(areaNo);
		super.finish();
	};

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	};

}
