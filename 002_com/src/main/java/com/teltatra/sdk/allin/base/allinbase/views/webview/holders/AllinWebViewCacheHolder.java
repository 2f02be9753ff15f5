/*
 * Keeps a small static stack of WebViews built ahead of time so a screen can take a ready one
 * instead of constructing it on demand. init stores the application and hands prepareWebView to
 * ThreadUtil.executeUI; each prepareWebView call that finds room registers one idle handler on the
 * calling thread's looper, and that handler builds one WebView around a MutableContextWrapper of
 * the application. acquireWebViewInternal pops the newest pooled view and re-points its wrapper at
 * the caller's context, or builds an unpooled one when the stack is empty.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.holders;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

import java.util.Stack;

public class AllinWebViewCacheHolder {
    private static final String TAG = "WebViewCacheHolder";
    /**
     * Checked when prepareWebView is called, not when the idle handler later runs.
     */
    private static final int CACHED_WEB_VIEW_MAX_NUM = 4;
    private static final Stack<WebView> webViewCacheStack = new Stack<WebView>();
    private static Application application;

    public static void init(Application app) {
        AllinWebViewCacheHolder.application = app;
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                prepareWebView();
            }
        });
    }

    public static void prepareWebView() {
        if (webViewCacheStack.size() < CACHED_WEB_VIEW_MAX_NUM) {
            // Looper.myQueue() needs a looper on the calling thread; the WebView is built only
            // once that queue goes idle.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    try {
                        Flog.d(TAG, "webViewCacheStack size=" + webViewCacheStack.size());
                        webViewCacheStack.push(createWebView(new MutableContextWrapper(application)));
                    } catch (Throwable e) {
                        Flog.d(TAG, "push webView exception e:" + e.getMessage());
                    }
                    // Returning false unregisters the handler, so each scheduling adds at most one
                    // WebView.
                    return false;
                }
            });
        }
    }

    public static WebView acquireWebViewInternal(Context activity) {
        if (webViewCacheStack.isEmpty()) {
            // Built directly on the given context without a MutableContextWrapper.
            return createWebView(activity);
        } else {
            WebView pop = webViewCacheStack.pop();
            // The cast holds only for pooled views, which are all built with a
            // MutableContextWrapper; setBaseContext swaps the application for the caller's
            // context.
            MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) pop.getContext();
            mutableContextWrapper.setBaseContext(activity);
            return pop;
        }
    }

    private static WebView createWebView(Context context) {
        Flog.d(TAG, "start createWebView main thread id: " + Looper.getMainLooper().getThread().getId()
                + "，current thread id: " + Thread.currentThread().getId());
         return new WebView(context);
    }

}
