/*
 * Shows the insurance agreement and reports the reply to its caller through the result code alone,
 * with no data intent. Any exit that skips agree leaves the default answer in place.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.os.Bundle;
import android.view.View;

import com.welnovik.R;
import com.welnovik.ui.BaseNormalActivity;
import com.welnovik.widget.TitleBar;

/**
 * The insurance agreement: 同意 answers result 1; leaving any other way answers 0.
 */
public class ConfirmOrderLicenseActivity extends BaseNormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order_license);
        // Set before anything else, so the back arrow or back key answers 0.
        setResult(0);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("投保协议", R.drawable.arrow_left, -1, "", "");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
            }
        });
    }

    /**
     * Nothing in this class calls it; its public signature taking a View fits an android:onClick
     * handler.
     */
    public void agree(View view) {
        setResult(1);
        finish();
    }
}
