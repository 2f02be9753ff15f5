/*
 * A vertical dialog container that answers whether its body can still scroll down, which decides
 * the shadow above the buttons.
 */
package com.kwai.library.widget.popup.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.kwai.library.widget.popup.R;

/**
 * The vertical root of a dialog layout. Its body ({@code R.id.body}) may scroll; the white
 * shadow above the buttons is wanted only while the body's content is longer than the body.
 */
public class PopupLayout extends LinearLayout {

    public PopupLayout(Context context) {
        super(context);
        // Only this constructor forces vertical orientation; the XML constructor takes orientation
        // from the attributes.
        setOrientation(VERTICAL);
    }

    public PopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isNeedShowShadow() {
        View body = findViewById(R.id.body);
        // True only while the body can scroll further down; it is false at the bottom, when the
        // content fits, and when there is no body view.
        return body != null && body.canScrollVertically(1);
    }
}
