/*
 * Shows and hides a loading image in a Fresco SimpleDraweeView, taken either from a local file or
 * from an app resource id. newImageView must run first: it creates the view and stores it in the
 * inherited view field, and every show and hide method checks that field, throwing YodaException
 * 125002 when it is null. hideLoading clears the field, so after a hide the next show needs a new
 * newImageView call. Load results only go to the log and never reach the caller.
 */
package com.kwai.yoda.manager

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.skywalker.ext.isEmpty
import com.kwai.yoda.kernel.YodaException
import com.kwai.yoda.kernel.debug.YodaLogcat
import com.kwai.yoda.kernel.loading.BaseYodaLoadingImageProvider
import java.io.File

internal class FrescoLoadingImageProvider : BaseYodaLoadingImageProvider<SimpleDraweeView>() {
  override fun newImageView(context: Context): SimpleDraweeView {
    // The same instance is kept in view and returned, so the caller adds to its layout the very
    // view that later show and hide calls change.
    this.view = SimpleDraweeView(context)
    return this.view!!
  }

  override fun showLoadingFile(loadingFile: File?) {
    if (view == null) {
      throw YodaException(125002, "The loading view is null - fresco.")
    }
    // Throws when the file is null, since null != false is true, or when the isEmpty extension
    // reports true.
    if (loadingFile?.isEmpty() != false) {
      throw YodaException(125002, "The loading file is invalid - fresco.")
    }

    val uri = Uri.fromFile(loadingFile)
    val draweeController = Fresco.newDraweeControllerBuilder()
        .setUri(uri)
        .setAutoPlayAnimations(true)
        .setControllerListener(object : BaseControllerListener<ImageInfo>() {
          override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            YodaLogcat.i("Yoda fresco set loading image success.")
          }

          override fun onFailure(id: String?, throwable: Throwable?) {
            YodaLogcat.e("Yoda fresco set loading image fail.", throwable)
          }
        }).build()

    // FIT_CENTER scales the whole image to fit inside the view and keeps its aspect ratio.
    val hierarchy: GenericDraweeHierarchy = GenericDraweeHierarchyBuilder.newInstance(Azeroth2.appContext.resources)
        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build()

    // The hierarchy is set before the controller, so the FIT_CENTER scaling is already in place
    // when the image arrives.
    view?.hierarchy = hierarchy
    view?.controller = draweeController
    view?.visibility = View.VISIBLE
  }

  override fun showLoadingDrawable(resInt: Int, color: String?) {
    if (view == null) {
      throw YodaException(125002, "The loading view is null - fresco.")
    }
    // Resource-based requests go straight to setImageRequest, so this path keeps the view's
    // current hierarchy and has no controller listener; its outcome is logged by the request
    // listener instead.
    val requestLoading = ImageRequestBuilder.newBuilderWithResourceId(resInt)
            .setRequestListener(object : BaseRequestListener() {
              override fun onRequestSuccess(
                  request: ImageRequest,
                  requestId: String,
                  isPrefetch: Boolean
              ) {
                YodaLogcat.i("Yoda fresco set loading image success.")
              }

              override fun onRequestFailure(
                  request: ImageRequest,
                  requestId: String,
                  throwable: Throwable,
                  isPrefetch: Boolean
              ) {
                YodaLogcat.e("Yoda fresco set loading image fail.", throwable)
              }

              override fun onRequestCancellation(requestId: String) {
                YodaLogcat.i("Yoda fresco set loading image cancel.")
              }
            })
            .build()
    view?.setImageRequest(requestLoading)
    view?.visibility = View.VISIBLE
  }

  override fun hideLoading() {
    if (view == null) {
      throw YodaException(125002, "The loading view is null - fresco.")
    }
    // Detaching the controller stops any running animation and releases the image before the view
    // is hidden.
    view?.controller = null
    view?.visibility = View.GONE
    // After this, any further show or hide call throws 125002 until newImageView runs again.
    view = null
  }
}
