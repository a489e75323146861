/*
 * Shows a team member's real-name certification details and lets the viewer dial the member or
 * decide on their join request. The Userstable and team id arrive as intent extras, written by the
 * static startActivity helper and read back in onCreate under the same keys. A decision runs two
 * chained network calls, join-request audit then user audit, each with the same result code. Only
 * after both succeed does the screen close, and an approval also posts an event-bus message that
 * other screens can react to.
 */
package com.welnovik.ui.me.myteam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.event.MessageEvent;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.model.Userstable;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.ImageUtils;
import com.welnovik.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 成员实名认证信息
 */

public class MemberCertificationInfoActivity extends BaseActivity {

    private TitleBar titleBar;

    private TextView tv_city, tv_user_name, tv_service_describe, tv_id_card_number, tv_mobile_number;
    private ImageView iv_card;
    private Userstable userstable;
    private LinearLayout layout_modify_mobile;

    private int teamId;


    /**
     * The keys "userTable" and "teamId" must match what onCreate reads, or the screen gets a null
     * user and team id 0.
     */
    public static void startActivity(Activity activity, Userstable userstable, int teamid) {
        Intent intent = new Intent(activity, MemberCertificationInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userTable", userstable);
        intent.putExtras(bundle);
        intent.putExtra("teamId", teamid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_certification_info);
        userstable = (Userstable) getIntent().getSerializableExtra("userTable");
        // A missing teamId falls back to 0, and that value is then sent as the team in the
        // join-request audit.
        teamId = getIntent().getIntExtra("teamId", 0);
        findViews();
        // setUp must run before setLisenter because setUp is what looks up titleBar; reversing
        // them would leave titleBar null when its listener is set.
        setUp();
        setLisenter();
    }

    private void findViews() {
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_id_card_number = (TextView) findViewById(R.id.tv_id_card_number);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_service_describe = (TextView) findViewById(R.id.tv_service_describe);
        iv_card = (ImageView) findViewById(R.id.iv_card);
        tv_mobile_number = (TextView) findViewById(R.id.tv_mobile_number);
        layout_modify_mobile = (LinearLayout) findViewById(R.id.layout_modify_mobile);
    }

    private void setLisenter() {
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {

            }
        });
        layout_modify_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strMobile = userstable.getPhone();
                // The number is read from userstable at click time and dialed as a tel: URI.
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strMobile));
                // The dial intent only opens the dialer, which needs no CALL_PHONE permission.
                startActivity(call);
            }
        });
    }

    private void setUp() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("实名认证", R.drawable.arrow_left, -1, "", "");

        tv_user_name.setText(userstable.getName());
        tv_mobile_number.setText(userstable.getPhone());
        tv_id_card_number.setText(userstable.getIdnumber());
        tv_city.setText(userstable.getCity());
        tv_service_describe.setText(userstable.getService());

        try {
            // The ID-card image URL is SERVER_URL plus "idcard/original/" plus the stored card
            // file name; any exception is only printed, so the text fields set above still show.
            ImageLoader.getInstance().displayImage(ConstantKey.SERVER_URL + "idcard/original/" + userstable.getidcardname(), iv_card, ImageUtils.getOptions());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void agree(View view){
        // Approval sends result code 1 and rejection sends 0; the same code reaches both audit
        // calls.
        auditJoinRequest(1);
    }
    public void unAgree(View view){
        auditJoinRequest(0);
    }
    /**
     * The join request is audited first, and the user audit runs only after that call succeeds. A
     * failure in either call is shown as a toast and leaves the screen open.
     */
    public void auditJoinRequest(final int result){
        UserRetrofitUtil.auditJoinRequest(this, userstable.getId(), teamId, result,new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String msg) {
                Toast.makeText(MemberCertificationInfoActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                // The result code is passed along through the final parameter, so the user audit
                // uses the same decision.
                auditUser(result);
            }
        });

    }

    private void auditUser(final int result) {
        UserRetrofitUtil.auditUser(this, userstable.getId(), result, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String msg) {
                Toast.makeText(MemberCertificationInfoActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                // Only an approval (1) posts the event; a rejection closes the screen without
                // notifying anyone.
                if(result==1){
                    EventBus.getDefault().post(new MessageEvent("event_bus_agree_member_join"));
                }
                // Closing happens only here, after both audits have succeeded.
                MemberCertificationInfoActivity.this.finish();
            }
        });
    }

}
