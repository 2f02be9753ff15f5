/*
 * Decodes an encoded image into a static bitmap image with the pipeline's platform decoder. decode
 * may first replace an RGB_565 config with ARGB_8888 when the image is downsampled. It then
 * decodes, applies any bitmap transformation from the options in place, and wraps the bitmap with
 * the image's rotation angle and EXIF orientation.
 */
package com.velbeno.image.decode;

import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.transformation.BitmapTransformation;

import javax.annotation.Nonnull;

public class PngImageDecoder implements ImageDecoder {

    /**
     * When true, downsampled decodes that ask for RGB_565 use ARGB_8888 instead.
     */
    private final boolean mForcePNGARGB8888IfResize;

    public PngImageDecoder(boolean forcePNGARGB8888IfResize) {
        mForcePNGARGB8888IfResize = forcePNGARGB8888IfResize;
    }

    @Override
    public CloseableImage decode(@Nonnull EncodedImage encodedImage,
                          int length,
                          @Nonnull QualityInfo qualityInfo,
                          @Nonnull ImageDecodeOptions options) {

        // Example: with the flag set, sample size 2 and RGB_565 give a copy of the options with
        // ARGB_8888. Sample size 1 keeps the caller's options as they are.
        if (mForcePNGARGB8888IfResize &&
                options.bitmapConfig == Bitmap.Config.RGB_565 && encodedImage.getSampleSize() > 1) {
            options = new ImageDecodeOptionsBuilder<>()
                    .setFrom(options)
                    .setBitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }


        // Fresco must be initialized before decode runs. No region is passed, and the config and
        // color space come from the options, which may have been rebuilt above.
        CloseableReference<Bitmap> bitmapReference = Fresco.getImagePipelineFactory().getPlatformDecoder()
                .decodeFromEncodedImageWithColorSpace(encodedImage, options.bitmapConfig, null, options.colorSpace);

        try {
            maybeApplyTransformation(options.bitmapTransformation, bitmapReference);
            // The result reports full quality whatever qualityInfo was passed in.
            CloseableImage closeableImage = new CloseableStaticBitmap(
                    bitmapReference,
                    ImmutableQualityInfo.FULL_QUALITY,
                    encodedImage.getRotationAngle(),
                    encodedImage.getExifOrientation());

            return closeableImage;

        } finally {
            // The local reference is closed on every exit, including when the transformation or
            // the constructor throws.
            bitmapReference.close();
        }
    }

    private void maybeApplyTransformation(
            BitmapTransformation bitmapTransformation,
            CloseableReference<Bitmap> bitmapReference) {
        // With no transformation in the options, the bitmap stays as decoded.
        if (bitmapTransformation == null) {
            return;
        }
        final Bitmap bitmap = bitmapReference.get();
        // Alpha is turned on before transforming, so transparency written by the transformation is
        // kept. setHasAlpha needs API 12 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 &&
                bitmapTransformation.modifiesTransparency()) {
            bitmap.setHasAlpha(true);
        }
        // The transformation changes the decoded bitmap in place.
        bitmapTransformation.transform(bitmap);
    }
}
