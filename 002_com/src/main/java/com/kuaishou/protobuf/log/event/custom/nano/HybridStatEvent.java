/*
 * Encodes and decodes two nano protobuf log messages for the hybrid container: one page load with
 * its url packages, and one batch of custom events. In each class, clear() sets the defaults and
 * writeTo emits only the fields that differ from them. computeSerializedSize applies the same
 * tests field by field, and mergeFrom maps each tag back to its field. Both classes use field
 * numbers 1–4 for containerType, containerSessionId, projectId and sdkVersion, but data is field 8
 * in the load event and field 5 in the batch.
 */
package com.kuaishou.protobuf.log.event.custom.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.protobuf.log.event.nano.ClientEvent;

import java.io.IOException;

/**
 * Log events of the hybrid (web) container: the load of one page and a batch of custom events.
 */
public interface HybridStatEvent {

  /** The load of one page: its container session, urls, trigger and the load data (JSON). */
  final class HybridLoadStatEvent extends MessageNano {
    /**
     * Written as a varint only when non-zero. Since 0 is also the value clear() sets, a zero type
     * cannot be told apart from an absent one after decoding.
     */
    public int containerType;
    public String containerSessionId;
    public String projectId;
    public String sdkVersion;
    /**
     * Field 5 is the page's url package, and field 6 below is the referring page's. Both stay null
     * unless set or decoded, and null means the field is omitted.
     */
    public ClientEvent.UrlPackage urlPackage;
    public ClientEvent.UrlPackage referUrlPackage;
    public String eventTriggerSource;
    public String data;
    public String clientExtraAttr;

    public HybridLoadStatEvent() {
      clear();
    }

