/*
 * Blocks taps that start within 300 ms of the last accepted press, so quick repeated taps never
 * reach child views.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DelayClickRelativeLayout extends RelativeLayout {

    private static final long CLICK_DELAY = 300;

    /**
     * Time of the last ACTION_DOWN let through; starting at 0 means the first press always passes.
     */
    private long lastClickTime = 0;


    public DelayClickRelativeLayout(Context context) {
        super(context);
    }

    public DelayClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayClickRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long clickTime = System.currentTimeMillis();
            long clickDur = clickTime - lastClickTime;
            // Example: a press at 1000 ms is accepted; one at 1200 ms (gap 200) is intercepted and
            // leaves lastClickTime at 1000, so one at 1350 ms passes.
            if (clickDur < CLICK_DELAY) {
                return true;
            }
            lastClickTime = clickTime;
        }
        return false;
    }
}
