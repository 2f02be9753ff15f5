/*
 * Measures to the parent's size, then grows one side so the view matches the camera preview's
 * aspect ratio, turned for portrait. The picture is cropped rather than distorted. Without a
 * resolution or a size it measures as a normal SurfaceView.
 */
package com.teltatra.sdk.allin.plugin.qrcode.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Camera preview surface that keeps the preview's aspect ratio and fills its parent (cropping the
 * overflow), so the picture is not stretched.
 */
public class AspectRatioSurfaceView extends SurfaceView {
    private Point previewResolution;

    public AspectRatioSurfaceView(Context context) {
        super(context);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param resolution the camera's preview size (landscape), null to fill the parent
     */
    public void setPreviewResolution(Point resolution) {
        previewResolution = resolution;
        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (previewResolution == null || previewResolution.x <= 0 || previewResolution.y <= 0 || width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Camera sizes are landscape, so portrait uses height over width.
        float ratio = portrait ? (float) previewResolution.y / previewResolution.x
                : (float) previewResolution.x / previewResolution.y;
        // Example: a portrait parent of 1080x2340 with a 1920x1080 preview gives ratio 0.5625.
        // Since 1080 < 2340*0.5625 = 1316.25, width becomes 1316 and height stays 2340.
        if (width < height * ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        setMeasuredDimension(width, height);
    }
}
