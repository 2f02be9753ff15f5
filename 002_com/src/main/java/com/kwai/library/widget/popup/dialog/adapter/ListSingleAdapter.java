/*
 * Replaces the chosen rows with the tapped one, then closes the dialog once the callback has run.
 */
package com.kwai.library.widget.popup.dialog.adapter;

import com.kwai.library.widget.popup.dialog.KSDialog;

import java.util.List;

/**
 * A single choice list: a tap chooses the row and closes the dialog.
 */
public class ListSingleAdapter extends BaseListAdapter {

    public ListSingleAdapter(KSDialog.Builder builder) {
        super(builder);
    }

    @Override
    protected boolean dismissOnClick() {
        return true;
    }

    @Override
    protected void onChoose(List<Integer> selected, int position) {
        // Clearing first keeps at most one index in the list.
        selected.clear();
        selected.add(position);
    }
}
