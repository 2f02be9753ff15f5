/*
 * Packs one of two deferred UI tasks into a single Runnable, chosen by constructor: kind 0 adds a
 * frame view for an activity, and kind 1 shows a loading view with a text target. run casts owner
 * and target back to the types that constructor took and forwards them, along with the activity
 * and extra, to the matching static method on the owner's class.
 */
package com.teltatra.sdk.allin.base.allinbase.views;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.widget.AllinLoadingViewManager;

public final class ViewTaskRunnable implements Runnable {
    /**
     * Set only by the constructors, so it is always 0 or 1.
     */
    public final int kind;

    public final Object owner;

    public final Object target;

    public final Activity activity;

    public final int extra;

    public ViewTaskRunnable(KwaiFrameViewManager owner, KwaiFrameView target, Activity activity, int extra) {
        this.kind = 0;
        this.owner = owner;
        this.target = target;
        this.activity = activity;
        this.extra = extra;
    }

    public ViewTaskRunnable(AllinLoadingViewManager owner, Activity activity, String target, int extra) {
        this.kind = 1;
        this.owner = owner;
        this.activity = activity;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // The extra value is passed through unchanged to whichever method handles the task.
        int extra = this.extra;
        Activity activity = this.activity;
        Object target = this.target;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                KwaiFrameViewManager.dispatchAdd((KwaiFrameViewManager) owner, (KwaiFrameView) target, activity, extra);
                return;
            // Any kind other than 0, meaning tasks built by the loading-view constructor, lands
            // here.
            default:
                AllinLoadingViewManager.showLoadingViewOnUi((AllinLoadingViewManager) owner, activity, (String) target, extra);
        }
    }
}
