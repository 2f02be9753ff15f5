/*
 * Protobuf nano message holding a statistic's name, an int64 value and a params string. writeTo
 * and computeSerializedSize skip default values in the same way, and mergeFrom reads fields back
 * by tag, skipping unknown ones.
 */
package com.mp.client.log.stat.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A mini program statistic: its name, a value and its parameters as JSON.
 */
public final class MiniProgramStatPackage extends MessageNano {
  private static volatile MiniProgramStatPackage[] _emptyArray;

  /**
   * One shared zero-length array, created lazily under the nano lock.
   */
  public static MiniProgramStatPackage[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new MiniProgramStatPackage[0];
        }
      }
    }
    return _emptyArray;
  }

  // optional string name = 1;
  public String name;

  // optional int64 value = 2;
  public long value;

  // optional string params = 3;
  public String params;

  public MiniProgramStatPackage() {
    clear();
  }

  /**
   * Restores the defaults and marks the cached size as stale.
   */
  public MiniProgramStatPackage clear() {
    name = "";
    value = 0L;
    params = "";
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.name.equals("")) {
      output.writeString(1, this.name);
    }
    // 0 is the default and is not written; a negative value is written as a ten-byte varint.
    if (this.value != 0) {
      output.writeInt64(2, this.value);
    }
    if (!this.params.equals("")) {
      output.writeString(3, this.params);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
    }
    // Skips the same defaults as writeTo so that the sizes match.
    if (this.value != 0) {
      size += CodedOutputByteBufferNano.computeInt64Size(2, this.value);
    }
    if (!this.params.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.params);
    }
    return size;
  }

  @Override
  public MiniProgramStatPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10: {
          this.name = input.readString();
          break;
        }
        // Field 2 with wire type 0 (varint): 2 × 8 + 0 = 16.
        case 16: {
          this.value = input.readInt64();
          break;
        }
        // Field 3 as a string: 3 × 8 + 2 = 26.
        case 26: {
          this.params = input.readString();
          break;
        }
        default:
          // Unknown tags are skipped; a false answer stops reading.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
      }
    }
  }

  /**
   * Parses the whole array into a new message.
   */
  public static MiniProgramStatPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new MiniProgramStatPackage(), data);
  }

  public static MiniProgramStatPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new MiniProgramStatPackage().mergeFrom(input);
  }
}
