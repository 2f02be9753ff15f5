/*
 * Defines the client statistics messages and encodes them in the protocol buffers wire format
 * through the nano runtime. StatPackage is the container: each of its nine optional fields holds
 * one kind of event. RawStatPackage uses the same nine field numbers with byte arrays, so bytes
 * written by one can be read by the other, with each event left as its encoded bytes. Every class
 * follows the same cycle: the constructor calls clear() to set defaults, writeTo and
 * computeSerializedSize emit or measure only fields that differ from those defaults, and mergeFrom
 * reads tags until the input ends. Enumerated int fields are range-checked only on read, against
 * the constants in nested annotation types.
 */
package com.kuaishou.protobuf.log.stat.nano;

import java.io.IOException;

/**
 * Serves only as a namespace: classes nested in an interface are implicitly public and static, so
 * each message is used as ClientStat.Name without an enclosing instance.
 */
public interface ClientStat {
  /**
   * Message with three unsigned counters and one optional nested UrlPackage from ClientEvent. Each
   * counter counts as absent on the wire when zero, and the nested package counts as absent when
   * its reference is null.
   */
  final class AppUsageStatEvent extends
  com.google.protobuf.nano.MessageNano {
  
    /**
     * Holds the shared zero-length array handed out by emptyArray(). It is volatile so that a
     * thread reading it as non-null also sees the fully built array.
     */
    private static volatile AppUsageStatEvent[] _emptyArray;
    /**
     * Gives repeated fields of this type one cached zero-length array to default to, instead of a
     * new empty array per message. It is checked once without a lock and again under the runtime's
     * shared LAZY_INIT_LOCK, so only one array is ever stored.
     */
    public static AppUsageStatEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          // This second check inside the lock covers a thread that created the array between the
          // unlocked test and this thread taking the lock; without it two different empty arrays
          // could be handed out.
          if (_emptyArray == null) {
            _emptyArray = new AppUsageStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }
  
    // optional uint64 app_use_duration = 1;
    public long appUseDuration;
  
    // optional uint32 item_count_scrolled = 2;
    public int itemCountScrolled;
  
    // optional uint32 screen_count_scrolled = 3;
    public int screenCountScrolled;
  
    // optional UrlPackage last_url_package = 4;
    public com.kuaishou.protobuf.log.event.nano.ClientEvent.UrlPackage lastUrlPackage;
  
    /**
     * Delegates to clear() so that a new instance starts from exactly the defaults that a reused,
     * cleared instance has.
     */
    public AppUsageStatEvent() {
      clear();
    }
  
    /**
     * Resets every field to the value that writeTo leaves out and returns this so that calls can
     * be chained. mergeFrom depends on these defaults, because a field missing from the input
     * keeps whatever clear() left.
     */
    public AppUsageStatEvent clear() {
      appUseDuration = 0L;
      itemCountScrolled = 0;
      screenCountScrolled = 0;
      lastUrlPackage = null;
      // A cachedSize of -1 marks the size computed by the base class as stale, so the next size
      // request recomputes it from the reset fields instead of reusing an old total.
      cachedSize = -1;
      return this;
    }
  
    /**
     * Writes only the fields that differ from their defaults, in ascending field-number order. A
     * zero counter or a null lastUrlPackage adds no bytes, so an all-default instance writes no
     * field data at all.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (appUseDuration != 0L) {
        // appUseDuration is a Java long sent as an unsigned varint. 300 takes two bytes after the
        // one-byte tag, while a negative long is read as a huge unsigned value and takes ten
        // bytes.
        output.writeUInt64(1, appUseDuration);
      }
      if (itemCountScrolled != 0) {
        output.writeUInt32(2, itemCountScrolled);
      }
      if (screenCountScrolled != 0) {
        output.writeUInt32(3, screenCountScrolled);
      }
      if (lastUrlPackage != null) {
        // writeMessage emits the tag, then the nested message's length, then its body. Any
        // non-null instance makes field 4 present, even one with no fields set.
        output.writeMessage(4, lastUrlPackage);
      }
      // The base-class hook runs after the declared fields, and computeSerializedSize starts from
      // the base size so that the two methods stay in step.
      super.writeTo(output);
    }
  
    /**
     * Applies the same conditions as writeTo, one for one, and must stay in step with it. This
     * total becomes the length prefix whenever the message is nested, so a field counted here but
     * not written, or written but not counted, would corrupt the enclosing encoding.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (appUseDuration != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(1, appUseDuration);
      }
      if (itemCountScrolled != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(2, itemCountScrolled);
      }
      if (screenCountScrolled != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(3, screenCountScrolled);
      }
      if (lastUrlPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(4, lastUrlPackage);
      }
      return size;
    }
  
    /**
     * Reads tagged fields until the input ends or an end-group tag appears, then returns this.
     * Scalars are overwritten and the nested package is merged, so calling this twice on one
     * object combines two inputs rather than replacing the first.
     */
    @Override
    public AppUsageStatEvent mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        // Each tag packs the field number and wire type as number times eight plus type. readTag
        // returns 0 at the end of the input or at the end of the current nested length limit.
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 ends this message; this is how reading a nested instance stops at its length
          // boundary instead of running into the parent's bytes.
          case 0:
            return this;
          // parseUnknownField skips unrecognized tags, including a known field number sent with an
          // unexpected wire type, and their data is dropped. A false result marks an end-group tag
          // and stops parsing. Putting default first has no effect, since Java matches case labels
          // regardless of their order.
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 with wire type 0 (1 × 8 + 0), the varint form. If the field appears
          // again, the later value overwrites the earlier one.
          case 8: {
            appUseDuration = input.readUInt64();
            break;
          }
          case 16: {
            itemCountScrolled = input.readUInt32();
            break;
          }
          case 24: {
            screenCountScrolled = input.readUInt32();
            break;
          }
          // Tag 34 is field 4 with wire type 2 (4 × 8 + 2), a length-delimited body that
          // readMessage reads up to its own length.
          case 34: {
            // An existing instance is reused, so a second occurrence of field 4 merges into the
            // first, following protobuf's usual rule for nested messages.
            if (lastUrlPackage == null) {
              lastUrlPackage = new com.kuaishou.protobuf.log.event.nano.ClientEvent.UrlPackage();
            }
            input.readMessage(lastUrlPackage);
            break;
          }
        }
      }
    }
  
    /**
     * Parses one complete buffer into a fresh instance. Malformed or truncated data raises
     * InvalidProtocolBufferNanoException instead of returning a partly filled object.
     */
    public static AppUsageStatEvent parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new AppUsageStatEvent(), data);
    }
  
    /**
     * This stream variant parses into a new instance and keeps reading until the input reports its
     * end or reaches the limit the caller set.
     */
    public static AppUsageStatEvent parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new AppUsageStatEvent().mergeFrom(input);
    }
  }

  /**
   * Message holding one repeated field of ApplicationPackage entries from ClientBase. Entries keep
   * their array order on the wire, and reading appends to whatever is already present.
   */
  final class ApplicationStatEvent extends
  com.google.protobuf.nano.MessageNano {
  
    /**
     * Shared empty array for this type; it is volatile so that the double-checked creation below
     * publishes it safely.
     */
    private static volatile ApplicationStatEvent[] _emptyArray;
    /**
     * Returns the single cached zero-length ApplicationStatEvent array, creating it under the
     * runtime's lock the first time any thread asks.
     */
    public static ApplicationStatEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ApplicationStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }
  
    // repeated ApplicationPackage app = 1;
    public com.kuaishou.protobuf.log.nano.ClientBase.ApplicationPackage[] app;
  
    public ApplicationStatEvent() {
      clear();
    }
  
    /**
     * Points app at ApplicationPackage's shared zero-length array, so an empty list needs no new
     * allocation and writeTo sees no entries.
     */
    public ApplicationStatEvent clear() {
      app = com.kuaishou.protobuf.log.nano.ClientBase.ApplicationPackage.emptyArray();
      cachedSize = -1;
      return this;
    }
  
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Each non-null element becomes its own field-1 entry, and null elements are skipped. An
      // array of three with one null therefore writes two entries, and a reader gets back an array
      // of two.
      if (app != null && app.length > 0) {
        for (int i = 0; i < app.length; i++) {
          com.kuaishou.protobuf.log.nano.ClientBase.ApplicationPackage element = app[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }
  
    /**
     * Counts each non-null element with computeMessageSize, using the same null check as writeTo.
     * Field 1 has a one-byte tag, so each entry costs one byte plus its length prefix plus its
     * body.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (app != null && app.length > 0) {
        for (int i = 0; i < app.length; i++) {
          com.kuaishou.protobuf.log.nano.ClientBase.ApplicationPackage element = app[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(1, element);
          }
        }
      }
      return size;
    }
  
    /**
     * Fields other than tag 10 are skipped. Consecutive field-1 entries are read as one run and
     * added after any entries already in app.
     */
    @Override
    public ApplicationStatEvent mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2 (1 × 8 + 2). The code below reads a whole run of
          // back-to-back field-1 entries in one pass.
          case 10: {
            // Looks ahead and counts how many tag-10 entries follow in a row, starting with the
            // current one, then returns the input to where it was, so nothing is consumed yet.
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 10);
            // Starts i at the current length so new entries go after those from an earlier run or
            // an earlier merge; a null field counts as empty.
            int i = app == null ? 0 : app.length;
            com.kuaishou.protobuf.log.nano.ClientBase.ApplicationPackage[] newArray =
                new com.kuaishou.protobuf.log.nano.ClientBase.ApplicationPackage[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(app, 0, newArray, 0, i);
            }
            // Fills every new slot except the last. In the example above, it fills slots 2 and 3.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new com.kuaishou.protobuf.log.nano.ClientBase.ApplicationPackage();
              input.readMessage(newArray[i]);
              // Consumes the tag between entries, which the lookahead already showed to be another
              // tag 10, so the next readMessage starts at a body.
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new com.kuaishou.protobuf.log.nano.ClientBase.ApplicationPackage();
            // The last entry is read without consuming a tag, which leaves the next tag for the
            // outer loop's readTag to dispatch. In the example this fills slot 4.
            input.readMessage(newArray[i]);
            // The field is replaced only after every entry in the run has parsed, so an exception
            // partway through leaves the previous array in place.
            app = newArray;
            break;
          }
        }
      }
    }
  
    /**
     * Parses a whole buffer; appended entries start from the empty default, so the result holds
     * only the entries in data.
     */
    public static ApplicationStatEvent parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ApplicationStatEvent(), data);
    }
  
    /**
     * Reads from an existing input into a fresh instance until the end of the input or its current
     * limit.
     */
    public static ApplicationStatEvent parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ApplicationStatEvent().mergeFrom(input);
    }
  }

  /**
   * Flat message of 30 scalar fields: strings, signed and unsigned integers, two booleans and one
   * float. Because no field is nested or repeated, merging only ever overwrites values.
   */
  final class ApiCostDetailStatEvent extends
  com.google.protobuf.nano.MessageNano {
  
    /**
     * Shared zero-length array for this type, published through a volatile field.
     */
    private static volatile ApiCostDetailStatEvent[] _emptyArray;
    /**
     * Hands out one cached empty ApiCostDetailStatEvent array and creates it lazily under the
     * runtime lock.
     */
    public static ApiCostDetailStatEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ApiCostDetailStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }
  
    // optional string url = 1;
    public java.lang.String url;
  
    // optional string host = 2;
    public java.lang.String host;
  
    // optional int32 http_code = 3;
    public int httpCode;
  
    // optional string error_domain = 4;
    public java.lang.String errorDomain;
  
    // optional int32 error_code = 5;
    public int errorCode;
  
    // optional bool keep_alive = 6;
    public boolean keepAlive;
  
    // optional uint64 dns_start = 7;
    public long dnsStart;
  
    // optional uint64 dns_cost = 8;
    public long dnsCost;
  
    // optional uint64 connect_establish_start = 9;
    public long connectEstablishStart;
  
    // optional uint64 connect_establish_cost = 10;
    public long connectEstablishCost;
  
    // optional uint64 request_start = 11;
    public long requestStart;
  
    // optional uint64 request_cost = 12;
    public long requestCost;
  
    // optional uint64 request_size = 13;
    public long requestSize;
  
    // optional uint64 response_start = 14;
    public long responseStart;
  
    // optional uint64 response_cost = 15;
    public long responseCost;
  
    // optional uint64 response_size = 16;
    public long responseSize;
  
    // optional uint64 waiting_response_cost = 17;
    public long waitingResponseCost;
  
    // optional uint64 total_cost = 18;
    public long totalCost;
  
    // optional bool proxy_used = 19;
    public boolean proxyUsed;
  
    /**
     * Field 20 is sent in fixed 32-bit wire type 5, so when written it always costs 4 data bytes
     * plus a two-byte tag.
     */
    public float ratio;
  
    /**
     * Field 21 is a string. Like every string here, it must be non-null when writeTo or
     * computeSerializedSize runs, since both call equals on it.
     */
    public java.lang.String requestId;
  
    /**
     * Field 22 is a string. Its tag, 178, does not fit in one varint byte, and every field from 16
     * upward pays two tag bytes.
     */
    public java.lang.String xKslogid;
  
    /**
     * Fields 23 to 26 are int32 values. 1000 takes two varint bytes, while a negative value is
     * sign-extended and takes ten.
     */
    public int bytesToSend;
  
    /**
     * Field 24 follows the same int32 encoding as field 23 and is omitted when zero.
     */
    public int bytesSent;
  
    /**
     * Field 25 follows the same int32 encoding as field 23 and is omitted when zero.
     */
    public int bytesToReceive;
  
    /**
     * Field 26 follows the same int32 encoding as field 23 and is omitted when zero.
     */
    public int bytesReceived;
  
    /**
     * Field 27 is an unsigned 64-bit varint held in a long, written only when non-zero.
     */
    public long taskStart;
  
    /**
     * Field 28 is a string, left out of the output when it is empty.
     */
    public java.lang.String responseSummary;
  
    /**
     * Field 29 is a string, left out of the output when it is empty.
     */
    public java.lang.String errorMessage;
  
    /**
     * Field 30 is the highest field number in this message; its tag 240 is 30 × 8 + 0 and takes
     * two bytes.
     */
    public long apiRequestId;
  
    /**
     * Runs clear() so that every string starts non-null, as writeTo requires.
     */
    public ApiCostDetailStatEvent() {
      clear();
    }
  
    /**
     * Sets all 30 fields to empty strings, zeros, false and 0F. These are exactly the values
     * writeTo skips, so a cleared instance writes no field bytes.
     */
    public ApiCostDetailStatEvent clear() {
      url = "";
      host = "";
      httpCode = 0;
      errorDomain = "";
      errorCode = 0;
      keepAlive = false;
      dnsStart = 0L;
      dnsCost = 0L;
      connectEstablishStart = 0L;
      connectEstablishCost = 0L;
      requestStart = 0L;
      requestCost = 0L;
      requestSize = 0L;
      responseStart = 0L;
      responseCost = 0L;
      responseSize = 0L;
      waitingResponseCost = 0L;
      totalCost = 0L;
      proxyUsed = false;
      ratio = 0F;
      requestId = "";
      xKslogid = "";
      bytesToSend = 0;
      bytesSent = 0;
      bytesToReceive = 0;
      bytesReceived = 0;
      taskStart = 0L;
      responseSummary = "";
      errorMessage = "";
      apiRequestId = 0L;
      cachedSize = -1;
      return this;
    }
  
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Strings are skipped when they equal the empty string, so an empty url and an unset url
      // encode the same way and both read back as empty.
      if (!url.equals("")) {
        output.writeString(1, url);
      }
      if (!host.equals("")) {
        output.writeString(2, host);
      }
      // httpCode uses int32 encoding: 200 takes two bytes after the tag, while a negative code
      // takes ten because int32 is sign-extended to 64 bits on the wire.
      if (httpCode != 0) {
        output.writeInt32(3, httpCode);
      }
      if (!errorDomain.equals("")) {
        output.writeString(4, errorDomain);
      }
      if (errorCode != 0) {
        output.writeInt32(5, errorCode);
      }
      // Booleans are written only when true, as the varint 1, so keepAlive costs two bytes or
      // nothing.
      if (keepAlive != false) {
        output.writeBool(6, keepAlive);
      }
      if (dnsStart != 0L) {
        output.writeUInt64(7, dnsStart);
      }
      if (dnsCost != 0L) {
        output.writeUInt64(8, dnsCost);
      }
      if (connectEstablishStart != 0L) {
        output.writeUInt64(9, connectEstablishStart);
      }
      if (connectEstablishCost != 0L) {
        output.writeUInt64(10, connectEstablishCost);
      }
      if (requestStart != 0L) {
        output.writeUInt64(11, requestStart);
      }
      if (requestCost != 0L) {
        output.writeUInt64(12, requestCost);
      }
      if (requestSize != 0L) {
        output.writeUInt64(13, requestSize);
      }
      if (responseStart != 0L) {
        output.writeUInt64(14, responseStart);
      }
      if (responseCost != 0L) {
        output.writeUInt64(15, responseCost);
      }
      if (responseSize != 0L) {
        output.writeUInt64(16, responseSize);
      }
      if (waitingResponseCost != 0L) {
        output.writeUInt64(17, waitingResponseCost);
      }
      if (totalCost != 0L) {
        output.writeUInt64(18, totalCost);
      }
      if (proxyUsed != false) {
        output.writeBool(19, proxyUsed);
      }
      // Compares raw bit patterns instead of testing ratio != 0F. -0.0F has different bits from
      // +0.0F and is written, NaN is also written, and only positive zero is dropped.
      if (java.lang.Float.floatToIntBits(ratio)
          != java.lang.Float.floatToIntBits(0F)) {
        output.writeFloat(20, ratio);
      }
      if (!requestId.equals("")) {
        output.writeString(21, requestId);
      }
      if (!xKslogid.equals("")) {
        output.writeString(22, xKslogid);
      }
      if (bytesToSend != 0) {
        output.writeInt32(23, bytesToSend);
      }
      if (bytesSent != 0) {
        output.writeInt32(24, bytesSent);
      }
      if (bytesToReceive != 0) {
        output.writeInt32(25, bytesToReceive);
      }
      if (bytesReceived != 0) {
        output.writeInt32(26, bytesReceived);
      }
      if (taskStart != 0L) {
        output.writeUInt64(27, taskStart);
      }
      if (!responseSummary.equals("")) {
        output.writeString(28, responseSummary);
      }
      if (!errorMessage.equals("")) {
        output.writeString(29, errorMessage);
      }
      if (apiRequestId != 0L) {
        output.writeUInt64(30, apiRequestId);
      }
      super.writeTo(output);
    }
  
    /**
     * Must match writeTo field by field, including the bit-pattern test for ratio. A mismatch
     * would give a wrong length wherever this message is nested, as in StatPackage field 6.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!url.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(1, url);
      }
      if (!host.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(2, host);
      }
      if (httpCode != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(3, httpCode);
      }
      if (!errorDomain.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(4, errorDomain);
      }
      if (errorCode != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(5, errorCode);
      }
      if (keepAlive != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(6, keepAlive);
      }
      if (dnsStart != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(7, dnsStart);
      }
      if (dnsCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(8, dnsCost);
      }
      if (connectEstablishStart != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(9, connectEstablishStart);
      }
      if (connectEstablishCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(10, connectEstablishCost);
      }
      if (requestStart != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(11, requestStart);
      }
      if (requestCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(12, requestCost);
      }
      if (requestSize != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(13, requestSize);
      }
      if (responseStart != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(14, responseStart);
      }
      if (responseCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(15, responseCost);
      }
      if (responseSize != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(16, responseSize);
      }
      if (waitingResponseCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(17, waitingResponseCost);
      }
      if (totalCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(18, totalCost);
      }
      if (proxyUsed != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(19, proxyUsed);
      }
      // Uses the same bit-pattern test as writeTo, so -0.0F is counted exactly when it is written.
      // A float always measures 4 bytes of data plus its tag.
      if (java.lang.Float.floatToIntBits(ratio)
          != java.lang.Float.floatToIntBits(0F)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeFloatSize(20, ratio);
      }
      if (!requestId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(21, requestId);
      }
      if (!xKslogid.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(22, xKslogid);
      }
      if (bytesToSend != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(23, bytesToSend);
      }
      if (bytesSent != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(24, bytesSent);
      }
      if (bytesToReceive != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(25, bytesToReceive);
      }
      if (bytesReceived != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(26, bytesReceived);
      }
      if (taskStart != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(27, taskStart);
      }
      if (!responseSummary.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(28, responseSummary);
      }
      if (!errorMessage.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(29, errorMessage);
      }
      if (apiRequestId != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(30, apiRequestId);
      }
      return size;
    }
  
    /**
     * Dispatches on each tag and assigns scalars directly. Unlike the enumerated fields of other
     * messages here, no value is range-checked, and a repeated field number keeps the last value
     * read.
     */
    @Override
    public ApiCostDetailStatEvent mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2 (1 × 8 + 2), a length-prefixed UTF-8 string.
          case 10: {
            url = input.readString();
            break;
          }
          case 18: {
            host = input.readString();
            break;
          }
          case 24: {
            httpCode = input.readInt32();
            break;
          }
          case 34: {
            errorDomain = input.readString();
            break;
          }
          case 40: {
            errorCode = input.readInt32();
            break;
          }
          case 48: {
            keepAlive = input.readBool();
            break;
          }
          case 56: {
            dnsStart = input.readUInt64();
            break;
          }
          case 64: {
            dnsCost = input.readUInt64();
            break;
          }
          case 72: {
            connectEstablishStart = input.readUInt64();
            break;
          }
          case 80: {
            connectEstablishCost = input.readUInt64();
            break;
          }
          case 88: {
            requestStart = input.readUInt64();
            break;
          }
          case 96: {
            requestCost = input.readUInt64();
            break;
          }
          case 104: {
            requestSize = input.readUInt64();
            break;
          }
          case 112: {
            responseStart = input.readUInt64();
            break;
          }
          case 120: {
            responseCost = input.readUInt64();
            break;
          }
          // Tag 128 is field 16 with wire type 0. This is the first tag in the message that needs
          // two varint bytes.
          case 128: {
            responseSize = input.readUInt64();
            break;
          }
          case 136: {
            waitingResponseCost = input.readUInt64();
            break;
          }
          case 144: {
            totalCost = input.readUInt64();
            break;
          }
          case 152: {
            proxyUsed = input.readBool();
            break;
          }
          // Tag 165 is field 20 with wire type 5 (20 × 8 + 5), fixed 32 bits. A float sent under
          // another wire type does not match and is skipped by the default branch.
          case 165: {
            ratio = input.readFloat();
            break;
          }
          case 170: {
            requestId = input.readString();
            break;
          }
          case 178: {
            xKslogid = input.readString();
            break;
          }
          // Tag 184 is field 23 (23 × 8 + 0); readInt32 keeps a sign-extended negative value as
          // the same negative int.
          case 184: {
            bytesToSend = input.readInt32();
            break;
          }
          case 192: {
            bytesSent = input.readInt32();
            break;
          }
          case 200: {
            bytesToReceive = input.readInt32();
            break;
          }
          case 208: {
            bytesReceived = input.readInt32();
            break;
          }
          case 216: {
            taskStart = input.readUInt64();
            break;
          }
          case 226: {
            responseSummary = input.readString();
            break;
          }
          case 234: {
            errorMessage = input.readString();
            break;
          }
          case 240: {
            apiRequestId = input.readUInt64();
            break;
          }
        }
      }
    }
  
    /**
     * Parses a complete buffer into a new instance; fields absent from data keep the defaults from
     * clear().
     */
    public static ApiCostDetailStatEvent parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ApiCostDetailStatEvent(), data);
    }
  
    /**
     * Stream variant that parses into a fresh instance until the input ends or reaches its limit.
     */
    public static ApiCostDetailStatEvent parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ApiCostDetailStatEvent().mergeFrom(input);
    }
  }

  /**
   * Message with an enumerated type code, three strings and four unsigned 64-bit values. The
   * allowed type codes are the constants of the nested Type annotation.
   */
  final class NetworkStatEvent extends
  com.google.protobuf.nano.MessageNano {
  
    /**
     * Holds the one shared empty array for this type; it is volatile for safe publication.
     */
    private static volatile NetworkStatEvent[] _emptyArray;
    /**
     * Creates the shared empty NetworkStatEvent array once under the runtime lock and returns it
     * on every later call.
     */
    public static NetworkStatEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new NetworkStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }
  
    // optional int32 type = 1;
    public int type;
  
    // optional string ssid = 2;
    public java.lang.String ssid;
  
    // optional string bssid = 3;
    public java.lang.String bssid;
  
    // optional string isp = 4;
    public java.lang.String isp;
  
    // optional uint64 start_timestamp = 5;
    public long startTimestamp;
  
    // optional uint64 end_timestamp = 6;
    public long endTimestamp;
  
    // optional uint64 total_duration = 7;
    public long totalDuration;
  
    // optional uint64 total_traffic = 8;
    public long totalTraffic;
  
    public NetworkStatEvent() {
      clear();
    }
  
    /**
     * Resets type to 0, which is the UNKNOWN1 constant, empties the three strings and zeroes the
     * four counters.
     */
    public NetworkStatEvent clear() {
      type = 0;
      ssid = "";
      bssid = "";
      isp = "";
      startTimestamp = 0L;
      endTimestamp = 0L;
      totalDuration = 0L;
      totalTraffic = 0L;
      cachedSize = -1;
      return this;
    }
  
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // type is written whenever it is non-zero, with no range check. A value outside 0 to 6 that
      // is set directly is written, but mergeFrom drops it when reading back.
      if (type != 0) {
        output.writeInt32(1, type);
      }
      // ssid, bssid and isp must be non-null for the equals test; an empty string is treated the
      // same as absent.
      if (!ssid.equals("")) {
        output.writeString(2, ssid);
      }
      if (!bssid.equals("")) {
        output.writeString(3, bssid);
      }
      if (!isp.equals("")) {
        output.writeString(4, isp);
      }
      // The four 64-bit fields are sent as unsigned varints and are written only when non-zero.
      if (startTimestamp != 0L) {
        output.writeUInt64(5, startTimestamp);
      }
      if (endTimestamp != 0L) {
        output.writeUInt64(6, endTimestamp);
      }
      if (totalDuration != 0L) {
        output.writeUInt64(7, totalDuration);
      }
      if (totalTraffic != 0L) {
        output.writeUInt64(8, totalTraffic);
      }
      super.writeTo(output);
    }
  
    /**
     * Mirrors writeTo, so this message's length prefix in StatPackage field 8 matches the bytes
     * actually written.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (type != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, type);
      }
      if (!ssid.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(2, ssid);
      }
      if (!bssid.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(3, bssid);
      }
      if (!isp.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(4, isp);
      }
      if (startTimestamp != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(5, startTimestamp);
      }
      if (endTimestamp != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(6, endTimestamp);
      }
      if (totalDuration != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(7, totalDuration);
      }
      if (totalTraffic != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(8, totalTraffic);
      }
      return size;
    }
  
    /**
     * Reads fields until the end of the input. Only type is checked on the way in; the strings and
     * counters are stored as read.
     */
    @Override
    public NetworkStatEvent mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 with wire type 0. The value is read first and is stored only if it is
          // one of the seven Type constants.
          case 8: {
            int value = input.readInt32();
            // Out-of-range values such as 7 or -1 match no case and are dropped. type keeps its
            // previous value and parsing continues without an error.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
                // Cases 0 to 6 fall through to one assignment, which matches the set UNKNOWN1 to
                // MOBILE_UNKNOWN declared below.
                type = value;
                break;
            }
            break;
          }
          case 18: {
            ssid = input.readString();
            break;
          }
          case 26: {
            bssid = input.readString();
            break;
          }
          case 34: {
            isp = input.readString();
            break;
          }
          // Tag 40 is field 5 (5 × 8 + 0), read as an unsigned varint into a long.
          case 40: {
            startTimestamp = input.readUInt64();
            break;
          }
          case 48: {
            endTimestamp = input.readUInt64();
            break;
          }
          case 56: {
            totalDuration = input.readUInt64();
            break;
          }
          case 64: {
            totalTraffic = input.readUInt64();
            break;
          }
        }
      }
    }
  
    /**
     * Parses a whole buffer into a new instance, applying the same range check on type.
     */
    public static NetworkStatEvent parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new NetworkStatEvent(), data);
    }
  
    /**
     * Parses from a stream into a new instance until the input ends or reaches its limit.
     */
    public static NetworkStatEvent parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new NetworkStatEvent().mergeFrom(input);
    }
  
    /**
     * Groups the allowed type codes 0 to 6 for annotating ints. Source retention keeps it out of
     * class files, and its constants are implicitly public static final.
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface Type {
      int UNKNOWN1 = 0;
      int NOT_CONNECTED = 1;
      int WIFI = 2;
      int MOBILE_4G = 3;
      int MOBILE_3G = 4;
      int MOBILE_2G = 5;
      int MOBILE_UNKNOWN = 6;
    }
  }

  /**
   * Message with three strings, two uint32 values, a uint64 and a boolean, all scalar. It is the
   * element type of WiFiStatEvent's repeated field.
   */
  final class WiFiPackage extends
  com.google.protobuf.nano.MessageNano {
  
    /**
     * Shared empty array, which WiFiStatEvent.clear() uses as the default for its list.
     */
    private static volatile WiFiPackage[] _emptyArray;
    public static WiFiPackage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new WiFiPackage[0];
          }
        }
      }
      return _emptyArray;
    }
  
    // optional string ssid = 1;
    public java.lang.String ssid;
  
    // optional string bssid = 2;
    public java.lang.String bssid;
  
    // optional string capabilities = 3;
    public java.lang.String capabilities;
  
    // optional uint32 level = 4;
    public int level;
  
    // optional uint32 frequency = 5;
    public int frequency;
  
    // optional uint64 timestamp = 6;
    public long timestamp;
  
    // optional bool connected = 7;
    public boolean connected;
  
    /**
     * Calls clear() so that the three strings start as empty strings rather than null.
     */
    public WiFiPackage() {
      clear();
    }
  
    /**
     * Resets all seven fields to the values that writeTo omits and invalidates the cached size.
     */
    public WiFiPackage clear() {
      ssid = "";
      bssid = "";
      capabilities = "";
      level = 0;
      frequency = 0;
      timestamp = 0L;
      connected = false;
      cachedSize = -1;
      return this;
    }
  
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!ssid.equals("")) {
        output.writeString(1, ssid);
      }
      if (!bssid.equals("")) {
        output.writeString(2, bssid);
      }
      if (!capabilities.equals("")) {
        output.writeString(3, capabilities);
      }
      // level is a uint32 held in an int. A negative Java value goes on the wire as its unsigned
      // 32-bit form, in five bytes, and reads back as the same negative int.
      if (level != 0) {
        output.writeUInt32(4, level);
      }
      if (frequency != 0) {
        output.writeUInt32(5, frequency);
      }
      // timestamp is a uint64 varint, and it is skipped when zero like every numeric field here.
      if (timestamp != 0L) {
        output.writeUInt64(6, timestamp);
      }
      // connected is written only when true, as a one-byte varint after the tag, so it costs two
      // bytes or nothing.
      if (connected != false) {
        output.writeBool(7, connected);
      }
      super.writeTo(output);
    }
  
    /**
     * Adds the same per-field sizes that writeTo emits; every tag here fits in one byte because
     * all field numbers are below 16.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!ssid.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(1, ssid);
      }
      if (!bssid.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(2, bssid);
      }
      if (!capabilities.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(3, capabilities);
      }
      if (level != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(4, level);
      }
      if (frequency != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(5, frequency);
      }
      if (timestamp != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(6, timestamp);
      }
      if (connected != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(7, connected);
      }
      return size;
    }
  
    /**
     * Reads the seven fields by tag. A field that appears more than once keeps the last value, and
     * anything unrecognized is skipped.
     */
    @Override
    public WiFiPackage mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            ssid = input.readString();
            break;
          }
          case 18: {
            bssid = input.readString();
            break;
          }
          case 26: {
            capabilities = input.readString();
            break;
          }
          // Tag 32 is field 4 with wire type 0 (4 × 8 + 0), read as unsigned 32 bits into an int.
          case 32: {
            level = input.readUInt32();
            break;
          }
          case 40: {
            frequency = input.readUInt32();
            break;
          }
          case 48: {
            timestamp = input.readUInt64();
            break;
          }
          // Tag 56 is field 7 with wire type 0. readBool treats any non-zero varint as true.
          case 56: {
            connected = input.readBool();
            break;
          }
        }
      }
    }
  
    /**
     * Parses a whole buffer into a new WiFiPackage; any field missing from data keeps its cleared
     * default.
     */
    public static WiFiPackage parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new WiFiPackage(), data);
    }
  
    /**
     * Parses from a stream into a new instance until the input ends or reaches its limit.
     */
    public static WiFiPackage parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new WiFiPackage().mergeFrom(input);
    }
  }

  /**
   * Wraps a repeated list of WiFiPackage messages under field 1; StatPackage carries it in field
   * 7.
   */
  final class WiFiStatEvent extends
  com.google.protobuf.nano.MessageNano {
  
    /**
     * Shared zero-length array for this type, published through a volatile field.
     */
    private static volatile WiFiStatEvent[] _emptyArray;
    public static WiFiStatEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new WiFiStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }
  
    // repeated WiFiPackage wifi = 1;
    public WiFiPackage[] wifi;
  
    /**
     * Calls clear() so that wifi starts as the shared empty array instead of null.
     */
    public WiFiStatEvent() {
      clear();
    }
  
    public WiFiStatEvent clear() {
      // Resets the list to WiFiPackage's shared empty array, which writeTo treats as having no
      // entries.
      wifi = WiFiPackage.emptyArray();
      cachedSize = -1;
      return this;
    }
  
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Writes one field-1 entry per non-null element in array order, so a reader rebuilds the
      // same order with the nulls left out.
      if (wifi != null && wifi.length > 0) {
        for (int i = 0; i < wifi.length; i++) {
          WiFiPackage element = wifi[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }
  
    /**
     * Sums computeMessageSize over the same non-null elements that writeTo writes.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (wifi != null && wifi.length > 0) {
        for (int i = 0; i < wifi.length; i++) {
          WiFiPackage element = wifi[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(1, element);
          }
        }
      }
      return size;
    }
  
    /**
     * Reads field-1 runs and adds them to the list; every other field is skipped.
     */
    @Override
    public WiFiStatEvent mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1, length-delimited. Each run of consecutive entries is read in a
          // single pass.
          case 10: {
            // Counts the back-to-back tag-10 entries starting here without consuming any input.
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 10);
            // On a fresh object after clear() this is 0, because the shared empty array has length
            // 0; after an earlier run it is the number of entries already held.
            int i = wifi == null ? 0 : wifi.length;
            // The new array holds the existing entries plus the run. With no earlier entries and a
            // run of one, its length is 1.
            WiFiPackage[] newArray =
                new WiFiPackage[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(wifi, 0, newArray, 0, i);
            }
            // In that case the loop does not run at all (0 < 0 is false), and only the final read
            // below fills slot 0.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new WiFiPackage();
              input.readMessage(newArray[i]);
              // Consumes the tag-10 separator so that the next readMessage begins at a body.
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new WiFiPackage();
            // The last read leaves the following tag, whatever field it belongs to, for the outer
            // loop to dispatch.
            input.readMessage(newArray[i]);
            // The field is assigned only after the whole run has parsed, so a failure mid-run
            // leaves the previous list unchanged.
            wifi = newArray;
            break;
          }
        }
      }
    }
  
    /**
     * Parses a whole buffer into a new instance; the list contains only the entries in data.
     */
    public static WiFiStatEvent parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new WiFiStatEvent(), data);
    }
  
    public static WiFiStatEvent parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new WiFiStatEvent().mergeFrom(input);
    }
  }

  /**
   * Message of thirteen scalar fields. Two of them, source and mode, are enumerated, with allowed
   * values from the nested Source and Mode annotations.
   */
  final class LaunchEvent extends
  com.google.protobuf.nano.MessageNano {
  
    /**
     * Shared zero-length array for this type, created once on first request.
     */
    private static volatile LaunchEvent[] _emptyArray;
    public static LaunchEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new LaunchEvent[0];
          }
        }
      }
      return _emptyArray;
    }
  
    // optional int32 source = 1;
    public int source;
  
    // optional bool cold = 2;
    public boolean cold;
  
    // optional uint64 time_cost = 3;
    public long timeCost;
  
    // optional string detail = 4;
    public java.lang.String detail;
  
    // optional string target = 5;
    public java.lang.String target;
  
    /**
     * Field 6 is a uint64 held in a long. It and fields 7, 8 and 13 are written only when
     * non-zero.
     */
    public long frameworkCost;
  
    /**
     * Field 7 is an unsigned varint, omitted when zero.
     */
    public long fetchDataCost;
  
    /**
     * Field 8 is an unsigned varint, omitted when zero.
     */
    public long allVisibleCost;
  
    /**
     * Field 9 is a uint64 varint despite being a count: for example, 1000 takes two bytes.
     */
    public long elementCount;
  
    /**
     * Field 10 is a boolean, written only when true.
     */
    public boolean useCache;
  
    /**
     * Field 11 is an int restricted on read to the Mode constants 0 to 3. A value set directly is
     * written without a check.
     */
    public int mode;
  
    /**
     * Field 12 is a string and must be non-null when writing; clear() sets it to the empty string.
     */
    public java.lang.String pushId;
  
    /**
     * Field 13 is the last field; its tag, 104, still fits in one byte, as all tags do for field
     * numbers up to 15.
     */
    public long homePostCost;
  
    /**
     * Calls clear() so that source and mode start at their zero constants and the strings start
     * non-null.
     */
    public LaunchEvent() {
      clear();
    }
  
    /**
     * Resets source to UNKNOWN_SOURCE and mode to UNKNOWN_MODE, both 0, along with every other
     * field's default.
     */
    public LaunchEvent clear() {
      source = 0;
      cold = false;
      timeCost = 0L;
      detail = "";
      target = "";
      frameworkCost = 0L;
      fetchDataCost = 0L;
      allVisibleCost = 0L;
      elementCount = 0L;
      useCache = false;
      mode = 0;
      pushId = "";
      homePostCost = 0L;
      cachedSize = -1;
      return this;
    }
  
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // source is written only when non-zero. 0 is the UNKNOWN_SOURCE constant and so never
      // appears on the wire.
      if (source != 0) {
        output.writeInt32(1, source);
      }
      // cold is written only when true; reading back a message without field 2 leaves it false.
      if (cold != false) {
        output.writeBool(2, cold);
      }
      if (timeCost != 0L) {
        output.writeUInt64(3, timeCost);
      }
      if (!detail.equals("")) {
        output.writeString(4, detail);
      }
      if (!target.equals("")) {
        output.writeString(5, target);
      }
      if (frameworkCost != 0L) {
        output.writeUInt64(6, frameworkCost);
      }
      if (fetchDataCost != 0L) {
        output.writeUInt64(7, fetchDataCost);
      }
      if (allVisibleCost != 0L) {
        output.writeUInt64(8, allVisibleCost);
      }
      if (elementCount != 0L) {
        output.writeUInt64(9, elementCount);
      }
      if (useCache != false) {
        output.writeBool(10, useCache);
      }
      if (mode != 0) {
        output.writeInt32(11, mode);
      }
      if (!pushId.equals("")) {
        output.writeString(12, pushId);
      }
      if (homePostCost != 0L) {
        output.writeUInt64(13, homePostCost);
      }
      super.writeTo(output);
    }
  
    /**
     * Must follow writeTo's thirteen conditions exactly, because this total is the length prefix
     * used in StatPackage field 1.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (source != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, source);
      }
      if (cold != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(2, cold);
      }
      if (timeCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(3, timeCost);
      }
      if (!detail.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(4, detail);
      }
      if (!target.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(5, target);
      }
      if (frameworkCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(6, frameworkCost);
      }
      if (fetchDataCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(7, fetchDataCost);
      }
      if (allVisibleCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(8, allVisibleCost);
      }
      if (elementCount != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(9, elementCount);
      }
      if (useCache != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(10, useCache);
      }
      if (mode != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(11, mode);
      }
      if (!pushId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(12, pushId);
      }
      if (homePostCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt64Size(13, homePostCost);
      }
      return size;
    }
  
    /**
     * Reads the thirteen fields. source and mode go through range checks, and every other value is
     * stored as read.
     */
    @Override
    public LaunchEvent mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 with wire type 0. The value read is kept only if it equals one of the
          // seven Source constants 0 to 6.
          case 8: {
            int value = input.readInt32();
            // A value such as 7 matches no case and is silently dropped, so source keeps whatever
            // it held before this tag.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
                source = value;
                break;
            }
            break;
          }
          case 16: {
            cold = input.readBool();
            break;
          }
          case 24: {
            timeCost = input.readUInt64();
            break;
          }
          case 34: {
            detail = input.readString();
            break;
          }
          case 42: {
            target = input.readString();
            break;
          }
          case 48: {
            frameworkCost = input.readUInt64();
            break;
          }
          case 56: {
            fetchDataCost = input.readUInt64();
            break;
          }
          case 64: {
            allVisibleCost = input.readUInt64();
            break;
          }
          case 72: {
            elementCount = input.readUInt64();
            break;
          }
          case 80: {
            useCache = input.readBool();
            break;
          }
          // Tag 88 is field 11 (11 × 8 + 0). The check mirrors the four Mode constants, so a value
          // of 4, for example, is discarded.
          case 88: {
            int value = input.readInt32();
            // Cases 0 to 3 fall through to one assignment; every other value leaves mode
            // unchanged.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                mode = value;
                break;
            }
            break;
          }
          case 98: {
            pushId = input.readString();
            break;
          }
          case 104: {
            homePostCost = input.readUInt64();
            break;
          }
        }
      }
    }
  
    /**
     * Parses a whole buffer into a new LaunchEvent; out-of-range enumerated values come back as 0.
     */
    public static LaunchEvent parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new LaunchEvent(), data);
    }
  
    public static LaunchEvent parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new LaunchEvent().mergeFrom(input);
    }
  
    /**
     * Codes allowed in mode. They are used only at compile time, and mergeFrom repeats the range 0
     * to 3 as literal cases.
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface Mode {
      int UNKNOWN_MODE = 0;
      int COLD = 1;
      int HOT = 2;
      int RESUME = 3;
    }
  
    /**
     * Codes allowed in source. mergeFrom repeats the range 0 to 6 as literal cases, so adding a
     * constant here also needs a new case there.
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface Source {
      int UNKNOWN_SOURCE = 0;
      int LAUNCHER = 1;
      int NOTIFICATION_BAR = 2;
      int WEB_VIEW = 3;
      int URI = 4;
      int APP = 5;
      int PUSH = 6;
    }
  }

  /**
   * Message of eight enumerated int fields, each range-checked on read against 0 to 3.
   * authorizationStatus uses AuthorizationStatus, alertStyle uses AlertStyle, and the six fields
   * between them use NotificationSetting.
   */
  final class NotificationSettingPackage extends
  com.google.protobuf.nano.MessageNano {
  
    /**
     * Shared zero-length array for this type, kept in a volatile field.
     */
    private static volatile NotificationSettingPackage[] _emptyArray;
    public static NotificationSettingPackage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new NotificationSettingPackage[0];
          }
        }
      }
      return _emptyArray;
    }
  
    /**
     * Field 1 takes values from AuthorizationStatus. 0 is the unknown code and is never written.
     */
    public int authorizationStatus;
  
    /**
     * Fields 2 to 7 share the NotificationSetting codes 0 to 3, each checked separately on read.
     */
    public int soundSetting;
  
    public int badgeSetting;
  
    public int alertSetting;
  
    public int notificationCenterSetting;
  
    public int lockScreenSetting;
  
    /**
     * Field 7 uses the same NotificationSetting codes and the same read check as fields 2 to 6.
     */
    public int carPlaySetting;
  
    /**
     * Field 8 takes values from AlertStyle, accepted on read only within 0 to 3.
     */
    public int alertStyle;
  
    public NotificationSettingPackage() {
      clear();
    }
  
    /**
     * Sets all eight fields to 0, which is the unknown code in each of the three annotation sets.
     */
    public NotificationSettingPackage clear() {
      authorizationStatus = 0;
      soundSetting = 0;
      badgeSetting = 0;
      alertSetting = 0;
      notificationCenterSetting = 0;
      lockScreenSetting = 0;
      carPlaySetting = 0;
      alertStyle = 0;
      cachedSize = -1;
      return this;
    }
  
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // All eight fields are int32. Since only codes 1 to 3 are ever written, each written field
      // costs exactly two bytes: the tag and the value.
      if (authorizationStatus != 0) {
        output.writeInt32(1, authorizationStatus);
      }
      if (soundSetting != 0) {
        output.writeInt32(2, soundSetting);
      }
      if (badgeSetting != 0) {
        output.writeInt32(3, badgeSetting);
      }
      if (alertSetting != 0) {
        output.writeInt32(4, alertSetting);
      }
      if (notificationCenterSetting != 0) {
        output.writeInt32(5, notificationCenterSetting);
      }
      if (lockScreenSetting != 0) {
        output.writeInt32(6, lockScreenSetting);
      }
      if (carPlaySetting != 0) {
        output.writeInt32(7, carPlaySetting);
      }
      if (alertStyle != 0) {
        output.writeInt32(8, alertStyle);
      }
      super.writeTo(output);
    }
  
    /**
     * Adds the same eight int32 sizes that writeTo writes, with the same non-zero test on each.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (authorizationStatus != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, authorizationStatus);
      }
      if (soundSetting != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(2, soundSetting);
      }
      if (badgeSetting != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(3, badgeSetting);
      }
      if (alertSetting != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(4, alertSetting);
      }
      if (notificationCenterSetting != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(5, notificationCenterSetting);
      }
      if (lockScreenSetting != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(6, lockScreenSetting);
      }
      if (carPlaySetting != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(7, carPlaySetting);
      }
      if (alertStyle != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(8, alertStyle);
      }
      return size;
    }
  
    /**
     * Each of the eight cases reads an int32 and stores it only if it lies in 0 to 3. The checks
     * are separate per field, so one bad value does not affect the others.
     */
    @Override
    public NotificationSettingPackage mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1. A value of 4 or more, or a negative one, is dropped, and
          // authorizationStatus keeps what it had.
          case 8: {
            int value = input.readInt32();
            // Four labels fall through to one assignment; any value outside them reaches no
            // statement and is lost.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                authorizationStatus = value;
                break;
            }
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                soundSetting = value;
                break;
            }
            break;
          }
          case 24: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                badgeSetting = value;
                break;
            }
            break;
          }
          case 32: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                alertSetting = value;
                break;
            }
            break;
          }
          case 40: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                notificationCenterSetting = value;
                break;
            }
            break;
          }
          case 48: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                lockScreenSetting = value;
                break;
            }
            break;
          }
          case 56: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                carPlaySetting = value;
                break;
            }
            break;
          }
          // Tag 64 is field 8 (8 × 8 + 0), alertStyle, checked against the AlertStyle range 0 to
          // 3.
          case 64: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                alertStyle = value;
                break;
            }
            break;
          }
        }
      }
    }
  
    /**
     * Parses a whole buffer into a new instance; any field with an out-of-range code stays 0.
     */
    public static NotificationSettingPackage parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new NotificationSettingPackage(), data);
    }
  
    public static NotificationSettingPackage parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new NotificationSettingPackage().mergeFrom(input);
    }
  
    /**
     * Codes for field 1. They are numerically the same as SwitchAuthorizationStatusPackage.Status
     * but declared separately.
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface AuthorizationStatus {
      int UNKNOWN1 = 0;
      int NOT_DETERMINED = 1;
      int DENIED = 2;
      int AUTHORIZED = 3;
    }
  
    /**
     * Codes shared by fields 2 to 7. This set is declared apart from AuthorizationStatus although
     * both span 0 to 3.
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface NotificationSetting {
      int UNKNOWN2 = 0;
      int NOT_SUPPORTED = 1;
      int DISABLED = 2;
      int ENABLED = 3;
    }
  
    /**
     * Codes for field 8, alertStyle, with 0 as the unknown value.
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface AlertStyle {
      int UNKNOWN3 = 0;
      int NONE = 1;
      int BANNER = 2;
      int ALERT = 3;
    }
  }

  /**
   * Message with an enumerated type, a message string, an optional nested UrlPackage from
   * ClientEvent and a flag string; StatPackage carries it in field 3.
   */
  final class ExceptionEvent extends
  com.google.protobuf.nano.MessageNano {
  
    /**
     * Shared empty array for this type, published through a volatile field.
     */
    private static volatile ExceptionEvent[] _emptyArray;
    public static ExceptionEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ExceptionEvent[0];
          }
        }
      }
      return _emptyArray;
    }
  
    // optional int32 type = 1;
    public int type;
  
    // optional string message = 2;
    public java.lang.String message;
  
    // optional UrlPackage url_package = 3;
    public com.kuaishou.protobuf.log.event.nano.ClientEvent.UrlPackage urlPackage;
  
    /**
     * Field 4 is a string; an empty flag is not written.
     */
    public java.lang.String flag;
  
    public ExceptionEvent() {
      clear();
    }
  
    /**
     * Resets urlPackage to null, which means absent, rather than to an empty instance; type goes
     * back to UNKNOWN_TYPE.
     */
    public ExceptionEvent clear() {
      type = 0;
      message = "";
      urlPackage = null;
      flag = "";
      cachedSize = -1;
      return this;
    }
  
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (type != 0) {
        output.writeInt32(1, type);
      }
      if (!message.equals("")) {
        output.writeString(2, message);
      }
      // The nested package is written only when non-null. Any instance, even one with no fields
      // set, makes field 3 present with a tag and a length prefix.
      if (urlPackage != null) {
        output.writeMessage(3, urlPackage);
      }
      if (!flag.equals("")) {
        output.writeString(4, flag);
      }
      super.writeTo(output);
    }
  
    /**
     * Uses the same four conditions as writeTo; the nested package's size includes its own length
     * prefix.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (type != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeInt32Size(1, type);
      }
      if (!message.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(2, message);
      }
      if (urlPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(3, urlPackage);
      }
      if (!flag.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(4, flag);
      }
      return size;
    }
  
    /**
     * Reads the four fields. type is range-checked, and urlPackage is created only when field 3
     * actually appears.
     */
    @Override
    public ExceptionEvent mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1. The value is stored only if it is one of the five Type constants 0
          // to 4.
          case 8: {
            int value = input.readInt32();
            // A value such as 5 matches no case, so type keeps its earlier value and the parse
            // continues.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
                type = value;
                break;
            }
            break;
          }
          case 18: {
            message = input.readString();
            break;
          }
          // Tag 26 is field 3 with wire type 2 (3 × 8 + 2). An existing urlPackage is reused, so
          // repeated occurrences merge.
          case 26: {
            // Creates the nested object lazily, so a message without field 3 leaves urlPackage
            // null, as clear() set it.
            if (urlPackage == null) {
              urlPackage = new com.kuaishou.protobuf.log.event.nano.ClientEvent.UrlPackage();
            }
            input.readMessage(urlPackage);
            break;
          }
          case 34: {
            flag = input.readString();
            break;
          }
        }
      }
    }
  
    /**
     * Parses a whole buffer into a new ExceptionEvent.
     */
    public static ExceptionEvent parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ExceptionEvent(), data);
    }
  
    public static ExceptionEvent parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ExceptionEvent().mergeFrom(input);
    }
  
    /**
     * Codes allowed in type. mergeFrom accepts exactly 0 to 4, matching UNKNOWN_TYPE to
     * NATIVE_CRASH.
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface Type {
      int UNKNOWN_TYPE = 0;
      int CRASH = 1;
      int EXCEPTION = 2;
      int ANR = 3;
      int NATIVE_CRASH = 4;
    }
  }

  /**
   * The largest message here, with 30 fields: strings, uint32 and double measurements, booleans, a
   * repeated string list, a nested NotificationSettingPackage and a repeated
   * SwitchAuthorizationStatusPackage list. StatPackage carries it in field 5.
   */
  final class DeviceStatEvent extends
  com.google.protobuf.nano.MessageNano {
  
    /**
     * Shared zero-length array for this type, created on first request under the runtime lock.
     */
    private static volatile DeviceStatEvent[] _emptyArray;
    public static DeviceStatEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DeviceStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }
  
    // optional string os_version = 1;
    public java.lang.String osVersion;
  
    // optional string model = 2;
    public java.lang.String model;
  
    // optional uint32 cpu_cores = 3;
    public int cpuCores;
  
    // optional uint32 memory = 4;
    public int memory;
  
    // optional uint32 density_dpi = 5;
    public int densityDpi;
  
    // optional uint32 screen_width = 6;
    public int screenWidth;
  
    // optional uint32 screen_height = 7;
    public int screenHeight;
  
    // optional uint32 battery_temperature = 8;
    public int batteryTemperature;
  
    // optional double cpu_usage = 9;
    public double cpuUsage;
  
    // optional double memory_usage = 10;
    public double memoryUsage;
  
    // optional double battery = 11;
    public double battery;
  
    // optional bool charging = 12;
    public boolean charging;
  
    /**
     * Field 13 is a double sent as fixed 64 bits (wire type 1): 8 data bytes plus a one-byte tag
     * when non-zero.
     */
    public double volume;
  
    // optional double brightness = 14;
    public double brightness;
  
    /**
     * Field 15 is a boolean. Its tag, 120, is the last in this message that fits in one byte.
     */
    public boolean usingEarphone;
  
    /**
     * Fields 16 to 18 are uint32 values held in ints. Their tags, 128, 136 and 144, take two bytes
     * each.
     */
    public int diskAll;
  
    public int diskFree;
  
    /**
     * Field 18 is uint32 and is omitted when zero, like fields 16 and 17.
     */
    public int appDiskUsed;
  
    // repeated string imeis = 19;
    public java.lang.String[] imeis;
  
    /**
     * Field 20 is a single string, separate from the repeated string list in field 19.
     */
    public java.lang.String imsi;
  
    /**
     * Field 21 is a boolean, written only when true.
     */
    public boolean jailBroken;
  
    public java.lang.String jailBrokenDetail;
  
    /**
     * Field 23 is a boolean, written only when true; its tag, 184, takes two bytes.
     */
    public boolean gdb;
  
    public java.lang.String adId;
  
    /**
     * Field 25 is a nested message. Null means absent, and mergeFrom creates it when the field
     * first appears.
     */
    public NotificationSettingPackage notificationSetting;
  
    /**
     * Field 26 is a repeated nested message. clear() points it at
     * SwitchAuthorizationStatusPackage's shared empty array.
     */
    public SwitchAuthorizationStatusPackage[] permissionAuthorizationStatus;
  
    /**
     * Fields 27 to 30 are plain strings, each left out of the output when empty and required to be
     * non-null when writing.
     */
    public java.lang.String umengId;
  
    public java.lang.String shumengId;
  
    public java.lang.String androidId;
  
    public java.lang.String imei;
  
    /**
     * Calls clear() so that every string, array and the nested reference start in the state
     * writeTo expects.
     */
    public DeviceStatEvent() {
      clear();
    }
  
    /**
     * imeis defaults to the runtime's shared empty string array and permissionAuthorizationStatus
     * to the shared empty array of its type, so neither is null after clear; notificationSetting
     * is null.
     */
    public DeviceStatEvent clear() {
      osVersion = "";
      model = "";
      cpuCores = 0;
      memory = 0;
      densityDpi = 0;
      screenWidth = 0;
      screenHeight = 0;
      batteryTemperature = 0;
      cpuUsage = 0D;
      memoryUsage = 0D;
      battery = 0D;
      charging = false;
      volume = 0D;
      brightness = 0D;
      usingEarphone = false;
      diskAll = 0;
      diskFree = 0;
      appDiskUsed = 0;
      imeis = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
      imsi = "";
      jailBroken = false;
      jailBrokenDetail = "";
      gdb = false;
      adId = "";
      notificationSetting = null;
      permissionAuthorizationStatus = SwitchAuthorizationStatusPackage.emptyArray();
      umengId = "";
      shumengId = "";
      androidId = "";
      imei = "";
      cachedSize = -1;
      return this;
    }
  
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!osVersion.equals("")) {
        output.writeString(1, osVersion);
      }
      if (!model.equals("")) {
        output.writeString(2, model);
      }
      // The uint32 fields 3 to 8 are written only when non-zero, each as an unsigned varint after
      // a one-byte tag.
      if (cpuCores != 0) {
        output.writeUInt32(3, cpuCores);
      }
      if (memory != 0) {
        output.writeUInt32(4, memory);
      }
      if (densityDpi != 0) {
        output.writeUInt32(5, densityDpi);
      }
      if (screenWidth != 0) {
        output.writeUInt32(6, screenWidth);
      }
      if (screenHeight != 0) {
        output.writeUInt32(7, screenHeight);
      }
      if (batteryTemperature != 0) {
        output.writeUInt32(8, batteryTemperature);
      }
      // Doubles are compared by bit pattern, so -0.0 is written while +0.0 is not. A written
      // double always costs 8 data bytes.
      if (java.lang.Double.doubleToLongBits(cpuUsage)
          != java.lang.Double.doubleToLongBits(0D)) {
        output.writeDouble(9, cpuUsage);
      }
      if (java.lang.Double.doubleToLongBits(memoryUsage)
          != java.lang.Double.doubleToLongBits(0D)) {
        output.writeDouble(10, memoryUsage);
      }
      if (java.lang.Double.doubleToLongBits(battery)
          != java.lang.Double.doubleToLongBits(0D)) {
        output.writeDouble(11, battery);
      }
      // charging is written only when true, which takes a one-byte tag and a one-byte value.
      if (charging != false) {
        output.writeBool(12, charging);
      }
      if (java.lang.Double.doubleToLongBits(volume)
          != java.lang.Double.doubleToLongBits(0D)) {
        output.writeDouble(13, volume);
      }
      if (java.lang.Double.doubleToLongBits(brightness)
          != java.lang.Double.doubleToLongBits(0D)) {
        output.writeDouble(14, brightness);
      }
      if (usingEarphone != false) {
        output.writeBool(15, usingEarphone);
      }
      if (diskAll != 0) {
        output.writeUInt32(16, diskAll);
      }
      if (diskFree != 0) {
        output.writeUInt32(17, diskFree);
      }
      if (appDiskUsed != 0) {
        output.writeUInt32(18, appDiskUsed);
      }
      // Each non-null string becomes its own field-19 entry. Nulls are skipped here and in the
      // size computation alike.
      if (imeis != null && imeis.length > 0) {
        for (int i = 0; i < imeis.length; i++) {
          java.lang.String element = imeis[i];
          if (element != null) {
            output.writeString(19, element);
          }
        }
      }
      if (!imsi.equals("")) {
        output.writeString(20, imsi);
      }
      if (jailBroken != false) {
        output.writeBool(21, jailBroken);
      }
      if (!jailBrokenDetail.equals("")) {
        output.writeString(22, jailBrokenDetail);
      }
      if (gdb != false) {
        output.writeBool(23, gdb);
      }
      if (!adId.equals("")) {
        output.writeString(24, adId);
      }
      // A non-null notificationSetting is written as field 25 with its length prefix, even when
      // all its codes are 0.
      if (notificationSetting != null) {
        output.writeMessage(25, notificationSetting);
      }
      // Writes one field-26 entry per non-null element in array order; an empty array adds
      // nothing.
      if (permissionAuthorizationStatus != null && permissionAuthorizationStatus.length > 0) {
        for (int i = 0; i < permissionAuthorizationStatus.length; i++) {
          SwitchAuthorizationStatusPackage element = permissionAuthorizationStatus[i];
          if (element != null) {
            output.writeMessage(26, element);
          }
        }
      }
      if (!umengId.equals("")) {
        output.writeString(27, umengId);
      }
      if (!shumengId.equals("")) {
        output.writeString(28, shumengId);
      }
      if (!androidId.equals("")) {
        output.writeString(29, androidId);
      }
      if (!imei.equals("")) {
        output.writeString(30, imei);
      }
      super.writeTo(output);
    }
  
    /**
     * Must stay in step with writeTo for all 30 fields. The string list is sized in bulk below
     * rather than one element at a time.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!osVersion.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(1, osVersion);
      }
      if (!model.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(2, model);
      }
      if (cpuCores != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(3, cpuCores);
      }
      if (memory != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(4, memory);
      }
      if (densityDpi != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(5, densityDpi);
      }
      if (screenWidth != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(6, screenWidth);
      }
      if (screenHeight != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(7, screenHeight);
      }
      if (batteryTemperature != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(8, batteryTemperature);
      }
      if (java.lang.Double.doubleToLongBits(cpuUsage)
          != java.lang.Double.doubleToLongBits(0D)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeDoubleSize(9, cpuUsage);
      }
      if (java.lang.Double.doubleToLongBits(memoryUsage)
          != java.lang.Double.doubleToLongBits(0D)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeDoubleSize(10, memoryUsage);
      }
      if (java.lang.Double.doubleToLongBits(battery)
          != java.lang.Double.doubleToLongBits(0D)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeDoubleSize(11, battery);
      }
      if (charging != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(12, charging);
      }
      if (java.lang.Double.doubleToLongBits(volume)
          != java.lang.Double.doubleToLongBits(0D)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeDoubleSize(13, volume);
      }
      if (java.lang.Double.doubleToLongBits(brightness)
          != java.lang.Double.doubleToLongBits(0D)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeDoubleSize(14, brightness);
      }
      if (usingEarphone != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(15, usingEarphone);
      }
      if (diskAll != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(16, diskAll);
      }
      if (diskFree != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(17, diskFree);
      }
      if (appDiskUsed != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeUInt32Size(18, appDiskUsed);
      }
      // Sizes the string list without per-element tags, then adds the tags in one step. Field 19's
      // tag, 154, needs two varint bytes, hence two bytes per counted element.
      if (imeis != null && imeis.length > 0) {
        // Only non-null elements are counted, matching the null check in writeTo.
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < imeis.length; i++) {
          java.lang.String element = imeis[i];
          if (element != null) {
            dataCount++;
            dataSize += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeStringSizeNoTag(element);
          }
        }
        size += dataSize;
        // For example, the elements "ab", null and "c" give a dataSize of (1+2)+(1+1)=5 and a
        // dataCount of 2, so this adds 5 + 4 = 9 bytes.
        size += 2 * dataCount;
      }
      if (!imsi.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(20, imsi);
      }
      if (jailBroken != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(21, jailBroken);
      }
      if (!jailBrokenDetail.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(22, jailBrokenDetail);
      }
      if (gdb != false) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeBoolSize(23, gdb);
      }
      if (!adId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(24, adId);
      }
      if (notificationSetting != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(25, notificationSetting);
      }
      // Adds computeMessageSize for each non-null element of field 26, with the same skip rule as
      // writeTo.
      if (permissionAuthorizationStatus != null && permissionAuthorizationStatus.length > 0) {
        for (int i = 0; i < permissionAuthorizationStatus.length; i++) {
          SwitchAuthorizationStatusPackage element = permissionAuthorizationStatus[i];
          if (element != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
              .computeMessageSize(26, element);
          }
        }
      }
      if (!umengId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(27, umengId);
      }
      if (!shumengId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(28, shumengId);
      }
      if (!androidId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(29, androidId);
      }
      if (!imei.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeStringSize(30, imei);
      }
      return size;
    }
  
    /**
     * Reads the 30 fields. The two repeated fields are appended in runs, the nested settings
     * object is merged, and every scalar is overwritten.
     */
    @Override
    public DeviceStatEvent mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            osVersion = input.readString();
            break;
          }
          case 18: {
            model = input.readString();
            break;
          }
          case 24: {
            cpuCores = input.readUInt32();
            break;
          }
          case 32: {
            memory = input.readUInt32();
            break;
          }
          case 40: {
            densityDpi = input.readUInt32();
            break;
          }
          case 48: {
            screenWidth = input.readUInt32();
            break;
          }
          case 56: {
            screenHeight = input.readUInt32();
            break;
          }
          case 64: {
            batteryTemperature = input.readUInt32();
            break;
          }
          // Tag 73 is field 9 with wire type 1 (9 × 8 + 1), the fixed 64-bit form that doubles
          // use.
          case 73: {
            cpuUsage = input.readDouble();
            break;
          }
          case 81: {
            memoryUsage = input.readDouble();
            break;
          }
          case 89: {
            battery = input.readDouble();
            break;
          }
          case 96: {
            charging = input.readBool();
            break;
          }
          case 105: {
            volume = input.readDouble();
            break;
          }
          case 113: {
            brightness = input.readDouble();
            break;
          }
          case 120: {
            usingEarphone = input.readBool();
            break;
          }
          // Tag 128 is field 16 with wire type 0; it is the first two-byte tag in this message.
          case 128: {
            diskAll = input.readUInt32();
            break;
          }
          case 136: {
            diskFree = input.readUInt32();
            break;
          }
          case 144: {
            appDiskUsed = input.readUInt32();
            break;
          }
          // Tag 154 is field 19, length-delimited (19 × 8 + 2). A run of consecutive entries is
          // read in one pass and appended.
          case 154: {
            // Counts the back-to-back tag-154 entries starting here without consuming them.
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 154);
            // Starts after the strings already held, so entries from separate runs build up in
            // order.
            int i = imeis == null ? 0 : imeis.length;
            // For example, 1 existing string and a run of 2 give 3 slots: slot 0 is copied and
            // slots 1 and 2 are read.
            java.lang.String[] newArray = new java.lang.String[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(imeis, 0, newArray, 0, i);
            }
            // Strings need no object per element. Each string except the last is read directly
            // into its slot.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              // Consumes the tag-154 separator that the lookahead counted, so the next readString
              // starts at a length prefix.
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readString();
            // The list is replaced only once the whole run has been read. The tag after the last
            // string was left for the outer loop.
            imeis = newArray;
            break;
          }
          case 162: {
            imsi = input.readString();
            break;
          }
          case 168: {
            jailBroken = input.readBool();
            break;
          }
          case 178: {
            jailBrokenDetail = input.readString();
            break;
          }
          case 184: {
            gdb = input.readBool();
            break;
          }
          case 194: {
            adId = input.readString();
            break;
          }
          // Tag 202 is field 25. The nested settings object is created the first time the field
          // appears and merged into on later occurrences.
          case 202: {
            if (notificationSetting == null) {
              notificationSetting = new NotificationSettingPackage();
            }
            input.readMessage(notificationSetting);
            break;
          }
          // Tag 210 is field 26. It uses the same append scheme as field 19, but each slot gets a
          // new SwitchAuthorizationStatusPackage parsed from its own length-delimited body.
          case 210: {
            int arrayLength = com.google.protobuf.nano.WireFormatNano
                .getRepeatedFieldArrayLength(input, 210);
            // For example, 1 existing entry and a run of 2 give a 3-slot array: slot 0 is copied,
            // the loop reads slot 1 and consumes the tag after it, and the final read fills slot
            // 2.
            int i = permissionAuthorizationStatus == null ? 0 : permissionAuthorizationStatus.length;
            SwitchAuthorizationStatusPackage[] newArray =
                new SwitchAuthorizationStatusPackage[i + arrayLength];
            if (i != 0) {
              java.lang.System.arraycopy(permissionAuthorizationStatus, 0, newArray, 0, i);
            }
            // Reads every slot except the last, consuming the tag-210 separator after each one.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = new SwitchAuthorizationStatusPackage();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new SwitchAuthorizationStatusPackage();
            // The last entry leaves the next tag unread, for the outer switch to handle.
            input.readMessage(newArray[i]);
            // The assignment comes after all reads, so a parse error partway through the run keeps
            // the earlier list.
            permissionAuthorizationStatus = newArray;
            break;
          }
          case 218: {
            umengId = input.readString();
            break;
          }
          case 226: {
            shumengId = input.readString();
            break;
          }
          case 234: {
            androidId = input.readString();
            break;
          }
          // Tag 242 is field 30 (30 × 8 + 2), the highest field number here.
          case 242: {
            imei = input.readString();
            break;
          }
        }
      }
    }
  
    /**
     * Parses a whole buffer into a new instance, with both lists starting empty before any entries
     * are appended.
     */
    public static DeviceStatEvent parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new DeviceStatEvent(), data);
    }
  
    public static DeviceStatEvent parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new DeviceStatEvent().mergeFrom(input);
    }
  }

  /**
   * Two-field message pairing a name string with a status code from 0 to 3, taken from the nested
   * Status annotation. It repeats inside DeviceStatEvent field 26.
   */
  final class SwitchAuthorizationStatusPackage extends com.google.protobuf.nano.MessageNano {

    /**
     * Shared empty array, which DeviceStatEvent.clear() uses as the default for its field-26 list.
     */
    private static volatile SwitchAuthorizationStatusPackage[] _emptyArray;

    public static SwitchAuthorizationStatusPackage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new SwitchAuthorizationStatusPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Field 1 is a string, omitted when empty and required to be non-null when writing.
     */
    public String name;

    /**
     * Field 2 is an int restricted on read to the Status codes 0 to 3.
     */
    public int status;

    public SwitchAuthorizationStatusPackage() {
      clear();
    }

    /**
     * Resets name to the empty string and status to UNKNOWN1, and invalidates the cached size.
     */
    public SwitchAuthorizationStatusPackage clear() {
      name = "";
      status = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws IOException {
      // name and status are written independently, so an entry with only a status still emits
      // field 2.
      if (!name.equals("")) {
        output.writeString(1, name);
      }
      if (status != 0) {
        output.writeInt32(2, status);
      }
      super.writeTo(output);
    }

    /**
     * Follows the same two conditions as writeTo. Both tags are one byte, so a status of 3 adds
     * two bytes.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!name.equals("")) {
        size +=
            com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, name);
      }
      if (status != 0) {
        size +=
            com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, status);
      }
      return size;
    }

    /**
     * Reads the two fields; unknown tags are skipped and an out-of-range status is ignored.
     */
    @Override
    public SwitchAuthorizationStatusPackage mergeFrom(
        com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            name = input.readString();
            break;
          }
          case 16: {
            // Tag 16 is field 2 with wire type 0. A status outside 0 to 3 is dropped, so a message
            // carrying only such a value reads back with status 0 from clear().
            int value = input.readInt32();
            // The four labels fall through to one assignment; any other value changes nothing.
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
                status = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * Parses a whole buffer into a new instance.
     */
    public static SwitchAuthorizationStatusPackage parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new SwitchAuthorizationStatusPackage(),
          data);
    }

    public static SwitchAuthorizationStatusPackage parseFrom(
        com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws IOException {
      return new SwitchAuthorizationStatusPackage().mergeFrom(input);
    }

    /**
     * Codes allowed in status. mergeFrom accepts exactly 0 to 3, matching UNKNOWN1 to AUTHORIZED.
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface Status {
      int UNKNOWN1 = 0;

      int NOT_DETERMINED = 1;

      int DENIED = 2;

      int AUTHORIZED = 3;
    }
  }


  /**
   * A pair of key and value strings. When both are empty the message writes no field bytes, so as
   * StatPackage field 9 it costs only its tag and a zero length.
   */
  final class CustomStatEvent extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Shared zero-length array for this type, created once under the runtime lock.
     */
    private static volatile CustomStatEvent[] _emptyArray;

    public static CustomStatEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new CustomStatEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string key = 1;
    public java.lang.String key;

    // optional string value = 2;
    public java.lang.String value;

    public CustomStatEvent() {
      clear();
    }

    /**
     * Sets both strings to the empty string so that writeTo's equals tests never meet null after
     * clearing.
     */
    public CustomStatEvent clear() {
      key = "";
      value = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // key and value are written independently, so a pair with only a value set still emits field
      // 2.
      if (!key.equals("")) {
        output.writeString(1, key);
      }
      if (!value.equals("")) {
        output.writeString(2, value);
      }
      super.writeTo(output);
    }

    /**
     * Adds the string sizes for whichever of the two fields writeTo would emit; each size includes
     * a one-byte tag and a length prefix.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!key.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(1, key);
      }
      if (!value.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, value);
      }
      return size;
    }

    /**
     * Reads key and value. If either appears more than once, the last occurrence wins.
     */
    @Override
    public CustomStatEvent mergeFrom(
        com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            key = input.readString();
            break;
          }
          // Tag 18 is field 2, length-delimited; a second occurrence replaces the first value.
          case 18: {
            value = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a whole buffer into a new instance; missing fields stay empty.
     */
    public static CustomStatEvent parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new CustomStatEvent(), data);
    }

    public static CustomStatEvent parseFrom(
        com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new CustomStatEvent().mergeFrom(input);
    }
  }

  /**
   * Container with nine optional nested events in fields 1 to 9. Any number of them may be set at
   * once, since nothing here makes them exclusive, and a null field means absent.
   */
  final class StatPackage extends
  com.google.protobuf.nano.MessageNano {
  
    /**
     * Shared zero-length array for this type, published through a volatile field.
     */
    private static volatile StatPackage[] _emptyArray;
    public static StatPackage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new StatPackage[0];
          }
        }
      }
      return _emptyArray;
    }
  
    /**
     * Field 1. Each event field below holds its own message type, and mergeFrom creates it the
     * first time its tag appears.
     */
    public LaunchEvent launchEvent;
  
    public AppUsageStatEvent appUsageStatEvent;
  
    public ExceptionEvent exceptionEvent;
  
    public ApplicationStatEvent applicationStatEvent;
  
    public DeviceStatEvent deviceStatEvent;
  
    public ApiCostDetailStatEvent apiCostDetailStatEvent;
  
    public WiFiStatEvent wifiStatEvent;
  
    public NetworkStatEvent networkStatEvent;

    /**
     * Field 9 is the last event field; its tag, 74, is 9 × 8 + 2.
     */
    public CustomStatEvent customStatEvent;
  
    public StatPackage() {
      clear();
    }
  
    /**
     * Drops the references to every event rather than clearing the events, so event objects held
     * elsewhere are not changed.
     */
    public StatPackage clear() {
      launchEvent = null;
      appUsageStatEvent = null;
      exceptionEvent = null;
      applicationStatEvent = null;
      deviceStatEvent = null;
      apiCostDetailStatEvent = null;
      wifiStatEvent = null;
      networkStatEvent = null;
      customStatEvent = null;
      cachedSize = -1;
      return this;
    }
  
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Events are written in field order. writeMessage takes each event's length prefix from its
      // cached size, so the size pass must see the final field values, and changing an event after
      // it has been measured can leave a stale prefix.
      if (launchEvent != null) {
        output.writeMessage(1, launchEvent);
      }
      if (appUsageStatEvent != null) {
        output.writeMessage(2, appUsageStatEvent);
      }
      if (exceptionEvent != null) {
        output.writeMessage(3, exceptionEvent);
      }
      if (applicationStatEvent != null) {
        output.writeMessage(4, applicationStatEvent);
      }
      if (deviceStatEvent != null) {
        output.writeMessage(5, deviceStatEvent);
      }
      if (apiCostDetailStatEvent != null) {
        output.writeMessage(6, apiCostDetailStatEvent);
      }
      if (wifiStatEvent != null) {
        output.writeMessage(7, wifiStatEvent);
      }
      if (networkStatEvent != null) {
        output.writeMessage(8, networkStatEvent);
      }
      if (customStatEvent != null) {
        output.writeMessage(9, customStatEvent);
      }
      // The base-class hook runs after the nine events, in the same order as the size computation
      // below.
      super.writeTo(output);
    }
  
    /**
     * Starts from the base size and adds the tag, length prefix and body of each present event.
     * computeMessageSize also records each event's size for the write that follows.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (launchEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(1, launchEvent);
      }
      if (appUsageStatEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(2, appUsageStatEvent);
      }
      if (exceptionEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(3, exceptionEvent);
      }
      if (applicationStatEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(4, applicationStatEvent);
      }
      if (deviceStatEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(5, deviceStatEvent);
      }
      if (apiCostDetailStatEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(6, apiCostDetailStatEvent);
      }
      if (wifiStatEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(7, wifiStatEvent);
      }
      if (networkStatEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(8, networkStatEvent);
      }
      if (customStatEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(9, customStatEvent);
      }
      return size;
    }
  
    /**
     * Reads the nine event fields. Each appears as a length-delimited body that readMessage limits
     * to its own length before handing off to the event's mergeFrom.
     */
    @Override
    public StatPackage mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1. An existing LaunchEvent is reused, so two occurrences of field 1
          // merge into one event.
          case 10: {
            if (launchEvent == null) {
              launchEvent = new LaunchEvent();
            }
            input.readMessage(launchEvent);
            break;
          }
          // Tag 18 is field 2 (2 × 8 + 2), handled in the same create-once-then-merge way.
          case 18: {
            if (appUsageStatEvent == null) {
              appUsageStatEvent = new AppUsageStatEvent();
            }
            input.readMessage(appUsageStatEvent);
            break;
          }
          case 26: {
            if (exceptionEvent == null) {
              exceptionEvent = new ExceptionEvent();
            }
            input.readMessage(exceptionEvent);
            break;
          }
          case 34: {
            if (applicationStatEvent == null) {
              applicationStatEvent = new ApplicationStatEvent();
            }
            input.readMessage(applicationStatEvent);
            break;
          }
          case 42: {
            if (deviceStatEvent == null) {
              deviceStatEvent = new DeviceStatEvent();
            }
            input.readMessage(deviceStatEvent);
            break;
          }
          case 50: {
            if (apiCostDetailStatEvent == null) {
              apiCostDetailStatEvent = new ApiCostDetailStatEvent();
            }
            input.readMessage(apiCostDetailStatEvent);
            break;
          }
          case 58: {
            if (wifiStatEvent == null) {
              wifiStatEvent = new WiFiStatEvent();
            }
            input.readMessage(wifiStatEvent);
            break;
          }
          case 66: {
            if (networkStatEvent == null) {
              networkStatEvent = new NetworkStatEvent();
            }
            input.readMessage(networkStatEvent);
            break;
          }
          // Tag 74 is field 9. A CustomStatEvent that appears twice keeps the later key or value
          // for each field that was present.
          case 74: {
            if (customStatEvent == null) {
              customStatEvent = new CustomStatEvent();
            }
            input.readMessage(customStatEvent);
            break;
          }
        }
      }
    }
  
    /**
     * Parses a whole buffer into a new StatPackage; events absent from data stay null.
     */
    public static StatPackage parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new StatPackage(), data);
    }
  
    /**
     * Parses from a stream into a new instance until the input ends or reaches its limit.
     */
    public static StatPackage parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new StatPackage().mergeFrom(input);
    }
  }

  /**
   * Uses the same nine field numbers and wire type as StatPackage, but each field is a raw byte
   * array. Bytes written by StatPackage parse here with every event left as its encoded bytes, and
   * filling these arrays with event encodings produces bytes that StatPackage can read.
   */
  final class RawStatPackage extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Shared zero-length array for this type, kept in a volatile field.
     */
    private static volatile RawStatPackage[] _emptyArray;

    public static RawStatPackage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RawStatPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Field 1 holds an event's encoded bytes; its default is the runtime's shared EMPTY_BYTES
     * array.
     */
    public byte[] launchEvent;

    public byte[] appUsageStatEvent;

    public byte[] exceptionEvent;

    public byte[] applicationStatEvent;

    public byte[] deviceStatEvent;

    public byte[] apiCostDetailStatEvent;

    public byte[] wifiStatEvent;

    public byte[] networkStatEvent;

    /**
     * Field 9 holds the encoded bytes that StatPackage would parse as a CustomStatEvent.
     */
    public byte[] customStatEvent;

    public RawStatPackage() {
      clear();
    }

    /**
     * Points all nine fields at the shared EMPTY_BYTES array, so after clear none of them is null
     * and none is written.
     */
    public RawStatPackage clear() {
      launchEvent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      appUsageStatEvent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      exceptionEvent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      applicationStatEvent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      deviceStatEvent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      apiCostDetailStatEvent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      wifiStatEvent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      networkStatEvent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      customStatEvent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Arrays.equals compares contents, so any zero-length array is skipped, not only the shared
      // one; a field set to new byte[0] writes nothing.
      if (!java.util.Arrays.equals(launchEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, launchEvent);
      }
      if (!java.util.Arrays.equals(appUsageStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, appUsageStatEvent);
      }
      if (!java.util.Arrays.equals(exceptionEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, exceptionEvent);
      }
      if (!java.util.Arrays.equals(applicationStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(4, applicationStatEvent);
      }
      if (!java.util.Arrays.equals(deviceStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, deviceStatEvent);
      }
      if (!java.util.Arrays.equals(apiCostDetailStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(6, apiCostDetailStatEvent);
      }
      if (!java.util.Arrays.equals(wifiStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(7, wifiStatEvent);
      }
      if (!java.util.Arrays.equals(networkStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(8, networkStatEvent);
      }
      if (!java.util.Arrays.equals(customStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(9, customStatEvent);
      }
      super.writeTo(output);
    }

    /**
     * Uses the same content test as writeTo. computeBytesSize counts the tag, the length varint
     * and the raw bytes; for example, 200 bytes in field 1 give 1 + 2 + 200 = 203.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Field 1's tag, 10, fits in one byte, as do all nine tags here.
      if (!java.util.Arrays.equals(launchEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(1, launchEvent);
      }
      if (!java.util.Arrays.equals(appUsageStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(2, appUsageStatEvent);
      }
      if (!java.util.Arrays.equals(exceptionEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(3, exceptionEvent);
      }
      if (!java.util.Arrays.equals(applicationStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(4, applicationStatEvent);
      }
      if (!java.util.Arrays.equals(deviceStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(5, deviceStatEvent);
      }
      if (!java.util.Arrays.equals(apiCostDetailStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(6, apiCostDetailStatEvent);
      }
      if (!java.util.Arrays.equals(wifiStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(7, wifiStatEvent);
      }
      if (!java.util.Arrays.equals(networkStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(8, networkStatEvent);
      }
      if (!java.util.Arrays.equals(customStatEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(9, customStatEvent);
      }
      return size;
    }

    /**
     * Reads each field's bytes whole, with no look inside. Unknown tags are skipped as in every
     * message here.
     */
    @Override
    public RawStatPackage mergeFrom(
        com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1. readBytes returns the payload, so a second occurrence replaces the
          // first instead of merging as StatPackage does.
          case 10: {
            launchEvent = input.readBytes();
            break;
          }
          case 18: {
            appUsageStatEvent = input.readBytes();
            break;
          }
          case 26: {
            exceptionEvent = input.readBytes();
            break;
          }
          case 34: {
            applicationStatEvent = input.readBytes();
            break;
          }
          case 42: {
            deviceStatEvent = input.readBytes();
            break;
          }
          case 50: {
            apiCostDetailStatEvent = input.readBytes();
            break;
          }
          case 58: {
            wifiStatEvent = input.readBytes();
            break;
          }
          case 66: {
            networkStatEvent = input.readBytes();
            break;
          }
          // Tag 74 is field 9; the bytes are kept as read, whatever they contain.
          case 74: {
            customStatEvent = input.readBytes();
            break;
          }
        }
      }
    }

    /**
     * Parses a whole buffer into a new instance; fields absent from data keep the EMPTY_BYTES
     * default.
     */
    public static RawStatPackage parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RawStatPackage(), data);
    }

    /**
     * Parses from a stream into a new instance until the input ends or reaches its limit.
     */
    public static RawStatPackage parseFrom(
        com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RawStatPackage().mergeFrom(input);
    }
  }
}
