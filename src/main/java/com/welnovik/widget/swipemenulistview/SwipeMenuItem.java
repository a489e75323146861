/*
 * One swipe-menu button: a centred TextView that the setters style, plus the pixel width
 * SwipeMenuListView gives it beside the row.
 */
package com.welnovik.widget.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One button of a swipe menu: its background, title and width.
 */
public class SwipeMenuItem {
    final TextView view;
    /**
     * This field is read when the open row is built. Until setWidth is called it stays 0, and the
     * button is laid out with no width.
     */
    int width;

    public SwipeMenuItem(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
    }

    public void setBackground(int resId) {
        view.setBackgroundResource(resId);
    }

    public void setTitle(String title) {
        view.setText(title);
    }

    public void setTitleSize(int size) {
        view.setTextSize(size);
    }

    public void setTitleColor(int color) {
        view.setTextColor(color);
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
