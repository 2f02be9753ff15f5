// Messages of the client log protocol as the log code uses them. The .proto files are not in the
// tree: field numbers follow the order of declaration.
package com.kuaishou.client.log.content.packages.nano;

/**
 * Wrapped content packages.
 */
public interface ClientContentWrapper {

  /**
   * Content of a page beside its content package.
   */
  final class ContentWrapper extends com.google.protobuf.nano.MessageNano {

    public ContentWrapper() {
      clear();
    }

    public ContentWrapper clear() {
      // With no fields of its own, clearing only resets the size cache.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Nothing of its own is written; the base class call is the whole output.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Equals the base class size, since writeTo adds no field.
      int size = super.computeSerializedSize();
      return size;
    }

    @Override
    public ContentWrapper mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Every nonzero tag lands here, so its field is skipped and dropped and a parse keeps
            // none of the input's data.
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
