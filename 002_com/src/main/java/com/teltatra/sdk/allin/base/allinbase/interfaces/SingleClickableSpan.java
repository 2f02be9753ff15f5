/*
 * Asks SingleClickUtils.isFastClick with the subclass name and the fixed key "span", so every span
 * of one subclass shares a key; onSingleClick runs only on false.
 */
package com.teltatra.sdk.allin.base.allinbase.interfaces;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable text span that drops a second click within a second.
 */
public abstract class SingleClickableSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        if (SingleClickUtils.isFastClick(getClass().getName(), "span")) {
            return;
        }
        onSingleClick(widget);
    }

    protected abstract void onSingleClick(View widget);
}
