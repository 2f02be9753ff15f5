/*
 * Backs the debug panel's log list with an in-memory list of strings. add and clear change the
 * list, then call notifyDataSetChanged so the attached list redraws. Nothing caps or trims the
 * list, and an item's position doubles as its id.
 */
package com.teltatra.sdk.allin.comp.tools_mock.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试面板日志列表, 一行一条日志
 */
public class DebugLogAdapter extends BaseAdapter {

    private final List<String> mLogs = new ArrayList<>();

    public void add(String log) {
        mLogs.add(log);
        notifyDataSetChanged();
    }

    public void clear() {
        mLogs.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLogs.size();
    }

    @Override
    public String getItem(int position) {
        return mLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is a TextView, otherwise builds a plain one; the colour
        // is set on every call so that new and reused rows look the same.
        TextView textView = convertView instanceof TextView
                ? (TextView) convertView : new TextView(parent.getContext());
        textView.setTextColor(Color.WHITE);
        textView.setText(mLogs.get(position));
        return textView;
    }
}
