/*
 * Displays one picture whose resource id the launcher passes as the "picId" extra. Both this
 * screen's display and its closing are driven from that intent and the finish(View) handler.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.welnovik.R;
import com.welnovik.ui.BaseNormalActivity;
import com.welnovik.util.DisplayUtil;

public class HowToFillActivity extends BaseNormalActivity{

	private int picId;
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_to_fill_car_info);
		init();
	}

	public static void startActivity(FragmentActivity activity,int picId) {
		Intent intent=new Intent(activity,HowToFillActivity.class);
		intent.putExtra("picId", picId);
		activity.startActivity(intent);
	}
	
	private void init() {
		imageView=(ImageView)findViewById(R.id.imageView);
		// -1 marks a missing extra. In that case the image view keeps whatever the layout gives
		// it.
		picId=getIntent().getIntExtra("picId", -1);
		if (picId!=-1) {
			imageView.setImageDrawable(DisplayUtil.rebuildRawPicture(this, picId));
		}
	}
	
	/**
	 * Overloads finish() with a View parameter so a click callback can close the screen.
	 */
	public void finish(View view){
		finish();
	}
}
