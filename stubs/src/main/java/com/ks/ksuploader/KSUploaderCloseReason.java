// Stand-in for the vendor uploader kit (com.kwai.video.ksuploaderkit / com.ks.ksuploader, native code, not served by any registry): only the members the upload plugin calls.

package com.ks.ksuploader;

public enum KSUploaderCloseReason {
    Finished, Cancelled, Failed
}
