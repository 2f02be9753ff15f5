// Stand-in for the vendor WebView kernel's web view (KsWebView): only its capability query. The
// system WebView does the work and cannot compile JS into code cache.
package com.kuaishou.webkit.extension;

public final class KsWebView {
    private KsWebView() {
    }

    public static boolean isCompileJsAndGenCodeCacheSupported() {
        return false;
    }
}
