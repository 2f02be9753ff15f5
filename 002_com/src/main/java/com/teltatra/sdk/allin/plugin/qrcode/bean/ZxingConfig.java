/*
 * Plain Serializable bean, so the whole object can travel in an intent extra. Every flag defaults
 * to true, the corner and scan-line colour to green and the frame outline to white.
 */
package com.teltatra.sdk.allin.plugin.qrcode.bean;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Settings of the scanner screen, passed to it as the "zxingConfig" extra.
 */
public class ZxingConfig implements Serializable {
    private boolean isPlayBeep = true;
    private boolean isShake = true;
    private boolean isShowAlbum = true;
    private boolean isDecodeBarCode = true;
    /**
     * When true, CameraManager.getFramingRect uses the whole screen instead of the centred square.
     */
    private boolean isFullScreenScan = true;
    /**
     * ARGB colour that ViewfinderView uses for the frame's corner bars and its moving scan line.
     */
    private int reactColor = Color.GREEN;
    /**
     * ARGB colour of the thin outline that ViewfinderView draws around the frame.
     */
    private int frameLineColor = Color.WHITE;

    public boolean isPlayBeep() {
        return isPlayBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        isPlayBeep = playBeep;
    }

    public boolean isShake() {
        return isShake;
    }

    public void setShake(boolean shake) {
        isShake = shake;
    }

    public boolean isShowAlbum() {
        return isShowAlbum;
    }

    public void setShowAlbum(boolean showAlbum) {
        isShowAlbum = showAlbum;
    }

    public boolean isDecodeBarCode() {
        return isDecodeBarCode;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        isDecodeBarCode = decodeBarCode;
    }

    public boolean isFullScreenScan() {
        return isFullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        isFullScreenScan = fullScreenScan;
    }

    public int getReactColor() {
        return reactColor;
    }

    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public int getFrameLineColor() {
        return frameLineColor;
    }

    public void setFrameLineColor(int frameLineColor) {
        this.frameLineColor = frameLineColor;
    }
}
