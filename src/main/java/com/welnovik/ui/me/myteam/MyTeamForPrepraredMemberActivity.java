/*
 * Shows the signed-in user's pending request to join a team. onCreate runs three steps in order.
 * setUp loads the stored user id, binds an empty list to the list view through the adapter and
 * configures the title bar. setLisenter wires the title bar buttons, which needs the title bar
 * from setUp. jugeJoinRequest then queries the server. A reply whose message carries the
 * waiting-for-review text becomes the single list row; any other reply shows a dialog that closes
 * the screen. The callback edits the list and adapter that setUp created, so setUp must run before
 * the request.
 */
package com.welnovik.ui.me.myteam;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.welnovik.R;
import com.welnovik.adapter.TeamListAdapterForPrepraredMemberActivity;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.model.JugeJoinRequestTeamDataBean;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.ui.BaseActivity;
import com.welnovik.ui.BrowserImageViewActivity;
import com.welnovik.util.DialogUtil;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyTeamForPrepraredMemberActivity extends BaseActivity {

    private ListView mListView;
    private TeamListAdapterForPrepraredMemberActivity mTeamListAdapterForPrepraredMemberActivity;
    /**
     * This is the list handed to the adapter in setUp. The callback edits it in place and then
     * calls notifyDataSetChanged, so it is never reassigned.
     */
    private List<JugeJoinRequestTeamDataBean> mList;
    /**
     * Holds -1 until setUp reads the stored id. -1 stays when nothing is saved, and that value is
     * passed to the server as is.
     */
    private int userid = -1;
    private TitleBar titleBar;

    /**
     * Starts the screen with no extras, because it reads the user id from preferences on its own.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, MyTeamForPrepraredMemberActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team_for_preprared_member);

        setUp();

        setLisenter();

        // Runs last because its callback touches mList and the adapter built by setUp.
        jugeJoinRequest();


    }

    /**
     * 查看用户是否加入过团队或者已经在等待审核
     */
    private void jugeJoinRequest(){
        // Both callbacks dismiss this progress dialog before showing anything else.
        DialogUtil.getInstance(this).showDialog(this, "请稍候...");
        UserRetrofitUtil.jugeJoinRequest(this, userid, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                DialogUtil.getInstance(MyTeamForPrepraredMemberActivity.this).dismissDialog();
                // The listener is null, so the screen stays open on an empty list after a network
                // failure.
                DisplayUtil.showSimpleDialog(MyTeamForPrepraredMemberActivity.this,
                        "提示",
                        "获取入团数据失败，请检查网络后重试。",
                        null);
            }

            @Override
            public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                DialogUtil.getInstance(MyTeamForPrepraredMemberActivity.this).dismissDialog();

                // The reply is classified by a substring of its message, not by status. A message
                // containing the waiting-for-review text fills the list with one row. Any other
                // message, even a successful one, takes the else branch and closes the screen once
                // its dialog is clicked.
                if (objectNetWorkResultBean.getMessage().toString().contains("等待审核")) {
                    try {
                        JugeJoinRequestTeamDataBean jugeJoinRequestTeamDataBean =
                                JsonUtil.getSerializedObject(objectNetWorkResultBean.getData(),
                                        JugeJoinRequestTeamDataBean.class);

                        // Clearing before adding keeps the list at exactly one row if the request
                        // runs again.
                        mList.clear();
                        mList.add(jugeJoinRequestTeamDataBean);
                        mTeamListAdapterForPrepraredMemberActivity.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A conversion failure is only logged, so the list keeps its previous
                        // contents and no dialog appears.
                        Log.e("获取入团数据：", e.toString());
                    }
                } else {
                    DisplayUtil.showSimpleDialog(MyTeamForPrepraredMemberActivity.this,
                            "提示",
                            "未知错误，请联系我司",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Closes the screen when the unknown-reply dialog is
                                    // acknowledged.
                                    finish();
                                }
                            });
                }
            }
        });

    }

    private void setLisenter() {
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                // 跳转到团队规则
                BrowserImageViewActivity.startActivity(MyTeamForPrepraredMemberActivity.this,
                        ConstantKey.SERVER_URL + "rule/joinTeamRule.jpg",
                        "团队规则");
            }
        });

    }

    private void setUp() {
        userid = PreferenceUtil.load(this, "userid", -1);
        mList = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.lv_team_list);
        mTeamListAdapterForPrepraredMemberActivity = new TeamListAdapterForPrepraredMemberActivity(this, mList);
        mListView.setAdapter(mTeamListAdapterForPrepraredMemberActivity);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("我的团队", R.drawable.arrow_left, -1, "", "规则");

    }
}
