/*
 * Creates the review implementation by reflection and forwards review requests to it. init stores
 * and initializes the instance. openReview either delegates to it or fails the listener with code
 * 10002 when there is no instance.
 */
package com.teltatra.sdk.allin.channel.ks;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.ks.interfaces.IReviewTemplate;
import com.teltatra.sdk.allin.channel.ks.interfaces.OnOpenReviewListener;

public class KSOpenReviewManager {

    private static final String TAG = "KSOpenReviewManager";

    public static KSOpenReviewManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private IReviewTemplate mReviewImpl;
    /**
     * The instance built here is not stored, so mReviewImpl stays null until init runs.
     */
    private KSOpenReviewManager() {
        createTapTap();
    }

    private static class SingletonHolder {
        private static final KSOpenReviewManager INSTANCE = new KSOpenReviewManager();
    }

    public void init(Context context) {
        mReviewImpl = createTapTap();
        if (mReviewImpl != null) {
            mReviewImpl.init(context);
        }
    }

    public IReviewTemplate createTapTap() {
        try {
            Class clz = Class.forName("com.teltatra.sdk.allin.channel.ks.review.TapTapReviewImpl");
            // Needs an accessible no-arg constructor. Any failure is logged and turned into a null
            // result.
            return (IReviewTemplate) clz.newInstance();
        } catch (Exception e) {
            Flog.e(TAG, "invoke TapTapReviewImpl Exception e:" + e);
        }
        return null;
    }

    /**
     * Before init, or when the class could not be loaded, a non-null listener gets onFailed with
     * 10002 and a null listener gets nothing.
     */
    public void openReview(OnOpenReviewListener listener) {
        if (mReviewImpl != null) {
            mReviewImpl.openReview(listener);
        } else if (listener != null){
            listener.onFailed(10002, "Not supported open review, Please check plugin config");
        }
    }

}
