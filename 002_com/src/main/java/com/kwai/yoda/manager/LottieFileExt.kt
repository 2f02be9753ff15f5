/*
 * Chooses the loader by file extension. Paths ending in .zip are read as a zip stream, and the
 * composition is set once it has loaded. Other files go to setAnimation as a JSON stream. The path
 * also serves as the cache key.
 */
package com.kwai.yoda.manager

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import java.io.FileInputStream
import java.util.zip.ZipInputStream

/**
 * Sets the animation of a Lottie file on disk: a zip (JSON and images) or a JSON file. Failures
 * reach the view's failure listener.
 */
fun LottieAnimationView.setAnimationFromFile(filePath: String) {
    if (filePath.endsWith(".zip")) {
        // Loads asynchronously; setComposition runs when the task succeeds.
        LottieCompositionFactory.fromZipStream(ZipInputStream(FileInputStream(filePath)), filePath)
            .addListener { setComposition(it) }
    } else {
        setAnimation(FileInputStream(filePath), filePath)
    }
}
