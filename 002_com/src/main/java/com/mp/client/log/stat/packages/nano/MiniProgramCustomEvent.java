/*
 * Holds one custom event record as a protobuf nano message: six string fields plus an optional
 * nested MiniProgramCustomPackage at field 3, numbered 1 to 7. writeTo and computeSerializedSize
 * walk the fields in the same order and skip any string equal to "" and a null package, so the
 * size predicted matches the bytes written. mergeFrom reads tags until the input ends and routes
 * each one to its field, and parseFrom builds a fresh instance and merges into it. String fields
 * must stay non-null, because both output methods call equals on them.
 */
package com.mp.client.log.stat.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class MiniProgramCustomEvent extends MessageNano {
    /**
     * Shared zero-length array handed out by emptyArray; volatile so a thread that sees it
     * non-null also sees the finished array.
     */
    private static volatile MiniProgramCustomEvent[] _emptyArray;

    public String referUrlData;

    public String referElementData;

    /**
     * Optional nested message: null leaves field 3 out of the output, and mergeFrom creates it the
     * first time tag 26 appears.
     */
    public MiniProgramCustomPackage customPackage;

    public String openSource;

    public String innerSource;

    public String clientOpenSource;

    public String clientInnerSource;

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the array exists, and
     * the inner test under the shared library lock stops two threads from each creating one, so
     * every caller gets the same instance.
     */
    public static MiniProgramCustomEvent[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new MiniProgramCustomEvent[0];
                }
            }
        }
        return _emptyArray;
    }

    public MiniProgramCustomEvent() {
        clear();
    }

    /**
     * Resets every field to its default and sets cachedSize to -1 so a size remembered from before
     * the reset is not reused; returns this so calls can be chained.
     */
    public MiniProgramCustomEvent clear() {
        this.referUrlData = "";
        this.referElementData = "";
        this.customPackage = null;
        this.openSource = "";
        this.innerSource = "";
        this.clientOpenSource = "";
        this.clientInnerSource = "";
        this.cachedSize = -1;
        return this;
    }

    /**
     * Fields go out in number order, each as a tag then its payload; a string equal to "" counts
     * as unset and is written as nothing, so it reads back as "" after a round trip. The closing
     * super call lets the base class add its own part.
     */
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.referUrlData.equals("")) {
            output.writeString(1, this.referUrlData);
        }
        if (!this.referElementData.equals("")) {
            output.writeString(2, this.referElementData);
        }
        MiniProgramCustomPackage miniProgramCustomPackage = this.customPackage;
        if (miniProgramCustomPackage != null) {
            output.writeMessage(3, miniProgramCustomPackage);
        }
        if (!this.openSource.equals("")) {
            output.writeString(4, this.openSource);
        }
        if (!this.innerSource.equals("")) {
            output.writeString(5, this.innerSource);
        }
        if (!this.clientOpenSource.equals("")) {
            output.writeString(6, this.clientOpenSource);
        }
        if (!this.clientInnerSource.equals("")) {
            output.writeString(7, this.clientInnerSource);
        }
        super.writeTo(output);
    }

    /**
     * Must add up exactly what writeTo writes, field by field, or a buffer sized from it will not
     * match the output. For example referUrlData "abc" costs 1 tag byte, 1 length byte and 3 UTF-8
     * data bytes, 5 in all.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.referUrlData.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.referUrlData);
        }
        if (!this.referElementData.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.referElementData);
        }
        MiniProgramCustomPackage miniProgramCustomPackage = this.customPackage;
        if (miniProgramCustomPackage != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, miniProgramCustomPackage);
        }
        if (!this.openSource.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.openSource);
        }
        if (!this.innerSource.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.innerSource);
        }
        if (!this.clientOpenSource.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.clientOpenSource);
        }
        return !this.clientInnerSource.equals("") ? size + CodedOutputByteBufferNano.computeStringSize(7, this.clientInnerSource) : size;
    }

    /**
     * Each tag is field number times 8 plus wire type, so 10, 18, 26 and so on up to 58 are fields
     * 1 to 7 with type 2, length-delimited. A string seen twice keeps the last value, a second
     * field 3 is merged into the same package object, and fields absent from the input keep the
     * values they held before the call.
     */
    public MiniProgramCustomEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // readTag yields 0 at the end of input, which ends the loop.
            if (tag != 0) {
                if (tag != 10) {
                    if (tag == 18) {
                        this.referElementData = input.readString();
                    } else if (tag != 26) {
                        if (tag != 34) {
                            if (tag == 42) {
                                this.innerSource = input.readString();
                            } else if (tag == 50) {
                                this.clientOpenSource = input.readString();
                            } else if (tag != 58) {
                                // Any other tag is skipped; parseUnknownField returns false only
                                // for an end-group tag, which also ends this message.
                                if (!WireFormatNano.parseUnknownField(input, tag)) {
                                    return this;
                                }
                            } else {
                                this.clientInnerSource = input.readString();
                            }
                        } else {
                            this.openSource = input.readString();
                        }
                    } else {
                        if (this.customPackage == null) {
                            this.customPackage = new MiniProgramCustomPackage();
                        }
                        input.readMessage(this.customPackage);
                    }
                } else {
                    this.referUrlData = input.readString();
                }
            } else {
                return this;
            }
        }
    }

    /**
     * Malformed bytes surface as InvalidProtocolBufferNanoException.
     */
    public static MiniProgramCustomEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new MiniProgramCustomEvent(), data);
    }

    /**
     * Consumes the stream until readTag reports its end, so bytes after this message must be
     * fenced off by the caller.
     */
    public static MiniProgramCustomEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new MiniProgramCustomEvent().mergeFrom(input);
    }
}
