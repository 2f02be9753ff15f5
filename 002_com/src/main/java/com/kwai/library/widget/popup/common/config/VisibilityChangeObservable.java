/*
 * Holds one visibility flag and passes each change to a list of observers. Subclasses report the
 * page's state by calling setVisible. The base class calls the abstract subscribe() and dispose()
 * itself, so watching runs only while at least one observer is registered. Observers sit in a
 * copy-on-write list, so one may unsubscribe from inside its callback without disturbing the loop.
 */
package com.kwai.library.widget.popup.common.config;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A page's visibility that observers follow; subclasses start and stop watching the page in
 * {@link #subscribe()} and {@link #dispose()}.
 */
public abstract class VisibilityChangeObservable {

    public interface VisibleChangeObserver {
        void onVisibleChange(boolean visible);
    }

    private final CopyOnWriteArrayList<VisibleChangeObserver> mObservers = new CopyOnWriteArrayList<>();
    private boolean mVisible;

    public VisibilityChangeObservable(boolean visible) {
        mVisible = visible;
    }

    public abstract void subscribe();

    public abstract void dispose();

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        // A repeated value is dropped, so observers hear only real changes.
        if (mVisible == visible) {
            return;
        }
        mVisible = visible;
        for (VisibleChangeObserver observer : mObservers) {
            observer.onVisibleChange(visible);
        }
    }

    /** Adds an observer; the first one starts the watching. */
    public void subscribe(VisibleChangeObserver observer) {
        // addIfAbsent is false for a duplicate, so adding the same observer twice neither
        // registers it twice nor restarts the watching.
        if (mObservers.addIfAbsent(observer) && mObservers.size() == 1) {
            subscribe();
        }
    }

    /** Removes an observer; the last one stops the watching. */
    public void unSubscribe(VisibleChangeObserver observer) {
        // remove is false for an unknown observer, so dispose runs only when the count goes from
        // one to none.
        if (mObservers.remove(observer) && mObservers.isEmpty()) {
            dispose();
        }
    }
}
