/*
 * Hand-written protobuf nano message with four optional string fields. It encodes through writeTo
 * and computeSerializedSize, and decodes through mergeFrom and the parseFrom helpers. Every field
 * starts empty after clear(), and empty fields are left out of the encoding. The two sides must
 * agree on field numbers and tags, or data written by one is misread by the other.
 */
package com.mp.client.log.packages.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The common part of a mini program log: which mini program, its version and the host it runs in.
 */
public final class MiniProgramCommonPackage extends MessageNano {
  private static volatile MiniProgramCommonPackage[] _emptyArray;

  /**
   * Double-checked locking on the shared nano lock creates one zero-length array; volatile makes
   * it visible to other threads once set.
   */
  public static MiniProgramCommonPackage[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new MiniProgramCommonPackage[0];
        }
      }
    }
    return _emptyArray;
  }

  // optional string appId = 1;
  public String appId;

  // optional string appVersion = 2;
  public String appVersion;

  // optional string hostVersion = 3;
  public String hostVersion;

  // optional string sessionId = 4;
  public String sessionId;

  public MiniProgramCommonPackage() {
    clear();
  }

  /**
   * Also sets cachedSize to -1, so the size is computed again on the next request.
   */
  public MiniProgramCommonPackage clear() {
    appId = "";
    appVersion = "";
    hostVersion = "";
    sessionId = "";
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    // A field equal to its empty default is not written, so after parsing it cannot be told apart
    // from one never set.
    if (!this.appId.equals("")) {
      output.writeString(1, this.appId);
    }
    if (!this.appVersion.equals("")) {
      output.writeString(2, this.appVersion);
    }
    if (!this.hostVersion.equals("")) {
      output.writeString(3, this.hostVersion);
    }
    if (!this.sessionId.equals("")) {
      output.writeString(4, this.sessionId);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    // Must skip exactly the fields writeTo skips, or the computed size will not match the bytes
    // written.
    int size = super.computeSerializedSize();
    if (!this.appId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.appId);
    }
    if (!this.appVersion.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.appVersion);
    }
    if (!this.hostVersion.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.hostVersion);
    }
    if (!this.sessionId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.sessionId);
    }
    return size;
  }

  @Override
  public MiniProgramCommonPackage mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // readTag answers 0 at the end of input.
        case 0:
          return this;
        // A tag is the field number times 8 plus wire type 2 for strings: field 1 gives 10 and
        // field 4 gives 34.
        case 10: {
          this.appId = input.readString();
          break;
        }
        case 18: {
          this.appVersion = input.readString();
          break;
        }
        case 26: {
          this.hostVersion = input.readString();
          break;
        }
        case 34: {
          this.sessionId = input.readString();
          break;
        }
        default:
          // Unknown fields are skipped; a false answer, such as for an end-group tag, ends this
          // message.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
      }
    }
  }

  /**
   * Fills a fresh message from the whole array; malformed bytes throw
   * InvalidProtocolBufferNanoException.
   */
  public static MiniProgramCommonPackage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new MiniProgramCommonPackage(), data);
  }

  public static MiniProgramCommonPackage parseFrom(CodedInputByteBufferNano input) throws IOException {
    return new MiniProgramCommonPackage().mergeFrom(input);
  }
}
