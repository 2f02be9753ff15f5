/*
 * Holds the body of a custom event as a protobuf nano message: five strings and two enum-like
 * ints, trigger and reportType, numbered 1 to 7. The int constants name codes; mergeFrom accepts
 * only trigger values 0 to 12 and reportType values 0 to 2, the ranges these constants span.
 * writeTo and computeSerializedSize skip defaults, "" and 0, in the same field order, and
 * mergeFrom routes tags back to fields until the input ends. MiniProgramCustomEvent carries one of
 * these at its field 3.
 */
package com.mp.client.log.stat.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class MiniProgramCustomPackage extends MessageNano {
    /**
     * Several names share a value: API and SYNC_REPORT are 1, ASYNC_REPORT and CLICK are 2,
     * UNKNOWN1 and UNKNOWN2 are 0, so a stored number alone cannot tell which name produced it.
     */
    public static final int API = 1;
    public static final int ASYNC_REPORT = 2;
    public static final int BACKGROUND = 9;
    public static final int CLICK = 2;
    public static final int ENTER_PAGE = 3;
    public static final int FOREGROUND = 10;
    public static final int LAUNCH = 8;
    public static final int LEAVE_PAGE = 4;
    public static final int PAGE_LOAD = 5;
    public static final int PAGE_UNLOAD = 6;
    public static final int PULL_DOWN_REFRESH = 7;
    public static final int SHARE = 11;
    public static final int SWITCH_TAB = 12;
    public static final int SYNC_REPORT = 1;
    public static final int UNKNOWN1 = 0;
    public static final int UNKNOWN2 = 0;
    private static volatile MiniProgramCustomPackage[] _emptyArray;

    public String element;
    public String eventEn;
    public String eventId;
    public String page;
    public String params;
    /**
     * Defaults to 0; mergeFrom keeps only 0, 1 or 2 from input.
     */
    public int reportType;
    /**
     * Defaults to 0; mergeFrom keeps only 0 to 12 from input.
     */
    public int trigger;

    /**
     * Same double-checked lazy creation as the other messages; each caller gets one shared
     * zero-length array.
     */
    public static MiniProgramCustomPackage[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new MiniProgramCustomPackage[0];
                }
            }
        }
        return _emptyArray;
    }

    public MiniProgramCustomPackage() {
        clear();
    }

    /**
     * Restores defaults, with both ints back to 0; cachedSize -1 makes the next size query
     * recompute.
     */
    public MiniProgramCustomPackage clear() {
        this.eventId = "";
        this.eventEn = "";
        this.trigger = 0;
        this.reportType = 0;
        this.page = "";
        this.element = "";
        this.params = "";
        this.cachedSize = -1;
        return this;
    }

    /**
     * A trigger or reportType of 0 is not written, so 0 and never set look the same on the wire;
     * writeInt32 encodes a negative value as a ten-byte varint.
     */
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.eventId.equals("")) {
            output.writeString(1, this.eventId);
        }
        if (!this.eventEn.equals("")) {
            output.writeString(2, this.eventEn);
        }
        int i = this.trigger;
        if (i != 0) {
            output.writeInt32(3, i);
        }
        i = this.reportType;
        if (i != 0) {
            output.writeInt32(4, i);
        }
        if (!this.page.equals("")) {
            output.writeString(5, this.page);
        }
        if (!this.element.equals("")) {
            output.writeString(6, this.element);
        }
        if (!this.params.equals("")) {
            output.writeString(7, this.params);
        }
        super.writeTo(output);
    }

    /**
     * Mirrors writeTo; an int field costs one tag byte plus its varint, so trigger 12 adds 2 bytes
     * while a reportType of 0 adds nothing.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.eventId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.eventId);
        }
        if (!this.eventEn.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.eventEn);
        }
        int i = this.trigger;
        if (i != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, i);
        }
        i = this.reportType;
        if (i != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, i);
        }
        if (!this.page.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.page);
        }
        if (!this.element.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.element);
        }
        return !this.params.equals("") ? size + CodedOutputByteBufferNano.computeStringSize(7, this.params) : size;
    }

    public MiniProgramCustomPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Tags 24 and 32 are fields 3 and 4 with wire type 0, varint; the other known tags are
            // fields 1, 2, 5, 6 and 7 with type 2.
            int tag = input.readTag();
            if (tag != 0) {
                if (tag == 10) {
                    this.eventId = input.readString();
                } else if (tag == 18) {
                    this.eventEn = input.readString();
                } else if (tag == 24) {
                    // The variable tag is reused to hold the read value, and the next pass
                    // overwrites it with a fresh tag. A value outside 0 to 12 is consumed and
                    // dropped, so trigger keeps its previous value.
                    tag = input.readInt32();
                    switch (tag) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            this.trigger = tag;
                            break;
                        default:
                            break;
                    }
                } else if (tag == 32) {
                    // Same for reportType: anything but 0, 1 or 2 is read past and ignored.
                    tag = input.readInt32();
                    if (tag == 0 || tag == 1 || tag == 2) {
                        this.reportType = tag;
                    }
                } else if (tag == 42) {
                    this.page = input.readString();
                } else if (tag == 50) {
                    this.element = input.readString();
                } else if (tag != 58) {
                    // Unrecognised tags are skipped; a false result means an end-group tag, which
                    // stops parsing this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.params = input.readString();
                }
            } else {
                return this;
            }
        }
    }

    /**
     * Malformed bytes surface as InvalidProtocolBufferNanoException.
     */
    public static MiniProgramCustomPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new MiniProgramCustomPackage(), data);
    }

    public static MiniProgramCustomPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new MiniProgramCustomPackage().mergeFrom(input);
    }
}
