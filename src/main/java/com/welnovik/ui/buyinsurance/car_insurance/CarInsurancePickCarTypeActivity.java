/*
 * Picks a car model and builds the request for QuotaPriceAcitivty. startActivity stores its
 * seventeen string arguments as extras named by EXTRAS in the same order, and extra reads them
 * back. searchModels fills the parallel models and modelNames lists shown in the list view, and
 * tapping a row sets chosen. quote requires a chosen model and at least one insurance. It then
 * forwards the stored extras with the model's data and the checked items as JSON.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.model.CarModelBean;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.TimeUtil;
import com.welnovik.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 选择车型: finds the models of a series, then takes the insurance items and asks both insurers
 * for quotes. The policies start tomorrow.
 */
public class CarInsurancePickCarTypeActivity extends BaseActivity {
    /**
     * Order must match the values array in startActivity, which pairs the two by index.
     */
    private static final String[] EXTRAS = {"license", "engineNo", "carFrameNo", "carOwnerName", "provinceNo", "provinceName",
            "cityNo", "cityName", "countyNo", "countyName", "isTransit", "transitDate", "firstCardDate", "issueDate",
            "identityCode", "carSeries", "orderType"};
    /**
     * models and modelNames share indexes: position n in the list shows modelNames[n] for
     * models[n].
     */
    private final List<CarModelBean> models = new ArrayList<>();
    private final List<String> modelNames = new ArrayList<>();
    private ArrayAdapter<String> modelAdapter;
    /**
     * Null until a row is tapped; every successful search resets it.
     */
    private CarModelBean chosen;
    private EditText et_car_series;
    private TextView tv_chosen_model;

    public static void startActivity(Activity activity, String license, String engineNo, String carFrameNo, String carOwnerName,
                                     String provinceNo, String provinceName, String cityNo, String cityName, String countyNo,
                                     String countyName, String isTransit, String transitDate, String firstCardDate,
                                     String issueDate, String identityCode, String carSeries, String orderType) {
        String[] values = {license, engineNo, carFrameNo, carOwnerName, provinceNo, provinceName, cityNo, cityName, countyNo,
                countyName, isTransit, transitDate, firstCardDate, issueDate, identityCode, carSeries, orderType};
        Intent intent = new Intent(activity, CarInsurancePickCarTypeActivity.class);
        for (int i = 0; i < EXTRAS.length; i++) {
            intent.putExtra(EXTRAS[i], values[i]);
        }
        activity.startActivity(intent);
    }

    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        // A literal "null" string is treated like a missing extra, so every value read here is
        // non-null.
        return value == null || "null".equals(value) ? "" : value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_car_type);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("选择车型", R.drawable.arrow_left, -1, "", "");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
            }
        });
        et_car_series = (EditText) findViewById(R.id.et_car_series);
        tv_chosen_model = (TextView) findViewById(R.id.tv_chosen_model);
        ((TextView) findViewById(R.id.tv_start_date)).setText("起保日期：" + TimeUtil.getTimeString(TimeUtil.getTomorrowDate()));
        ListView lv_car_models = (ListView) findViewById(R.id.lv_car_models);
        // The adapter reads modelNames directly, so edits to the list need notifyDataSetChanged to
        // appear.
        modelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, modelNames);
        lv_car_models.setAdapter(modelAdapter);
        lv_car_models.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosen = models.get(position);
                tv_chosen_model.setText("已选车型：" + modelNames.get(position));
            }
        });
        et_car_series.setText(extra("carSeries"));
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchModels();
            }
        });
        findViewById(R.id.btn_quote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quote();
            }
        });
        // The automatic search runs only when a series arrived; otherwise the user types one and
        // presses search.
        if (!extra("carSeries").isEmpty()) {
            searchModels();
        }
    }

    /**
     * Searches with the field's current text, so the user can edit the series and search again.
     */
    private void searchModels() {
        UserRetrofitUtil.getCarModels(this, et_car_series.getText().toString().trim(), new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                Toast.makeText(CarInsurancePickCarTypeActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(NetWorkResultBean<Object> result, Response response) {
                // getData() is untyped, so it goes through JSON once more to become a list of
                // CarModelBean.
                List<CarModelBean> found = JsonUtil.fromJson(JsonUtil.toJson(result.getData()),
                        new TypeToken<List<CarModelBean>>() {
                        }.getType());
                // Cleared before refilling so neither old rows nor an old choice survive into the
                // new result.
                models.clear();
                modelNames.clear();
                chosen = null;
                tv_chosen_model.setText("");
                for (CarModelBean model : found) {
                    models.add(model);
                    // For example, name "M", 5 seats and a new value of 100000 show as "M  5座
                    // 100000元".
                    modelNames.add(model.getModel_name() + "  " + model.getSeats() + "座  " + model.getNewValue() + "元");
                }
                modelAdapter.notifyDataSetChanged();
                if (found.isEmpty()) {
                    Toast.makeText(CarInsurancePickCarTypeActivity.this, "没有找到该车系的车型", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * An unchecked box adds nothing; a checked one adds the name with the coverage given.
     */
    private void addItem(JsonArray items, int checkBoxId, String name, long coverage) {
        if (((CheckBox) findViewById(checkBoxId)).isChecked()) {
            JsonObject item = new JsonObject();
            item.addProperty("insurancename", name);
            item.addProperty("coverage", coverage);
            items.add(item);
        }
    }

    private void quote() {
        if (chosen == null) {
            Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean compulsory = ((CheckBox) findViewById(R.id.cb_compulsory)).isChecked();
        JsonArray items = new JsonArray();
        // Damage coverage is the model's new value cast to long, dropping any fraction. The other
        // two coverages are fixed amounts.
        addItem(items, R.id.cb_damage, "车辆损失险", (long) chosen.getNewValue());
        addItem(items, R.id.cb_third, "第三者责任险", 306006009);
        addItem(items, R.id.cb_scratch, "车辆划痕险", 365001);
        // The compulsory insurance alone is enough. Only when it and every item box are unchecked
        // is the quote refused.
        if (!compulsory && items.size() == 0) {
            Toast.makeText(this, "请选择险种", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each start date is tomorrow for a part being bought and 0 for a part left out:
        // compulsory follows its box, commercial follows whether any item was added.
        long tomorrow = TimeUtil.getTomorrowDate();
        QuotaPriceAcitivty.startActivity(this, extra("identityCode"), "01", extra("cityNo"), extra("countyNo"), extra("provinceNo"),
                extra("provinceName"), compulsory ? tomorrow : 0, items.size() > 0 ? tomorrow : 0, extra("license"),
                extra("engineNo"), extra("carFrameNo"), String.valueOf(chosen.getSeats()), String.valueOf(chosen.getNewValue()),
                chosen.getModel_code(), extra("firstCardDate"), extra("carOwnerName"), extra("issueDate"), extra("isTransit"),
                extra("transitDate"), JsonUtil.toJson(items), chosen.getGlassType());
    }
}
