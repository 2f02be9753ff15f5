// Stand-in for the vendor uploader kit (com.kwai.video.ksuploaderkit / com.ks.ksuploader, native code, not served by any registry): only the members the upload plugin calls.

package com.kwai.video.ksuploaderkit;

public class UploadResponse {
    public final String fileToken;
    public final long uploadedBytes;

    public UploadResponse(String fileToken, long uploadedBytes) {
        this.fileToken = fileToken;
        this.uploadedBytes = uploadedBytes;
    }
}
