/*
 * Models one protobuf nano message of five string and three int32 fields, with the same life cycle
 * as the pass-through statistic message. clear() sets defaults, mergeFrom fills fields from tagged
 * input, and writeTo emits them in field-number order. computeSerializedSize predicts the same
 * byte count. Fields left at empty string or zero never reach the wire, so they read back as their
 * defaults.
 */
package com.kuaishou.protobuf.immessage.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Holds only the nested message type, reached as KwaiSixinNotify.SixinNotifyCommonPayload since
 * interface members are implicitly public and static.
 */
public interface KwaiSixinNotify {

    public static final class SixinNotifyCommonPayload extends MessageNano {
        /**
         * Lazily built shared empty array; volatile pairs with the locked second check in
         * emptyArray() so no thread sees a half-built reference.
         */
        private static volatile KwaiSixinNotify.SixinNotifyCommonPayload[] _emptyArray;
        public String chatId;
        public int chatTargetType;
        public String content;
        public String extParams;
        public int notifyBizType;
        public String notifyId;
        public int priority;
        public String subBiz;

        public static KwaiSixinNotify.SixinNotifyCommonPayload[] emptyArray() {
            if (KwaiSixinNotify.SixinNotifyCommonPayload._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (KwaiSixinNotify.SixinNotifyCommonPayload._emptyArray == null) {
                        KwaiSixinNotify.SixinNotifyCommonPayload._emptyArray = new KwaiSixinNotify.SixinNotifyCommonPayload[0];
                    }
                }
            }

            return KwaiSixinNotify.SixinNotifyCommonPayload._emptyArray;
        }

        /**
         * Clearing here makes every String field non-null before first use, which the equals
         * checks in writeTo and computeSerializedSize require.
         */
        public SixinNotifyCommonPayload() {
            this.clear();
        }

        public KwaiSixinNotify.SixinNotifyCommonPayload clear() {
            this.notifyId = "";
            this.subBiz = "";
            this.notifyBizType = 0;
            this.chatTargetType = 0;
            this.chatId = "";
            this.priority = 0;
            this.content = "";
            this.extParams = "";
            // Resetting to -1 forces the next size query to recompute instead of trusting a size
            // from before the reset.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Field order and default tests must mirror computeSerializedSize, since an enclosing
         * writer may reserve a length prefix from that size before calling this.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.notifyId.equals("")) {
                output.writeString(1, this.notifyId);
            }

            if (!this.subBiz.equals("")) {
                output.writeString(2, this.subBiz);
            }

            if (this.notifyBizType != 0) {
                output.writeInt32(3, this.notifyBizType);
            }

            if (this.chatTargetType != 0) {
                output.writeInt32(4, this.chatTargetType);
            }

            if (!this.chatId.equals("")) {
                output.writeString(5, this.chatId);
            }

            if (this.priority != 0) {
                // A negative priority is sign-extended, so -1 costs ten value bytes plus the
                // one-byte tag 48, where a small positive value costs one.
                output.writeInt32(6, this.priority);
            }

            if (!this.content.equals("")) {
                output.writeString(7, this.content);
            }

            if (!this.extParams.equals("")) {
                output.writeString(8, this.extParams);
            }

            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.notifyId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.notifyId);
            }

            if (!this.subBiz.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.subBiz);
            }

            if (this.notifyBizType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.notifyBizType);
            }

            if (this.chatTargetType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.chatTargetType);
            }

            if (!this.chatId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.chatId);
            }

            if (this.priority != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.priority);
            }

            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.content);
            }

            if (!this.extParams.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.extParams);
            }

            return size;
        }

        /**
         * Each pass reads one tag and overwrites the matching field, so absent fields keep their
         * current values and a repeated field ends with its last value. The method ends only by
         * returning, at end of input (tag 0) or on an end-group tag.
         */
        public KwaiSixinNotify.SixinNotifyCommonPayload mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while(true) {
                while(true) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            return this;
                        case 10:
                            this.notifyId = input.readString();
                            break;
                        // 18 is (2 << 3) | 2: field 2, length-delimited, read as a UTF-8 string.
                        case 18:
                            this.subBiz = input.readString();
                            break;
                        case 24:
                            this.notifyBizType = input.readInt32();
                            break;
                        case 32:
                            this.chatTargetType = input.readInt32();
                            break;
                        case 42:
                            this.chatId = input.readString();
                            break;
                        // 48 is (6 << 3) | 0: field 6 as a varint. Field 6 sent with any other
                        // wire type has a different tag and is skipped below instead.
                        case 48:
                            this.priority = input.readInt32();
                            break;
                        case 58:
                            this.content = input.readString();
                            break;
                        case 66:
                            this.extParams = input.readString();
                            break;
                        // Skips unknown tags through parseUnknownField, which returns false on an
                        // end-group tag and so ends this message.
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                    }
                }
            }
        }

        /**
         * Builds and parses a fresh instance from a complete byte array; malformed input raises
         * InvalidProtocolBufferNanoException.
         */
        public static KwaiSixinNotify.SixinNotifyCommonPayload parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new KwaiSixinNotify.SixinNotifyCommonPayload(), data);
        }

        /**
         * Parses into a fresh instance from a coded input, reading until end of input or an
         * end-group tag.
         */
        public static KwaiSixinNotify.SixinNotifyCommonPayload parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new KwaiSixinNotify.SixinNotifyCommonPayload()).mergeFrom(input);
        }
    }

}
