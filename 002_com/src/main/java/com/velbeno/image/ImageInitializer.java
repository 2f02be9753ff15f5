/*
 * Package-private hook for starting the pipeline. DefaultImageInitializer is the implementation
 * shown here.
 */
package com.velbeno.image;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Starts the image pipeline with a built config.
 */
interface ImageInitializer {
    void init(Context context, ImageConfig imageConfig, ImagePipelineConfig.Builder builder);
}
