// Stand-in for the vendor WebView kernel's statics (KsWebExtensionStatics). Without the vendor
// kernel there is no V8 code cache version and no HttpDNS cache: both answer null.
package com.kuaishou.webkit.extension;

public final class KsWebExtensionStatics {
    private KsWebExtensionStatics() {
    }

    public static String getV8CachedDataVersionTag() {
        return null;
    }

    public static String getHttpDnsIpCached(String host) {
        return null;
    }
}
