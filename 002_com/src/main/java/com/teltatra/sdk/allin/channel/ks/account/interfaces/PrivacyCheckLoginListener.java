/*
 * Callback for the positive button of a privacy check before login.
 */
package com.teltatra.sdk.allin.channel.ks.account.interfaces;

public interface PrivacyCheckLoginListener {

    void onPositiveClick();

}
