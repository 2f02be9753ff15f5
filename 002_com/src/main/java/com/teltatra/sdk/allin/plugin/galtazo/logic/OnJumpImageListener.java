/*
 * Callbacks the jump image view sends for clicks, closes, checkbox changes and failed image loads.
 */
package com.teltatra.sdk.allin.plugin.galtazo.logic;

/**
 * 拍脸图用户操作回调监听
 */
public interface OnJumpImageListener {
    void onPhotoClick(int index);

    void onPhotoCancel(int index);

    void onNoMoreShowTodaySelected(int index, boolean isSelected);

    void onImageLoadFailure(String url);
}
