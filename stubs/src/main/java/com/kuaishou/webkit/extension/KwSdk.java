// Stand-in for the vendor WebView kernel's SDK entry (KwSdk). The vendor kernel is not shipped:
// the plain system WebView does the work, so no kernel is loaded or used.
package com.kuaishou.webkit.extension;

public final class KwSdk {
    private KwSdk() {
    }

    public static String getVersionName() {
        return "";
    }

    public static String getCoreVersionName() {
        return "";
    }

    public static boolean useKsWebView() {
        return false;
    }

    public static boolean isCoreLoaded() {
        return false;
    }
}
