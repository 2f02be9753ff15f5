/*
 * Default ImageInitializer. In one call it installs the log delegate, builds the drawee config
 * with the retry-aware controller factory, and starts Fresco.
 */
package com.velbeno.image;

import android.content.Context;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.velbeno.image.common.log.CustomFLogDelegate;
import com.velbeno.image.init.KwaiPipelineDraweeControllerFactory;

/**
 * Starts Fresco with the config; the pipeline's own log goes through the library's log, and
 * drawee views retry failed loads up to the configured count.
 */
class DefaultImageInitializer implements ImageInitializer {

    @Override
    public void init(Context context, ImageConfig imageConfig, ImagePipelineConfig.Builder builder) {
        // The delegate is installed only when the app supplied a logger. Otherwise FLog keeps
        // whatever delegate it already had.
        if (imageConfig.mLogger != null) {
            FLog.setLoggingDelegate(new CustomFLogDelegate());
        }
        DraweeConfig draweeConfig = DraweeConfig.newBuilder()
                .setPipelineDraweeControllerFactory(
                        new KwaiPipelineDraweeControllerFactory(imageConfig.mMaxRetryCount))
                .build();
        // builder is built here, so every pipeline setting must be on it before init is called.
        // Passing the drawee config makes drawee views use the retry factory.
        Fresco.initialize(context, builder.build(), draweeConfig);
    }
}
