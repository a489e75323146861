/*
 * Disclaimer content screen. The back icon's listener and the back(View) handler both just close
 * it.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.ui.BaseNormalActivity;

/**
 * 免责声明内容页面
 *
 */
public class ServeLicenseActivity extends BaseNormalActivity{
	private TextView tv_content;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serve_license);
		init();
	}

	private void init() {
		tv_content=(TextView)findViewById(R.id.tv_content);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		// Wired in code, so the back icon works without any layout click attribute.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	public void back(View v){
		finish();
	}
}
