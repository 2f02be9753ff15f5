/*
 * LinearLayout that marks its state through alpha: 1.0 when enabled, 0.3 when disabled, and 0.5
 * during a press. WebViewShareDialog uses it as the clickable column of each share item.
 */
package com.teltatra.sdk.allin.internaltools.webview.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可响应事件的LineaLayout,用来实现一些可设置enable的控件
 */
public class WebViewLinearLayout extends LinearLayout {

    public WebViewLinearLayout(Context context) {
        super(context);
    }

    public WebViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 在enable时和disable时设置不同的透明度来显示不同的状态
     * @param enabled 当前是否可用
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled)
            this.setAlpha(1.0f);
        else
            this.setAlpha(0.3f);
    }

    /**
     * 按下时设置透明度
     *
     * @param ev
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // A disabled layout returns false before super is called, so it neither consumes the touch
        // nor reaches its click listener, and its alpha stays at 0.3.
        if (!isEnabled()) {
            return false;
        }

        // Both ACTION_UP and ACTION_CANCEL reset alpha to 1.0, so the pressed look clears whether
        // the tap completes or is cancelled.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                this.setAlpha(1.0f);
                break;
            case MotionEvent.ACTION_UP:
                this.setAlpha(1.0f);
                break;

            case MotionEvent.ACTION_DOWN:
                this.setAlpha(0.5f);
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }
}
