/*
 * Shows a failure screen whose title and message come from the launching intent. The two static
 * launchers build that intent; the second also packs a serialized user and an integer code. When
 * the user confirms in iknow, the code decides the next step: 0 or no code just closes the screen,
 * and any other value first opens MyTeamForMemberActivity with the stored user.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.model.Userstable;
import com.welnovik.ui.BaseNormalActivity;
import com.welnovik.ui.me.myteam.MyTeamForMemberActivity;
import com.welnovik.util.DisplayUtil;

public class FailMessageActivity extends BaseNormalActivity{
    private TextView tv_fail_message,tv_title;
    private String message;
    private String title;
    private int intentCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_fail);
        init();
    }

    private void init() {
        message=getIntent().getStringExtra("message");
        title=getIntent().getStringExtra("title");
        tv_fail_message = (TextView) findViewById(R.id.tv_fail_message);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_fail_message.setText(message);
        tv_title.setText(title);
    }
    public static void startActivity(Activity activity, String title, String message) {
        Intent intent = new Intent(activity, FailMessageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        activity.startActivity(intent);
    }
    public static void startActivityForGoToTeam(Activity activity, String title, String message,Userstable userBean,int intentCode) {
        Intent intent = new Intent(activity, FailMessageActivity.class);
         // The user goes in under the key "user", which iknow reads back with
         // getSerializableExtra. It is only read when intentCode is nonzero.
         Bundle bundle = new Bundle();
        bundle.putSerializable("user", userBean);
        intent.putExtras(bundle);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("intentCode",intentCode);
        activity.startActivity(intent);
    }
    /**
     * Delegates to DisplayUtil.CallWanBaoE with this activity as context. The View parameter is
     * ignored.
     */
    public void callWanbaoe(View view){
        DisplayUtil.CallWanBaoE(FailMessageActivity.this);
    }

    public void iknow(View view){
        // The default is 0, so a screen opened through the plain startActivity launcher always
        // just closes. For example, startActivityForGoToTeam(..., 3) takes the else branch and
        // opens the team screen.
        intentCode=getIntent().getIntExtra("intentCode",0);
        Log.e("intentCode:",intentCode+"");
        if(intentCode==0){
            this.finish();
        }else {
            Userstable userBean = (Userstable) getIntent().getSerializableExtra(
                    "user");
            MyTeamForMemberActivity.startActivity(this,userBean);
            this.finish();
        }
    }
}
