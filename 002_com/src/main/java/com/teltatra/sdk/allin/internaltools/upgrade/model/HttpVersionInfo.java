/*
 * Holds one version-check response mapped from JSON by the SerializedName keys; the update dialogs
 * read it through the getters to choose the tip text, the close behaviour and the report fields.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.model;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.annotations.SerializedName;

public class HttpVersionInfo {

    /**
     * Has no SerializedName, so it binds to the JSON key named result.
     */
    private int result;

    @SerializedName("package")
    private String packageName;

    @SerializedName("latest_version_code")
    private int versionCode;

    @SerializedName("latest_version_name")
    private String versionName;

    @SerializedName("description")
    private String description;

    /**
     * When true, the normal dialog hides its close button and the TAPTAP dialog's cancel ends the
     * process.
     */
    @SerializedName("force_update")
    private boolean force;

    @SerializedName("download_url")
    private String url;

    @SerializedName("customise_url")
    private String customProtocol;

    /**
     * Only a value above zero is shown, as a size suffix in the default tip text.
     */
    @SerializedName("file_size")
    private long size;

    @SerializedName("checksum")
    private String md5;

    /**
     * Compared with UpgradeMode codes; the normal dialog closes itself after confirm only when
     * this equals APK's code 1.
     */
    @SerializedName("download_url_type")
    private int upgradeType;

    @SerializedName("store_fail_type")
    private int defaultUpgradeType;

    public int getResult() {
        return result;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public int getDefaultUpgradeType() {
        return defaultUpgradeType;
    }

    public String getCustomProtocol() {
        return customProtocol;
    }

}
