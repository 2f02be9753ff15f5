/*
 * Outcome of opening a review: success, or failure with code and message.
 */
package com.teltatra.sdk.allin.channel.ks.interfaces;

public interface OnOpenReviewListener {
    void onSuccess();
    void onFailed(int code, String s);
}
