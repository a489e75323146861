/*
 * Shows a title bar whose left button closes the screen, and one text line with the app name
 * followed by the installed version name read from the package manager.
 */
package com.welnovik.ui.me.aboutUs;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.ui.BaseNormalActivity;
import com.welnovik.widget.TitleBar;

/**
 * About us: the app's name and version.
 */
public class AboutUsActivity extends BaseNormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("关于我们", R.drawable.arrow_left, -1, "", "");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
            }
        });
        // Starts empty so that if the package lookup fails, the line still shows the app name
        // followed by a bare "V".
        String version = "";
        try {
            // Asks for this app's own package with flags 0, which gives the basic package info
            // that holds versionName.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V" + version);
    }
}
