/*
 * Chooses a transformer by URI scheme. The one shared, stateless lambda appends the operation's
 * size as query parameters, and a null return tells callers that no rewrite applies.
 */
package com.velbeno.image.request.cdntransform;

import android.net.Uri;

/**
 * The transformer for an address: network addresses get the size as "w" and "h" parameters;
 * other addresses (files, resources) have none.
 */
public class CdnTransformerFactory {

    private static final IImageCDNTransformer SIZE_PARAMS_TRANSFORMER = (uri, operation) -> {
        // Null or non-positive sizes return the address unchanged. Otherwise 200 by 100 appends
        // w=200 and h=100 after any existing query, without removing earlier w or h values.
        if (operation == null || operation.mWidth <= 0 || operation.mHeight <= 0) {
            return uri;
        }
        return uri.buildUpon()
                .appendQueryParameter("w", String.valueOf(operation.mWidth))
                .appendQueryParameter("h", String.valueOf(operation.mHeight))
                .build();
    };

    public IImageCDNTransformer getTransformer(Uri uri) {
        // A null address or one without a scheme gets no transformer. The comparison ignores case,
        // so HTTPS also matches.
        String scheme = uri == null ? null : uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return SIZE_PARAMS_TRANSFORMER;
        }
        return null;
    }
}
