/*
 * Asks SingleClickUtils.isFastClick with the subclass name and the view id (0 for a null view),
 * and calls onSingleClick only when it returns false.
 */
package com.teltatra.sdk.allin.base.allinbase.interfaces;

import android.view.View;

/**
 * A click listener that drops a second click on the same view within a second.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (SingleClickUtils.isFastClick(getClass().getName(), String.valueOf(v == null ? 0 : v.getId()))) {
            return;
        }
        onSingleClick(v);
    }

    protected abstract void onSingleClick(View v);
}
