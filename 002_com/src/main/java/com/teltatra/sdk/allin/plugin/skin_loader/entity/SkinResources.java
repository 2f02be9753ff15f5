/*
 * Holds a skin file path and, at construction, reads the package name of that archive through
 * PackageManager.getPackageArchiveInfo.
 */
package com.teltatra.sdk.allin.plugin.skin_loader.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

/**
 * 皮肤资源类
 */
public class SkinResources {
    private static final String TAG = "SkinLoader";

    /**
     * Stays null when the archive cannot be parsed. That happens when getPackageArchiveInfo
     * returns null or throws, and a thrown exception is only logged.
     */
    private String skinPkgName;

    private final String skinFilePath;

    /**
     * The context is used only during construction and is not kept.
     */
    public SkinResources(Context context, String skinFilePath) {
        this.skinFilePath = skinFilePath;

        // 解析出皮肤包名
        parsePackageName(context, skinFilePath);
    }

    public String getSkinPkgName() {
        return skinPkgName;
    }

    public String getSkinFilePath() {
        return skinFilePath;
    }

    private void parsePackageName(Context context, String skinFilePath) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageArchiveInfo(
                    skinFilePath,
                    PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                skinPkgName = packageInfo.packageName;
            }
        } catch (Exception e) {
            Flog.e(TAG, "parse skin packageName failed, please check if your skin file is a valid apk");
        }
    }
}
