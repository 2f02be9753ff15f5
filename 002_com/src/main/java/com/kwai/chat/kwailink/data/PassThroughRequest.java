/*
 * Wraps an array of pass-through messages and sends it across processes as a typed Parcel array.
 * Each element is written and rebuilt through PassThroughRequestMsg's own parcel methods.
 */
package com.kwai.chat.kwailink.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.kwai.chat.kwailink.utils.Utils;

/**
 * 发送给长连接的透传信令结构
 */
public class PassThroughRequest implements Parcelable {
    private static final int DATA_SIZE_LIMIT = 1024 * 1024;

    private PassThroughRequestMsg messages[];   //用于透传的消息描述以及内容

    public PassThroughRequestMsg[] getMessages() {
        return messages;
    }

    public void setMessages(PassThroughRequestMsg messages[]) {
        this.messages = messages;
    }

    public PassThroughRequest() {
    }

    private PassThroughRequest(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<PassThroughRequest> CREATOR = new Parcelable.Creator<PassThroughRequest>() {

        @Override
        public PassThroughRequest createFromParcel(Parcel source) {
            return new PassThroughRequest(source);
        }

        @Override
        public PassThroughRequest[] newArray(int size) {
            return new PassThroughRequest[size];
        }
    };

    /**
     * createTypedArray reads the length that writeTypedArray wrote and builds each element through
     * PassThroughRequestMsg.CREATOR; a null array written on the other side comes back as null. If
     * the size check fails, messages keeps its current value.
     */
    public void readFromParcel(Parcel parcel) {
        if (!Utils.dataSizeValid(parcel, DATA_SIZE_LIMIT)) return;

        messages = parcel.createTypedArray(PassThroughRequestMsg.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedArray(messages, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
