/*
 * Keeps, for each activity, the visibility observables of its pages and forwards every visibility
 * change to one VisibleChangeListener. onNewPage subscribes an observer that reports the activity
 * and observable as visible or invisible, and stores the pair. onActivityDestroy later
 * unsubscribes those same observers and drops the activity's entry. An observable equal to one
 * already registered under any activity is ignored.
 */
package com.kwai.library.widget.popup.common.page;

import android.app.Activity;

import androidx.collection.ArrayMap;

import com.kwai.library.widget.popup.common.config.VisibilityChangeObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 管理界面对应的可见性状态
 */
public class ActivityPageManager {
    private final VisibleChangeListener mVisibleChangeListener;
    /**
     * Activities are held as strong keys until onActivityDestroy removes them; each list holds
     * that activity's pages in registration order.
     */
    private final ArrayMap<Activity, List<PageData>> mActivityPageMultiMap = new ArrayMap<>();

    public ActivityPageManager(VisibleChangeListener listener) {
        mVisibleChangeListener = listener;
    }

    public void onNewPage(Activity activity, final VisibilityChangeObservable visibleObservable) {
        // Linear scan over every page of every activity using equals, so two
        // ActivityVisibilityChangeObservable instances for the same activity count as one, and the
        // second call returns without subscribing.
        Collection<List<PageData>> pageLists = mActivityPageMultiMap.values();
        for (List<PageData> pageDataList : pageLists) {
            for (PageData p : pageDataList) {
                if (p.visibleObservable.equals(visibleObservable)) {
                    return;
                }
            }
        }
        final PageData pageData = new PageData();
        pageData.visibleObservable = visibleObservable;
        VisibilityChangeObservable.VisibleChangeObserver visibleChangeObserver =
                visible -> {
                    if (visible) {
                        mVisibleChangeListener.onVisible(activity, visibleObservable);
                    } else {
                        mVisibleChangeListener.onInVisible(activity, visibleObservable);
                    }
                };
        visibleObservable.subscribe(visibleChangeObserver);
        pageData.observer = visibleChangeObserver;
        // The first page of an activity creates its list; for an existing list, put stores the
        // same mapping again and changes nothing.
        List<PageData> list = mActivityPageMultiMap.get(activity);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(pageData);
        mActivityPageMultiMap.put(activity, list);
    }

    public void onActivityDestroy(Activity activity) {
        Collection<PageData> pageDataList = mActivityPageMultiMap.get(activity);
        if (pageDataList != null) {
            for (PageData pageData : pageDataList) {
                pageData.visibleObservable.unSubscribe(pageData.observer);
            }
        }
        mActivityPageMultiMap.remove(activity);
    }


    /**
     * Keeps the exact observer instance that was passed to subscribe, so that unSubscribe can be
     * given the same object.
     */
    private static class PageData {
        VisibilityChangeObservable visibleObservable;
        VisibilityChangeObservable.VisibleChangeObserver observer;
    }

    public interface VisibleChangeListener {

        void onVisible(Activity activity, VisibilityChangeObservable visibleObservable);

        void onInVisible(Activity activity, VisibilityChangeObservable visibleObservable);
    }
}
