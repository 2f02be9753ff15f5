/*
 * Defines four protobuf-nano message classes that turn report records into wire-format bytes and
 * back. ReportEvent and RawReportEvent share the same ten fields, numbered 1 to 10, and differ
 * only in the message types held by fields 9 and 10. BatchReportEvent and RawBatchReportEvent each
 * hold a repeated field 1 of the matching single-report type. In every class, clear sets the
 * defaults, and writeTo and computeSerializedSize walk the fields under identical conditions so
 * that the computed size matches the bytes written. mergeFrom dispatches on each tag it reads
 * until the input ends or an end-group tag appears.
 */
package com.kuaishou.protobuf.log.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.kuaishou.protobuf.log.event.nano.ClientEvent;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;

import java.io.IOException;

/**
 * Serves only as a namespace; classes nested in an interface are implicitly public and static, so
 * callers write ClientLog.ReportEvent without an outer instance.
 */
public interface ClientLog {
  /**
   * Holds one report: three uint64 values, four strings and three optional sub-messages. A field
   * holding its default (0, "" or null) is left out of the encoding entirely, so a reader cannot
   * tell a zero from an absent value.
   */
  final class ReportEvent extends MessageNano {
    /**
     * Lazily shared zero-length array; volatile makes the double-checked locking below publish a
     * fully constructed array to other threads.
     */
    private static volatile ReportEvent[] _emptyArray;
    /**
     * Returns the same empty array on every call, created once under the library-wide lazy-init
     * lock; the second null check inside the lock stops two racing threads from each creating one.
     */
    public static ReportEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ReportEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Encoded as uint64 but held in a signed long, as are clientIncrementId and serverTimestamp,
     * so values at or above 2^63 read back as negative numbers.
     */
    public long clientTimestamp;

    public long clientIncrementId;

    /**
     * Must be non-null before writeTo or computeSerializedSize, because both call equals on it;
     * clear and readString only store non-null strings.
     */
    public String sessionId;

    public String timeZone;

    public long serverTimestamp;

    public String serverHostname;

    public String exploreLocale;

    /**
     * Null means absent; mergeFrom creates the instance on first sight and merges later
     * occurrences into it.
     */
    public ClientCommon.CommonPackage commonPackage;

    public ClientEvent.EventPackage eventPackage;

    public ClientStat.StatPackage statPackage;

    public ReportEvent() {
      clear();
    }

    /**
     * Restores every field to its default so the object can be reused for another parse; returning
     * this allows chaining such as new ReportEvent().clear().
     */
    public ReportEvent clear() {
      clientTimestamp = 0L;
      clientIncrementId = 0L;
      sessionId = "";
      timeZone = "";
      serverTimestamp = 0L;
      serverHostname = "";
      exploreLocale = "";
      commonPackage = null;
      eventPackage = null;
      statPackage = null;
      // -1 marks the cached encoded size as stale, forcing the next size query to recompute rather
      // than reuse a value from before the reset.
      cachedSize = -1;
      return this;
    }

