/*
 * Reports the outcome of a pass-through send: how many destinations were addressed, how many
 * succeeded, and one result message per destination. It carries these across processes through
 * Parcel. The two counts are written first and the typed message array last, and readFromParcel
 * takes them back in that order.
 */
package com.kwai.chat.kwailink.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 长连接返回给发送端的透传信令结构
 */
public class PassThroughResponse implements Parcelable {
    private int instanceNum;        //目的地址的长度
    private int passSuccNum;        //透传成功的目的地址长度
    private PassThroughResponseMsg messages[];

    public int getInstanceNum() {
        return instanceNum;
    }

    public void setInstanceNum(int instanceNum) {
        this.instanceNum = instanceNum;
    }

    public int getPassSuccNum() {
        return passSuccNum;
    }

    public void setPassSuccNum(int passSuccNum) {
        this.passSuccNum = passSuccNum;
    }

    public PassThroughResponseMsg[] getMessages() {
        return messages;
    }

    public void setMessages(PassThroughResponseMsg messages[]) {
        this.messages = messages;
    }

    public PassThroughResponse() {
    }

    private PassThroughResponse(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<PassThroughResponse> CREATOR = new Parcelable.Creator<PassThroughResponse>() {

        @Override
        public PassThroughResponse createFromParcel(Parcel source) {
            return new PassThroughResponse(source);
        }

        @Override
        public PassThroughResponse[] newArray(int size) {
            return new PassThroughResponse[size];
        }
    };

    /**
     * Both counts are read as sent, and nothing here ties instanceNum or passSuccNum to the length
     * of messages. createTypedArray rebuilds the array through PassThroughResponseMsg.CREATOR and
     * returns null if null was written.
     */
    public void readFromParcel(Parcel parcel) {
        instanceNum = parcel.readInt();
        passSuccNum = parcel.readInt();
        messages = parcel.createTypedArray(PassThroughResponseMsg.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(instanceNum);
        parcel.writeInt(passSuccNum);
        parcel.writeTypedArray(messages, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
