/*
 * Displays the image at a URL under a title bar whose left button closes the screen. Callers
 * should start it through startActivity, which puts the "url" and "title" extras that onCreate
 * reads back.
 */
package com.welnovik.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnovik.R;
import com.welnovik.util.ImageUtils;
import com.welnovik.widget.TitleBar;

/**
 * Shows one picture from a URL under a title.
 */
public class BrowserImageViewActivity extends BaseNormalActivity {

    public static void startActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, BrowserImageViewActivity.class);
        // These key names must match the getStringExtra calls in onCreate; a missing extra reads
        // as null.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_image_view);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo(getIntent().getStringExtra("title"), R.drawable.arrow_left, -1, "", "");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
            }
        });
        // Loads asynchronously through the shared ImageLoader, which must already be initialised,
        // or displayImage throws.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), (ImageView) findViewById(R.id.iv_image),
                ImageUtils.getOptions());
    }
}
