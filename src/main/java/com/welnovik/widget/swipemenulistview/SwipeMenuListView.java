/*
 * Wraps the caller's adapter in MenuAdapter so each row can carry menu buttons after the caller's
 * view, and watches touches to decide when a drag is a swipe. On release, a swipe opens the
 * touched row if the finger ended left of where it went down; otherwise every menu closes. Only
 * one row is open at a time, held in MenuAdapter.openPosition, which is cleared whenever the
 * wrapped data changes. Tapping a menu button calls OnMenuItemClickListener, then closes the menu
 * unless the listener returns true.
 */
package com.welnovik.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows show, when swiped to the left, the menu the SwipeMenuCreator builds; a
 * swipe to the right closes it. Positions given to the listeners are those of the adapter set here.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private MenuAdapter menuAdapter;
    /**
     * Minimum horizontal travel in pixels before a move counts as a swipe, taken from the
     * platform's scaled touch slop.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Adapter position under the last ACTION_DOWN, with headers subtracted. It is negative or at
     * least the count when the touch falls on a header, a footer or empty space.
     */
    private int swipePosition = -1;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A non-null adapter is always wrapped so getView can add the menu. A null adapter also
        // nulls menuAdapter, which stops swipes from starting because ACTION_MOVE checks it.
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // With one header view, a touch on list position 3 gives adapter position 2; off
                // any row, pointToPosition's -1 becomes -1 minus the header count.
                swipePosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe starts at most once per gesture, on a real row, when horizontal travel
                // exceeds both the slop and the vertical travel. With a slop of 16px, dx -20 and
                // dy 5 start a swipe, while dx -20 and dy 30 leave the gesture to scrolling.
                if (!swiping && menuAdapter != null && swipePosition >= 0 && swipePosition < menuAdapter.getCount()
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    if (onSwipeListener != null) onSwipeListener.onSwipeStart(swipePosition);
                }
                // Once swiping, moves are consumed so the ListView neither scrolls nor keeps the
                // row pressed.
                if (swiping) return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Ending left of the down point opens this row. Ending to the right, or at the
                    // same x, passes -1 and closes any open menu. CANCEL takes this path too,
                    // using its own x.
                    menuAdapter.open(ev.getX() < downX ? swipePosition : -1);
                    if (onSwipeListener != null) onSwipeListener.onSwipeEnd(swipePosition);
                    // The ListView receives a CANCEL copy instead of the real UP, so it clears its
                    // pressed and scroll state without firing a row click. The copy is recycled
                    // afterwards.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        // Every event that is not part of a swipe gets normal ListView scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    /** Wraps the given adapter: each row is its view beside its menu, shown only while open. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        /**
         * Position whose menu is shown, or -1 for none. Keeping a single value means opening one
         * row closes any other.
         */
        private int openPosition = -1;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // A change in the wrapped data can shift positions, so the open menu is closed before
            // the list refreshes; invalidation is passed straight on.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    openPosition = -1;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        void open(int position) {
            openPosition = position;
            // Redraws the visible rows so the previously open row loses its menu and the new one
            // gains it.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is built on every call and convertView is ignored, with null passed to
            // the wrapped adapter, so menu buttons never carry over into a recycled row.
            LinearLayout row = new LinearLayout(getContext());
            // Width 0 with weight 1 lets the caller's view fill whatever width the menu buttons
            // leave.
            row.addView(adapter.getView(position, null, row), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            if (position == openPosition && menuCreator != null) {
                final SwipeMenu menu = new SwipeMenu();
                // The creator runs each time the open row is drawn, filling a new SwipeMenu whose
                // items are then added to this row.
                menuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    final int index = i;
                    SwipeMenuItem item = menu.getMenuItems().get(i);
                    row.addView(item.view, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                    item.view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the wrapped adapter's position. A null listener or a
                            // false return closes the menu; true keeps it open.
                            if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                                open(-1);
                            }
                        }
                    });
                }
            }
            return row;
        }
    }
}
