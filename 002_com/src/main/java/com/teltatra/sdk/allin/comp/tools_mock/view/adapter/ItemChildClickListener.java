/*
 * Callback for a tap on a view inside an adapter row, given the row's position and item.
 */
package com.teltatra.sdk.allin.comp.tools_mock.view.adapter;

import android.view.View;
import android.widget.BaseAdapter;

public interface ItemChildClickListener<T> {

    void onChildViewClick(BaseAdapter baseAdapter, View view, int position, T t);

}
