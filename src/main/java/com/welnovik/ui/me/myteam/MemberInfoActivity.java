/*
 * Shows a read-only profile of one team member, passed in as a Serializable Userstable extra.
 * onCreate unpacks the user and its id. findViews then binds every view, wires the mobile row to a
 * call dialog and loads the avatar from a URL built from the id. Finally, setUpViews writes the
 * user's fields into the text views. Fields that are null are skipped, so those views keep
 * whatever text the layout gives them.
 */
package com.welnovik.ui.me.myteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.model.Userstable;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.ImageUtils;
import com.welnovik.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 成员信息
 */

public class MemberInfoActivity extends BaseActivity {

    private RoundImageView ivAvatar;
    private ImageView iv_avatar_background;
    private FrameLayout layoutAvatar;
    private LinearLayout layoutModifyMobile;
    private LinearLayout layoutModifyCity;
    private LinearLayout layoutModifyCompanyName;
    private LinearLayout layoutModifyCompanyAddress;

    private TextView tvMobileNumber, tv_registration_date, tv_employ_number;
    private TextView tvCityName;
    private TextView tvCompanyName;

    private TextView tv_user_name, tv_service_describe;
    private ScrollView layout_scroll_view;

    private static final String ExtraKey = "ExtraKey";
    private ArrayList<String> imageList = new ArrayList<>();
    private String resultPath;

    private TextView tvCompanyAddress;
    private Activity activity;
    private Userstable userstable;

    /**
     * Stays -1 when the id cannot be read in onCreate; the avatar URL is then built with -1.
     */
    private int userid = -1;

    //控件初始化
    private void findViews() {
// Scroll View.
        layoutAvatar = (FrameLayout) findViewById(R.id.layout_avatar);
        layout_scroll_view = (ScrollView) findViewById(R.id.layout_scroll_view);

        // Avatar.
        iv_avatar_background = (ImageView) findViewById(R.id.iv_avatar_background);
        ivAvatar = (RoundImageView) findViewById(R.id.iv_avatar);
        layoutModifyMobile = (LinearLayout) findViewById(R.id.layout_modify_mobile);
        layoutModifyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strMobile = userstable.getPhone();
                // The phone is read from userstable when tapped and handed to
                // DisplayUtil.showCallDialog.
                DisplayUtil.showCallDialog(MemberInfoActivity.this, strMobile);
            }
        });

        tvMobileNumber = (TextView) findViewById(R.id.tv_mobile_number);
        tv_registration_date = (TextView) findViewById(R.id.tv_registration_date);

        tv_employ_number = (TextView) findViewById(R.id.tv_employ_number);

        // City.
        layoutModifyCity = (LinearLayout) findViewById(R.id.layout_modify_city);
        tvCityName = (TextView) findViewById(R.id.tv_city_name);

        // Company name.
        layoutModifyCompanyName = (LinearLayout) findViewById(R.id.layout_modify_company_name);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);

        // Company address.
        layoutModifyCompanyAddress = (LinearLayout) findViewById(R.id.layout_modify_company_address);
        tvCompanyAddress = (TextView) findViewById(R.id.tv_company_address);

        tv_service_describe = (TextView) findViewById(R.id.tv_service_describe);

        try {

            // Both image-loader caches are emptied before loading, so the avatar is fetched again
            // from the server instead of shown from an older cached copy; these calls clear the
            // whole shared cache, not just this user's image.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            // The id fills the XXX placeholder: for userid 42 the URL is SERVER_URL +
            // "photo/thum/42.jpg", and the same image goes to both the background and the round
            // avatar.
            ImageLoader.getInstance().displayImage(ConstantKey.SERVER_URL + "photo/thum/XXX.jpg".replace("XXX", "" + userid), iv_avatar_background, ImageUtils.getOptions());
            ImageLoader.getInstance().displayImage(ConstantKey.SERVER_URL + "photo/thum/XXX.jpg".replace("XXX", "" + userid), ivAvatar, ImageUtils.getOptions());
            Log.e("头像地址：", ConstantKey.SERVER_URL + "photo/thum/XXX.jpg".replace("XXX", "" + userid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startActivity(Activity activity, Userstable userstable) {
        Intent intent = new Intent(activity, MemberInfoActivity.class);
        // ExtraKey is the only key onCreate reads, so callers must come through this helper or use
        // the same key.
        intent.putExtra(ExtraKey, userstable);
        activity.startActivity(intent);
    }

    private void setUpViews() {
        // Three cases: null leaves the layout text, an empty string shows the 未设置 placeholder, and
        // anything else is shown as is.
        if (userstable.getService() != null) {
            if (TextUtils.isEmpty(userstable.getService())) {
                tv_service_describe.setText("未设置");
            } else {
                tv_service_describe.setText(userstable.getService());
            }
        }

        if (userstable.getCompanyaddress() != null) {
            tvCompanyAddress.setText(userstable.getCompanyaddress());
        }

        // The company is checked before its name, so a user without a company skips this line
        // instead of throwing.
        if (userstable.getCompany() != null && userstable.getCompany().getCompanyname() != null) {
            tvCompanyName.setText(userstable.getCompany().getCompanyname());
        }
        if (userstable.getPhone() != null) {
            tvMobileNumber.setText(userstable.getPhone());
        }

        if (userstable.getRegistertime() != null) {
            // The register time is wrapped in a Date and shown as year-month-day in the device's
            // default time zone.
            tv_registration_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(userstable.getRegistertime())));
        }

        if (userstable.getCity() != null) {
            tvCityName.setText(userstable.getCity());
        }
        if (userstable.getName() != null) {
            tv_user_name.setText(userstable.getName());
        }
        // Unlike the other fields, an empty work number is also skipped, leaving the layout's text
        // in place.
        if (userstable.getWorknum() != null && !"".equals(userstable.getWorknum())) {
            tv_employ_number.setText(userstable.getWorknum());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        activity = this;
        userstable = (Userstable) getIntent().getExtras().getSerializable(ExtraKey);

        try {
            // Any exception here is only printed, and userid keeps its -1 default.
            userid = userstable.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // findViews needs userid already set because it builds the avatar URL, and setUpViews
        // needs the views that findViews binds.
        findViews();
        setUpViews();
    }

    public void back(View view) {
        finish();
    }
}
