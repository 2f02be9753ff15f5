// Stand-in for the vendor uploader kit (com.kwai.video.ksuploaderkit / com.ks.ksuploader, native code, not served by any registry): only the members the upload plugin calls.

package com.kwai.video.ksuploaderkit;

public class KSUploaderKitConfig {
    public final String token;
    public final String filePath;
    public final String taskId;
    public final KSUploaderKitCommon.MediaType mediaType;
    public final KSUploaderKitCommon.ServiceType serviceType;

    public KSUploaderKitConfig(String token, String filePath, String taskId,
                               KSUploaderKitCommon.MediaType mediaType, KSUploaderKitCommon.ServiceType serviceType) {
        this.token = token;
        this.filePath = filePath;
        this.taskId = taskId;
        this.mediaType = mediaType;
        this.serviceType = serviceType;
    }
}
