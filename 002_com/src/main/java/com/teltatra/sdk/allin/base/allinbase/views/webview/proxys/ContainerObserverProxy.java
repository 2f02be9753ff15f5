/*
 * Fans container events out to a list of ContainerObserver instances while being a
 * ContainerObserver itself, so a container can hold one observer while callers register many. Each
 * event first runs the no-op base method, then visits observers from the most recently added to
 * the oldest. Back presses are the one claimable event: the first observer returning true ends the
 * walk. The list is a plain ArrayList with no locking of its own.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.proxys;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.ContainerObserver;

import java.util.ArrayList;
import java.util.List;

public class ContainerObserverProxy extends ContainerObserver {

    /**
     * Unlike WebChromeClientProxy, duplicates are kept: an observer added twice gets every event
     * twice until it is removed twice.
     */
    private List<ContainerObserver> mContainerObserverList = new ArrayList<>();

    public void add(ContainerObserver containerObserver) {

        // Null is dropped here, so the list never holds a null through add.
        if (containerObserver == null) {
            return;
        }

        mContainerObserverList.add(containerObserver);
    }

    /**
     * Removes only the first matching entry by equals; an absent observer leaves the list
     * unchanged.
     */
    public void remove(ContainerObserver containerObserver) {
        mContainerObserverList.remove(containerObserver);
    }

    /**
     * Detaches all observers without sending them any final event.
     */
    public void clear() {
        mContainerObserverList.clear();
    }

    @Override
    public void onWebViewAttached(View parentViewGroup, AllinWebView webView) {
        // The base method is empty; it runs before any observer.
        super.onWebViewAttached(parentViewGroup, webView);

        // Reverse index walk: an observer that removes itself during its callback shifts only
        // entries already visited, so the walk stays valid. Example: with A added and then B, B is
        // told first.
        for (int i = mContainerObserverList.size() - 1; i >= 0; i--) {
            ContainerObserver containerObserver = mContainerObserverList.get(i);
            if (containerObserver != null) {
                containerObserver.onWebViewAttached(parentViewGroup, webView);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (int i = mContainerObserverList.size() - 1; i >= 0; i--) {
            ContainerObserver containerObserver = mContainerObserverList.get(i);
            if (containerObserver != null) {
                containerObserver.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (int i = mContainerObserverList.size() - 1; i >= 0; i--) {
            ContainerObserver containerObserver = mContainerObserverList.get(i);
            if (containerObserver != null) {
                containerObserver.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        for (int i = mContainerObserverList.size() - 1; i >= 0; i--) {
            ContainerObserver containerObserver = mContainerObserverList.get(i);
            if (containerObserver != null) {
                containerObserver.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public boolean onBackPressed(AllinWebView webView) {

        // Example: with A added and then B, if B returns true, A is never asked and true is
        // returned. If both return false, the base result false is returned.
        for (int i = mContainerObserverList.size() - 1; i >= 0; i--) {
            ContainerObserver containerObserver = mContainerObserverList.get(i);
            if (containerObserver != null && containerObserver.onBackPressed(webView)) {
                return true;
            }
        }

        return super.onBackPressed(webView);
    }

    @Override
    public void onFinish() {
        super.onFinish();

        for (int i = mContainerObserverList.size() - 1; i >= 0; i--) {
            ContainerObserver containerObserver = mContainerObserverList.get(i);
            if (containerObserver != null) {
                containerObserver.onFinish();
            }
        }
    }

    @Override
    public void onContainerDestroy() {
        // Destroy leaves the list intact; call clear to drop the observers.
        super.onContainerDestroy();

        for (int i = mContainerObserverList.size() - 1; i >= 0; i--) {
            ContainerObserver containerObserver = mContainerObserverList.get(i);
            if (containerObserver != null) {
                containerObserver.onContainerDestroy();
            }
        }
    }

    @Override
    public void onKeyBoardStatusChange(boolean keyboardOpen) {
        super.onKeyBoardStatusChange(keyboardOpen);

        for (int i = mContainerObserverList.size() - 1; i >= 0; i--) {
            ContainerObserver containerObserver = mContainerObserverList.get(i);
            if (containerObserver != null) {
                containerObserver.onKeyBoardStatusChange(keyboardOpen);
            }
        }
    }
}
