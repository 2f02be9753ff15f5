/*
 * Decode options that carry a string uniqueKey, copied from KwaiImageDecodeOptionsBuilder when
 * constructed, and a HEIF-animated flag. The flag stays false until the HEIF decoder interface's
 * setIsAnimatedImage sets it. Both values can still be changed after construction through their
 * setters.
 */
package com.velbeno.image.request;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.kwai.video.ksheifdec.HeifDecodeOptionsInterface;

public class KwaiImageDecodeOptions extends ImageDecodeOptions implements HeifDecodeOptionsInterface {

  /**
   * The constructor always overwrites this default with the builder's key, whose own default is
   * the same "undefine".
   */
  private String uniqueKey = "undefine";
  private boolean isHeifAnimatedImage = false;

  public KwaiImageDecodeOptions(KwaiImageDecodeOptionsBuilder kwaiImageDecodeOptionsBuilder) {
    super(kwaiImageDecodeOptionsBuilder);
    this.uniqueKey = kwaiImageDecodeOptionsBuilder.getUniqueKey();
  }

  public void setUniqueKey(String uniqueKey) {
    this.uniqueKey = uniqueKey;
  }

  public String getUniqueKey() {
    return uniqueKey;
  }

  @Override
  public void setIsAnimatedImage(boolean isAnimated) {
    isHeifAnimatedImage = isAnimated;
  }

  @Override
  public boolean isHeifAnimatedImage() {
    return isHeifAnimatedImage;
  }
}
