/*
 * A plain Dialog subclass that only passes the context and theme resource to the parent.
 */
package com.kwai.library.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog of the list and grid builders, themed by the given style.
 */
public class KwaiDialog extends Dialog {

    public KwaiDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
