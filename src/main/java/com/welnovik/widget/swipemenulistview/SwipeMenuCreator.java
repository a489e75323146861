package com.welnovik.widget.swipemenulistview;

/**
 * Builds the menu a row shows when it is swiped.
 */
public interface SwipeMenuCreator {
    /**
     * This is called on a new, empty SwipeMenu every time the open row is bound, so it must add
     * all items each time.
     */
    void create(SwipeMenu menu);
}
