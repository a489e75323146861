/*
 * Shows one insurer's quote and passes it on to the order screen. startActivity packs the quote
 * with the applicant's id, card type, region numbers and start dates. onCreate lists each
 * insurance item with its fee and totals the compulsory, commerce and tax amounts. It also adds
 * the notes fragment into its own container. The tab labels switch the two containers through
 * showTab. 立即投保 hands the same extras, plus the province saved by CarInsuranceBaseInfoActivity, to
 * HuaAnConfirmOrderActivity.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.model.CommPriceData;
import com.welnovik.model.HuanPriceData;
import com.welnovik.model.Vechicleinsurancedetail;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.TitleBar;

/**
 * 报价详情: the quote's items and premiums on the first tab, the notes of
 * PriceReportDetailsFragment2Activity on the second; 立即投保 confirms the order.
 */
public class PriceReportDetailTabHostActivity extends BaseActivity {
    /**
     * Kept in a field so the buy button can forward the same quote object.
     */
    private CommPriceData commPriceData;

    public static void startActivity(Activity activity, CommPriceData commPriceData, String idcard_number, String cardType,
                                     String country_no, String city_no, String province_no, long compulsorystartdate,
                                     long commercestartdate) {
        Intent intent = new Intent(activity, PriceReportDetailTabHostActivity.class);
        intent.putExtra("CommPriceData", commPriceData);
        intent.putExtra("idcard_number", idcard_number);
        intent.putExtra("cardType", cardType);
        intent.putExtra("country_no", country_no);
        intent.putExtra("city_no", city_no);
        intent.putExtra("province_no", province_no);
        intent.putExtra("compulsorystartdate", compulsorystartdate);
        intent.putExtra("commercestartdate", commercestartdate);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_report_detail_tab_host);
        // The quote extra is required; without it the next line throws.
        commPriceData = (CommPriceData) getIntent().getSerializableExtra("CommPriceData");
        HuanPriceData price = commPriceData.getHuanPriceData();
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo(price.getCompanyName(), R.drawable.arrow_left, -1, "", "");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
            }
        });
        LinearLayout items = (LinearLayout) findViewById(R.id.layout_items);
        // A null item list simply shows no rows.
        if (price.getInsuranceItem() != null) {
            for (Vechicleinsurancedetail item : price.getInsuranceItem()) {
                TextView row = new TextView(this);
                row.setPadding(0, 8, 0, 8);
                // Each row reads as the item name, four spaces, the fee formatted by DisplayUtil,
                // then "元".
                row.setText(item.getInsurancename() + "    " + DisplayUtil.formartFloat2f(item.getFee()) + "元");
                items.addView(row);
            }
        }
        // Missing amounts count as 0. The tax arrives as text and Float.valueOf throws if it is
        // not a number. For example, 950 + 3000.5 + 300 gives a total of 4250.5.
        float compulsory = price.getCompulsoryAmount() == null ? 0 : price.getCompulsoryAmount();
        float commerce = price.getCommerceAmount() == null ? 0 : price.getCommerceAmount();
        float tax = price.getTax() == null ? 0 : Float.valueOf(price.getTax().getSum_up_tax());
        ((TextView) findViewById(R.id.tv_compulsory_amount)).setText(DisplayUtil.formartFloat2f(compulsory) + "元");
        ((TextView) findViewById(R.id.tv_commerce_amount)).setText(DisplayUtil.formartFloat2f(commerce) + "元");
        ((TextView) findViewById(R.id.tv_tax)).setText(DisplayUtil.formartFloat2f(tax) + "元");
        ((TextView) findViewById(R.id.tv_total)).setText(DisplayUtil.formartFloat2f(compulsory + commerce + tax) + "元");
        ((TextView) findViewById(R.id.tv_work_fee)).setText(DisplayUtil.formartFloat2f(price.getWorkFee()) + "元");
        // The fee row shows unless "is_show_work_fee" has been saved as false.
        findViewById(R.id.layout_work_fee).setVisibility(PreferenceUtil.load(this, "is_show_work_fee", true) ? View.VISIBLE : View.GONE);
        // The notes fragment is added to the notes container here, so showTab only switches
        // visibility and never rebuilds it.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_tab_notes, new PriceReportDetailsFragment2Activity()).commit();
        findViewById(R.id.tv_tab_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        findViewById(R.id.tv_tab_notes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read back from this screen's own intent, so they reach the order
                // screen exactly as they were received.
                Intent in = getIntent();
                HuaAnConfirmOrderActivity.startActivity(PriceReportDetailTabHostActivity.this, commPriceData,
                        in.getStringExtra("idcard_number"), in.getStringExtra("cardType"), in.getStringExtra("city_no"),
                        in.getStringExtra("country_no"), in.getStringExtra("province_no"),
                        PreferenceUtil.load(PriceReportDetailTabHostActivity.this, "buyCarInsuranceProvince", ""),
                        in.getLongExtra("commercestartdate", 0), in.getLongExtra("compulsorystartdate", 0));
            }
        });
    }

    /**
     * Exactly one container is visible at a time, and the label of the visible tab gets base_color
     * while the other turns dark_gray.
     */
    private void showTab(boolean price) {
        findViewById(R.id.layout_tab_price).setVisibility(price ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_tab_notes).setVisibility(price ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_tab_price)).setTextColor(getResources().getColor(price ? R.color.base_color : R.color.dark_gray));
        ((TextView) findViewById(R.id.tv_tab_notes)).setTextColor(getResources().getColor(price ? R.color.dark_gray : R.color.base_color));
    }
}
