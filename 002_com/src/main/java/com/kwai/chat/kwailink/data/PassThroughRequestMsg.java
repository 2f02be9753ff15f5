/*
 * Pairs a destination instance with a command name and payload bytes for one pass-through message,
 * and carries all three across processes through Parcel. The nested instance is written with
 * writeParcelable, which records its class so readParcelable can rebuild it using
 * PassThroughInstance's class loader. Read and write order must match.
 */
package com.kwai.chat.kwailink.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.kwai.chat.kwailink.utils.Utils;

/**
 * 发送给长连接的透传信令结构
 */
public class PassThroughRequestMsg implements Parcelable {
    private static final int DATA_SIZE_LIMIT = 1024 * 1024;
    private static final int PAYLOAD_LIMIT = 1024 * 1024;

    private PassThroughInstance instance;   //目的地址
    private String command;            //业务名称
    private byte[] payload;            //数据内容

    public PassThroughInstance getInstance() {
        return instance;
    }

    public void setInstance(PassThroughInstance instance) {
        this.instance = instance;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public PassThroughRequestMsg() {
    }

    private PassThroughRequestMsg(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<PassThroughRequestMsg> CREATOR = new Creator<PassThroughRequestMsg>() {

        @Override
        public PassThroughRequestMsg createFromParcel(Parcel source) {
            return new PassThroughRequestMsg(source);
        }

        @Override
        public PassThroughRequestMsg[] newArray(int size) {
            return new PassThroughRequestMsg[size];
        }
    };

    /**
     * Skips all reads when Utils.dataSizeValid rejects the parcel against DATA_SIZE_LIMIT, leaving
     * instance, command and payload as they were.
     */
    public void readFromParcel(Parcel parcel) {
        if (!Utils.dataSizeValid(parcel, DATA_SIZE_LIMIT)) return;

        // A null instance on the writing side is written as a null marker and read back here as
        // null.
        instance = parcel.readParcelable(PassThroughInstance.class.getClassLoader());
        command = parcel.readString();
        payload = Utils.readByteArray(parcel, PAYLOAD_LIMIT);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(instance, flags);
        parcel.writeString(command);
        Utils.writeByteArray(parcel, payload, PAYLOAD_LIMIT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
