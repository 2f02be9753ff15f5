/*
 * Broadcasts WebView download starts to a list of child download listeners of the same type,
 * newest registration first. add, remove and clear manage that list with the same null and
 * duplicate rules as the other proxies.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.proxys;

import android.webkit.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewDownloadListenerProxy implements DownloadListener {

    /**
     * This copy-on-write list of children is final, so clear empties it rather than replacing it.
     */
    private final List<WebViewDownloadListenerProxy> mListenerProxyList = new CopyOnWriteArrayList<>();

    public void add(WebViewDownloadListenerProxy downloadListenerProxy) {
        if (downloadListenerProxy == null) return;
        if (!mListenerProxyList.contains(downloadListenerProxy)) {
            mListenerProxyList.add(downloadListenerProxy);
        }
    }

    public void remove(WebViewDownloadListenerProxy downloadListenerProxy) {
        mListenerProxyList.remove(downloadListenerProxy);
    }

    public void clear() {
        mListenerProxyList.clear();
    }

    /**
     * Each child receives the same five arguments. A child without its own override runs this loop
     * over its own list, and with no children nothing happens.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        List<WebViewDownloadListenerProxy> listenerProxyList = this.mListenerProxyList;
        for (int index = listenerProxyList.size() - 1; index >= 0; index--) {
            WebViewDownloadListenerProxy webViewDownloadListener = listenerProxyList.get(index);
            if (webViewDownloadListener != null) {
                webViewDownloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        }
    }
}
