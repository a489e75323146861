/*
 * Takes a team name, asks the server to create the team for the stored user id, and on any server
 * reply moves to another screen and closes itself. A 200 status opens the team page with the user
 * object taken from the response. Any other status opens the failure screen with the server
 * message, that user object and a request code for going to the team. A network failure only shows
 * a toast and keeps this screen open.
 */
package com.welnovik.ui.me.myteam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.model.Userstable;
import com.welnovik.ui.BaseActivity;
import com.welnovik.ui.buyinsurance.car_insurance.FailMessageActivity;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.TitleBar;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 创建团队: names the team; the user becomes its leader and the team page opens.
 */
public class CreateTeamActivity extends BaseActivity {
    private EditText et_team_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        et_team_name = (EditText) findViewById(R.id.et_team_name);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("创建团队", R.drawable.arrow_left, -1, "", "创建");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                createTeam();
            }
        });
    }

    /**
     * The name is trimmed, so a blank or space-only name is stopped before any request is made.
     */
    private void createTeam() {
        String teamName = et_team_name.getText().toString().trim();
        if (TextUtils.isEmpty(teamName)) {
            Toast.makeText(this, "请输入团队名称", Toast.LENGTH_SHORT).show();
            return;
        }
        UserRetrofitUtil.createTeam(this, PreferenceUtil.load(this, "userid", -1), teamName,
                new NetCallback<NetWorkResultBean<Object>>(this) {
                    @Override
                    public void onFailure(RetrofitError error, String message) {
                        Toast.makeText(CreateTeamActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(NetWorkResultBean<Object> result, Response response) {
                        // The data is converted before the status is checked, so both branches
                        // receive whatever user object the response carries.
                        Userstable user = JsonUtil.getSerializedObject(result.getData(), Userstable.class);
                        if (result.getStatus() == 200) {
                            MyTeamForMemberActivity.startActivity(CreateTeamActivity.this, user);
                        } else {
                            FailMessageActivity.startActivityForGoToTeam(CreateTeamActivity.this, "创建失败", result.getMessage(),
                                    user, ConstantKey.INTENT_CODE_FAIL_MESSAGE_GO_MY_TEAM);
                        }
                        // finish() runs in both branches, so going back from the next screen does
                        // not return to this form.
                        finish();
                    }
                });
    }
}
