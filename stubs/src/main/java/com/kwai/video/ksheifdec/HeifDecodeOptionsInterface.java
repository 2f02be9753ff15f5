// Stand-in for the vendor HEIF decoder's option interface, com.kwai.video.ksheifdec.HeifDecodeOptionsInterface:
// decode options tell the decoder whether a HEIF image is animated. Only the members the project calls.
package com.kwai.video.ksheifdec;

public interface HeifDecodeOptionsInterface {
  void setIsAnimatedImage(boolean isAnimated);

  boolean isHeifAnimatedImage();
}
