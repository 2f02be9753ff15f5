/*
 * Callback through which a third-party channel reports its consent answer, with any extra values
 * in args.
 */
package com.teltatra.sdk.allin.core.wrapper.privacy;

public interface IThirdChannelPrivacyListener {
    void onPrivacyCallback(boolean isAgree, Object... args);
}
