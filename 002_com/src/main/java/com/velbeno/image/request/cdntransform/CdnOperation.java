/*
 * Immutable pair of target width and height. CdnTransformerFactory's transformer ignores it unless
 * both are positive.
 */
package com.velbeno.image.request.cdntransform;

/**
 * What the CDN should do to an image before sending it: scale it to the given size in pixels.
 */
public class CdnOperation {
    public final int mWidth;
    public final int mHeight;

    public CdnOperation(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
