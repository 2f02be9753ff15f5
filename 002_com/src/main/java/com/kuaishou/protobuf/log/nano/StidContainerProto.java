// Messages of the client log protocol as the log code uses them. The .proto files are not in the
// tree: field numbers follow the order of declaration.
package com.kuaishou.protobuf.log.nano;

/**
 * Stid messages: the ids that tie an event to its recommendation, ad and push sources.
 */
public interface StidContainerProto {

  /**
   * The source ids.
   */
  final class StidContainer extends com.google.protobuf.nano.MessageNano {
    /**
     * Field 1; the seven strings take field numbers 1 to 7 in declaration order, as writeTo and
     * mergeFrom use them.
     */
    public String stRecoId;
    public String stAdId;
    public String stSsid;
    public String stKsOrderId;
    public String stPushId;
    public String stDplinkId;
    public String stRecoStgyId;

    /**
     * The constructor's clear() fills all fields, so no field is null after construction unless a
     * caller sets it.
     */
    public StidContainer() {
      clear();
    }

    /**
     * Sets every id to the empty string, so a fresh or reset container writes nothing, and clears
     * the cached size.
     */
    public StidContainer clear() {
      stRecoId = "";
      stAdId = "";
      stSsid = "";
      stKsOrderId = "";
      stPushId = "";
      stDplinkId = "";
      stRecoStgyId = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Null is handled like the empty string: the field is skipped, so callers may assign null
      // without a NullPointerException here.
      if (this.stRecoId != null && !this.stRecoId.equals("")) {
        output.writeString(1, this.stRecoId);
      }
      if (this.stAdId != null && !this.stAdId.equals("")) {
        output.writeString(2, this.stAdId);
      }
      if (this.stSsid != null && !this.stSsid.equals("")) {
        output.writeString(3, this.stSsid);
      }
      if (this.stKsOrderId != null && !this.stKsOrderId.equals("")) {
        output.writeString(4, this.stKsOrderId);
      }
      if (this.stPushId != null && !this.stPushId.equals("")) {
        output.writeString(5, this.stPushId);
      }
      if (this.stDplinkId != null && !this.stDplinkId.equals("")) {
        output.writeString(6, this.stDplinkId);
      }
      if (this.stRecoStgyId != null && !this.stRecoStgyId.equals("")) {
        output.writeString(7, this.stRecoStgyId);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Repeats writeTo's tests field by field. The two must agree, since a parent StidPackage
      // writes this size as the length prefix before the bytes.
      int size = super.computeSerializedSize();
      if (this.stRecoId != null && !this.stRecoId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.stRecoId);
      }
      if (this.stAdId != null && !this.stAdId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.stAdId);
      }
      if (this.stSsid != null && !this.stSsid.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.stSsid);
      }
      if (this.stKsOrderId != null && !this.stKsOrderId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.stKsOrderId);
      }
      if (this.stPushId != null && !this.stPushId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(5, this.stPushId);
      }
      if (this.stDplinkId != null && !this.stDplinkId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(6, this.stDplinkId);
      }
      if (this.stRecoStgyId != null && !this.stRecoStgyId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, this.stRecoStgyId);
      }
      return size;
    }

    @Override
    public StidContainer mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        // Tags run 10, 18 up to 58: field n with wire type 2 gives n times eight plus two, so 58
        // is field 7. Tag 0 means the input is used up.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            this.stRecoId = input.readString();
            break;
          }
          case 18: {
            this.stAdId = input.readString();
            break;
          }
          case 26: {
            this.stSsid = input.readString();
            break;
          }
          case 34: {
            this.stKsOrderId = input.readString();
            break;
          }
          case 42: {
            this.stPushId = input.readString();
            break;
          }
          case 50: {
            this.stDplinkId = input.readString();
            break;
          }
          case 58: {
            this.stRecoStgyId = input.readString();
            break;
          }
          default: {
            // Fields not in this list are skipped; false, returned for an end-group tag, ends the
            // container early.
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

  }

  /**
   * The source ids of an event with their merge data.
   */
  final class StidPackage extends com.google.protobuf.nano.MessageNano {
    /**
     * Nested message at field 1; null means absent and is never written.
     */
    public StidContainer stidContainer;
    public String stidMerge;
    public String stExParams;
    /**
     * Repeated field 4: each element is its own tag-34 record, in array order.
     */
    public String[] stMergeArray;

    public StidPackage() {
      clear();
    }

    public StidPackage clear() {
      // Unlike the strings, the nested container is reset to null rather than to an empty
      // instance, so it is left off the wire.
      stidContainer = null;
      stidMerge = "";
      stExParams = "";
      // The runtime's shared empty array means no elements, so the repeated loops in writeTo and
      // computeSerializedSize run zero times.
      stMergeArray = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // writeMessage writes tag 10, the nested size as a length prefix, then the container's own
      // bytes.
      if (this.stidContainer != null) {
        output.writeMessage(1, this.stidContainer);
      }
      if (this.stidMerge != null && !this.stidMerge.equals("")) {
        output.writeString(2, this.stidMerge);
      }
      if (this.stExParams != null && !this.stExParams.equals("")) {
        output.writeString(3, this.stExParams);
      }
      if (this.stMergeArray != null) {
        for (int i = 0; i < this.stMergeArray.length; i++) {
          // Null elements are skipped here and in the size count, which keeps the two in step; for
          // example, {"a", null, "b"} writes two records.
          if (this.stMergeArray[i] != null) {
            output.writeString(4, this.stMergeArray[i]);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // computeMessageSize counts the tag, the length varint and the nested container's size.
      if (this.stidContainer != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.stidContainer);
      }
      if (this.stidMerge != null && !this.stidMerge.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.stidMerge);
      }
      if (this.stExParams != null && !this.stExParams.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.stExParams);
      }
      if (this.stMergeArray != null) {
        for (int i = 0; i < this.stMergeArray.length; i++) {
          if (this.stMergeArray[i] != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.stMergeArray[i]);
          }
        }
      }
      return size;
    }

    @Override
    public StidPackage mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Reads until tag 0 or an end-group tag; fields already set keep their values unless the
      // input sets them.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            // A second tag 10 merges into the container already held rather than replacing it, so
            // ids from both records survive unless the later one sets them again.
            if (this.stidContainer == null) {
              this.stidContainer = new StidContainer();
            }
            input.readMessage(this.stidContainer);
            break;
          }
          case 18: {
            this.stidMerge = input.readString();
            break;
          }
          case 26: {
            this.stExParams = input.readString();
            break;
          }
          case 34: {
            // Appends one element by copying into an array one slot longer: three tag-34 records
            // give lengths 1, 2, then 3, with wire order kept. A null array counts as empty.
            int i = this.stMergeArray == null ? 0 : this.stMergeArray.length;
            String[] newArray = new String[i + 1];
            if (i != 0) {
              System.arraycopy(this.stMergeArray, 0, newArray, 0, i);
            }
            newArray[i] = input.readString();
            this.stMergeArray = newArray;
            break;
          }
          default: {
            // Unknown fields are skipped the same way as in StidContainer.
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }

  }
}
