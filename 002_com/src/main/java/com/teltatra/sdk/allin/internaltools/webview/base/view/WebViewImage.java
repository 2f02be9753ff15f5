/*
 * ImageView that shows its enabled and pressed states through alpha: fully opaque when enabled,
 * 0.3 when disabled, and 0.5 while a finger is down.
 */
package com.teltatra.sdk.allin.internaltools.webview.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可响应事件的ImageView,用来实现一些可设置enable的控件
 */
public class WebViewImage extends ImageView {

    public WebViewImage(Context context) {
        super(context);
    }

    public WebViewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewImage(Context context, AttributeSet attrs, int defStyle) {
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

        // Returning false without calling super means a disabled view consumes no touches, so its
        // click listener never fires and its alpha stays at 0.3.
        if (!isEnabled()) {
            return false;
        }

        // Cancel and up both restore full opacity, so the pressed look clears whether the press
        // ends normally or slides away.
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
