/*
 * Payment-failure screen with two text buttons. "Try again" returns result code 1000 and closes,
 * so a caller that used startActivityForResult can react to it. The other button delegates to
 * DisplayUtil.CallWanBaoE. A DialogFragmentCreater is bound to this activity and its fragment
 * manager during init.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.fragment.DialogFragmentCreater;
import com.welnovik.ui.BaseNormalActivity;
import com.welnovik.util.DisplayUtil;

/**
 * 支付失败页面
 * 
 */
public class PayFailActivity extends BaseNormalActivity{
	private DialogFragmentCreater dialogFragmentCreater;
	private TextView tv_try_again,tv_call_company;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_fail);

		init();

	}

	private void init() {
		dialogFragmentCreater=new DialogFragmentCreater();
		dialogFragmentCreater.setDialogContext(this, getSupportFragmentManager());
		tv_try_again=(TextView)findViewById(R.id.tv_try_again);
		tv_call_company=(TextView)findViewById(R.id.tv_call_company);
		tv_try_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result must be set before finish() to reach the caller's onActivityResult.
				// It arrives only when this screen was started for a result.
				setResult(1000);
				finish();
			}
		});
		tv_call_company.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DisplayUtil.CallWanBaoE(PayFailActivity.this);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}



}
