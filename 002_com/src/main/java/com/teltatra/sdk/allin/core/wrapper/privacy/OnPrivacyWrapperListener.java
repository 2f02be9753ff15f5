/*
 * Single-method callback through which the privacy module's init hands the consent outcome back to
 * its caller.
 */
package com.teltatra.sdk.allin.core.wrapper.privacy;

/**
 * The user's consent answer: true when agreed.
 */
public interface OnPrivacyWrapperListener {
    void onNext(boolean agreed);
}
