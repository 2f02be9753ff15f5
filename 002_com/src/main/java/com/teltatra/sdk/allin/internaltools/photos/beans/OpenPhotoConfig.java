/*
 * Builds the photo-picker settings from a loosely typed parameter map, keeping each default when
 * its key is missing, has the wrong type or holds an unusable value. The constructor normalizes
 * the values once. The getters then hand them to the chooser, while the setters overwrite them
 * directly and skip the constructor's clamping and checks.
 */
package com.teltatra.sdk.allin.internaltools.photos.beans;

import android.text.TextUtils;

import java.util.Map;

public class OpenPhotoConfig {
    private int maxPhotos = 1;                 //最多可选择的图片数量
    private String resultType = "path";        //返回结果类型
    private String permissionDesc = "为了从相册中获取要反馈的图片，需要申请您的相册或文件读写权限";               //请求权限时的提示框内容
    private String guideToSettings = "要使用图片反馈功能，请在系统设置中打开游戏的相册或文件读写权限";             //提示用户授权时的提示框内容

    public OpenPhotoConfig(Map<String, Object> params) {
        // A null map leaves every field at its default, including maxPhotos at 1.
        if (params == null) {
            return;
        }
        //最多可选取的图片数目
        Object maxPhotosObj = params.get("maxPhotos");
        // Only Integer or String values are read; any other type, such as a Long, leaves the
        // current value in place.
        if (maxPhotosObj instanceof Integer) {
            maxPhotos = (int) maxPhotosObj;
        } else if (maxPhotosObj instanceof String) {
            // A non-numeric string keeps the default.
            try {
                maxPhotos = Integer.parseInt((String) maxPhotosObj);
            } catch (NumberFormatException ignored) {
            }
        }
        // Clamps to the range 1 to 9 whatever the source: "12" becomes 9, 0 or -3 becomes 1, and
        // "abc" stays 1.
        maxPhotos = Math.max(1, Math.min(maxPhotos, 9));

        //返回结果类型
        Object resultTypeObj = params.get("resultType");
        if (resultTypeObj instanceof String) {
            // Any value other than exactly "base64", including one that differs only in case,
            // keeps "path".
            if ("base64".equals(resultTypeObj)) {
                resultType = "base64";
            }
        }

        //申请权限时的提示
        Object permissionDescObj = params.get("permissionDesc");
        String tmpPermissionDesc = permissionDescObj instanceof String ? (String) permissionDescObj : null;
        // An empty string counts as an absent key, so the built-in prompt text stays.
        if (!TextUtils.isEmpty(tmpPermissionDesc)) {
            permissionDesc = tmpPermissionDesc;
        }
        Object guideToSettingsObj = params.get("guideToSettings");
        String tmpGuideToSettings = guideToSettingsObj instanceof String ? (String) guideToSettingsObj : null;
        if (!TextUtils.isEmpty(tmpGuideToSettings)) {
            guideToSettings = tmpGuideToSettings;
        }
    }


    public int getMaxPhotos() {
        return maxPhotos;
    }

    public void setMaxPhotos(int maxPhotos) {
        this.maxPhotos = maxPhotos;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public String getGuideToSettings() {
        return guideToSettings;
    }

    public void setGuideToSettings(String guideToSettings) {
        this.guideToSettings = guideToSettings;
    }
}
