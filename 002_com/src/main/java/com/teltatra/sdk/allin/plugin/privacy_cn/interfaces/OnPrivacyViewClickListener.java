/*
 * Callbacks a privacy dialog sends for its negative button, its positive button and a back press.
 */
package com.teltatra.sdk.allin.plugin.privacy_cn.interfaces;

public interface OnPrivacyViewClickListener {
    void negative();

    void positive();

    void cancel();
}
