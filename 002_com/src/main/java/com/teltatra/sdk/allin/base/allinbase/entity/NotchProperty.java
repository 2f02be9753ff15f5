/*
 * Holds three public, mutable pixel sizes that start at zero; toString prints all three on one
 * line.
 */
package com.teltatra.sdk.allin.base.allinbase.entity;

/**
 * The notch, status bar and navigation bar sizes of a screen, in pixels.
 */
public class NotchProperty {
    public int notchHeight;
    public int statusBarHeight;
    public int navigationBarHeight;

    @Override
    public String toString() {
        return "NotchProperty{notchHeight=" + notchHeight + ", statusBarHeight=" + statusBarHeight
                + ", navigationBarHeight=" + navigationBarHeight + "}";
    }
}
