/*
 * Shows a loading drawable in a plain ImageView that it creates itself. newImageView must run
 * before any show or hide, and hideLoading drops the view, so newImageView must run again before
 * the next show. Loading from a file is unsupported and always throws.
 */
package com.kwai.yoda.kernel.loading

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.kwai.yoda.kernel.YodaException
import java.io.File

internal class DefaultLoadingImageProvider : BaseYodaLoadingImageProvider<ImageView>() {

    override fun newImageView(context: Context): ImageView {
        view = ImageView(context)
        return view!!
    }

    override fun showLoadingFile(loadingFile: File?) {
        throw YodaException(125005, "Default loading provider does not support loading file")
    }

    override fun showLoadingDrawable(resInt: Int, color: String?) {
        if (null == view) {
            // Throws 125002 instead of skipping when newImageView was never called or the view was
            // already hidden.
            throw YodaException(125002, "The loading view is null - default.")
        }

        view?.let {
            it.setImageResource(resInt)
            // A non-null color must be a colour string that Color.parseColor accepts; it throws otherwise.
            if (color != null) it.setColorFilter(Color.parseColor(color))
            it.visibility=View.VISIBLE
        }
    }

    override fun hideLoading() {
        if (null == view) {
            throw YodaException(125002, "The loading view is null - default.")
        }
        view?.let {
            it.setImageDrawable(null)
            it.visibility = View.GONE
        }
        view = null
    }
}
