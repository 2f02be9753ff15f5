/*
 * Holds the shared header of a client log as a nano protobuf message of five string fields
 * numbered 1 to 5. clear(), run by the constructor, resets each field to the empty string. writeTo
 * and computeSerializedSize skip the same empty fields, so the size matches the bytes written.
 * mergeFrom consumes tags until the input ends and keeps the last value seen for each field, so a
 * repeated tag overwrites an earlier one.
 */
package com.kuaishou.protobuf.log.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The common part of every client log: who and where it comes from.
 */
public interface ClientCommon {

  public static final class CommonPackage extends MessageNano {
    private static volatile CommonPackage[] _emptyArray;

    /**
     * Lazily creates one shared zero-length array under InternalNano's lock; the second null check
     * inside the lock keeps two racing threads from both assigning it.
     */
    public static CommonPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CommonPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string sdkVersion = 1;
    public String sdkVersion;

    // optional string appPackage = 2;
    public String appPackage;

    // optional string deviceId = 3;
    public String deviceId;

    // optional string userId = 4;
    public String userId;

    // optional string sessionId = 5;
    public String sessionId;

    public CommonPackage() {
      clear();
    }

    public CommonPackage clear() {
      sdkVersion = "";
      appPackage = "";
      deviceId = "";
      userId = "";
      sessionId = "";
      // Resetting the cached size forces the next size query to recount after the fields change.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Fields are written in field-number order, 1 to 5, and each only when it is not empty.
      if (!this.sdkVersion.equals("")) {
        output.writeString(1, this.sdkVersion);
      }
      if (!this.appPackage.equals("")) {
        output.writeString(2, this.appPackage);
      }
      if (!this.deviceId.equals("")) {
        output.writeString(3, this.deviceId);
      }
      if (!this.userId.equals("")) {
        output.writeString(4, this.userId);
      }
      if (!this.sessionId.equals("")) {
        output.writeString(5, this.sessionId);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Must mirror writeTo test for test; otherwise the length prefix would be wrong when this
      // message is nested in another.
      int size = super.computeSerializedSize();
      if (!this.sdkVersion.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.sdkVersion);
      }
      if (!this.appPackage.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.appPackage);
      }
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.deviceId);
      }
      if (!this.userId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.userId);
      }
      if (!this.sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.sessionId);
      }
      return size;
    }

    @Override
    public CommonPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // Each case is the field number times eight plus wire type 2, so 42 is field 5, sessionId.
        // A string field read twice keeps the later value.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.sdkVersion = input.readString();
            break;
          }
          case 18: {
            this.appPackage = input.readString();
            break;
          }
          case 26: {
            this.deviceId = input.readString();
            break;
          }
          case 34: {
            this.userId = input.readString();
            break;
          }
          case 42: {
            this.sessionId = input.readString();
            break;
          }
          default:
            // Skips an unknown field and keeps looping; false, returned at an end-group tag, stops
            // the parse with what was read so far.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    /**
     * Throws InvalidProtocolBufferNanoException for malformed bytes; the stream form throws
     * IOException instead.
     */
    public static CommonPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new CommonPackage(), data);
    }

    public static CommonPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new CommonPackage().mergeFrom(input);
    }
  }
}
