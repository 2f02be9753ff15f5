/*
 * A FrameLayout subclass with the two standard view constructors; it adds no behaviour of its own,
 * so its children are laid out exactly as in a FrameLayout.
 */
package com.kwai.library.widget.popup.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The full-screen layer of a popup: its mask background and the popup view inside.
 */
public class PopupRootLayout extends FrameLayout {

    public PopupRootLayout(Context context) {
        super(context);
    }

    public PopupRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
