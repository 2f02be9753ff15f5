// Messages of the client log protocol as the log code uses them. The .proto files are not in the
// tree: field numbers follow the order of declaration.
package com.kuaishou.client.log.content.packages.nano;

/**
 * Content messages: what an event is about.
 */
public interface ClientContent {

  /**
   * A user.
   */
  final class UserPackage extends com.google.protobuf.nano.MessageNano {
    public String params;

    public UserPackage() {
      clear();
    }

    public UserPackage clear() {
      // Cleared strings become empty rather than null, and writeTo skips empty ones, so a cleared
      // message writes nothing for this field.
      params = "";
      // A cachedSize of -1 makes the next getCachedSize compute the size afresh instead of reusing
      // a stale one.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Both null and empty are left out; after a parse an absent string reads back as empty,
      // never null.
      if (this.params != null && !this.params.equals("")) {
        output.writeString(1, this.params);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.params != null && !this.params.equals("")) {
        // Must mirror the condition in writeTo; for "abc" this adds 5 bytes: one tag byte, one
        // length byte and three characters.
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.params);
      }
      return size;
    }

    @Override
    public UserPackage mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tag 10 is field 1 shifted left by three with wire type 2, the length-delimited type
          // strings use.
          case 10: {
            this.params = input.readString();
            break;
          }
          default: {
            // Fields of other numbers are skipped; when a field cannot be skipped, the parse stops
            // and returns what it has.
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
   * The content of an event.
   */
  final class ContentPackage extends com.google.protobuf.nano.MessageNano {
    public UserPackage userPackage;

    public ContentPackage() {
      clear();
    }

    public ContentPackage clear() {
      // Null means absent: no field 1 is written and no nested size is counted.
      userPackage = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.userPackage != null) {
        // writeMessage puts the tag, then the nested message's size, then its bytes.
        output.writeMessage(1, this.userPackage);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.userPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.userPackage);
      }
      return size;
    }

    @Override
    public ContentPackage mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            // An existing UserPackage is reused, so a second occurrence of field 1 merges into the
            // first instead of replacing it.
            if (this.userPackage == null) {
              this.userPackage = new UserPackage();
            }
            input.readMessage(this.userPackage);
            break;
          }
          default: {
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
