/*
 * Lets the user set a payment password from a screen whose title comes from the "title" extra. The
 * title bar's right button runs save. save checks both fields locally and then sends the password
 * with the stored user id. The callback keeps the password under "pwd" and closes the screen only
 * when the server's body reports status 200.
 */
package com.welnovik.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.TitleBar;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sets the payment password: entered twice, stored on the server and in the "pwd" preference.
 */
public class MyModifyPasswordActivity extends BaseNormalActivity {
    private EditText et_password, et_password_again;

    /**
     * onCreate reads the title bar text from the "title" extra put here; if the screen is started
     * another way, that extra is null.
     */
    public static void startModifyPasswordActivity(Activity activity, String title) {
        Intent intent = new Intent(activity, MyModifyPasswordActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_again = (EditText) findViewById(R.id.et_password_again);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The right-hand label "确定" is the only control that triggers save.
        titleBar.initTitleBarInfo(getIntent().getStringExtra("title"), R.drawable.arrow_left, -1, "", "确定");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                save();
            }
        });
    }

    /**
     * Each check stops at the first failure with a toast, so no request goes out for an empty or
     * mismatched password.
     */
    private void save() {
        final String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The second field needs no empty check of its own: the first is already non-empty, so an
        // empty second field fails the equality test.
        if (!password.equals(et_password_again.getText().toString())) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // A missing "userid" preference sends -1. password is final so the callback below can
        // store it after the request returns.
        UserRetrofitUtil.setPayPassword(this, PreferenceUtil.load(this, "userid", -1), password,
                new NetCallback<NetWorkResultBean<Object>>(this) {
                    @Override
                    public void onFailure(RetrofitError error, String message) {
                        Toast.makeText(MyModifyPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(NetWorkResultBean<Object> result, Response response) {
                        // A call that reaches success can still carry a non-200 status in its
                        // body; then the server's message is shown and the screen stays open for
                        // another try.
                        if (result.getStatus() == 200) {
                            PreferenceUtil.save(MyModifyPasswordActivity.this, "pwd", password);
                            Toast.makeText(MyModifyPasswordActivity.this, "支付密码已设置", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(MyModifyPasswordActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
