/*
 * Receives the three outcomes a username login view reports, each with the privacy-checked flag.
 */
package com.teltatra.sdk.allin.channel.ks.username.interfaces;

public interface OnUsernameLoginListener {
    void onSuccess(String token, boolean isPrivacyChecked);

    void onChangPhoneLogin(boolean isPrivacyChecked, String tempAccount, String appealCode);

    void onCancel(boolean isPrivacyChecked);
}
