package com.welnovik.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a row's swipe menu.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * This returns the live list, in adding order. The buttons appear left to right in this order
     * after the row content.
     */
    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
