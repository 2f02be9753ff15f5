/*
 * A SimpleDraweeView whose constructors first make sure Fresco is initialized, since the drawee
 * superclass reads Fresco's setup while it is being constructed.
 */
package com.velbeno.gifshow.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image view bound to an image address; the image pipeline starts with defaults if the app has
 * not started it.
 */
public class KwaiImageView extends SimpleDraweeView {

  public KwaiImageView(Context context) {
    super(ensurePipeline(context));
  }

  public KwaiImageView(Context context, AttributeSet attrs) {
    super(ensurePipeline(context), attrs);
  }

  public KwaiImageView(Context context, AttributeSet attrs, int defStyle) {
    super(ensurePipeline(context), attrs, defStyle);
  }

  /**
   * Called inside the super(...) arguments because that is the only code that can run before the
   * superclass constructor. The application context is used so the pipeline does not hold a view's
   * activity.
   */
  private static Context ensurePipeline(Context context) {
    if (!Fresco.hasBeenInitialized()) {
      Fresco.initialize(context.getApplicationContext());
    }
    return context;
  }

  public void bindUrl(String url) {
    // The string is parsed into a Uri, and a null url clears the image.
    setImageURI(url);
  }
}
