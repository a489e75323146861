/*
 * Collects four text fields for a merchant application and submits them with the stored user id
 * when the title bar's right button is pressed. apply() rejects incomplete or badly formed input
 * with a toast before any network call is made. The callback then closes the screen on a 200
 * status, or leaves it open with a message so the user can correct and resend.
 */
package com.welnovik.ui.me.applyeco;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.ui.BaseNormalActivity;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.util.VerifyUtil;
import com.welnovik.widget.TitleBar;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 申请商家: applies as a repair merchant with contact name, phone, merchant name and address.
 */
public class ApplyEcoActivity extends BaseNormalActivity {
    /**
     * Bound once in onCreate; apply() reads them at submit time, so every edit made before the tap
     * is sent.
     */
    private EditText et_contact_name, et_phone, et_merchant_name, et_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_eco);
        et_contact_name = (EditText) findViewById(R.id.et_contact_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_merchant_name = (EditText) findViewById(R.id.et_merchant_name);
        et_address = (EditText) findViewById(R.id.et_address);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("申请商家", R.drawable.arrow_left, -1, "", "提交");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                apply();
            }
        });
    }

    /**
     * All inputs are trimmed first, so a field holding only spaces counts as empty.
     */
    private void apply() {
        String contactName = et_contact_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String merchantName = et_merchant_name.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(contactName) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(merchantName) || TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请填写完整的商家信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone format is checked only after the completeness check, so an empty phone gets
        // the completeness message rather than the format one.
        if (!VerifyUtil.isMobilePhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // If no user id is stored, the request goes out with -1.
        UserRetrofitUtil.applyEco(this, PreferenceUtil.load(this, "userid", -1), contactName, phone, merchantName, address,
                new NetCallback<NetWorkResultBean<Object>>(this) {
                    @Override
                    public void onFailure(RetrofitError error, String message) {
                        Toast.makeText(ApplyEcoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(NetWorkResultBean<Object> result, Response response) {
                        // A null body is handled like any non-200 status: the generic failure
                        // toast shows and the form stays filled for another try.
                        if (result != null && result.getStatus() == 200) {
                            Toast.makeText(ApplyEcoActivity.this, "申请已提交，请等待审核", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ApplyEcoActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
