/*
 * Fetches the user's wallet each time the screen resumes and rebuilds a list of seven text rows,
 * one per fee kind, each showing a label and an amount. The response data is converted into
 * MyWalletData, and each amount is wrapped in a FeeBean with a type key and a label. Tapping a row
 * hands that FeeBean to PullMoneyActivity. Because loading happens in onResume, the amounts are
 * fetched again when the user comes back from a withdrawal.
 */
package com.welnovik.ui.me.mymoneypocket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.bean.FeeBean;
import com.welnovik.model.MyWalletData;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.TitleBar;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的钱包: one row per kind of fee with the amount that can be drawn; a row opens its withdrawal.
 */
public class MyWalletActivity extends BaseActivity {
    /**
     * Container rebuilt on each successful load; it holds only the rows that addFee adds.
     */
    private LinearLayout layout_fees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        layout_fees = (LinearLayout) findViewById(R.id.layout_fees);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("我的钱包", R.drawable.arrow_left, -1, "", "");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume rather than onCreate, so every return to this screen sends a new
        // request.
        UserRetrofitUtil.getWallet(this, PreferenceUtil.load(this, "userid", -1), new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                Toast.makeText(MyWalletActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(NetWorkResultBean<Object> result, Response response) {
                // A non-200 status or missing data keeps the rows from the last successful load
                // and only shows the server message.
                if (result.getStatus() != 200 || result.getData() == null) {
                    Toast.makeText(MyWalletActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                MyWalletData wallet = JsonUtil.getSerializedObject(result.getData(), MyWalletData.class);
                // Clearing before adding keeps repeated resumes from stacking duplicate rows.
                layout_fees.removeAllViews();
                // Rows appear on screen in the order of these calls, not in the order of fields in
                // the response.
                addFee(new FeeBean(ConstantKey.TYPE_PASUE_FEE, "暂停费", wallet.getPasueFee()));
                addFee(new FeeBean(ConstantKey.TYPE_OVER_TIME_FEE, "加班费", wallet.getOvertimeFee()));
                addFee(new FeeBean(ConstantKey.TYPE_WORK_FEE, "误工费", wallet.getWorkFee()));
                addFee(new FeeBean(ConstantKey.TYPE_REFEREE_FEE, "推荐费", wallet.getReferFee()));
                addFee(new FeeBean(ConstantKey.TYPE_MANAGE_FEE, "管理费", wallet.getManageFee()));
                addFee(new FeeBean(ConstantKey.TYPE_FIRST_FEE, "首期费", wallet.getFirstFee()));
                addFee(new FeeBean(ConstantKey.ADD_PERSON_FEE, "新增人费用", wallet.getAddpersonFee()));
            }
        });
    }

    /**
     * Builds one row. setPadding takes pixels and setTextSize scaled pixels, so the padding does
     * not scale with screen density while the text does.
     */
    private void addFee(final FeeBean fee) {
        TextView row = new TextView(this);
        row.setPadding(32, 32, 32, 32);
        row.setTextSize(16);
        // The row text is the label, four spaces, the currency sign, then the amount as formatted
        // by DisplayUtil.
        row.setText(fee.getMoneyKind() + "    ￥" + DisplayUtil.formartFloat2f(fee.getMoneyAmount()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, PullMoneyActivity.class);
                // fee is final so the listener can capture it; each row passes its own bean to the
                // withdrawal screen.
                intent.putExtra("feeBean", fee);
                startActivity(intent);
            }
        });
        layout_fees.addView(row);
    }
}
