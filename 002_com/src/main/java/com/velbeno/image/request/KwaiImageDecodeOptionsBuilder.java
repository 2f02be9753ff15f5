/*
 * Decode options builder whose build() returns KwaiImageDecodeOptions, so uniqueKey reaches the
 * options. Set the key before calling build(), because the options copy it only once.
 */
package com.velbeno.image.request;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;

public class KwaiImageDecodeOptionsBuilder extends ImageDecodeOptionsBuilder {

  public KwaiImageDecodeOptionsBuilder() {
    super();
  }

  @Override
  public ImageDecodeOptions build() {
    return new KwaiImageDecodeOptions(this);
  }

  private String uniqueKey = "undefine";

  public String getUniqueKey() {
    return uniqueKey;
  }

  public void setUniqueKey(String uniqueKey) {
    this.uniqueKey = uniqueKey;
  }


}
