/*
 * Builds the home screen from one layout. Two tab buttons switch between a service fragment that
 * is added lazily and the 我的 panel, and plain rows open other screens. Per-user state lives in
 * preferences under "userid", "name", "phone", "pwd" and "user_type", where a "userid" of -1 means
 * nobody is logged in. On every resume, showMe switches the 我的 panel between the login form and
 * the user rows. It also drops the service fragment when the stored user differs from
 * serviceUserId, so the next showTab(true) rebuilds it for the new user. Once the permission
 * prompt is answered, one location fix is written to preferences.
 */
package com.welnovik.ui;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.constant.PreferenceConstant;
import com.welnovik.fragment.ServerConsultorFragment;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.model.Userstable;
import com.welnovik.ui.buyinsurance.car_insurance.CarInsuranceBaseInfoActivity;
import com.welnovik.ui.me.historyprice.MyHistoryPriceListActivity;
import com.welnovik.ui.me.myinsurance.MyVehicleInsureActivity;
import com.welnovik.ui.me.mymoneypocket.MyWalletActivity;
import com.welnovik.ui.me.myteam.CreateTeamFirstStepActivity;
import com.welnovik.ui.me.myteam.MyTeamForMemberActivity;
import com.welnovik.ui.me.myteam.MyTeamForPrepraredMemberActivity;
import com.welnovik.ui.me.setting.SettingActivity;
import com.welnovik.ui.me.suggest.SuggestActivity;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The home screen: the tabs and the 我的 page, which logs in or lists the user's screens.
 */
public class MainActivity extends FragmentActivity {

    private View layout_login;
    /**
     * showMe keeps exactly one of layout_login and layout_user visible.
     */
    private View layout_user;
    private EditText et_phone;
    private EditText et_password;
    private TextView tv_user_name;
    /** The user the 服务 page was made for; -1 for a guest. */
    private int serviceUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        layout_login = findViewById(R.id.layout_login);
        layout_user = findViewById(R.id.layout_user);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Both tab buttons go through showTab, which keeps the two pages and the tab highlights in
        // step.
        findViewById(R.id.tv_tab_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        findViewById(R.id.tv_tab_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        // The location and phone permissions are asked for at the start; the home locates once answered.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE}, 0);
        // openOnClick binds a row to a plain start of the screen class, with no extras.
        openOnClick(R.id.tv_my_insure, MyVehicleInsureActivity.class);
        // The team row needs a server check before it knows which screen to open, so it cannot use
        // openOnClick.
        findViewById(R.id.tv_my_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyTeam();
            }
        });
        openOnClick(R.id.tv_tab_buy, CarInsuranceBaseInfoActivity.class);
        openOnClick(R.id.tv_my_vehicle, MyHistoryPriceListActivity.class);
        openOnClick(R.id.tv_my_wallet, MyWalletActivity.class);
        openOnClick(R.id.tv_suggest, SuggestActivity.class);
        openOnClick(R.id.tv_setting, SettingActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // locateOnce runs for any requestCode, whatever grantResults hold; only request code 0 is
        // ever asked for here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        locateOnce();
    }

