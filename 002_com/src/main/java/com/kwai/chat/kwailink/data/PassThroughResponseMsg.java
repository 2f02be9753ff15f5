/*
 * Pairs the error code reported for one destination of a pass-through send with that destination,
 * and carries both across processes through Parcel. The instance goes first via writeParcelable,
 * which records its class so readParcelable can rebuild it, followed by the int code;
 * readFromParcel must keep that order.
 */
package com.kwai.chat.kwailink.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 长连接返回给发送端的透传信令结构
 */
public class PassThroughResponseMsg implements Parcelable {
    private PassThroughInstance instance;   //目的地址
    private int errorCode;           //错误码

    public PassThroughInstance getInstance() {
        return instance;
    }

    public void setInstance(PassThroughInstance instance) {
        this.instance = instance;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public PassThroughResponseMsg() {
    }

    private PassThroughResponseMsg(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<PassThroughResponseMsg> CREATOR = new Creator<PassThroughResponseMsg>() {

        @Override
        public PassThroughResponseMsg createFromParcel(Parcel source) {
            return new PassThroughResponseMsg(source);
        }

        @Override
        public PassThroughResponseMsg[] newArray(int size) {
            return new PassThroughResponseMsg[size];
        }
    };

    /**
     * A null instance written on the other side is read back as null, and the error code still
     * follows it in the stream.
     */
    public void readFromParcel(Parcel parcel) {
        instance = parcel.readParcelable(PassThroughInstance.class.getClassLoader());
        errorCode = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(instance, flags);
        parcel.writeInt(errorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
