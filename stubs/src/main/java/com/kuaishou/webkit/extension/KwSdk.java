// Stand-in for com.kuaishou.webkit.extension.KwSdk, the vendor web kernel's entry: the kernel is
// not shipped here, so it is never loaded and pages use the system WebView.
package com.kuaishou.webkit.extension;

public class KwSdk {

    private KwSdk() {
    }

    public static boolean isCoreLoaded() {
        return false;
    }

    public static boolean useKsWebView() {
        return false;
    }

    public static String getVersionName() {
        return "";
    }

    public static String getCoreVersionName() {
        return "";
    }
}
