// Stand-in for com.kuaishou.webkit.extension.KsWebExtensionStatics, the vendor web kernel's
// statistics: without the kernel there is no HTTP DNS cache and no script cache version.
package com.kuaishou.webkit.extension;

public class KsWebExtensionStatics {

    private KsWebExtensionStatics() {
    }

    public static String getHttpDnsIpCached(String host) {
        return "";
    }

    public static String getV8CachedDataVersionTag() {
        return "";
    }
}
