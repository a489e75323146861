/*
 * A ViewPager whose swiping can be switched off at runtime. While the flag is false, it neither
 * intercepts nor consumes touch events, so those events pass to other views. Any exception thrown
 * by the base handling is swallowed and reported as unhandled.
 */
package com.welnovik.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description:
 * 可以设置是否可滑动的ViewPager
 * （方便动态设置是否可点击此ViewPager）
 */
public class ScrollableViewPager extends ViewPager {
    /**
     * Starts true, so paging works as in a normal ViewPager until setScrollable(false) is called.
     */
    private boolean isScroll = true;

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public boolean isScroll() {
        return this.isScroll;
    }

    public void setScrollable(boolean scroll) {
        this.isScroll = scroll;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (this.isScroll)
            try {
                flag = super.onInterceptTouchEvent(event);
            } catch (Exception e) {
            }

        return flag;
    }

    /**
     * Returning false when disabled declines the whole gesture, so this view gets no further
     * events from it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (this.isScroll)
            try {
                flag = super.onTouchEvent(event);
            } catch (Exception e) {
            }

        return flag;
    }

}
