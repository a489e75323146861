/*
 * Reads the holder name, bank and card number, and on the title bar's right button sends them with
 * the stored user id to add a withdrawal account. On a 200 status, it posts a refresh message on
 * EventBus so a listening account list can reload, then closes. Any other status shows the
 * server's message and keeps the form open.
 */
package com.welnovik.ui.me.mymoneypocket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.event.MessageEvent;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.ui.BaseNormalActivity;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.TitleBar;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 添加银行卡: holder, bank and card number; the card list refreshes through EventBus.
 */
public class AddCardActivity extends BaseNormalActivity {
    private EditText et_account_name, et_bank_name, et_account_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        et_account_name = (EditText) findViewById(R.id.et_account_name);
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);
        et_account_num = (EditText) findViewById(R.id.et_account_num);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("添加银行卡", R.drawable.arrow_left, -1, "", "保存");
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
     * Only emptiness is checked after trimming; the card number's length and characters are left
     * for the server to judge.
     */
    private void save() {
        String name = et_account_name.getText().toString().trim();
        String bank = et_bank_name.getText().toString().trim();
        String number = et_account_num.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(bank) || TextUtils.isEmpty(number)) {
            Toast.makeText(this, "请填写完整的银行卡信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // Falls back to user id -1 when none is stored.
        UserRetrofitUtil.addWithdrawlAccount(this, PreferenceUtil.load(this, "userid", -1), name, bank, number,
                new NetCallback<NetWorkResultBean<Object>>(this) {
                    @Override
                    public void onFailure(RetrofitError error, String message) {
                        Toast.makeText(AddCardActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(NetWorkResultBean<Object> result, Response response) {
                        if (result.getStatus() == 200) {
                            // The event carries only a key string, so subscribers must fetch the
                            // account list again rather than receive the new card.
                            EventBus.getDefault().post(new MessageEvent(ConstantKey.EVENT_BUS_REFRESH_ACCOUNT));
                            finish();
                        } else {
                            // Shows the server's own message, so the error wording depends on the
                            // response.
                            Toast.makeText(AddCardActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
