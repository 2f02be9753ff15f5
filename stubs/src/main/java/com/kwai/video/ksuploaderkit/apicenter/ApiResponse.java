// Stand-in for the vendor uploader kit (com.kwai.video.ksuploaderkit / com.ks.ksuploader, native code, not served by any registry): only the members the upload plugin calls.

package com.kwai.video.ksuploaderkit.apicenter;

public class ApiResponse {
    public static class EndPoint {
        public String protocol;
        public String host;
        public int port;
    }
}
