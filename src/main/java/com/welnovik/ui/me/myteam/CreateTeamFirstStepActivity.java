/*
 * Shows the first team-creation step; its View-taking handlers move on to CreateTeamActivity,
 * place a call through DisplayUtil, or close the screen.
 */
package com.welnovik.ui.me.myteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welnovik.R;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.DisplayUtil;

/**
 * 创建团队第一步
 */

public class CreateTeamFirstStepActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team_first_step);

        init();
    }

    private void init() {
    }

    public void goCreateTeamActivity(View v){
        // Finishing before starting the next screen drops this step from the back stack, so Back
        // from CreateTeamActivity does not return here.
        finish();
        startActivity(new Intent(this,CreateTeamActivity.class));
    }

    /**
     * 呼叫客服
     */
    public void callWanbaoe(View v){
        DisplayUtil.CallWanBaoE(this);
    }

    public void back(View view) {
        finish();
    }
}
