/*
 * Builds the pipeline's decoder config. Only Fresco's PNG decoder is replaced; every other format
 * keeps Fresco's default decoding.
 */
package com.velbeno.image.init;

import android.content.Context;

import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.velbeno.image.common.log.Log;
import com.velbeno.image.decode.PngImageDecoder;

/**
 * The decoders the pipeline uses beyond Fresco's own: PNG through PngImageDecoder.
 */
public final class KwaiImageFormatConfigurator {

    private static final String TAG = "KwaiImageFormatConfigurator";

    private KwaiImageFormatConfigurator() {
    }

    /**
     * enableFfmpegSwScale asks for the vendor video decoder's scaler, which this build has not;
     * forcePNGARGB8888IfResize keeps resized PNGs in ARGB_8888.
     */
    public static ImageDecoderConfig createImageDecoderConfig(PoolFactory poolFactory,
            Context context, Log.Logger logger, boolean enableFfmpegSwScale,
            boolean forcePNGARGB8888IfResize) {
        // Goes through the library's Log, so this line reaches the app's Logger when one is set.
        Log.i(TAG, "createImageDecoderConfig, ffmpegSwScale=" + enableFfmpegSwScale
                + ", forcePNGARGB8888IfResize=" + forcePNGARGB8888IfResize);
        // A new PngImageDecoder is made on each call and receives the ARGB_8888 flag.
        return ImageDecoderConfig.newBuilder()
                .overrideDecoder(DefaultImageFormats.PNG, new PngImageDecoder(forcePNGARGB8888IfResize))
                .build();
    }
}
