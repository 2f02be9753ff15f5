/*
 * Owns a single Camera instance behind synchronized methods. openDriver opens it once, picks a
 * preview size and focus mode and starts the preview; requestPreviewFrame asks for one frame at a
 * time for the decoder; closeDriver stops and releases it. The framing rectangle is computed
 * lazily from the screen size and the config, and cached until the camera closes or the
 * orientation changes. Frame requests made while the camera is closed or not previewing are
 * ignored.
 */
package com.teltatra.sdk.allin.plugin.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.teltatra.sdk.allin.plugin.qrcode.bean.ZxingConfig;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera, shows its preview on the scanner's surface with continuous focus, and
 * hands single preview frames to the decoder.
 */
public class CameraManager {
    private final Context context;
    private final ZxingConfig config;
    private Camera camera;
    /**
     * Set only when a supported preview size was found; while it is null, requestPreviewFrame does
     * nothing.
     */
    private Point cameraResolution;
    /**
     * Filled by getFramingRect and cleared by closeDriver and onConfigurationChanged, so the next
     * call recomputes it for the current screen size.
     */
    private Rect framingRect;
    private boolean previewing;
    private int displayOrientation;

    public CameraManager(Context context, ZxingConfig config) {
        this.context = context;
        this.config = config;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder, int displayOrientation) throws IOException {
        Camera theCamera = camera;
        // An already open camera is reused, so a second openDriver call only reapplies orientation
        // and parameters and starts the preview again.
        if (theCamera == null) {
            theCamera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera; that case
            // becomes an IOException for the caller.
            if (theCamera == null) {
                throw new IOException("no camera to open");
            }
            camera = theCamera;
        }
        this.displayOrientation = displayOrientation;
        theCamera.setDisplayOrientation(displayOrientation);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        // With no usable size list the camera keeps its current preview size, and cameraResolution
        // keeps its previous value.
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            cameraResolution = new Point(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the camera lists it; otherwise its default focus mode
        // stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        theCamera.setParameters(parameters);
        theCamera.setPreviewDisplay(holder);
        theCamera.startPreview();
        previewing = true;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // stopPreview runs only while previewing, but release always runs, so the camera is
            // freed even if the preview never started.
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
            framingRect = null;
        }
    }

    public synchronized void onConfigurationChanged(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        framingRect = null;
        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    /**
     * Preview size in camera pixels (landscape: width > height).
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * One preview frame goes to the handler as message what (arg1 width, arg2 height, obj data).
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing || cameraResolution == null) {
            return;
        }
        final Point resolution = cameraResolution;
        // The callback fires for the next frame only, so the decoder must call again to get
        // another. The resolution is captured now, so the width and height sent with this frame
        // match the size it was taken at.
        camera.setOneShotPreviewCallback((data, cam) -> {
            if (handler != null) {
                handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
            }
        });
    }

    /**
     * The scan frame on screen: the whole screen when scanning full-screen, else a centred square
     * of 60% of the short side.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            if (config != null && config.isFullScreenScan()) {
                framingRect = new Rect(0, 0, width, height);
            } else {
                // Example: a 1080x2340 screen gives side 648, left 216 and top 846, so the rect
                // runs from 216,846 to 864,1494.
                int side = Math.min(width, height) * 3 / 5;
                int left = (width - side) / 2;
                int top = (height - side) / 2;
                framingRect = new Rect(left, top, left + side, top + side);
            }
        }
        return framingRect;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * The supported size closest to the screen's area that keeps under 1920x1080.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        long screenArea = (long) metrics.widthPixels * metrics.heightPixels;
        Camera.Size best = sizes.get(0);
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Sizes above 1920x1080 are skipped. If every size is skipped, the first list entry is
            // returned, because best starts there.
            if (size.width > 1920 || size.height > 1080) {
                continue;
            }
            // Example: for a 1080x2340 screen (area 2527200), 1920x1080 (2073600) differs by
            // 453600 and beats 1280x720 (921600), which differs by 1605600.
            long diff = Math.abs((long) size.width * size.height - screenArea);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