    public HybridLoadStatEvent clear() {
      containerType = 0;
      containerSessionId = "";
      projectId = "";
      sdkVersion = "";
      urlPackage = null;
      referUrlPackage = null;
      eventTriggerSource = "";
      data = "";
      clientExtraAttr = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (containerType != 0) {
        output.writeInt32(1, containerType);
      }
      // Strings are written only when they are non-null and non-empty, so a null string here is
      // simply omitted rather than failing.
      if (containerSessionId != null && !containerSessionId.isEmpty()) {
        output.writeString(2, containerSessionId);
      }
      if (projectId != null && !projectId.isEmpty()) {
        output.writeString(3, projectId);
      }
      if (sdkVersion != null && !sdkVersion.isEmpty()) {
        output.writeString(4, sdkVersion);
      }
      // Nested messages are written with a length prefix followed by their own encoded bytes.
      if (urlPackage != null) {
        output.writeMessage(5, urlPackage);
      }
      if (referUrlPackage != null) {
        output.writeMessage(6, referUrlPackage);
      }
      if (eventTriggerSource != null && !eventTriggerSource.isEmpty()) {
        output.writeString(7, eventTriggerSource);
      }
      if (data != null && !data.isEmpty()) {
        output.writeString(8, data);
      }
      if (clientExtraAttr != null && !clientExtraAttr.isEmpty()) {
        output.writeString(9, clientExtraAttr);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Every condition here must match writeTo. Otherwise the length prefix written for this
      // message when it is nested, or a buffer sized from this value, would disagree with the
      // bytes actually written.
      int size = super.computeSerializedSize();
      if (containerType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, containerType);
      }
      if (containerSessionId != null && !containerSessionId.isEmpty()) {
        size += CodedOutputByteBufferNano.computeStringSize(2, containerSessionId);
      }
      if (projectId != null && !projectId.isEmpty()) {
        size += CodedOutputByteBufferNano.computeStringSize(3, projectId);
      }
      if (sdkVersion != null && !sdkVersion.isEmpty()) {
        size += CodedOutputByteBufferNano.computeStringSize(4, sdkVersion);
      }
      if (urlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, urlPackage);
      }
      if (referUrlPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, referUrlPackage);
      }
      if (eventTriggerSource != null && !eventTriggerSource.isEmpty()) {
        size += CodedOutputByteBufferNano.computeStringSize(7, eventTriggerSource);
      }
      if (data != null && !data.isEmpty()) {
        size += CodedOutputByteBufferNano.computeStringSize(8, data);
      }
      if (clientExtraAttr != null && !clientExtraAttr.isEmpty()) {
        size += CodedOutputByteBufferNano.computeStringSize(9, clientExtraAttr);
      }
      return size;
    }

    @Override
    public HybridLoadStatEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tags are field number << 3 | wire type. Tag 8 is field 1 as a varint, and tags 18 to
          // 74 are fields 2 to 9 length-delimited; for example, 74 = 9 << 3 | 2.
          case 8:
            containerType = input.readInt32();
            break;
          case 18:
            containerSessionId = input.readString();
            break;
          case 26:
            projectId = input.readString();
            break;
          case 34:
            sdkVersion = input.readString();
            break;
          // Reuses an existing url package and merges into it, so a second field-5 record adds to
          // the first instead of replacing it. String fields, by contrast, keep the last value
          // read.
          case 42:
            if (urlPackage == null) {
              urlPackage = new ClientEvent.UrlPackage();
            }
            input.readMessage(urlPackage);
            break;
          case 50:
            if (referUrlPackage == null) {
              referUrlPackage = new ClientEvent.UrlPackage();
            }
            input.readMessage(referUrlPackage);
            break;
          case 58:
            eventTriggerSource = input.readString();
            break;
          case 66:
            data = input.readString();
            break;
          case 74:
            clientExtraAttr = input.readString();
            break;
          // Unknown fields are skipped. A false return, as for an end-group tag, ends parsing and
          // returns the fields read so far.
          default:
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }
  }

  /** A batch of custom events of one container session (JSON data). */
  final class HybridCustomBatchEvent extends MessageNano {
    /**
     * These fields have the same defaults as in the load event, so a batch left entirely at its
     * defaults serializes to zero bytes.
     */
    public int containerType;
    public String containerSessionId;
    public String projectId;
    public String sdkVersion;
    public String data;

    public HybridCustomBatchEvent() {
      clear();
    }

    public HybridCustomBatchEvent clear() {
      containerType = 0;
      containerSessionId = "";
      projectId = "";
      sdkVersion = "";
      data = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (containerType != 0) {
        output.writeInt32(1, containerType);
      }
      if (containerSessionId != null && !containerSessionId.isEmpty()) {
        output.writeString(2, containerSessionId);
      }
      if (projectId != null && !projectId.isEmpty()) {
        output.writeString(3, projectId);
      }
      if (sdkVersion != null && !sdkVersion.isEmpty()) {
        output.writeString(4, sdkVersion);
      }
      // Field 5 here is the data string, while in HybridLoadStatEvent field 5 is urlPackage. Bytes
      // written by one class therefore cannot be read as the other.
      if (data != null && !data.isEmpty()) {
        output.writeString(5, data);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (containerType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, containerType);
      }
      if (containerSessionId != null && !containerSessionId.isEmpty()) {
        size += CodedOutputByteBufferNano.computeStringSize(2, containerSessionId);
      }
      if (projectId != null && !projectId.isEmpty()) {
        size += CodedOutputByteBufferNano.computeStringSize(3, projectId);
      }
      if (sdkVersion != null && !sdkVersion.isEmpty()) {
        size += CodedOutputByteBufferNano.computeStringSize(4, sdkVersion);
      }
      if (data != null && !data.isEmpty()) {
        // Mirrors the data check in writeTo, including field 5, so the computed size stays equal
        // to the written length.
        size += CodedOutputByteBufferNano.computeStringSize(5, data);
      }
      return size;
    }

    @Override
    public HybridCustomBatchEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 8:
            containerType = input.readInt32();
            break;
          case 18:
            containerSessionId = input.readString();
            break;
          case 26:
            projectId = input.readString();
            break;
          case 34:
            sdkVersion = input.readString();
            break;
          // Tag 42 is field 5, length-delimited (5 << 3 | 2), and is read as a string rather than
          // as a nested message.
          case 42:
            data = input.readString();
            break;
          default:
            // As in the load event, unrecognized fields are skipped, and a false result stops
            // parsing early.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
        }
      }
    }
  }
}
