// Messages of the client log protocol as the log code uses them. The .proto files are not in the
// tree: field numbers follow the order of declaration.
package com.kuaishou.client.log.packages.nano;

/**
 * The reported log records.
 */
public interface ClientLog {

  /**
   * One reported record.
   */
  final class ReportEvent extends com.google.protobuf.nano.MessageNano {
    /**
     * Serialized as field 1 only when non-null. It stays null after clear(), and mergeFrom creates
     * it on the first field-1 record it meets.
     */
    public com.kuaishou.client.log.event.packages.nano.ClientEvent.EventPackage eventPackage;

    public ReportEvent() {
      clear();
    }

    public ReportEvent clear() {
      eventPackage = null;
      // -1 marks the cached size as unknown, so the next size request recomputes it instead of
      // reusing a value from before the reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.eventPackage != null) {
        output.writeMessage(1, this.eventPackage);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.eventPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.eventPackage);
      }
      return size;
    }

    @Override
    public ReportEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2). An existing
          // package is merged into rather than replaced, so repeated occurrences combine.
          case 10: {
            if (this.eventPackage == null) {
              this.eventPackage = new com.kuaishou.client.log.event.packages.nano.ClientEvent.EventPackage();
            }
            input.readMessage(this.eventPackage);
            break;
          }
          default: {
            // Fields other than 1 are skipped. A false result, such as an end-group tag, stops the
            // merge and returns what has been read so far.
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
