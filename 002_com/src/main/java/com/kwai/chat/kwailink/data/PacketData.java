/*
 * Holds one message exchanged over the link (payload bytes, sequence number, command, push and
 * error details, fragment position and tracing fields) and carries it across process boundaries
 * through Android's Parcel. Each instance draws a local id from a shared counter when it is
 * constructed, and a full parcel read replaces that id with the sender's. A parcel has no field
 * names, so writeToParcel and readFromParcel must list the same fields in the same order. A new
 * field has to be added at the same position in both.
 */
package com.kwai.chat.kwailink.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.kwai.chat.kwailink.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据封包,用来表示通信内容
 */
public class PacketData implements Parcelable, Cloneable {
    /**
     * Limit passed to Utils for the payload array on both write and read. The error bytes and the
     * whole-parcel check use their own equal-sized constants, and the log bytes use the smaller
     * LOG_PARAM_LIMIT.
     */
    private static final int DATA_LIMIT = 1024 * 1024;
    private static final int ERROR_DATA_LIMIT = 1024 * 1024;
    /**
     * Elapsed-time threshold for isDispatchTimeout, in whatever unit the caller passes as nowTime;
     * 10 * 1000 gives 10000.
     */
    private static final long DISPATCH_TIMEOUT = 10 * 1000;

    private static final int DATA_SIZE_LIMIT = 1024 * 1024;
    private static final int LOG_PARAM_LIMIT = 1024;

    /**
     * Shared by every instance; getAndIncrement gives each new packet a distinct value starting at
     * 1, so the first packet built gets id 1 and the second gets 2.
     */
    private static final AtomicInteger UNIQUE_ID = new AtomicInteger(1);

    private byte[] data;             //数据内容
    private long seqNo;              //序列号
    private String command;            //业务名称
    private boolean isPushPacket;       //请求回包属性
    /**
     * Not written to the parcel, so a packet rebuilt on the receiving side reads 0 here until it
     * is set again.
     */
    private long klinkPushId;        //push id
    /**
     * Boxed so that null can mean no dispatch has been checked yet. It is also not parceled, so a
     * rebuilt copy starts over with null.
     */
    private Long firstDispatchTime;    //用于判断分发是否超时
    private int errorCode;           //错误码
    private String errorMsg;           //错误信息
    private byte[] errorData;          //错误携带的数据

    private int id;                 //消息ID

    private String subBiz;   //子业务

    private int largeDataLength;   //真正单个大数据包的大小
    private int fragmentIndex;    //当前分包序号
    private int totalFragments;   //包被分的总数量

    private boolean pushStatSampled; // push消息是否被采样

    private String packetHeaderUid;

    private String traceContext;

    private byte[] logParam;

    private long hashId;

    public PacketData() {
        id = UNIQUE_ID.getAndIncrement();
    }

    /**
     * Takes a fresh counter value first so the packet still has an id if readFromParcel returns
     * early. On a full read the parceled id overwrites it.
     */
    private PacketData(Parcel in) {
        id = UNIQUE_ID.getAndIncrement();
        readFromParcel(in);
    }

    public static final Creator<PacketData> CREATOR = new Creator<PacketData>() {

        @Override
        public PacketData createFromParcel(Parcel source) {
            return new PacketData(source);
        }

        @Override
        public PacketData[] newArray(int size) {
            return new PacketData[size];
        }
    };

    public byte[] getData() {
        return data;
    }

