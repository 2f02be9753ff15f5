/*
 * Callback that reports an input field's focus change together with its text.
 */
package com.teltatra.sdk.allin.channel.ks.account.views.interfaces;

public interface OnEditTextFocusChangeListener {
    void onFocusChange(boolean hasFocus, String edContent);
}
