/*
 * Wraps one event for upload: an increment id, a time zone, a common package and an event package,
 * which Gson writes under the @SerializedName keys. The tracker task stores the whole object as
 * JSON text. At upload time the task replaces its client_increment_id with the database row id.
 */
package com.teltatra.sdk.allin.plugin.hive.bean;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.annotations.SerializedName;
import com.teltatra.sdk.allin.base.allinbase.utils.GsonUtil;

import org.json.JSONObject;

public class TrackerBean {
    @SerializedName("client_increment_id")
    private Long clientIncrementId;

    @SerializedName("time_zone")
    private String timeZone;

    @SerializedName("common_package")
    private CommonPackageBean commonPackage;

    @SerializedName("event_package")
    private EventPackageBean eventPackageBean;

    public Long getClientIncrementId() {
        return clientIncrementId;
    }

    public void setClientIncrementId(Long clientIncrementId) {
        this.clientIncrementId = clientIncrementId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String time_zone) {
        this.timeZone = time_zone;
    }

    public CommonPackageBean getCommonPackage() {
        if (commonPackage == null) {
            return new CommonPackageBean();
        }
        return commonPackage;
    }

    public void setCommonPackage(CommonPackageBean commonPackage) {
        this.commonPackage = commonPackage;
    }

    /**
     * Returns a fresh default, not stored, when none was set, so the insert step reads an empty
     * action instead of failing on null.
     */
    public EventPackageBean getEventPackage() {
        if (eventPackageBean == null) {
            return new EventPackageBean();
        }
        return eventPackageBean;
    }

    public void setEventPackage(EventPackageBean eventPackageBean) {
        this.eventPackageBean = eventPackageBean;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject(GsonUtil.get().toJson(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
