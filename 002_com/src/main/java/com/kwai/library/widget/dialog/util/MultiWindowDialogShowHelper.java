/*
 * Three static helpers: a multi-window check that is false for any non-Activity context, a wrapper
 * that pins a view to the bottom of a full-size frame, and a setter that stretches window params
 * to match the parent.
 */
package com.kwai.library.widget.dialog.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Keeps bottom dialogs inside the activity's window when the activity runs in multi-window
 * mode: the content is wrapped to sit at the bottom of a full window, and the window is made
 * as large as the activity's.
 */
public class MultiWindowDialogShowHelper {

    private MultiWindowDialogShowHelper() {
    }

    public static boolean isInMultiWindow(Context context) {
        // A non-Activity context, such as the application context, is never treated as
        // multi-window.
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    /** Wraps the content in a full-size frame that holds it at the bottom. */
    public static View wrapContentViewForDialog(Context context, View contentView) {
        FrameLayout frame = new FrameLayout(context);
        // Full width, the view's own height and gravity bottom: the frame fills the window and the
        // content sits at its bottom edge.
        frame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return frame;
    }

    /** Makes the dialog window fill the activity's window. */
    public static void fixWindowParam(Context context, WindowManager.LayoutParams params) {
        // context is not used; only width and height change, and the other params keep their
        // values.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
