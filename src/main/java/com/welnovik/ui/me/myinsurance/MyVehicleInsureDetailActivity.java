/*
 * Shows one vehicle insurance order passed in the starting Intent. A header holds vehicle, owner,
 * date and insurer fields, a list holds coverage rows, and a footer holds the premium. The list is
 * flattened into Strings, which act as group titles, and detail entries. Rows run in this order:
 * the 交强险 group, the 车船税 rows, then the 商业险 group, led by a third-party liability entry and closed
 * by a total row. The order's type decides whether the title bar offers a certificate upload,
 * which opens another screen with the same order.
 */
package com.welnovik.ui.me.myinsurance;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.adapter.VehicleOrderDetailListAdapter;
import com.welnovik.model.Vechicleinsurancedetail;
import com.welnovik.model.Vehicleordertable2;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.DisplayUtil;
import com.welnovik.widget.TitleBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyVehicleInsureDetailActivity extends BaseActivity {
    private TitleBar titleBar;
    private ListView lv_vehicle_insure_detail;
    private VehicleOrderDetailListAdapter vehicleOrderDetailListAdapter;
    /**
     * The order received as a Serializable extra; the header, the list adapter and the upload
     * screen all read this one object.
     */
    private Vehicleordertable2 vehicleordertable2;
    /**
     * Holds mixed rows: String entries are group titles and Vechicleinsurancedetail entries are
     * coverage or total rows, all rendered by the adapter.
     */
    private List<Object> list = new ArrayList<>();
    private LinearLayout headView;
    /**
     * Formats in the device's default time zone, so the same timestamp can show a different day on
     * devices in other zones.
     */
    private SimpleDateFormat dateFormat_yyyy_mm_dd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * "0.00" always prints two decimals and at least one integer digit, e.g. 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private LinearLayout footView;
    private TextView tv_money;
    private LinearLayout layout_call_company;
    private TextView tv_hot_line;
    private TextView tv_company_name;
    private TextView tv_area;
    private TextView tv_engine_number;
    private TextView tv_frame_number;
    private TextView tv_name;
    private TextView tv_car_license_plate_number;
    private TextView tv_order_time;
    /**
     * Copied from the order's type; 1 hides the upload action, and the list screen sets that value
     * when it receives an uploaded order.
     */
    private int licenseType;
    private TextView tv_registration_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicle_insure_detail);
        // The extra must hold a Vehicleordertable2 under "vehicleOrderTable"; it is read before
        // setUp because the title and every field depend on it.
        vehicleordertable2 = (Vehicleordertable2) getIntent().getSerializableExtra("vehicleOrderTable");
        licenseType = vehicleordertable2.getType();
        Log.e("保单详情:", vehicleordertable2.toString());
        setUp();
        setLisenter();
    }

    private void setLisenter() {
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            //左按钮点击响应
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            //右按钮点击响应
            @Override
            public void onRightButtonClick(View v) {
                // Checked again here, so a tap on the empty right slot does nothing for type 1.
                if (licenseType != 1) {
                    UploadInsuranceCertificatePic.startActivity(MyVehicleInsureDetailActivity.this, vehicleordertable2);
                }
            }
        });
    }

    private void setUp() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Any type other than 1, including 0, gets the 上传证照 label.
        if (licenseType != 1) {
            titleBar.initTitleBarInfo("保单详情", R.drawable.arrow_left, -1, "", "上传证照");
        } else {
            titleBar.initTitleBarInfo("保单详情", R.drawable.arrow_left, -1, "", "");
        }
        lv_vehicle_insure_detail = (ListView) findViewById(R.id.lv_vehicle_insure_detail);
        headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listview_my_vehicle_insure_detail_headview, null);
        footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listview_my_vehicle_insure_detail_footview, null);
        tv_money = (TextView) footView.findViewById(R.id.tv_money);
        // Rows are built before the adapter is created, so the adapter starts with the full list.
        initInsuranceDetailList();
        // Header and footer are attached before setAdapter, as older ListView versions require.
        lv_vehicle_insure_detail.addHeaderView(headView);
        lv_vehicle_insure_detail.addFooterView(footView);
        vehicleOrderDetailListAdapter = new VehicleOrderDetailListAdapter(this, list, vehicleordertable2);
        lv_vehicle_insure_detail.setAdapter(vehicleOrderDetailListAdapter);
        tv_frame_number = (TextView) headView.findViewById(R.id.tv_frame_number);
        tv_order_time = (TextView) headView.findViewById(R.id.tv_order_time);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_car_license_plate_number = (TextView) headView.findViewById(R.id.tv_car_license_plate_number);
        tv_engine_number = (TextView) headView.findViewById(R.id.tv_engine_number);
        tv_area = (TextView) headView.findViewById(R.id.tv_area);
        tv_company_name = (TextView) headView.findViewById(R.id.tv_company_name);
        tv_registration_date = (TextView) headView.findViewById(R.id.tv_registration_date);
        tv_hot_line = (TextView) headView.findViewById(R.id.tv_hot_line);
        layout_call_company = (LinearLayout) headView.findViewById(R.id.layout_call_company);
        layout_call_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hotline is read at tap time, not when the header is filled.
                String strMobile = vehicleordertable2.getCompanyInfo().getHotline();
                DisplayUtil.showCallDialog(MyVehicleInsureDetailActivity.this, strMobile);
            }
        });
        // Fields are set one after another inside one try block. If a getter chain throws, for
        // example on a null vehicle, that field and all later ones keep their layout defaults,
        // while earlier ones keep their text.
        try {
            // The pattern has no grouping, so 1234.5 prints as "1234.50".
            tv_money.setText("" + df.format(vehicleordertable2.getMoney()));
            // new Date takes the stored value as milliseconds since the epoch.
            tv_registration_date.setText(dateFormat_yyyy_mm_dd.format(new Date(vehicleordertable2.getVehicle().getRegistrationDate())));
            tv_frame_number.setText(vehicleordertable2.getVehicle().getFramenumber());
            tv_engine_number.setText(vehicleordertable2.getVehicle().getEnginenumber());
            tv_order_time.setText(dateFormat_yyyy_mm_dd.format(new Date(vehicleordertable2.getOrderdate())));
            tv_name.setText(vehicleordertable2.getName());
            tv_car_license_plate_number.setText(vehicleordertable2.getVehicle().getLicenseplate());
            tv_area.setText(vehicleordertable2.getVehicle().getCity_name());
            tv_company_name.setText(vehicleordertable2.getCompanyInfo().getCompanyname());
            tv_hot_line.setText(vehicleordertable2.getCompanyInfo().getHotline());
        } catch (Exception e) {
            Log.e("保单详情出错：", e.toString());
        }
    }

    private void initInsuranceDetailList() {
        // Each flag makes its group heading appear once, however many matching entries exist.
        boolean isAddedCompulsoryInsureTitle = false;
        boolean isAddedCommercialInsureTitle = false;
        if (vehicleordertable2.getInsuranceDetail() != null) {
            //添加交强险
            for (int i = 0; i < vehicleordertable2.getInsuranceDetail().size(); i++) {
                // Only the first 交强险 entry is listed; later ones with that name are skipped
                // because the flag is already set.
                if ("交强险".equals(vehicleordertable2.getInsuranceDetail().get(i).getInsurancename()) && !isAddedCompulsoryInsureTitle) {
                    list.add(new String("交强险"));
                    list.add(vehicleordertable2.getInsuranceDetail().get(i));
                    isAddedCompulsoryInsureTitle = true;
                }
            }
            //添加车船税
            for (int i = 0; i < vehicleordertable2.getInsuranceDetail().size(); i++) {
                // Every 车船税 entry follows with no heading of its own; with no 交强险 entry they open
                // the list.
                if ("车船税".equals(vehicleordertable2.getInsuranceDetail().get(i).getInsurancename())) {
                    Vechicleinsurancedetail bean = vehicleordertable2.getInsuranceDetail().get(i);
                    // Sets coverage on the order's own entry rather than a copy, so the adapter,
                    // which also holds the order, sees 0 as well.
                    bean.setCoverage(0);
                    list.add(bean);
                }
            }
            // The commercial group is led by its first third-party liability entry, or by its first
            // entry when it has none.
            int lead = -1;
            // For names A, 第三者责任险, C, lead starts at A (0), moves to 1 because that name contains
            // 第三者责任 and A's does not, and stays at 1 for C.
            for (int i = 0; i < vehicleordertable2.getInsuranceDetail().size(); i++) {
                String name = vehicleordertable2.getInsuranceDetail().get(i).getInsurancename();
                if (!"交强险".equals(name) && !"车船税".equals(name) && !"商业险".equals(name) && (lead == -1
                        || name.contains("第三者责任") && !vehicleordertable2.getInsuranceDetail().get(lead).getInsurancename().contains("第三者责任"))) {
                    lead = i;
                }
            }
            //把商业险剩余的列表项加进去
            for (int i = 0; i < vehicleordertable2.getInsuranceDetail().size(); i++) {
                //找到非交强险，非车船税的商业险
                if (!"交强险".equals(vehicleordertable2.getInsuranceDetail().get(i).getInsurancename()) && !"车船税".equals(vehicleordertable2.getInsuranceDetail().get(i).getInsurancename()) && !"商业险".equals(vehicleordertable2.getInsuranceDetail().get(i).getInsurancename())) {
                    //添加商业险分组标题
                    if (!isAddedCommercialInsureTitle) {
                        // The heading is added at the first commercial entry, which is never after
                        // the lead, so it always precedes the group.
                        list.add(new String("商业险"));
                        isAddedCommercialInsureTitle = true;
                    }

                    // The commercial entries and total are added once, at the lead entry. A null
                    // insurance name throws above.
                    if (i == lead) {
                        // For the example above this yields 商业险, 第三者责任险, A, C, then the total row.
                        list.add(vehicleordertable2.getInsuranceDetail().get(i));
                        // All other commercial entries follow the lead one.
                        for (int j = 0; j < vehicleordertable2.getInsuranceDetail().size(); j++) {
                            // j keeps the input order and skips only the lead, so each commercial
                            // entry appears exactly once.
                            if (i != j && !"交强险".equals(vehicleordertable2.getInsuranceDetail().get(j).getInsurancename()) && !"车船税".equals(vehicleordertable2.getInsuranceDetail().get(j).getInsurancename()) && !"商业险".equals(vehicleordertable2.getInsuranceDetail().get(j).getInsurancename())) {
                                list.add(vehicleordertable2.getInsuranceDetail().get(j));
                            }
                        }

                        // One total row is added per 商业险 entry, after all commercial rows; if
                        // there is no other commercial entry, lead stays -1 and neither the rows
                        // nor a total are added.
                        for (int x = 0; x < vehicleordertable2.getInsuranceDetail().size(); x++) {
                            if (vehicleordertable2.getInsuranceDetail().get(x).getInsurancename().equals("商业险")) {
                                // The total row is a copy, so the shared order object keeps its
                                // "商业险" entry when this list is built again.
                                Vechicleinsurancedetail mVechicleinsurancedetail = new Vechicleinsurancedetail();
                                mVechicleinsurancedetail.setFee(vehicleordertable2.getInsuranceDetail().get(x).getFee());
                                mVechicleinsurancedetail.setInsurancename("商业险合计");
                                // The total row gets coverage 0, like the 车船税 rows.
                                mVechicleinsurancedetail.setCoverage(0);
                                list.add(mVechicleinsurancedetail);
                            }
                        }
                    }
                }
            }
        }
    }

}
