/*
 * Models one protobuf nano message of six string, two int64 and two int32 fields, and a
 * source-only annotation of int type codes. An instance starts from clear(). It is filled either
 * by setting its public fields or by mergeFrom reading tagged fields from a coded input. writeTo
 * writes it back, and computeSerializedSize must predict that exact byte count. A field still at
 * its default of empty string or zero is left out on write, so a reader that starts from clear()
 * sees the same default again.
 */
package com.kuaishou.protobuf.immessage.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Serves only as a namespace: types declared in an interface are implicitly public and static, so
 * the message is built as new KwaiPassThroughProto.PassThroughArriveStatistic() without any outer
 * instance.
 */
public interface KwaiPassThroughProto {

    public static final class PassThroughArriveStatistic extends MessageNano {
        /**
         * Shared zero-length array handed out by emptyArray(); volatile so that a thread seeing it
         * non-null outside the lock also sees the fully built array.
         */
        private static volatile KwaiPassThroughProto.PassThroughArriveStatistic[] _emptyArray;
        public String fromAppVersion;
        public String fromDeviceId;
        public String fromDeviceModel;
        public long fromLocalTimeStamp;
        public int fromNetwork;
        public String fromOsVersion;
        public long fromServerTimeStamp;
        public String fromUid;
        public int toConversationType;
        public String toUid;

        /**
         * Returns one shared empty array, created lazily with double-checked locking on the
         * library-wide InternalNano.LAZY_INIT_LOCK. The second null check inside the lock stops
         * two threads that both passed the first check from each building an array. A zero-length
         * array holds no elements, so every caller can share it.
         */
        public static KwaiPassThroughProto.PassThroughArriveStatistic[] emptyArray() {
            if (KwaiPassThroughProto.PassThroughArriveStatistic._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (KwaiPassThroughProto.PassThroughArriveStatistic._emptyArray == null) {
                        KwaiPassThroughProto.PassThroughArriveStatistic._emptyArray = new KwaiPassThroughProto.PassThroughArriveStatistic[0];
                    }
                }
            }

            return KwaiPassThroughProto.PassThroughArriveStatistic._emptyArray;
        }

        /**
         * Runs clear() so every String field starts as "" rather than null; writeTo and
         * computeSerializedSize call equals on those fields and would throw on null.
         */
        public PassThroughArriveStatistic() {
            this.clear();
        }

        public KwaiPassThroughProto.PassThroughArriveStatistic clear() {
            this.fromUid = "";
            this.fromLocalTimeStamp = 0L;
            this.fromServerTimeStamp = 0L;
            this.fromNetwork = 0;
            this.fromOsVersion = "";
            this.fromAppVersion = "";
            this.fromDeviceModel = "";
            this.fromDeviceId = "";
            this.toUid = "";
            this.toConversationType = 0;
            // -1 marks the size as not yet computed, so the base class's size lookup recomputes it
            // after a reset instead of reusing an old value.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes each non-default field in ascending field-number order as a tag plus value. The
         * tests here must match those in computeSerializedSize one for one, or a size recorded for
         * an enclosing length prefix will disagree with the bytes written.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.fromUid.equals("")) {
                output.writeString(1, this.fromUid);
            }

            if (this.fromLocalTimeStamp != 0L) {
                // A negative value is sign-extended to 64 bits as a varint, so -1 takes ten value
                // bytes plus the one-byte tag, while 1 takes a single value byte.
                output.writeInt64(2, this.fromLocalTimeStamp);
            }

            if (this.fromServerTimeStamp != 0L) {
                output.writeInt64(3, this.fromServerTimeStamp);
            }

            if (this.fromNetwork != 0) {
                output.writeInt32(4, this.fromNetwork);
            }

            if (!this.fromOsVersion.equals("")) {
                output.writeString(5, this.fromOsVersion);
            }

            if (!this.fromAppVersion.equals("")) {
                output.writeString(6, this.fromAppVersion);
            }

            if (!this.fromDeviceModel.equals("")) {
                output.writeString(7, this.fromDeviceModel);
            }

            if (!this.fromDeviceId.equals("")) {
                output.writeString(8, this.fromDeviceId);
            }

            if (!this.toUid.equals("")) {
                output.writeString(9, this.toUid);
            }

            if (this.toConversationType != 0) {
                output.writeInt32(10, this.toConversationType);
            }

            // Lets the base class write whatever it holds after the known fields;
            // computeSerializedSize counts the same part by starting from the base size.
            super.writeTo(output);
        }

        /**
         * Adds tag and value bytes for exactly the fields writeTo emits, under the same default
         * tests.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.fromUid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.fromUid);
            }

            if (this.fromLocalTimeStamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.fromLocalTimeStamp);
            }

            if (this.fromServerTimeStamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.fromServerTimeStamp);
            }

            if (this.fromNetwork != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.fromNetwork);
            }

            if (!this.fromOsVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.fromOsVersion);
            }

            if (!this.fromAppVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.fromAppVersion);
            }

            if (!this.fromDeviceModel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.fromDeviceModel);
            }

            if (!this.fromDeviceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.fromDeviceId);
            }

            if (!this.toUid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.toUid);
            }

            if (this.toConversationType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.toConversationType);
            }

            return size;
        }

        /**
         * Reads tags until readTag returns 0 at end of input, overwriting each field it
         * recognises. A field absent from the input keeps its current value, and a field repeated
         * in the input ends with its last value, so calling this on a used instance merges rather
         * than replaces.
         */
        public KwaiPassThroughProto.PassThroughArriveStatistic mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    // A tag is the field number shifted left three bits ORed with the wire type:
                    // 10 is (1 << 3) | 2, field 1 length-delimited; 16 below is (2 << 3) | 0,
                    // field 2 as a varint.
                    case 10:
                        this.fromUid = input.readString();
                        break;
                    case 16:
                        this.fromLocalTimeStamp = input.readInt64();
                        break;
                    case 24:
                        this.fromServerTimeStamp = input.readInt64();
                        break;
                    case 32:
                        this.fromNetwork = input.readInt32();
                        break;
                    case 42:
                        this.fromOsVersion = input.readString();
                        break;
                    case 50:
                        this.fromAppVersion = input.readString();
                        break;
                    case 58:
                        this.fromDeviceModel = input.readString();
                        break;
                    case 66:
                        this.fromDeviceId = input.readString();
                        break;
                    case 74:
                        this.toUid = input.readString();
                        break;
                    // 80 is (10 << 3) | 0, field 10 read as a varint.
                    case 80:
                        this.toConversationType = input.readInt32();
                        break;
                    // Any other tag is skipped by parseUnknownField, including a known field
                    // number sent with a different wire type, since that yields a different tag.
                    // The call returns false on an end-group tag, which ends this message.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance; malformed data raises
         * InvalidProtocolBufferNanoException.
         */
        public static KwaiPassThroughProto.PassThroughArriveStatistic parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new KwaiPassThroughProto.PassThroughArriveStatistic(), data);
        }

        /**
         * Reads from an already positioned coded input into a fresh instance, stopping at end of
         * input or an end-group tag.
         */
        public static KwaiPassThroughProto.PassThroughArriveStatistic parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new KwaiPassThroughProto.PassThroughArriveStatistic()).mergeFrom(input);
        }
    }

    /**
     * Source retention means the annotation is dropped at compile time; it only marks which int
     * values a type code may take, and nothing here checks them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PassThroughType {
        int UNKNOW = 0;
        int ARRIVE_STATISTIC = 1001;
    }
}
