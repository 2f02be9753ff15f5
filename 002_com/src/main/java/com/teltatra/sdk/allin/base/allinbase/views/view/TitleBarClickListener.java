/*
 * Routes a title bar click to its back or close handler, chosen by the selector given at
 * construction, passing the owning TitleBar along with the clicked view.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.view.View;

public final class TitleBarClickListener implements View.OnClickListener {
    public final int selector;

    public final TitleBar titleBar;

    public TitleBarClickListener(TitleBar titleBar, int i) {
        this.selector = i;
        this.titleBar= titleBar;
    }

    @Override
    public final void onClick(View view) {
        int i = this.selector;
        TitleBar titleBar = this.titleBar;
        switch (i)
        {
            case 0:
                TitleBar.dispatchBackClick(titleBar,view);
                return;
            // Any selector other than 0 counts as close.
            default:
                TitleBar.dispatchCloseClick(titleBar,view);
        }
    }
}
