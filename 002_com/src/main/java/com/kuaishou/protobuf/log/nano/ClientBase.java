/*
 * Holds one app's package description as a nano protobuf message of three strings and an int, with
 * field numbers 1 to 4. The constructor runs clear(), so every field starts at its default.
 * writeTo and computeSerializedSize test the same fields the same way, which keeps the reported
 * size equal to the bytes written. mergeFrom reads tag by tag and overwrites each field it meets,
 * and both parseFrom methods run it on a fresh instance.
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
 * Base messages of the client log.
 */
public interface ClientBase {

  public static final class ApplicationPackage extends MessageNano {
    private static volatile ApplicationPackage[] _emptyArray;

    /**
     * Double-checked lazy creation under the runtime's shared lock means every caller gets the
     * same zero-length array, and the volatile field publishes it to other threads.
     */
    public static ApplicationPackage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ApplicationPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string name = 1;
    public String name;

    // optional string packageName = 2;
    public String packageName;

    // optional string versionName = 3;
    public String versionName;

    // optional int32 versionCode = 4;
    public int versionCode;

    public ApplicationPackage() {
      clear();
    }

    public ApplicationPackage clear() {
      name = "";
      packageName = "";
      versionName = "";
      versionCode = 0;
      // -1 marks the size as not computed, so a size cached before the reset is not reused.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Fields still at their default are left off the wire; the reader's clear() gives them back,
      // so the round trip keeps the value.
      if (!this.name.equals("")) {
        output.writeString(1, this.name);
      }
      if (!this.packageName.equals("")) {
        output.writeString(2, this.packageName);
      }
      if (!this.versionName.equals("")) {
        output.writeString(3, this.versionName);
      }
      if (this.versionCode != 0) {
        output.writeInt32(4, this.versionCode);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.name.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
      }
      if (!this.packageName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.packageName);
      }
      if (!this.versionName.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.versionName);
      }
      if (this.versionCode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.versionCode);
      }
      return size;
    }

    @Override
    public ApplicationPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // A tag is the field number shifted left by three, or-ed with the wire type. So 10 is
        // field 1 as length-delimited, 32 is field 4 as varint, and 0 means the input is used up.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.name = input.readString();
            break;
          }
          case 18: {
            this.packageName = input.readString();
            break;
          }
          case 26: {
            this.versionName = input.readString();
            break;
          }
          case 32: {
            this.versionCode = input.readInt32();
            break;
          }
          default:
            // Unknown fields are skipped, so data with extra fields still parses; a false return
            // ends the message with what was read so far.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    public static ApplicationPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ApplicationPackage(), data);
    }

    public static ApplicationPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new ApplicationPackage().mergeFrom(input);
    }
  }
}
