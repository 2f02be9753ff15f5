/*
 * Shows dialogs as a title-less, fullscreen, transparent window with the navigation bar hidden.
 * show() makes the window unfocusable before it appears, applies immersive system UI flags to the
 * decor view, then restores focus and sets clear, undimmed layout attributes. WrapContentDialog
 * calls super.show() first and then changes the attributes set here.
 */
package com.teltatra.sdk.allin.base.allinbase.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.teltatra.sdk.allin.base.allinbase.utils.DisplayCutoutUtil;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Runs in the constructor so the title feature is dropped before any content view is set,
        // which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void hideNavigationBar(final Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        // Immersive sticky lets a swipe reveal the bars briefly before they hide again, without
        // returning the flags to their default state.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void show() {
        final Window window = getWindow();
        // Without a window there is nothing to style, so the dialog is shown as is.
        if (window == null) {
            super.show();
            return;
        }
        // Show unfocusable first, hide the navigation bar, then make it focusable again
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.show();
        hideNavigationBar(window);
        // Clearing the flag only after the bars are hidden gives the dialog back key and touch
        // focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.0f;
        lp.format = PixelFormat.TRANSPARENT;
        // The cutout setting is applied only on Android P and newer, where display cutout support
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutoutUtil.setCutoutShortEdges(lp);
        }
        // Changes to lp take effect only once passed back here.
        window.setAttributes(lp);
    }
}
