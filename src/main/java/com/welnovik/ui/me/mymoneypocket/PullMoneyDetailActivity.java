/*
 * Shows a confirmation of a submitted withdrawal built from four intent extras, and closes when
 * its button is tapped. startActivity packs the amount, bank, account and FeeBean under the same
 * keys that onCreate reads back, so the two methods must stay in step.
 */
package com.welnovik.ui.me.mymoneypocket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.bean.FeeBean;
import com.welnovik.ui.BaseNormalActivity;

/**
 * The withdrawal just applied for: kind, amount, bank and masked account.
 */
public class PullMoneyDetailActivity extends BaseNormalActivity {

    public static void startActivity(Activity activity, String amount, String bank, String account, FeeBean feeBean) {
        Intent intent = new Intent(activity, PullMoneyDetailActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("bank", bank);
        intent.putExtra("account", account);
        intent.putExtra("feeBean", feeBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_money_detail);
        FeeBean feeBean = (FeeBean) getIntent().getSerializableExtra("feeBean");
        // Only the last four characters of the account are shown: "6222000011112222" becomes "****
        // 2222", and Math.max keeps a shorter value such as "123" whole, giving "**** 123". The
        // account extra must be present, since substring is called on it.
        String account = getIntent().getStringExtra("account");
        ((TextView) findViewById(R.id.tv_kind)).setText(feeBean.getMoneyKind() + "提现申请已提交");
        ((TextView) findViewById(R.id.tv_amount)).setText("￥" + getIntent().getStringExtra("amount"));
        ((TextView) findViewById(R.id.tv_bank)).setText(getIntent().getStringExtra("bank"));
        ((TextView) findViewById(R.id.tv_account)).setText("**** " + account.substring(Math.max(0, account.length() - 4)));
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