    /**
     * Writes fields in ascending field-number order. Each guard must stay in step with the
     * matching guard in computeSerializedSize, otherwise the length prefix written for an
     * enclosing message would disagree with the bytes emitted.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Zero is skipped: clientTimestamp 0 produces no bytes, while 1 produces tag byte 8 followed
      // by the varint 1.
      if (this.clientTimestamp != 0L) {
        output.writeUInt64(1, this.clientTimestamp);
      }
      if (this.clientIncrementId != 0L) {
        output.writeUInt64(2, this.clientIncrementId);
      }
      if (!this.sessionId.equals("")) {
        output.writeString(3, this.sessionId);
      }
      if (!this.timeZone.equals("")) {
        output.writeString(4, this.timeZone);
      }
      if (this.serverTimestamp != 0L) {
        output.writeUInt64(5, this.serverTimestamp);
      }
      if (!this.serverHostname.equals("")) {
        output.writeString(6, this.serverHostname);
      }
      if (!this.exploreLocale.equals("")) {
        output.writeString(7, this.exploreLocale);
      }
      // A nested message is written as tag, varint length and body, so its own serialized size is
      // computed before its bytes are written.
      if (this.commonPackage != null) {
        output.writeMessage(8, this.commonPackage);
      }
      if (this.eventPackage != null) {
        output.writeMessage(9, this.eventPackage);
      }
      if (this.statPackage != null) {
        output.writeMessage(10, this.statPackage);
      }
      // Lets the base class append anything it contributes after the known fields.
      super.writeTo(output);
    }

    /**
     * Sums each present field's tag, length and payload bytes; for example sessionId "ab" adds 1
     * tag byte, 1 length byte and 2 UTF-8 bytes, giving 4.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.clientTimestamp != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, this.clientTimestamp);
      }
      if (this.clientIncrementId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, this.clientIncrementId);
      }
      if (!this.sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.sessionId);
      }
      if (!this.timeZone.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.timeZone);
      }
      if (this.serverTimestamp != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(5, this.serverTimestamp);
      }
      if (!this.serverHostname.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.serverHostname);
      }
      if (!this.exploreLocale.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.exploreLocale);
      }
      if (this.commonPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, this.commonPackage);
      }
      if (this.eventPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, this.eventPackage);
      }
      if (this.statPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(10, this.statPackage);
      }
      return size;
    }

    /**
     * Reads tags until 0 (end of input) and merges values into this object rather than clearing it
     * first, so scalars and strings take the last value seen while sub-messages accumulate.
     */
    @Override
    public ReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        // A tag is the field number shifted left by three, ORed with the wire type: field 3 as a
        // length-delimited string gives 3 << 3 | 2 = 26, and field 5 as a varint gives 40.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Unknown tags are skipped; parseUnknownField returns false on an end-group tag, which
          // ends this message when it is nested as a group. Placing default before the cases does
          // not change how the switch matches.
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.clientTimestamp = input.readUInt64();
            break;
          }
          case 16: {
            this.clientIncrementId = input.readUInt64();
            break;
          }
          case 26: {
            this.sessionId = input.readString();
            break;
          }
          case 34: {
            this.timeZone = input.readString();
            break;
          }
          case 40: {
            this.serverTimestamp = input.readUInt64();
            break;
          }
          case 50: {
            this.serverHostname = input.readString();
            break;
          }
          case 58: {
            this.exploreLocale = input.readString();
            break;
          }
          // Field 8 with wire type 2 gives tag 66; reusing an existing instance means two field-8
          // records in one stream combine into one CommonPackage instead of the second replacing
          // the first.
          case 66: {
            if (this.commonPackage == null) {
              this.commonPackage = new ClientCommon.CommonPackage();
            }
            input.readMessage(this.commonPackage);
            break;
          }
          case 74: {
            if (this.eventPackage == null) {
              this.eventPackage = new ClientEvent.EventPackage();
            }
            input.readMessage(this.eventPackage);
            break;
          }
          case 82: {
            if (this.statPackage == null) {
              this.statPackage = new ClientStat.StatPackage();
            }
            input.readMessage(this.statPackage);
            break;
          }
        }
      }
    }

    /**
     * Wraps the whole array as input; malformed or truncated bytes surface as
     * InvalidProtocolBufferNanoException.
     */
    public static ReportEvent parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ReportEvent(), data);
    }

    /**
     * Consumes from the current position until tag 0 or an end-group tag, so the caller's stream
     * decides where the message stops.
     */
    public static ReportEvent parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new ReportEvent().mergeFrom(input);
    }
  }

  /**
   * Uses the same ten fields and field numbers as ReportEvent, so fields 1 to 8 encode
   * identically; only fields 9 and 10 are decoded into the Raw package types instead.
   */
  final class RawReportEvent extends MessageNano {
    private static volatile RawReportEvent[] _emptyArray;
    public static RawReportEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RawReportEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    public long clientTimestamp;

    public long clientIncrementId;

    public String sessionId;

    public String timeZone;

    public long serverTimestamp;

    public String serverHostname;

    public String exploreLocale;

    public ClientCommon.CommonPackage commonPackage;

    /**
     * Shares field number 9 with ReportEvent.eventPackage but is parsed as
     * ClientEvent.RawEventPackage.
     */
    public ClientEvent.RawEventPackage eventPackage;

    public ClientStat.RawStatPackage statPackage;

    public RawReportEvent() {
      clear();
    }

    /**
     * Resets to the same defaults as ReportEvent.clear, including the stale-size marker.
     */
    public RawReportEvent clear() {
      clientTimestamp = 0L;
      clientIncrementId = 0L;
      sessionId = "";
      timeZone = "";
      serverTimestamp = 0L;
      serverHostname = "";
      exploreLocale = "";
      commonPackage = null;
      eventPackage = null;
      statPackage = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Emits the same layout as ReportEvent.writeTo; only the concrete types written at fields 9
     * and 10 differ.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.clientTimestamp != 0L) {
        output.writeUInt64(1, this.clientTimestamp);
      }
      if (this.clientIncrementId != 0L) {
        output.writeUInt64(2, this.clientIncrementId);
      }
      if (!this.sessionId.equals("")) {
        output.writeString(3, this.sessionId);
      }
      if (!this.timeZone.equals("")) {
        output.writeString(4, this.timeZone);
      }
      if (this.serverTimestamp != 0L) {
        output.writeUInt64(5, this.serverTimestamp);
      }
      if (!this.serverHostname.equals("")) {
        output.writeString(6, this.serverHostname);
      }
      if (!this.exploreLocale.equals("")) {
        output.writeString(7, this.exploreLocale);
      }
      if (this.commonPackage != null) {
        output.writeMessage(8, this.commonPackage);
      }
      if (this.eventPackage != null) {
        output.writeMessage(9, this.eventPackage);
      }
      if (this.statPackage != null) {
        output.writeMessage(10, this.statPackage);
      }
      super.writeTo(output);
    }

    /**
     * Must test exactly the same conditions as writeTo above; any field added to one method needs
     * the same guard in the other.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.clientTimestamp != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(1, this.clientTimestamp);
      }
      if (this.clientIncrementId != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(2, this.clientIncrementId);
      }
      if (!this.sessionId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.sessionId);
      }
      if (!this.timeZone.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.timeZone);
      }
      if (this.serverTimestamp != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(5, this.serverTimestamp);
      }
      if (!this.serverHostname.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.serverHostname);
      }
      if (!this.exploreLocale.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.exploreLocale);
      }
      if (this.commonPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(8, this.commonPackage);
      }
      if (this.eventPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(9, this.eventPackage);
      }
      if (this.statPackage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(10, this.statPackage);
      }
      return size;
    }

    /**
     * Uses the same tag dispatch as ReportEvent.mergeFrom; tags 74 and 82 build Raw package
     * instances when the field is null.
     */
    @Override
    public RawReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.clientTimestamp = input.readUInt64();
            break;
          }
          case 16: {
            this.clientIncrementId = input.readUInt64();
            break;
          }
          case 26: {
            this.sessionId = input.readString();
            break;
          }
          case 34: {
            this.timeZone = input.readString();
            break;
          }
          case 40: {
            this.serverTimestamp = input.readUInt64();
            break;
          }
          case 50: {
            this.serverHostname = input.readString();
            break;
          }
          case 58: {
            this.exploreLocale = input.readString();
            break;
          }
          case 66: {
            if (this.commonPackage == null) {
              this.commonPackage = new ClientCommon.CommonPackage();
            }
            input.readMessage(this.commonPackage);
            break;
          }
          case 74: {
            if (this.eventPackage == null) {
              this.eventPackage = new ClientEvent.RawEventPackage();
            }
            input.readMessage(this.eventPackage);
            break;
          }
          case 82: {
            if (this.statPackage == null) {
              this.statPackage = new ClientStat.RawStatPackage();
            }
            input.readMessage(this.statPackage);
            break;
          }
        }
      }
    }

    /**
     * Builds a fresh RawReportEvent and fills it from the byte array.
     */
    public static RawReportEvent parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new RawReportEvent(), data);
    }

    public static RawReportEvent parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new RawReportEvent().mergeFrom(input);
    }
  }

  /**
   * Wraps a list of ReportEvent messages under repeated field 1; an empty list encodes to zero
   * bytes.
   */
  final class BatchReportEvent extends MessageNano {
    private static volatile BatchReportEvent[] _emptyArray;
    public static BatchReportEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new BatchReportEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Set to the shared empty array by clear; null entries are allowed and are skipped when
     * writing and sizing.
     */
    public ReportEvent[] event;

    public BatchReportEvent() {
      clear();
    }

    /**
     * Uses the shared empty array instead of null so callers can read event.length without a
     * check.
     */
    public BatchReportEvent clear() {
      event = ReportEvent.emptyArray();
      cachedSize = -1;
      return this;
    }

    /**
     * Each non-null element is written as its own tag-10 record, so three elements produce three
     * length-delimited records in array order.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.event != null && this.event.length > 0) {
        for (int i = 0; i < this.event.length; i++) {
          ReportEvent element = this.event[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    /**
     * Null elements are skipped here exactly as in writeTo so the size matches the output.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.event != null && this.event.length > 0) {
        for (int i = 0; i < this.event.length; i++) {
          ReportEvent element = this.event[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    /**
     * Appends parsed elements to any already in event rather than replacing them.
     */
    @Override
    public BatchReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // getRepeatedFieldArrayLength counts how many tag-10 records follow one another,
          // starting with the current one, and returns the input to its position, so one array
          // allocation covers the whole run.
          case 10: {
            int arrayLength = WireFormatNano
                .getRepeatedFieldArrayLength(input, 10);
            // Existing elements are copied to the front: with 2 already present and a run of 3
            // records, newArray has length 5 and slots 2 to 4 are filled.
            int i = this.event == null ? 0 : this.event.length;
            ReportEvent[] newArray = new ReportEvent[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.event, 0, newArray, 0, i);
            }
            // Every element but the last reads its message and then the next tag, which the count
            // guarantees is 10; in the example slots 2 and 3 go through here.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new ReportEvent();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // The last element, slot 4 in the example, is read without consuming a tag, so the
            // outer loop's readTag sees whatever follows the run.
            newArray[i] = new ReportEvent();
            input.readMessage(newArray[i]);
            this.event = newArray;
            break;
          }
        }
      }
    }

    public static BatchReportEvent parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new BatchReportEvent(), data);
    }

    public static BatchReportEvent parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new BatchReportEvent().mergeFrom(input);
    }
  }

  /**
   * Same shape as BatchReportEvent, but its repeated field 1 holds RawReportEvent entries.
   */
  final class RawBatchReportEvent extends MessageNano {
    private static volatile RawBatchReportEvent[] _emptyArray;
    public static RawBatchReportEvent[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RawBatchReportEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Starts as the shared RawReportEvent empty array; entries may be null and are then omitted
     * from output.
     */
    public RawReportEvent[] event;

    public RawBatchReportEvent() {
      clear();
    }

    public RawBatchReportEvent clear() {
      event = RawReportEvent.emptyArray();
      cachedSize = -1;
      return this;
    }

    /**
     * A null array or zero length writes nothing; otherwise each non-null entry becomes one tag-10
     * record.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      if (this.event != null && this.event.length > 0) {
        for (int i = 0; i < this.event.length; i++) {
          RawReportEvent element = this.event[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.event != null && this.event.length > 0) {
        for (int i = 0; i < this.event.length; i++) {
          RawReportEvent element = this.event[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    /**
     * Runs of consecutive tag-10 records are read in one batch and appended after existing
     * entries.
     */
    @Override
    public RawBatchReportEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            int arrayLength = WireFormatNano
                .getRepeatedFieldArrayLength(input, 10);
            int i = this.event == null ? 0 : this.event.length;
            RawReportEvent[] newArray = new RawReportEvent[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.event, 0, newArray, 0, i);
            }
            // For a run of n records, this loop handles the first n - 1, each followed by readTag
            // to step over the next tag 10.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new RawReportEvent();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // The final record of the run leaves the next tag unread for the outer loop.
            newArray[i] = new RawReportEvent();
            input.readMessage(newArray[i]);
            this.event = newArray;
            break;
          }
        }
      }
    }

    /**
     * Malformed bytes fail with InvalidProtocolBufferNanoException.
     */
    public static RawBatchReportEvent parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new RawBatchReportEvent(), data);
    }

    public static RawBatchReportEvent parseFrom(CodedInputByteBufferNano input)
        throws IOException {
      return new RawBatchReportEvent().mergeFrom(input);
    }
  }
}
