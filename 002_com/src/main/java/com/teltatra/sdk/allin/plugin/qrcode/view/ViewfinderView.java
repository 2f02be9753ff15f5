/*
 * Takes the frame rectangle from CameraManager on every draw. It paints a translucent mask around
 * the frame, a thin outline and eight bars forming the corners, then a scan line moved by a
 * repeating ValueAnimator that invalidates the view on each step. Colours come from the hosting
 * CaptureActivity's config, or from defaults elsewhere. Nothing is drawn until setCameraManager is
 * called, and the animator keeps repeating until stopAnimator cancels it.
 */
package com.teltatra.sdk.allin.plugin.qrcode.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.teltatra.sdk.allin.plugin.qrcode.android.CaptureActivity;
import com.teltatra.sdk.allin.plugin.qrcode.bean.ZxingConfig;
import com.teltatra.sdk.allin.plugin.qrcode.camera.CameraManager;

/**
 * Draws the scan frame over the camera preview: a dimmed outside, the frame line, coloured
 * corners and a scan line moving down the frame.
 */
public class ViewfinderView extends View {
    /**
     * Translucent black for the area outside the frame.
     */
    private static final int MASK_COLOR = 0x60000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    /**
     * Created on the first draw that has a frame and dropped by stopAnimator; a later draw creates
     * a new one.
     */
    private ValueAnimator animator;
    /**
     * Top edge of the scan line in view pixels, written by the animator's update listener.
     */
    private int scanLineTop;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void stopAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    private ZxingConfig getConfig() {
        // When the context is not a CaptureActivity or its config is unset, a fresh default config
        // is built on each draw.
        if (getContext() instanceof CaptureActivity && ((CaptureActivity) getContext()).config != null) {
            return ((CaptureActivity) getContext()).config;
        }
        return new ZxingConfig();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        ZxingConfig config = getConfig();
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Full-width bands above and below the frame plus strips left and right of it at the
        // frame's height, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(config.getFrameLineColor());
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.getReactColor());
        // Example: a 648 px frame gives corner bars 54 px long and 8 px thick; the max keeps at
        // least 1 px for tiny frames.
        int cornerLength = Math.max(frame.width() / 12, 1);
        int cornerWidth = 8;
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // The animator takes the frame's top and bottom from the first draw; a later frame change
        // keeps the old range until stopAnimator clears it.
        if (animator == null) {
            animator = ValueAnimator.ofInt(frame.top, frame.bottom);
            animator.setDuration(2500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                scanLineTop = (int) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
        // Before the first animation update scanLineTop is 0, so the line is skipped unless the
        // frame starts at the top edge.
        if (scanLineTop >= frame.top && scanLineTop <= frame.bottom) {
            paint.setColor(config.getReactColor());
            // The line is inset by the corner thickness on both sides and is 4 px tall.
            canvas.drawRect(frame.left + cornerWidth, scanLineTop, frame.right - cornerWidth, scanLineTop + 4, paint);
        }
        paint.setColor(Color.WHITE);
    }
}
