/*
 * Adapts a list of strings to a spinner. It keeps the caller's list itself rather than a copy, so
 * size and items are read from that list on every call. The closed spinner and its open drop-down
 * use the platform's two spinner layouts, both filled through bind, and an item's id is its
 * position.
 */
package com.dalteza.fusionapplication.feature.servicerequest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A spinner of plain strings; each item is the string itself. */
public class StringSpinnerAdapter extends BaseAdapter {

    private final List<String> items;

    public StringSpinnerAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused as it is, with only its text replaced; the cast holds because
        // both layouts are a single TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        view.setText(items.get(position));
        return view;
    }
}
