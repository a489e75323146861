/*
 * Gathers the car and owner details for a quote and forwards them to
 * CarInsurancePickCarTypeActivity. onCreate binds the views and then calls prefill. prefill fills
 * the fields either from a Vehicletable extra or from saved preferences plus the DBManager row
 * stored for that plate. The plate is held as two parts: a first character picked from
 * license_plate_areas through ChooseCarLinceseAreaActivity, and the typed rest. next validates the
 * fields and saves both the preferences and the cached row for the next visit. It then forwards
 * the dates as millisecond strings with the province, city and county codes of the chosen region.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.constant.PreferenceConstant;
import com.welnovik.db.DBManager;
import com.welnovik.model.Vehicletable;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.util.TimeUtil;
import com.welnovik.widget.TitleBar;
import com.welnovik.widget.customswitch.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * 车辆信息: the car and its owner for a quote. Filled from the vehicle of 我的车辆, else from the
 * last entries and the car-info cache; 下一步 saves them and opens the car-type screen.
 */
public class CarInsuranceBaseInfoActivity extends BaseActivity {
    /**
     * onActivityResult accepts an area choice only for this request code.
     */
    private static final int AREA_REQUEST_CODE = 100;
    /**
     * Locale.US keeps parsing independent of the device language; the three date fields must match
     * yyyy-MM-dd exactly.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Copied into an ArrayList because putStringArrayListExtra needs one to hand the list to the
     * chooser.
     */
    private ArrayList<String> areas;
    /**
     * Index into areas; setPlate and onActivityResult keep it between 0 and areas.size() - 1.
     */
    private int areaNo;
    private TextView tv_plate_area;
    private EditText et_license_plate, et_owner_name, et_idcard_number, et_engine_number, et_frame_number,
            et_registration_date, et_issue_date, et_transfer_date;
    private SwitchButton switch_transfer;
    private Spinner sp_region;
    /**
     * Set only from a vehicle's model name. Otherwise it stays "" and the next screen starts with
     * an empty series and no automatic search.
     */
    private String carSeries = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_insurance_base_info);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("车辆信息", R.drawable.arrow_left, -1, "", "");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
            }
        });
        areas = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.license_plate_areas)));
        tv_plate_area = (TextView) findViewById(R.id.tv_plate_area);
        et_license_plate = (EditText) findViewById(R.id.et_license_plate);
        et_owner_name = (EditText) findViewById(R.id.et_owner_name);
        et_idcard_number = (EditText) findViewById(R.id.et_idcard_number);
        et_engine_number = (EditText) findViewById(R.id.et_engine_number);
        et_frame_number = (EditText) findViewById(R.id.et_frame_number);
        et_registration_date = (EditText) findViewById(R.id.et_registration_date);
        et_issue_date = (EditText) findViewById(R.id.et_issue_date);
        et_transfer_date = (EditText) findViewById(R.id.et_transfer_date);
        switch_transfer = (SwitchButton) findViewById(R.id.switch_transfer);
        sp_region = (Spinner) findViewById(R.id.sp_region);
        // The spinner shows region_names; next and prefill rely on region_codes having its entries
        // at the same positions.
        sp_region.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.region_names)));
        tv_plate_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarInsuranceBaseInfoActivity.this, ChooseCarLinceseAreaActivity.class);
                // The list and current index go to the chooser, which answers with the chosen
                // index as its result code.
                intent.putStringArrayListExtra("licensePlateArea", areas);
                intent.putExtra("areaNo", areaNo);
                startActivityForResult(intent, AREA_REQUEST_CODE);
            }
        });
        findViewById(R.id.tv_how_to_fill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HowToFillActivity.startActivity(CarInsuranceBaseInfoActivity.this, R.raw.how_to_fill_license);
            }
        });
        findViewById(R.id.tv_serve_license).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CarInsuranceBaseInfoActivity.this, ServeLicenseActivity.class));
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // Runs after every view is found, because it writes into all of them.
        prefill();
    }

    private void prefill() {
        Vehicletable vehicle = (Vehicletable) getIntent().getSerializableExtra("vehicletable");
        // Both the flag and a non-null vehicle are required; otherwise the preference path below
        // runs.
        if (getIntent().getBooleanExtra("isFromMyVechicle", false) && vehicle != null) {
            setPlate(vehicle.getLicenseplate());
            et_owner_name.setText(vehicle.getOwnerName());
            et_idcard_number.setText(vehicle.getIdcardNum());
            et_engine_number.setText(vehicle.getEnginenumber());
            et_frame_number.setText(vehicle.getFramenumber());
            // Vehicle dates are Long millis formatted by TimeUtil, and null gives an empty field.
            et_registration_date.setText(date(vehicle.getRegistrationDate()));
            et_issue_date.setText(date(vehicle.getIssueDate()));
            // Only the string "1" turns the transfer switch on.
            switch_transfer.setChecked("1".equals(vehicle.getTransfer()));
            et_transfer_date.setText(date(vehicle.getTransferDate()));
            carSeries = vehicle.getModel_name() == null ? "" : vehicle.getModel_name();
            // A region_codes entry matches when it ends with "," plus the vehicle's county number;
            // for example "a,b,c" matches county c. If several match, the last one wins. No match
            // leaves the spinner at its default.
            String[] codes = getResources().getStringArray(R.array.region_codes);
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].endsWith("," + vehicle.getCounty_no())) sp_region.setSelection(i);
            }
            return;
        }
        // Without a vehicle, the plate and owner saved by the previous next() are used.
        String plate = PreferenceUtil.load(this, "etLicensePlateNumber", "");
        setPlate(plate);
        et_owner_name.setText(PreferenceUtil.load(this, "etOwnerName", ""));
        // An empty plate skips the lookup. A cached row overwrites the owner name taken from
        // preferences.
        ContentValues car = plate.isEmpty() ? null : DBManager.getInStance(this).getCarInfo(plate);
        if (car != null) {
            et_owner_name.setText(car.getAsString("owner_name"));
            et_idcard_number.setText(car.getAsString("idcard_number"));
            et_engine_number.setText(car.getAsString("engine_number"));
            et_frame_number.setText(car.getAsString("frame_number"));
            // The cache holds dates as the text next() saved, so they go back into the fields
            // unchanged.
            et_registration_date.setText(car.getAsString("register_date"));
            et_issue_date.setText(car.getAsString("issue_date"));
            switch_transfer.setChecked("1".equals(car.getAsString("transfer")));
            et_transfer_date.setText(car.getAsString("transfer_date"));
        }
    }

    private String date(Long millis) {
        return millis == null ? "" : TimeUtil.getTimeString(millis);
    }

    /**
     * Splits a full plate. For "X123" with "X" at index 3 of areas, areaNo becomes 3 and the field
     * gets "123". If the plate is null or empty, or its first character is not in areas, the first
     * area is shown and the field is cleared.
     */
    private void setPlate(String plate) {
        int index = plate == null || plate.isEmpty() ? -1 : areas.indexOf(plate.substring(0, 1));
        areaNo = Math.max(index, 0);
        tv_plate_area.setText(areas.get(areaNo));
        et_license_plate.setText(index >= 0 ? plate.substring(1) : "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Negative result codes and codes past the end of areas are ignored, so areaNo stays a
        // valid index.
        if (requestCode == AREA_REQUEST_CODE && resultCode >= 0 && resultCode < areas.size()) {
            areaNo = resultCode;
            tv_plate_area.setText(areas.get(areaNo));
        }
    }

    /** The date typed as yyyy-MM-dd in milliseconds, "" when empty, or null when unreadable. */
    private String millis(EditText field) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) return "";
        try {
            // The value is midnight of that day in the device's default time zone, since the
            // format sets only a locale.
            return String.valueOf(dateFormat.parse(text).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Completeness is checked before date format. An empty required field gives the "incomplete"
     * toast, and unreadable text gives the format toast. An empty issue date passes both checks. A
     * transfer date is required only while the switch is on, yet unreadable text there still
     * blocks with the switch off.
     */
    private void next() {
        // The area label plus the upper-cased typed part: area "X" with " ab12 " becomes "XAB12".
        String plate = tv_plate_area.getText().toString() + et_license_plate.getText().toString().trim().toUpperCase(Locale.US);
        String owner = et_owner_name.getText().toString().trim();
        String idNumber = et_idcard_number.getText().toString().trim();
        String engine = et_engine_number.getText().toString().trim();
        String frame = et_frame_number.getText().toString().trim();
        String registration = millis(et_registration_date);
        String issue = millis(et_issue_date);
        boolean transfer = switch_transfer.isChecked();
        String transferDate = millis(et_transfer_date);
        // Tests the typed part, because plate always contains the area label and is never empty.
        if (et_license_plate.getText().toString().trim().isEmpty() || TextUtils.isEmpty(owner) || TextUtils.isEmpty(idNumber)
                || TextUtils.isEmpty(engine) || TextUtils.isEmpty(frame) || "".equals(registration)
                || (transfer && "".equals(transferDate))) {
            Toast.makeText(this, "请填写完整的车辆信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (registration == null || issue == null || transferDate == null) {
            Toast.makeText(this, "日期格式为 yyyy-MM-dd", Toast.LENGTH_SHORT).show();
            return;
        }
        int region = sp_region.getSelectedItemPosition();
        // Names split on spaces and codes on commas. Indexes 0, 1 and 2 are used below as
        // province, city and county, so each entry needs three parts.
        String[] names = getResources().getStringArray(R.array.region_names)[region].split(" ");
        String[] codes = getResources().getStringArray(R.array.region_codes)[region].split(",");

        // prefill reads the first two keys on the next visit. buyCarInsuranceProvince is read
        // later by PriceReportDetailTabHostActivity when the order is confirmed.
        PreferenceUtil.save(this, "etLicensePlateNumber", plate);
        PreferenceUtil.save(this, "etOwnerName", owner);
        PreferenceUtil.save(this, PreferenceConstant.buyInsuranceLicensePlateNumber, plate);
        PreferenceUtil.save(this, "buyCarInsuranceRecognizeeName", owner);
        PreferenceUtil.save(this, "buyCarInsuranceProvince", names[0]);
        ContentValues car = new ContentValues();
        car.put(DBManager.LICENSE_PLATE, plate);
        car.put("owner_name", owner);
        car.put("idcard_number", idNumber);
        car.put("engine_number", engine);
        car.put("frame_number", frame);
        // The cache keeps the typed date text, not millis, matching how prefill puts it back.
        car.put("register_date", et_registration_date.getText().toString().trim());
        car.put("issue_date", et_issue_date.getText().toString().trim());
        car.put("transfer", transfer ? "1" : "0");
        car.put("transfer_date", et_transfer_date.getText().toString().trim());
        DBManager.getInStance(this).saveCarInfo(car);

        // Arguments are positional and must follow the parameter order of startActivity. Transfer
        // goes as "1" or "0". The dates go as millisecond strings, or "" when the issue date is
        // empty or no transfer date was typed.
        CarInsurancePickCarTypeActivity.startActivity(this, plate, engine, frame, owner, codes[0], names[0], codes[1], names[1],
                codes[2], names[2], transfer ? "1" : "0", transferDate, registration, issue, idNumber, carSeries, "120001");
    }
}
