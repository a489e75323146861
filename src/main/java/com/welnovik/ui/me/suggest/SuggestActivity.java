/*
 * Feedback form whose title bar submit button sends the typed text to the server. The app version
 * code and the stored user id go with it. submitSuggest reads the version code of a fixed package
 * name and rejects empty input with a toast. Otherwise it shows a progress dialog and calls
 * saveErrorMessage. Its callback dismisses that dialog and shows a result dialog, and it closes
 * the screen only when the reply status is 200.
 */
package com.welnovik.ui.me.suggest;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.DialogUtil;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.TitleBar;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuggestActivity extends BaseActivity {

    private TitleBar title_bar;
    private EditText et_content;
    /**
     * -1 when no user is stored; it is then sent as the string "-1".
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        init();
    }

    private void init() {

        userId = PreferenceUtil.load(this, "userid", -1);

        title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.initTitleBarInfo("意见反馈", R.drawable.arrow_left, -1, "", "提交");

        title_bar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                submitSuggest();
            }
        });

        et_content = (EditText) findViewById(R.id.et_content);
    }

    private void submitSuggest() {
        // Stays 0 if the package lookup fails, so the server then receives "0".
        int versionCode = 0;
        String packageName = "com.welnovik";
        PackageManager pm = this.getPackageManager();
        try {
            // Looks up the version of the package named above, with no flags.
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String content = et_content.getText().toString();
        // TextUtils.isEmpty only rejects a zero-length string, so text made of spaces is still
        // submitted.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入您的宝贵建议与问题反馈", Toast.LENGTH_SHORT).show();
        } else {
            DialogUtil.getInstance(this).showDialog(this, "请稍候...");
            // All three values go as strings. For example, version code 12 and user 345 are sent
            // as "12" and "345".
            UserRetrofitUtil.saveErrorMessage(this, content, String.valueOf(versionCode), String.valueOf(userId), new NetCallback<NetWorkResultBean<Object>>(this) {

                @Override
                public void onFailure(RetrofitError error, String message) {
                    DialogUtil.getInstance(SuggestActivity.this).dismissDialog();
                    DisplayUtil.showSimpleDialog(SuggestActivity.this, "提示", "提交失败，请检查网络", null);
                }

                @Override
                public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                    DialogUtil.getInstance(SuggestActivity.this).dismissDialog();
                    // A null body and a non-200 status show the same failure dialog. Its listener
                    // is null, so the typed text stays for another try.
                    if (objectNetWorkResultBean != null) {
                        if (objectNetWorkResultBean.getStatus() == 200) {
                            DisplayUtil.showSimpleDialog(SuggestActivity.this, "提示", "提交成功，感谢您的宝贵意见", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // This is the only path that closes the screen after a
                                    // submission.
                                    finish();
                                }
                            });
                        } else {
                            DisplayUtil.showSimpleDialog(SuggestActivity.this, "提示", "提交失败，未知错误", null);
                        }
                    } else {
                        DisplayUtil.showSimpleDialog(SuggestActivity.this, "提示", "提交失败，未知错误", null);
                    }

                }
            });
        }
    }
}