    public void setData(byte data[]) {
        this.data = data;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public boolean isPushPacket() {
        return isPushPacket;
    }

    public void setIsPushPacket(boolean isPushPacket) {
        this.isPushPacket = isPushPacket;
    }

    public long getKlinkPushId() {
        return klinkPushId;
    }

    public void setKlinkPushId(long id) {
        klinkPushId = id;
    }

    /**
     * The first call only records nowTime as the start and returns false, and each later call
     * measures from that start. With a first call at 5000, a call at 14999 returns false and one
     * at 15000 returns true, because 15000 - 5000 reaches the 10000 threshold.
     */
    public boolean isDispatchTimeout(long nowTime) {
        if (firstDispatchTime == null) {
            firstDispatchTime = nowTime;
            return false;
        }

        return (nowTime - firstDispatchTime) >= DISPATCH_TIMEOUT;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public byte[] getErrorData() {
        return errorData;
    }

    public void setErrorData(byte[] errorData) {
        this.errorData = errorData;
    }

    public int getID() {
        return id;
    }

    public String getSubBiz() {
        return subBiz;
    }

    public void setSubBiz(String subBiz) {
        this.subBiz = subBiz;
    }

    public int getLargeDataLength() {
        return largeDataLength;
    }

    public void setLargeDataLength(int largeDataLength) {
        this.largeDataLength = largeDataLength;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }

    public void setFragmentIndex(int fragmentIndex) {
        this.fragmentIndex = fragmentIndex;
    }

    public int getTotalFragments() {
        return totalFragments;
    }

    public void setTotalFragments(int totalFragments) {
        this.totalFragments = totalFragments;
    }

    /**
     * A packet counts as a fragment whenever totalFragments is positive; the default 0 marks an
     * unsplit packet.
     */
    public boolean isFragment() {
        return totalFragments > 0;
    }

    public String getPacketHeaderUid() {
        return packetHeaderUid;
    }

    public void setPacketHeaderUid(String packetHeaderUid) {
        this.packetHeaderUid = packetHeaderUid;
    }

    public String getTraceContext() {
        return traceContext;
    }

    public void setTraceContext(String traceContext) {
        this.traceContext = traceContext;
    }

    public byte[] getLogParam() {
        return logParam;
    }

    public void setLogParam(byte[] logParam) {
        this.logParam = logParam;
    }

    public boolean isPushStatSampled() {
        return pushStatSampled;
    }

    public void setPushStatSampled(boolean sampled) {
        pushStatSampled = sampled;
    }

    public long getHashId() {
        return hashId;
    }

    public void setHashId(long hashId) {
        this.hashId = hashId;
    }

    /**
     * Object.clone makes a shallow copy, so the clone keeps the same id and shares the data,
     * errorData and logParam arrays with this packet. Because the class declares Cloneable, the
     * catch branch returning null is not expected to run.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. If Utils.dataSizeValid rejects
     * the parcel against DATA_SIZE_LIMIT, nothing is read and every field keeps its prior value.
     */
    public void readFromParcel(Parcel parcel) {
        if (!Utils.dataSizeValid(parcel, DATA_SIZE_LIMIT)) return;

        data = Utils.readByteArray(parcel, DATA_LIMIT);
        seqNo = parcel.readLong();
        command = parcel.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any other byte reads back as
        // false.
        isPushPacket = parcel.readByte() == 1;
        errorCode = parcel.readInt();
        errorMsg = parcel.readString();
        errorData = Utils.readByteArray(parcel, ERROR_DATA_LIMIT);
        // Replaces the counter-issued id with the sender's, so both sides refer to the packet by
        // one id.
        id = parcel.readInt();
        subBiz = parcel.readString();
        largeDataLength = parcel.readInt();
        fragmentIndex = parcel.readInt();
        totalFragments = parcel.readInt();
        packetHeaderUid = parcel.readString();
        traceContext = parcel.readString();
        logParam = Utils.readByteArray(parcel, LOG_PARAM_LIMIT);
        pushStatSampled = parcel.readByte() == 1;
        hashId = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Byte arrays go through Utils with a per-field limit, and the read side uses the same
        // limit for each field.
        Utils.writeByteArray(parcel, data, DATA_LIMIT);
        parcel.writeLong(seqNo);
        parcel.writeString(command);
        parcel.writeByte((byte) (isPushPacket ? 1 : 0));
        parcel.writeInt(errorCode);
        parcel.writeString(errorMsg);
        Utils.writeByteArray(parcel, errorData, ERROR_DATA_LIMIT);
        parcel.writeInt(id);
        parcel.writeString(subBiz);
        parcel.writeInt(largeDataLength);
        parcel.writeInt(fragmentIndex);
        parcel.writeInt(totalFragments);
        parcel.writeString(packetHeaderUid);
        parcel.writeString(traceContext);
        Utils.writeByteArray(parcel, logParam, LOG_PARAM_LIMIT);
        parcel.writeByte((byte) (pushStatSampled ? 1 : 0));
        parcel.writeLong(hashId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
