/*
 * Holds the body of a standard event as a protobuf nano message with two strings, eventEn at field
 * 1 and params at field 2. writeTo and computeSerializedSize skip a field equal to "" and agree on
 * order, while mergeFrom reads tags 10 and 18 back into them and skips the rest.
 * MiniProgramStandardEvent carries one of these at its field 3. Both strings must be non-null
 * before output, as the output methods call equals on them.
 */
package com.mp.client.log.stat.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class MiniProgramStandardPackage extends MessageNano {
    private static volatile MiniProgramStandardPackage[] _emptyArray;
    public String eventEn;
    public String params;

    /**
     * Lazily creates one shared zero-length array under the library lock and returns it to every
     * caller.
     */
    public static MiniProgramStandardPackage[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new MiniProgramStandardPackage[0];
                }
            }
        }
        return _emptyArray;
    }

    public MiniProgramStandardPackage() {
        clear();
    }

    /**
     * Sets both strings to "" and cachedSize to -1 so the size is recomputed on the next query.
     */
    public MiniProgramStandardPackage clear() {
        this.eventEn = "";
        this.params = "";
        this.cachedSize = -1;
        return this;
    }

    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!this.eventEn.equals("")) {
            output.writeString(1, this.eventEn);
        }
        if (!this.params.equals("")) {
            output.writeString(2, this.params);
        }
        super.writeTo(output);
    }

    /**
     * With both fields "", only the base class size counts; eventEn "ab" adds 1 tag byte, 1 length
     * byte and 2 data bytes, 4 in all.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.eventEn.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.eventEn);
        }
        return !this.params.equals("") ? size + CodedOutputByteBufferNano.computeStringSize(2, this.params) : size;
    }

    /**
     * A repeated tag overwrites its field, so the last value wins; parseUnknownField returns false
     * only for an end-group tag, which ends this message.
     */
    public MiniProgramStandardPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                if (tag == 10) {
                    this.eventEn = input.readString();
                } else if (tag != 18) {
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
    public static MiniProgramStandardPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new MiniProgramStandardPackage(), data);
    }

    public static MiniProgramStandardPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new MiniProgramStandardPackage().mergeFrom(input);
    }
}
