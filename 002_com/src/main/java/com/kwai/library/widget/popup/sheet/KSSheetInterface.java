/*
 * Three callback types a sheet uses: a tap on its bottom button, a tap on an item with its adapter
 * position, and a hook after each item is bound.
 */
package com.kwai.library.widget.popup.sheet;

import android.view.View;

/**
 * Callbacks of an action sheet.
 */
public interface KSSheetInterface {

    /** The sheet's bottom button. */
    interface ButtonCallback {
        void onClick(KwaiSheet sheet, View view);
    }

    /** A tap on an item that can be tapped. */
    interface ItemCallback {
        void onClick(KwaiSheet sheet, View itemView, int position);
    }

    /** Lets the caller adjust an item's view after it is bound. */
    interface ItemViewStateCallback {
        void onBindItemView(KwaiSheet sheet, View itemView, int position);
    }
}
