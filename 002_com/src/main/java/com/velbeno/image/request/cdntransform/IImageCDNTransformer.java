/*
 * One-method contract: given an address and an operation, return the address to request instead.
 */
package com.velbeno.image.request.cdntransform;

import android.net.Uri;

/**
 * Rewrites an image address so that its CDN applies an operation.
 */
public interface IImageCDNTransformer {
    Uri transform(Uri uri, CdnOperation operation);
}
