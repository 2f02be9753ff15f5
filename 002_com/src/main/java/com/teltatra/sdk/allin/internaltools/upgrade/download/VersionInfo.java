/*
 * Copies the package name, download URL, size and force flag out of an HttpVersionInfo once, at
 * construction. Only packageName stays writable afterwards; url, size and force are fixed for the
 * object's life.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.download;

import com.teltatra.sdk.allin.internaltools.upgrade.model.HttpVersionInfo;

/**
 * APK 更新使用的版本信息, 由接口返回的 HttpVersionInfo 得到
 */
public class VersionInfo {

    public String packageName;

    private final String url;

    private final long size;

    private final boolean force;

    public VersionInfo(HttpVersionInfo info) {
        this.packageName = info.getPackageName();
        this.url = info.getUrl();
        this.size = info.getSize();
        this.force = info.isForce();
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public boolean isForce() {
        return force;
    }
}
