/*
 * Defines TagSyncRequest, a nano protobuf message that carries a business id and a list of tags.
 * writeTo and computeSerializedSize skip the same fields, so the computed size matches the bytes
 * written. mergeFrom reads the fields back by tag and appends repeated tags to any tags already
 * held.
 */
package com.kuaishou.infra.klink.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Messages of the long link's tag sync: a business's current tags, sent as "Global.Klink.TagSync".
 */
public interface LinkTagPush {

  public static final class TagSyncRequest extends MessageNano {
    /**
     * volatile lets the double-checked lock in emptyArray() hand the shared zero-length array to
     * other threads only after it has been assigned.
     */
    private static volatile TagSyncRequest[] _emptyArray;

    public static TagSyncRequest[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TagSyncRequest[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string bizId = 1;
    public String bizId;

    // repeated string tags = 2;
    public String[] tags;

    public TagSyncRequest() {
      clear();
    }

    public TagSyncRequest clear() {
      bizId = "";
      // Starts as the shared empty array rather than null, so writeTo's length check skips the
      // field and mergeFrom has nothing to copy.
      tags = WireFormatNano.EMPTY_STRING_ARRAY;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // A bizId equal to the default set by clear() is not written, so decoding leaves that
      // default in place.
      if (!this.bizId.equals("")) {
        output.writeString(1, this.bizId);
      }
      if (this.tags != null && this.tags.length > 0) {
        for (String element : this.tags) {
          output.writeString(2, element);
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.bizId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.bizId);
      }
      if (this.tags != null && this.tags.length > 0) {
        for (String element : this.tags) {
          size += CodedOutputByteBufferNano.computeStringSize(2, element);
        }
      }
      return size;
    }

    @Override
    public TagSyncRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.bizId = input.readString();
            break;
          }
          case 18: {
            // Tag 18 is field 2, length-delimited (2 << 3 | 2). The helper counts how many 18 tags
            // follow in a row, starting with the one just read, then rewinds, so the array grows
            // only once per run.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            int i = this.tags == null ? 0 : this.tags.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.tags, 0, newArray, 0, i);
            }
            // Example: with 1 tag held and a run of 2, newArray has length 3. At i=1 a string is
            // read and then the next 18 tag is consumed. At i=2 the string is read after the loop,
            // which leaves the following tag for readTag at the top of the loop.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            newArray[i] = input.readString();
            this.tags = newArray;
            break;
          }
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }

    public static TagSyncRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new TagSyncRequest(), data);
    }

    public static TagSyncRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
      return new TagSyncRequest().mergeFrom(input);
    }
  }
}
