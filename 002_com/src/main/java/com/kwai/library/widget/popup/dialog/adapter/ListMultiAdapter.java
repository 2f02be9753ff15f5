/*
 * Adds or removes the tapped position in the chosen list and keeps the dialog open.
 */
package com.kwai.library.widget.popup.dialog.adapter;

import com.kwai.library.widget.popup.dialog.KSDialog;

import java.util.List;

/**
 * A multiple choice list: a tap turns the row's choice on or off.
 */
public class ListMultiAdapter extends BaseListAdapter {

    public ListMultiAdapter(KSDialog.Builder builder) {
        super(builder);
    }

    @Override
    protected boolean dismissOnClick() {
        return false;
    }

    @Override
    protected void onChoose(List<Integer> selected, int position) {
        // Integer.valueOf makes this remove(Object); remove(int) would drop by index instead. A
        // false result means the row wasn't chosen, so it is added.
        if (!selected.remove(Integer.valueOf(position))) {
            selected.add(position);
        }
    }
}
