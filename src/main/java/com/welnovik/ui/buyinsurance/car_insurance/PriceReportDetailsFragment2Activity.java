/*
 * Fragment that only inflates a fixed layout and returns it. It binds no data.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnovik.R;
import com.welnovik.fragment.BaseFragment;

public class PriceReportDetailsFragment2Activity extends BaseFragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing container supplies layout params, while false leaves attaching the view to the
		// fragment manager.
		View mainView=inflater.inflate(R.layout.activity_price_report_details_fragment2, container, false);
		return mainView;
	}

}
