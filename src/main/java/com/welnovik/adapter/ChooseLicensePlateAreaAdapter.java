/*
 * Supplies a grid with one centred TextView per plate-area prefix, built in code rather than
 * inflated from a layout, with item ids equal to positions.
 */
package com.welnovik.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The plate area prefixes (京, 沪, …) as a grid.
 */
public class ChooseLicensePlateAreaAdapter extends BaseAdapter {
    private final List<String> areas;
    private final Activity activity;

    public ChooseLicensePlateAreaAdapter(List<String> areas, Activity activity) {
        this.areas = areas;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public String getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast of a recycled view holds because this adapter only ever creates TextViews;
        // gravity, padding and size are reapplied on each call.
        TextView view = convertView != null ? (TextView) convertView : new TextView(activity);
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, while setTextSize below is in scaled sp units.
        view.setPadding(0, 24, 0, 24);
        view.setTextSize(18);
        view.setText(areas.get(position));
        return view;
    }
}