    /** Asks once, with GPS enabled, for the position the repair consultants' distances use. */
    private void locateOnce() {
        final LocationManagerProxy proxy = LocationManagerProxy.getInstance(this);
        proxy.setGpsEnable(true);
        proxy.requestLocationData("lbs", -1, 15, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Coordinates are saved only when the error code is 0. They are stored as strings
                // through String.valueOf, so 30.5 becomes "30.5" and readers must parse them back.
                if (location.getAMapException().getErrorCode() == 0) {
                    PreferenceUtil.save(MainActivity.this, PreferenceConstant.latitude, String.valueOf(location.getLatitude()));
                    PreferenceUtil.save(MainActivity.this, PreferenceConstant.longitude, String.valueOf(location.getLongitude()));
                }
                // Removing the listener after the first callback, success or not, makes this a
                // single fix; a failed fix is not retried.
                proxy.removeUpdates(this);
            }

            // The listener interface also requires these platform callbacks; they stay empty
            // because only the AMapLocation callback is used.
            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        });
    }

    /**
     * Shows the 服务 page (its fragment made on first use, and again after a login or logout) or
     * the 我的 page.
     */
    private void showTab(boolean service) {
        // The fragment is added only when the container is empty, and serviceUserId records who it
        // was built for. For example, built for a guest it holds -1; after a login as user 42,
        // showMe sees the mismatch and removes it, and the next tap adds a new fragment with
        // serviceUserId 42.
        if (service && getSupportFragmentManager().findFragmentById(R.id.layout_service) == null) {
            serviceUserId = PreferenceUtil.load(this, "userid", -1);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_service, new ServerConsultorFragment()).commit();
        }
        findViewById(R.id.layout_service).setVisibility(service ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_me).setVisibility(service ? View.GONE : View.VISIBLE);
        // A background resource of 0 clears the highlight.
        findViewById(R.id.tv_tab_service).setBackgroundResource(service ? R.color.base_pressed : 0);
        findViewById(R.id.tv_tab_me).setBackgroundResource(service ? 0 : R.color.base_pressed);
    }

    /** Opens the team screen that fits: a pending request, a team already joined, or none yet. */
    private void openMyTeam() {
        // Sends the stored userid, which is -1 for a guest.
        UserRetrofitUtil.jugeJoinRequest(this, PreferenceUtil.load(this, "userid", -1), new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(NetWorkResultBean<Object> result, Response response) {
                // Order matters here: the message is checked for a pending request before the data
                // is looked at, so a reply that carries both still opens the pending screen.
                if (result.getMessage().contains("等待审核")) {
                    MyTeamForPrepraredMemberActivity.startActivity(MainActivity.this);
                } else if (result.getData() != null) {
                    // data arrives as an untyped object and is converted to Userstable through
                    // JsonUtil before it is passed on.
                    MyTeamForMemberActivity.startActivity(MainActivity.this, JsonUtil.getSerializedObject(result.getData(), Userstable.class));
                } else {
                    startActivity(new Intent(MainActivity.this, CreateTeamFirstStepActivity.class));
                }
            }
        });
    }

    private void openOnClick(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMe();
    }

    private void showMe() {
        Fragment servicePage = getSupportFragmentManager().findFragmentById(R.id.layout_service);
        // Because this runs on every resume, a change of "userid" made anywhere is caught when the
        // home screen comes back.
        if (servicePage != null && serviceUserId != PreferenceUtil.load(this, "userid", -1)) {
            // This only removes the fragment; showTab(true) adds a new one later. If the service
            // page is showing, its container stays visible but empty until then.
            getSupportFragmentManager().beginTransaction().remove(servicePage).commit();
        }
        boolean loggedIn = PreferenceUtil.load(this, "userid", -1) != -1;
        layout_login.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        layout_user.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // With nobody logged in, both values are empty and the text is just the two spaces.
        tv_user_name.setText(PreferenceUtil.load(this, "name", "") + "  " + PreferenceUtil.load(this, "phone", ""));
    }

    private void login() {
        // The phone is trimmed but the password is taken as typed, so any spaces in it count.
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        UserRetrofitUtil.login(this, phone, password, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(NetWorkResultBean<Object> result, Response response) {
                // A reply counts only with status 200 and non-null data. Otherwise the server's
                // message is shown, or a fixed text when the reply itself is null.
                if (result == null || result.getStatus() != 200 || result.getData() == null) {
                    Toast.makeText(MainActivity.this, result == null ? "登录失败" : result.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Userstable user = JsonUtil.getSerializedObject(result.getData(), Userstable.class);
                // Every value is written before showMe, which reads "userid", "name" and "phone"
                // back to redraw the panel and to drop a service page built for the previous user.
                PreferenceUtil.save(MainActivity.this, "userid", user.getId());
                PreferenceUtil.save(MainActivity.this, "phone", user.getPhone());
                PreferenceUtil.save(MainActivity.this, "pwd", user.getPwd() == null ? "0" : user.getPwd());
                PreferenceUtil.save(MainActivity.this, "name", user.getName());
                PreferenceUtil.save(MainActivity.this, "user_type", user.getUser_type());
                showMe();
            }
        });
    }
}
