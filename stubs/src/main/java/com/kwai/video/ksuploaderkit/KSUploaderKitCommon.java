// Stand-in for the vendor uploader kit (com.kwai.video.ksuploaderkit / com.ks.ksuploader, native code, not served by any registry): only the members the upload plugin calls.

package com.kwai.video.ksuploaderkit;

public class KSUploaderKitCommon {
    public enum Status {
        Start, Uploading, Success, Fail, Cancel
    }

    public enum MediaType {
        Video, Image, File
    }

    public enum ServiceType {
        General
    }
}
