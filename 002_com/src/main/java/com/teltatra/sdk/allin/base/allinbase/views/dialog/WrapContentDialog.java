/*
 * Shows a dialog on top of BaseDialog's setup, placed at pixel offsets from the top-start corner
 * when either offset is positive, with touches outside it passed to windows behind. The setters
 * return the dialog for chaining and take effect on the next show().
 */
package com.teltatra.sdk.allin.base.allinbase.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class WrapContentDialog extends BaseDialog {

    private int xOffset;
    private int yOffset;

    public WrapContentDialog(Context context) {
        super(context);
    }

    public WrapContentDialog(Context context, int x, int y) {
        super(context);
        this.xOffset = x;
        this.yOffset = y;
    }

    public WrapContentDialog setXOffset(int x) {
        xOffset = x;
        return this;
    }

    public WrapContentDialog setYOffset(int y) {
        yOffset = y;
        return this;
    }

    @Override
    public void show() {
        super.show();
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, offsets (0, 0) keep the default gravity, while (-5, 10) applies both
        // values, because y is positive.
        if (xOffset > 0 || yOffset > 0) {
            params.x = xOffset;
            params.y = yOffset;
            params.gravity = Gravity.TOP | Gravity.START;
        }
        // Assignment replaces every earlier flag, including those set in BaseDialog.show(), so
        // only FLAG_NOT_TOUCH_MODAL stays set.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(params);
    }
}
