/*
 * DecodeImgThread calls exactly one of these once, from its worker thread, after loading and
 * decoding the image.
 */
package com.teltatra.sdk.allin.plugin.qrcode.decode;

import com.teltatra.sdk.allin.zxing.Result;

/**
 * Result of decoding a picked image.
 */
public interface DecodeImgCallback {
    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
