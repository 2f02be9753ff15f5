/*
 * Visibility observable bound to one activity. It passes true to the superclass constructor,
 * becomes visible when subscribe() is called and does nothing on dispose. equals and hashCode are
 * based on the activity, so ActivityPageManager treats two instances for the same activity as one
 * page.
 */
package com.kwai.library.widget.popup.common.page;

import android.app.Activity;

import com.kwai.library.widget.popup.common.config.VisibilityChangeObservable;

public class ActivityVisibilityChangeObservable extends VisibilityChangeObservable {
    private final Activity mActivity;

    public ActivityVisibilityChangeObservable(Activity activity) {
        super(true);
        mActivity = activity;
    }

    @Override
    public void subscribe() {
        // activity 可见性控制
        setVisible(true);
    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ActivityVisibilityChangeObservable) {
            ActivityVisibilityChangeObservable observable = (ActivityVisibilityChangeObservable) obj;
            return observable.mActivity.equals(mActivity);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return mActivity.hashCode();
    }
}
