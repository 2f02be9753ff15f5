/*
 * Callback that reports the new checked state of the privacy agreement.
 */
package com.teltatra.sdk.allin.channel.ks.account.views.interfaces;

public interface OnPrivacyCheckChangeListener {
    void onCheckedChanged(boolean isChecked);
}
