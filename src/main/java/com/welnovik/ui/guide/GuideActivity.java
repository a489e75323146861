/*
 * Routes each launch on a stored flag. When the flag is true, it opens the main screen and closes
 * itself. Otherwise it shows a swipeable pager of three guide fragments. The flag defaults to
 * false, so a device with no stored value sees the guide.
 */
package com.welnovik.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.welnovik.R;
import com.welnovik.adapter.ViewPagerAdapter;
import com.welnovik.ui.MainActivity;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.ScrollableViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the three guide pages on first run, else straight to the main screen.
 */
public class GuideActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return keeps the guide layout and pager from being built behind an activity that is
        // already finishing.
        if (PreferenceUtil.load(this, "is_already_guide", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new GuideFragment1());
        fragments.add(new GuideFragment2());
        fragments.add(new GuideFragment3());
        ScrollableViewPager viewPager = (ScrollableViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
    }
}
