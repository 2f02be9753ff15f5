/*
 * Holds only the AdjustableView contract. The class has no members of its own and cannot be
 * instantiated.
 */
package com.velbeno.gifshow.widget;

/**
 * Finds the text size that lets a text fit its view.
 */
public final class AdjustingTextSizeFinder {

  private AdjustingTextSizeFinder() {
  }

  /**
   * A view whose text size may be adjusted between these bounds.
   */
  public interface AdjustableView {
    float getMaxTextSize();

    float getMinTextSize();
  }
}
