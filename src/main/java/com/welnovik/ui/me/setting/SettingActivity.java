/*
 * Settings screen. Init, run from onCreate, hides the logout button when no user id is stored. It
 * also shows the stored show-work-fee flag in a switch and saves each toggle. The clear-cache row
 * empties the image loader caches, the stored car info, two saved input fields and the files in
 * two folders. The about row opens the about page. logout takes a View so it can serve as a click
 * handler; it resets the stored login fields to their signed-out values and closes the screen.
 */
package com.welnovik.ui.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.constant.PreferenceConstant;
import com.welnovik.db.DBManager;
import com.welnovik.ui.BaseActivity;
import com.welnovik.ui.me.aboutUs.AboutUsActivity;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.util.UploadInsuranceCertificatePicImageUtils;
import com.welnovik.widget.TitleBar;
import com.welnovik.widget.customswitch.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SettingActivity extends BaseActivity {
    private LinearLayout layout_clear_cache;
    private LinearLayout layout_about_us;
    private SwitchButton switch_btn_is_show_work_fee;
    private Button btn_logout;
    private TitleBar title_bar;
    /**
     * Stored user id, with -1 meaning nobody is signed in.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);


        Init();

    }

    private void Init() {

        btn_logout = (Button) findViewById(R.id.btn_logout);
        userId = PreferenceUtil.load(this, "userid", -1);

        /*没有userid时，屏蔽掉退出登录按钮*/
        if (userId == -1){
            btn_logout.setVisibility(View.GONE);
        }else {
            btn_logout.setVisibility(View.VISIBLE);
        }

        layout_clear_cache = (LinearLayout) findViewById(R.id.layout_clear_cache);

        switch_btn_is_show_work_fee = (SwitchButton) findViewById(R.id.switch_btn_is_show_work_fee);
        // Defaults to true, so the switch starts on when the flag was never saved.
        boolean isShowWorkFee = PreferenceUtil.load(this, "is_show_work_fee", true);
        // The checked state is set before the change listener is attached further down, so this
        // initial value does not trigger a save.
        switch_btn_is_show_work_fee.setChecked(isShowWorkFee);


        layout_about_us = (LinearLayout) findViewById(R.id.layout_about_us);

        title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.initTitleBarInfo("设置", R.drawable.arrow_left, -1, "", "");
        title_bar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {

            }
        });

        // The steps run in sequence and none of them checks for failure. The toast at the end is
        // shown whatever the deletes returned.
        layout_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除图片加载缓存
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                //清除车辆信息缓存
                DBManager.getInStance(SettingActivity.this).deleteAllCarInfo();
                //清除輸入框的緩存
                PreferenceUtil.save(SettingActivity.this,"etLicensePlateNumber", "");
                PreferenceUtil.save(SettingActivity.this,"etOwnerName", "");
                //清除录入图片缓存
                String path = UploadInsuranceCertificatePicImageUtils.getImageFolderPath(SettingActivity.this);
                Log.e("文件路径：",path);
                File file_file = new File(path);
                // Only files directly in the folder are deleted; File.delete fails on non-empty
                // subfolders, and failures are ignored.
                // listFiles returns null when the path is not a readable directory, so such a
                // path is left alone.
                if (file_file.isDirectory() && file_file.canRead()){
                    File [] files =file_file.listFiles();
                    Log.e("文件列表：",files.toString());
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
                // 清除应用缓存目录中的文件
                File file_cache = getCacheDir();
                // Works like the folder above: only direct children are deleted, and deletes that
                // fail are ignored.
                if (file_cache.exists()){
                    File [] files =file_cache.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }

                Toast.makeText(SettingActivity.this, "缓存已清理", Toast.LENGTH_SHORT).show();
            }
        });

        layout_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
            }
        });

        // Both branches store isChecked itself, so the preference always matches the switch after
        // a toggle.
        switch_btn_is_show_work_fee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceUtil.save(SettingActivity.this, "is_show_work_fee", true);
                } else {
                    PreferenceUtil.save(SettingActivity.this, "is_show_work_fee", false);
                }
            }
        });

    }

    /**
     * 退出登录
     * @param view
     */
    public void logout(View view) {
        // Writes back the same -1 that PreferenceUtil.load calls here use for a signed-out user.
        PreferenceUtil.save(this, "userid", -1);
        PreferenceUtil.save(this, "pwd", "");
        PreferenceUtil.save(this, "phone", "");
        PreferenceUtil.save(this, "name", "");
        PreferenceUtil.save(this, "user_type", 0);
        // The team notice flag is cleared together with the login fields.
        PreferenceUtil.save(this, PreferenceConstant.isHasTeamNotice, false);

        Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
        // Hiding the button and then finishing means the next visit runs Init, which sees -1 and
        // hides it again.
        btn_logout.setVisibility(View.GONE);

        finish();
    }
}
