/*
 * Callback fired when the privacy policy link is clicked.
 */
package com.teltatra.sdk.allin.channel.ks.account.views.interfaces;

public interface OnPrivacyPolicyClickListener {
    void onClick();
}
