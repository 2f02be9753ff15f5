/*
 * Maps a context and image URI to an optional custom DrawableFactory; the DEFAULT supplier returns
 * null for every URI, so it supplies no factory.
 */
package com.velbeno.image.drawee.drawable;

import android.content.Context;
import android.net.Uri;

import com.facebook.imagepipeline.drawable.DrawableFactory;

public interface CustomDrawableFactorySupplier {

  CustomDrawableFactorySupplier DEFAULT = (context, uri) -> null;

  DrawableFactory getCustomDrawableFactoryByUri(Context context, Uri uri);

}
