/*
 * Leaves the chosen rows untouched and always dismisses the dialog once the tap's callback has
 * run.
 */
package com.kwai.library.widget.popup.dialog.adapter;

import com.kwai.library.widget.popup.dialog.KSDialog;

/**
 * A list of buttons: a tap answers the row and closes the dialog.
 */
public class ListButtonAdapter extends BaseListAdapter {

    public ListButtonAdapter(KSDialog.Builder builder) {
        super(builder);
    }

    @Override
    protected boolean dismissOnClick() {
        return true;
    }
}
