/*
 * Holds one standard event record as a protobuf nano message: eight strings and an optional nested
 * MiniProgramStandardPackage at field 3, numbered 1 to 9. Fields 1 to 7 follow the same layout as
 * MiniProgramCustomEvent apart from the nested type, and sceneNote and clientSceneNote are added
 * as fields 8 and 9. writeTo and computeSerializedSize visit the fields in the same order and skip
 * strings equal to "" and a null package; mergeFrom reads tags until the input ends. String fields
 * must not be null, since both output methods call equals on them.
 */
package com.mp.client.log.stat.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class MiniProgramStandardEvent extends MessageNano {
    private static volatile MiniProgramStandardEvent[] _emptyArray;

    public String referUrlData;

    public String referElementData;

    /**
     * Null leaves field 3 out entirely; mergeFrom creates it on the first tag 26.
     */
    public MiniProgramStandardPackage standardPackage;

    public String openSource;

    public String innerSource;

    public String clientOpenSource;

    public String clientInnerSource;

    public String sceneNote;

    public String clientSceneNote;

    /**
     * Returns one shared zero-length array, created once under the library's lazy-init lock; the
     * volatile field makes the finished array visible to other threads.
     */
    public static MiniProgramStandardEvent[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new MiniProgramStandardEvent[0];
                }
            }
        }
        return _emptyArray;
    }

    public MiniProgramStandardEvent() {
        clear();
    }

    /**
     * Brings all nine fields back to defaults and marks the cached size as unknown with -1, so a
     * reused instance does not report a stale size.
     */
    public MiniProgramStandardEvent clear() {
        this.referUrlData = "";
        this.referElementData = "";
        this.standardPackage = null;
        this.openSource = "";
        this.innerSource = "";
        this.clientOpenSource = "";
        this.clientInnerSource = "";
        this.sceneNote = "";
        this.clientSceneNote = "";
        this.cachedSize = -1;
        return this;
    }

    /**
     * Writes fields in number order and leaves out every default; because "" is never written,
     * setting a field to "" and leaving it unset give the same bytes.
     */
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.referUrlData.equals("")) {
            output.writeString(1, this.referUrlData);
        }
        if (!this.referElementData.equals("")) {
            output.writeString(2, this.referElementData);
        }
        MiniProgramStandardPackage miniProgramStandardPackage = this.standardPackage;
        if (miniProgramStandardPackage != null) {
            output.writeMessage(3, miniProgramStandardPackage);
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
        if (!this.sceneNote.equals("")) {
            output.writeString(8, this.sceneNote);
        }
        if (!this.clientSceneNote.equals("")) {
            output.writeString(9, this.clientSceneNote);
        }
        super.writeTo(output);
    }

    /**
     * Has to agree exactly with writeTo, since a buffer is sized from it. Field 9 has tag 74, one
     * byte, so a 200-byte clientSceneNote costs 1 tag byte, 2 length bytes and 200 data bytes, 203
     * in all.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.referUrlData.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.referUrlData);
        }
        if (!this.referElementData.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.referElementData);
        }
        MiniProgramStandardPackage miniProgramStandardPackage = this.standardPackage;
        if (miniProgramStandardPackage != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, miniProgramStandardPackage);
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
        if (!this.clientInnerSource.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.clientInnerSource);
        }
        if (!this.sceneNote.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.sceneNote);
        }
        return !this.clientSceneNote.equals("") ? size + CodedOutputByteBufferNano.computeStringSize(9, this.clientSceneNote) : size;
    }

    /**
     * Tags 66 and 74 are fields 8 and 9, length-delimited like the rest. A repeated string keeps
     * its last value, a repeated field 3 merges into the existing package, and fields not in the
     * input keep their earlier values.
     */
    public MiniProgramStandardEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // A tag of 0 means the input is used up.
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
                            } else if (tag == 58) {
                                this.clientInnerSource = input.readString();
                            } else if (tag == 66) {
                                this.sceneNote = input.readString();
                            } else if (tag != 74) {
                                // Skips fields this message does not know; false comes back only
                                // for an end-group tag, which ends this message.
                                if (!WireFormatNano.parseUnknownField(input, tag)) {
                                    return this;
                                }
                            } else {
                                this.clientSceneNote = input.readString();
                            }
                        } else {
                            this.openSource = input.readString();
                        }
                    } else {
                        if (this.standardPackage == null) {
                            this.standardPackage = new MiniProgramStandardPackage();
                        }
                        input.readMessage(this.standardPackage);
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
    public static MiniProgramStandardEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new MiniProgramStandardEvent(), data);
    }

    public static MiniProgramStandardEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new MiniProgramStandardEvent().mergeFrom(input);
    }
}
