/*
 * Describes one destination for a pass-through message (user id, device id, instance id and opaque
 * extra bytes) and carries it across processes through Android's Parcel. readFromParcel consumes
 * the fields in the exact order writeToParcel produces them, so a new field must be added at the
 * same position in both.
 */
package com.kwai.chat.kwailink.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.kwai.chat.kwailink.utils.Utils;

/**
 * 发送给长连接的透传信令域结构
 */
public class PassThroughInstance implements Parcelable {
    private static final int DATA_SIZE_LIMIT = 1024 * 1024;
    private static final int EXTRA_LIMIT = 1024 * 1024;

    private long uid;          //用户UID
    private String deviceId;     //设备ID
    private long instanceId;   //目的实例ID
    private byte[] extra;        //额外信息

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    public byte[] getExtra() {
        return extra;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public PassThroughInstance() {
    }

    /**
     * Used only by CREATOR. A parcel rejected by the size check leaves a default instance with
     * zero ids and null string and bytes.
     */
    private PassThroughInstance(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<PassThroughInstance> CREATOR = new Creator<PassThroughInstance>() {

        @Override
        public PassThroughInstance createFromParcel(Parcel source) {
            return new PassThroughInstance(source);
        }

        @Override
        public PassThroughInstance[] newArray(int size) {
            return new PassThroughInstance[size];
        }
    };

    /**
     * Returns without reading when Utils.dataSizeValid rejects the parcel against DATA_SIZE_LIMIT.
     * Otherwise it reads the two longs around the device string, then the extra bytes under
     * EXTRA_LIMIT.
     */
    public void readFromParcel(Parcel parcel) {
        if (!Utils.dataSizeValid(parcel, DATA_SIZE_LIMIT)) return;

        uid = parcel.readLong();
        deviceId = parcel.readString();
        instanceId = parcel.readLong();
        extra = Utils.readByteArray(parcel, EXTRA_LIMIT);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(uid);
        parcel.writeString(deviceId);
        parcel.writeLong(instanceId);
        Utils.writeByteArray(parcel, extra, EXTRA_LIMIT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
