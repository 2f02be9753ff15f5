/*
 * A BaseAdapter base over a mutable item list, leaving view creation to subclasses.
 */
package com.kwai.library.widget.listadapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses make the views.
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {

    protected final List<T> mItems;

    public GenericListAdapter() {
        this(new ArrayList<>());
    }

    public GenericListAdapter(List<T> items) {
        // The list is kept as given, not copied, so changes made through getItems or by the caller
        // are the adapter's data.
        mItems = items;
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when items shift.
        return position;
    }
}
