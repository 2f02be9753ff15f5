/*
 * Keeps the same one-row choice as ListSingleAdapter but never closes on a tap, so the dialog's
 * buttons can read the choice later.
 */
package com.kwai.library.widget.popup.dialog.adapter;

import com.kwai.library.widget.popup.dialog.KSDialog;

import java.util.List;

/**
 * A single choice list confirmed by the dialog's buttons: a tap only moves the choice.
 */
public class ListSingleButtonAdapter extends BaseListAdapter {

    public ListSingleButtonAdapter(KSDialog.Builder builder) {
        super(builder);
    }

    @Override
    protected boolean dismissOnClick() {
        return false;
    }

    @Override
    protected void onChoose(List<Integer> selected, int position) {
        // Clear, then add: the list always holds exactly the last tapped row.
        selected.clear();
        selected.add(position);
    }
}
