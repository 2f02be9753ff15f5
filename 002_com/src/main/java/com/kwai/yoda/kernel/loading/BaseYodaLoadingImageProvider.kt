package com.kwai.yoda.kernel.loading

import android.content.Context
import android.view.View
import java.io.File

/**
 * view is null until newImageView creates it. The show and hide calls act on that view.
 */
abstract class BaseYodaLoadingImageProvider<T : View> {

    /**
     * the view which is used to show loading
     */
    protected var view: T? = null

    /**
     * create a new ImageView which is used to show loading
     */
    abstract fun newImageView(context: Context): T

    /**
     * show image view loading by file
     */
    abstract fun showLoadingFile(loadingFile: File?)

    /**
     * show image view loading by resource int
     */
    abstract fun showLoadingDrawable(resInt: Int, color: String?)

    /**
     * hide loading image
     */
    abstract fun hideLoading()

}
