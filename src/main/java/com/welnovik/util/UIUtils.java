/*
 * View helpers. The refresh spinner takes the app's base colour, and dp2px scales by screen
 * density, so 8dp at density 2.0 gives 16.0px.
 */
package com.welnovik.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.welnovik.R;

/**
 * View set-up helpers.
 */
public class UIUtils {

    public static void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
