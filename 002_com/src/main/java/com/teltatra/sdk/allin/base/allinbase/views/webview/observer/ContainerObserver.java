/*
 * No-op base for container events: activity and permission results, configuration changes, back
 * key, finish, destroy and keyboard state. Subclasses override only what they need, and
 * ContainerObserverProxy extends it to fan each event out to many observers.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.observer;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

/**
 * 外部容器的相关观察者
 */
public class ContainerObserver {

    /**
     * 可外部添加到webView的父布局中
     *
     * @param parentViewGroup 父布局
     * @param webView         添加进去的WebView
     */
    public void onWebViewAttached(View parentViewGroup, AllinWebView webView) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Return true to consume the back press; inside ContainerObserverProxy that stops older
     * observers from being asked. The default false leaves it unconsumed.
     */
    public boolean onBackPressed(AllinWebView webView) {
        return false;
    }

    /**
     * 生命周期回调
     */
    public void onFinish() {
    }

    /**
     * 处理WebView容器销毁回调
     */
    public void onContainerDestroy() {
    }

    /**
     * 键盘变化回调
     *
     * @param keyboardOpen 是否打开了键盘
     */
    public void onKeyBoardStatusChange(boolean keyboardOpen) {
    }


}
