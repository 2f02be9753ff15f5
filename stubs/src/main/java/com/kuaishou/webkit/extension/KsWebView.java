// Stand-in for com.kuaishou.webkit.extension.KsWebView, the vendor web kernel's web view: without
// the kernel it offers no compiled-script code cache.
package com.kuaishou.webkit.extension;

public class KsWebView {

    private KsWebView() {
    }

    public static boolean isCompileJsAndGenCodeCacheSupported() {
        return false;
    }
}
