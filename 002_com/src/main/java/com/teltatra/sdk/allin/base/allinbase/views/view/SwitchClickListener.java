/*
 * Routes a view click to one of three static handlers, chosen by an integer selector fixed at
 * construction; the stored target is cast to the type that handler expects.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.widget.AllinLoadingViewManager;

public final class SwitchClickListener implements View.OnClickListener {
    public final int selector;

    public final Object target;

    public SwitchClickListener(int i, Object object) {
        this.selector = i;
        this.target = object;
    }

    @Override
    public final void onClick(View view) {
        int i = this.selector;
        Object object = this.target;
        switch (i) {
            case 0:
                AllinCommonDialog.onPositiveButtonClick((AllinCommonDialog)object,view);
                return;
            case 1:
                AllinCommonDialog.onNegativeButtonClick((AllinCommonDialog)object,view);
                return;
            // Any selector besides 0 and 1 lands here, so the target must then be an
            // AllinLoadingViewManager or the cast throws.
            default:
                AllinLoadingViewManager.onLoadingViewClick((AllinLoadingViewManager)object,view);
                return;
        }
    }
}
