/*
 * Records no choice and always closes the dialog after the tap's callback.
 */
package com.kwai.library.widget.popup.dialog.adapter;

import com.kwai.library.widget.popup.dialog.KSDialog;

/**
 * A plain list: a tap answers the row and closes the dialog.
 */
public class ListSimpleAdapter extends BaseListAdapter {

    public ListSimpleAdapter(KSDialog.Builder builder) {
        super(builder);
    }

    @Override
    protected boolean dismissOnClick() {
        return true;
    }
}
