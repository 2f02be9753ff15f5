/*
 * Holds the look of the notch area, either a solid color or a background drawable, depending on
 * which constructor is used; with the drawable constructor the color stays at -1.
 */
package com.teltatra.sdk.allin.base.allinbase.notch.strategy;

import android.graphics.drawable.Drawable;

public class NotchViewStrategy implements NotchStrategy{

    private int notchViewColor = -1;
    private Drawable notchViewBackground;

    public NotchViewStrategy(int notchViewColor) {
        this.notchViewColor = notchViewColor;
    }

    public NotchViewStrategy(Drawable notchViewBackground) {
        this.notchViewBackground = notchViewBackground;
    }

    public int getNotchViewColor() {
        return notchViewColor;
    }

    public Drawable getNotchViewBackground() {
        return notchViewBackground;
    }
}
