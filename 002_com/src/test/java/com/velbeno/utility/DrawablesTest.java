/*
 * Checks state handling in two utility drawables: a TextDrawable passes its state to its stateful
 * background, and a SingleBitmapStateListDrawable returns true from setState only when a different
 * state entry comes to match.
 */
package com.velbeno.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import com.velbeno.utility.drawable.SingleBitmapStateListDrawable;
import com.velbeno.utility.drawable.TextDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The utility drawables' state rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawablesTest {

  /**
   * The pressed attribute; in a state set its negative stands for not pressed, as the second
   * addState uses it.
   */
  private static final int PRESSED = android.R.attr.state_pressed;

  @Test
  public void textDrawablePassesStateToItsBackground() {
    StateListDrawable bg = new StateListDrawable();
    bg.addState(new int[] {PRESSED}, new ColorDrawable(Color.RED));
    bg.addState(new int[] {}, new ColorDrawable(Color.BLUE));
    // Built on a stateful background, the TextDrawable reports itself stateful, which is what lets
    // setState reach bg.
    TextDrawable drawable = new TextDrawable(bg, "9", 0f, 12f, Color.WHITE);
    assertTrue(drawable.isStateful());
    drawable.setState(new int[] {PRESSED});
    assertTrue(bg.getState().length == 1 && bg.getState()[0] == PRESSED);
  }

  @Test
  public void stateListChangesOnlyWhenAnotherStateMatches() {
    SingleBitmapStateListDrawable drawable = new SingleBitmapStateListDrawable(
        RuntimeEnvironment.getApplication(), android.R.drawable.ic_delete);
    drawable.addState(new int[] {PRESSED}, 100);
    drawable.addState(new int[] {-PRESSED}, 255);
    assertTrue(drawable.setState(new int[] {PRESSED}));
    // Pressed plus enabled still matches the pressed entry, the same one as before, so setState
    // returns false.
    assertFalse(drawable.setState(new int[] {PRESSED, android.R.attr.state_enabled}));
    // Enabled alone falls to the not-pressed entry, a different match, so setState returns true.
    assertTrue(drawable.setState(new int[] {android.R.attr.state_enabled}));
  }
}
