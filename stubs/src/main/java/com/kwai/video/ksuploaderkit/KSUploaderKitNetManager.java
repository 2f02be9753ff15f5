// Stand-in for the vendor uploader kit (com.kwai.video.ksuploaderkit / com.ks.ksuploader, native code, not served by any registry): only the members the upload plugin calls.

package com.kwai.video.ksuploaderkit;

public class KSUploaderKitNetManager {
    private static String sOnlineServerAddress;

    public static void setOnlineServerAddress(String address) {
        sOnlineServerAddress = address;
    }

    public static String getOnlineServerAddress() {
        return sOnlineServerAddress;
    }
}
