/*
 * Shows one repair merchant, read from the launching Intent's "fourService" extra. The title bar's
 * back arrow finishes the screen. Four text views are filled from the model, with a fixed fallback
 * text when the service description is null. ImageLoader fetches the photo from the server, and
 * the call button asks for confirmation before dialling.
 */
package com.welnovik.ui.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnovik.R;
import com.welnovik.model.FourService;
import com.welnovik.ui.BaseNormalActivity;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.ImageUtils;
import com.welnovik.widget.TitleBar;

/**
 * A repair merchant: photo, name, manager, address and service, with a call button.
 */
public class RepairMerchantActivity extends BaseNormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_merchant);
        // Precondition: the launcher must put a FourService under this key, because every view
        // below reads from it.
        final FourService fourService = (FourService) getIntent().getSerializableExtra("fourService");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // -1 hides the right image and the empty strings leave both side texts blank, so only the
        // left arrow shows beside the title.
        titleBar.initTitleBarInfo("商家详情", R.drawable.arrow_left, -1, "", "");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
            }
        });
        ((TextView) findViewById(R.id.tv_merchant_name)).setText(fourService.getName());
        ((TextView) findViewById(R.id.tv_agent_name)).setText(fourService.getManagername());
        ((TextView) findViewById(R.id.tv_merchant_address)).setText(fourService.getAddress());
        ((TextView) findViewById(R.id.tv_service_describe)).setText(fourService.getService() != null ? fourService.getService() : "暂无介绍");
        // The photo path is SERVER_URL + "coopPhoto/thum/" + id + ".jpg", so id 105 gives
        // …coopPhoto/thum/105.jpg. The shared options cache it in memory and on disk.
        ImageLoader.getInstance().displayImage(ConstantKey.SERVER_URL + "coopPhoto/thum/" + fourService.getId() + ".jpg",
                (ImageView) findViewById(R.id.iv_repair_agent), ImageUtils.getOptions());
        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fourService is final so this listener can capture it. The number is shown in the
                // dialog and is only dialled when the positive button is tapped.
                DisplayUtil.showCallDialog(RepairMerchantActivity.this, fourService.getPhone());
            }
        });
    }
}
