/*
 * Review feature contract: initialised with a Context, openReview reports through
 * OnOpenReviewListener.
 */
package com.teltatra.sdk.allin.channel.ks.interfaces;

import android.content.Context;

public interface IReviewTemplate {
    void init(Context context);
    void openReview(OnOpenReviewListener onOpenReviewListener);
}
