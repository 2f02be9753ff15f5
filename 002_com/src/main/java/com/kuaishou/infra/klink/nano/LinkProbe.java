/*
 * Defines the messages of a network probe exchange: a ProbeRequest lists ProbeTarget entries and
 * optional settings for connect, ping, DNS, traceroute, batch connect, HTTP and DNS2 probes, and a
 * ProbeResponse carries ProbeResult entries, each pairing a target with result sub-messages. Every
 * class extends MessageNano and keeps four methods in step: clear sets defaults, writeTo emits
 * each non-default field under its field number, computeSerializedSize counts those same bytes,
 * and mergeFrom reads tags in a loop and fills the fields. Int constants in the small nested
 * interfaces give the allowed values of the enum-typed int fields, and readers drop any other
 * value. Nested messages are created only when their field is parsed. Repeated fields grow by
 * copying into a larger array.
 */
package com.kuaishou.infra.klink.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.util.Arrays;

/**
 * Groups the constant sets and message classes; it declares no methods, only nested types, so
 * callers reach every message as LinkProbe.Name.
 */
public interface LinkProbe {
  /**
   * Values stored in HttpRequest.method, whose reader keeps 0, 1 or 2 and ignores any other
   * number. GET is 0, the field default, so a GET request writes no method field at all, and a
   * reader that finds none leaves method at GET.
   */
  interface HttpMethod {
    /** get */
    public static final int GET = 0;
    /** head */
    public static final int HEAD = 1;
    /** post */
    public static final int POST = 2;
  }


  /**
   * Values for DNS2Request.recordType and DNS2Record.recordType; both readers accept 0 to 3 only.
   * A is 0, so it is what an unset or cleared record type reads as, and writeTo never puts it on
   * the wire.
   */
  interface RecordType {
    /** a */
    public static final int A = 0;
    /** aaaa */
    public static final int AAAA = 1;
    /** cname */
    public static final int CNAME = 2;
    /** txt */
    public static final int TXT = 3;
  }


  /**
   * Values for ProbeResponse.appActiveStatus; the reader keeps 0 to 2 and ignores others. INVALID
   * is 0, so a response that never sets the status sends no field for it.
   */
  interface APPActiveStatus {
    /** invalid */
    public static final int INVALID = 0;
    /** foreground */
    public static final int FOREGROUND = 1;
    /** background */
    public static final int BACKGROUND = 2;
  }


  /**
   * Values for ProbeResponse.signalStrength, where the reader accepts 0 to 5 only. UNKNOWN is 0,
   * the default, and is therefore never written.
   */
  interface SignalStrength {
    /** unknown */
    public static final int UNKNOWN = 0;
    /** none */
    public static final int NONE = 1;
    /** poor */
    public static final int POOR = 2;
    /** moderate */
    public static final int MODERATE = 3;
    /** good */
    public static final int GOOD = 4;
    /** great */
    public static final int GREAT = 5;
  }


  //探测任务区
  public static final class ProbeTarget extends
      MessageNano {
    /**
     * Describes one probe destination: ip, port and domain, plus an optional HttpRequest for HTTP
     * probes and an optional DNS2Request. Instances are elements of ProbeRequest.probeTargets and
     * also appear as ProbeResult.probeTarget. This field holds the shared zero-length array handed
     * out by emptyArray.
     */
    private static volatile ProbeTarget[] _emptyArray;
    /**
     * Returns one shared zero-length array, creating it on first use. The field is volatile and
     * tested again inside the library's lazy-init lock, so two threads racing on the first call
     * still end up with a single instance. Since the array has length zero nothing can be stored
     * into it, which is why sharing it is harmless.
     */
    public static ProbeTarget[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeTarget[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string ip = 1;
    public String ip;

    //目标端口
    // optional uint32 port = 2;
    public int port;

    // optional string domain = 5;
    public String domain;

    //设置request，用于http场景探测
    // optional .kuaishou.infra.klink.probe.HttpRequest request = 6;
    public HttpRequest request;

    // optional .kuaishou.infra.klink.probe.DNS2Request dns2_request = 7;
    public DNS2Request dns2Request;

    /**
     * Starts from clear so strings hold "" and nested messages hold null; writeTo and
     * computeSerializedSize call equals on ip and domain, so those two must not be set to null.
     */
    public ProbeTarget() {
      clear();
    }

    /**
     * Resets every field to exactly the value writeTo skips, so a cleared target contributes no
     * bytes of its own. Setting cachedSize to -1 marks any earlier computed size as stale. Returns
     * this so calls can chain.
     */
    public ProbeTarget clear() {
      ip = "";
      port = 0;
      domain = "";
      request = null;
      dns2Request = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.ip.equals("")) {
        output.writeString(1, this.ip);
      }
      // Port is written as an unsigned varint; a Java int holding a negative value goes out as its
      // unsigned 32-bit form, so -1 is sent as 4294967295.
      if (this.port != 0) {
        output.writeUInt32(2, this.port);
      }
      if (!this.domain.equals("")) {
        output.writeString(5, this.domain);
      }
      // A non-null but empty HttpRequest still writes tag 50 and length 0, so null and empty
      // differ on the wire: the reader of the empty form gets a fresh HttpRequest, not null.
      if (this.request != null) {
        output.writeMessage(6, this.request);
      }
      if (this.dns2Request != null) {
        output.writeMessage(7, this.dns2Request);
      }
      // Base-class write comes after this class's fields, matching computeSerializedSize, which
      // starts from the base size.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.ip.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(1, this.ip);
      }
      if (this.port != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(2, this.port);
      }
      if (!this.domain.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(5, this.domain);
      }
      if (this.request != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(6, this.request);
      }
      if (this.dns2Request != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(7, this.dns2Request);
      }
      return size;
    }

    /**
     * Reads one tag per turn until readTag returns 0 at the end of input or the current limit. A
     * tag is field number times 8 plus wire type, so 42 is field 5 with type 2 (length-delimited)
     * and 16 is field 2 with type 0 (varint). Scalars overwrite, nested messages merge into what
     * is already there, and calling this on a filled object merges rather than replaces.
     */
    @Override
    public ProbeTarget mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
          return this;
          default: {
            // Unknown tags are skipped by the library; a false result, which it gives for an
            // end-group tag, stops parsing and returns the message as filled so far.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.ip = input.readString();
            break;
          }
          case 16: {
            // readUInt32 returns the raw 32 bits in an int, so ports above 2147483647 read back as
            // negative numbers.
            this.port = input.readUInt32();
            break;
          }
          case 42: {
            this.domain = input.readString();
            break;
          }
          case 50: {
            // An existing request is reused, so a second field-6 record merges into the first:
            // later non-default values win, earlier ones stay where the second record is silent.
            if (this.request == null) {
              this.request = new HttpRequest();
            }
            input.readMessage(this.request);
            break;
          }
          case 58: {
            if (this.dns2Request == null) {
              this.dns2Request = new DNS2Request();
            }
            input.readMessage(this.dns2Request);
            break;
          }
        }
      }
    }

    /**
     * Parses a complete byte array through the library helper; malformed or truncated bytes
     * surface as InvalidProtocolBufferNanoException.
     */
    public static ProbeTarget parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeTarget(), data);
    }

    /**
     * Reads from a stream already positioned at this message's first tag, stopping at tag 0 or at
     * the stream's current limit; a fresh instance means no earlier state is merged in.
     */
    public static ProbeTarget parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeTarget().mergeFrom(input);
    }
  }


  /**
   * Connect-probe settings with one uint32 timeout in field 1 (tag 8). ProbeRequest.connectInfo
   * holds it; null there means the request carries no connect settings, while an instance with
   * timeout 0 serializes as an empty message.
   */
  public static final class ProbeConnectInfo extends
      MessageNano {
    private static volatile ProbeConnectInfo[] _emptyArray;
    public static ProbeConnectInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeConnectInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint32 timeout = 1;
    public int timeout;

    public ProbeConnectInfo() {
      clear();
    }

    /**
     * Zero is both the cleared value and the value writeTo skips, so a reader cannot tell a
     * timeout of 0 from an absent one.
     */
    public ProbeConnectInfo clear() {
      timeout = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Writes nothing for timeout 0; for 30 it writes tag 8 and one byte, and
      // computeSerializedSize gives 2.
      if (this.timeout != 0) {
        output.writeUInt32(1, this.timeout);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.timeout != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(1, this.timeout);
      }
      return size;
    }

    @Override
    public ProbeConnectInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tag 8 is field 1 as a varint; any other tag is skipped, so newer fields added by a sender
      // are ignored here without error.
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
            this.timeout = input.readUInt32();
            break;
          }
        }
      }
    }

    public static ProbeConnectInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeConnectInfo(), data);
    }

    public static ProbeConnectInfo parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeConnectInfo().mergeFrom(input);
    }
  }


  //
  // Ping related models
  //
  public static final class ProbePingInfo extends
      MessageNano {
    /**
     * Ping settings: timeout, count, interval and packetSize, fields 1 to 4, all uint32.
     * ProbeRequest.pingInfo carries it; the values are only stored and serialized here, not
     * checked against one another.
     */
    private static volatile ProbePingInfo[] _emptyArray;
    public static ProbePingInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbePingInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint32 timeout = 1;
    public int timeout;

    // optional uint32 count = 2;
    public int count;

    //ping消息间隔时间
    // optional uint32 interval = 3;
    public int interval;

    //包长
    // optional uint32 packet_size = 4;
    public int packetSize;

    public ProbePingInfo() {
      clear();
    }

    /**
     * All four counts return to 0, which writeTo treats as absent.
     */
    public ProbePingInfo clear() {
      timeout = 0;
      count = 0;
      interval = 0;
      packetSize = 0;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes only non-zero fields in order 1 to 4. With count 5 and interval 1000 the output is
     * tag 16, byte 5, then tag 24 and varint 0xE8 0x07, five bytes in total.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.timeout != 0) {
        output.writeUInt32(1, this.timeout);
      }
      if (this.count != 0) {
        output.writeUInt32(2, this.count);
      }
      if (this.interval != 0) {
        output.writeUInt32(3, this.interval);
      }
      if (this.packetSize != 0) {
        output.writeUInt32(4, this.packetSize);
      }
      super.writeTo(output);
    }

    /**
     * Sizes follow the same non-zero tests as writeTo; for count 5 and interval 1000 that is 1+1
     * plus 1+2, giving 5.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.timeout != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(1, this.timeout);
      }
      if (this.count != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(2, this.count);
      }
      if (this.interval != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(3, this.interval);
      }
      if (this.packetSize != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(4, this.packetSize);
      }
      return size;
    }

    @Override
    public ProbePingInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tags 8, 16, 24 and 32 are fields 1 to 4 with varint wire type; a field seen twice keeps
      // the last value read.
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
            this.timeout = input.readUInt32();
            break;
          }
          case 16: {
            this.count = input.readUInt32();
            break;
          }
          case 24: {
            this.interval = input.readUInt32();
            break;
          }
          case 32: {
            this.packetSize = input.readUInt32();
            break;
          }
        }
      }
    }

    public static ProbePingInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbePingInfo(), data);
    }

    public static ProbePingInfo parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbePingInfo().mergeFrom(input);
    }
  }


  /**
   * DNS-probe settings holding a single timeout in field 1. It has the same layout as
   * ProbeConnectInfo and ProbeDNS2Info but sits in its own ProbeRequest field (8, against 5 and
   * 16), which is how the kinds stay apart on the wire.
   */
  public static final class ProbeDNSInfo extends
      MessageNano {
    private static volatile ProbeDNSInfo[] _emptyArray;
    public static ProbeDNSInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeDNSInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint32 timeout = 1;
    public int timeout;

    public ProbeDNSInfo() {
      clear();
    }

    public ProbeDNSInfo clear() {
      timeout = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.timeout != 0) {
        output.writeUInt32(1, this.timeout);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.timeout != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(1, this.timeout);
      }
      return size;
    }

    /**
     * Only tag 8 is recognised; the rest are skipped through parseUnknownField.
     */
    @Override
    public ProbeDNSInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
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
            this.timeout = input.readUInt32();
            break;
          }
        }
      }
    }

    public static ProbeDNSInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeDNSInfo(), data);
    }

    public static ProbeDNSInfo parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeDNSInfo().mergeFrom(input);
    }
  }


  //
  // traceroute related models
  //
  public static final class ProbeTracerouteInfo extends
      MessageNano {
    /**
     * Traceroute settings with one uint32, maxHops, in field 1; ProbeRequest.tracerouteInfo
     * carries it under field 13.
     */
    private static volatile ProbeTracerouteInfo[] _emptyArray;
    public static ProbeTracerouteInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeTracerouteInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    //最大跃点数
    // optional uint32 max_hops = 1;
    public int maxHops;

    public ProbeTracerouteInfo() {
      clear();
    }

    public ProbeTracerouteInfo clear() {
      maxHops = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // maxHops 0 is not written, so a reader of an empty ProbeTracerouteInfo also sees 0.
      if (this.maxHops != 0) {
        output.writeUInt32(1, this.maxHops);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.maxHops != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(1, this.maxHops);
      }
      return size;
    }

    @Override
    public ProbeTracerouteInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tag 8 (field 1, varint) sets maxHops; values above 2147483647 come back negative in the
      // int.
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
            this.maxHops = input.readUInt32();
            break;
          }
        }
      }
    }

    public static ProbeTracerouteInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeTracerouteInfo(), data);
    }

    public static ProbeTracerouteInfo parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeTracerouteInfo().mergeFrom(input);
    }
  }


  /**
   * Batch-connect settings: timeout, count and interval in fields 1 to 3. ProbeRequest also has
   * top-level batchCount and batchDelay (fields 9 and 10); those are separate fields and nothing
   * in these classes derives one from the other.
   */
  public static final class ProbeBatchConnectInfo extends
      MessageNano {
    private static volatile ProbeBatchConnectInfo[] _emptyArray;
    public static ProbeBatchConnectInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeBatchConnectInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint32 timeout = 1;
    public int timeout;

    // optional uint32 count = 2;
    public int count;

    //批量探测间隔
    // optional uint32 interval = 3;
    public int interval;

    public ProbeBatchConnectInfo() {
      clear();
    }

    public ProbeBatchConnectInfo clear() {
      timeout = 0;
      count = 0;
      interval = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Fields go out in number order, each only when non-zero; count 3 alone writes tag 16 and
      // byte 3.
      if (this.timeout != 0) {
        output.writeUInt32(1, this.timeout);
      }
      if (this.count != 0) {
        output.writeUInt32(2, this.count);
      }
      if (this.interval != 0) {
        output.writeUInt32(3, this.interval);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.timeout != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(1, this.timeout);
      }
      if (this.count != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(2, this.count);
      }
      if (this.interval != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(3, this.interval);
      }
      return size;
    }

    @Override
    public ProbeBatchConnectInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tags 8, 16 and 24 map to timeout, count and interval; later duplicates overwrite earlier
      // ones.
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
            this.timeout = input.readUInt32();
            break;
          }
          case 16: {
            this.count = input.readUInt32();
            break;
          }
          case 24: {
            this.interval = input.readUInt32();
            break;
          }
        }
      }
    }

    public static ProbeBatchConnectInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeBatchConnectInfo(), data);
    }

    public static ProbeBatchConnectInfo parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeBatchConnectInfo().mergeFrom(input);
    }
  }


  /**
   * A key/value pair used as an element of HttpRequest.headers and HttpResponse.headers. A header
   * with both strings empty has no bytes of its own, yet still appears as a list element, because
   * its container writes a tag and a zero length for it.
   */
  public static final class HttpHeader extends
      MessageNano {
    private static volatile HttpHeader[] _emptyArray;
    /**
     * HttpRequest.clear and HttpResponse.clear put this shared array into their headers field, so
     * an unparsed message's header list is this same zero-length instance.
     */
    public static HttpHeader[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new HttpHeader[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string key = 1;
    public String key;

    // optional string value = 2;
    public String value;

    public HttpHeader() {
      clear();
    }

    /**
     * Both strings start as "", which writeTo and computeSerializedSize need, since they call
     * equals on them.
     */
    public HttpHeader clear() {
      key = "";
      value = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Key "Host" with value "a" writes tag 10, length 4, four bytes, then tag 18, length 1, one
      // byte; computeSerializedSize returns 9.
      if (!this.key.equals("")) {
        output.writeString(1, this.key);
      }
      if (!this.value.equals("")) {
        output.writeString(2, this.value);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.key.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(1, this.key);
      }
      if (!this.value.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(2, this.value);
      }
      return size;
    }

    @Override
    public HttpHeader mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tag 10 is key and 18 is value (fields 1 and 2, length-delimited); a repeated key or value
      // keeps the last string read.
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
            this.key = input.readString();
            break;
          }
          case 18: {
            this.value = input.readString();
            break;
          }
        }
      }
    }

    public static HttpHeader parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new HttpHeader(), data);
    }

    public static HttpHeader parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new HttpHeader().mergeFrom(input);
    }
  }


  //http请求体
  public static final class HttpBody extends
      MessageNano {
    /**
     * An HTTP body: contentType, a separate uint64 bodyLength, and raw bodyContent bytes.
     * bodyLength is carried as given; nothing here sets it from bodyContent.length or checks that
     * they agree. Both HttpRequest.body and HttpResponse.body use it.
     */
    private static volatile HttpBody[] _emptyArray;
    public static HttpBody[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new HttpBody[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string content_type = 1;
    public String contentType;

    //body长度
    // optional uint64 body_length = 2;
    public long bodyLength;

    //body具体内容
    // optional bytes body_content = 3;
    public byte[] bodyContent;

    public HttpBody() {
      clear();
    }

    /**
     * bodyContent starts as the library's shared empty byte array, the same value writeTo compares
     * against to decide whether to write field 3.
     */
    public HttpBody clear() {
      contentType = "";
      bodyLength = 0L;
      bodyContent = WireFormatNano.EMPTY_BYTES;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.contentType.equals("")) {
        output.writeString(1, this.contentType);
      }
      // bodyLength is uint64 held in a long; a negative long is sent as its unsigned 64-bit value
      // and takes ten varint bytes.
      if (this.bodyLength != 0L) {
        output.writeUInt64(2, this.bodyLength);
      }
      // Arrays.equals compares contents, so any zero-length array counts as empty and is skipped,
      // not only the shared instance.
      if (!Arrays.equals(this.bodyContent,
          WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(3, this.bodyContent);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.contentType.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(1, this.contentType);
      }
      if (this.bodyLength != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(2, this.bodyLength);
      }
      // Byte size is tag, length varint and the raw bytes; 200 bytes of content give 1 + 2 + 200 =
      // 203.
      if (!Arrays.equals(this.bodyContent,
          WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(3, this.bodyContent);
      }
      return size;
    }

    @Override
    public HttpBody mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tags 10, 16 and 26 are fields 1, 2 and 3; a second body_content record replaces the first
      // rather than appending to it.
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
            this.contentType = input.readString();
            break;
          }
          case 16: {
            this.bodyLength = input.readUInt64();
            break;
          }
          case 26: {
            this.bodyContent = input.readBytes();
            break;
          }
        }
      }
    }

    public static HttpBody parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new HttpBody(), data);
    }

    public static HttpBody parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new HttpBody().mergeFrom(input);
    }
  }


  //http请求
  public static final class HttpRequest extends
      MessageNano {
    /**
     * One HTTP request to probe: url, method, headers, optional body, bodyLengthLimit,
     * discardBodyContent and ip (fields 1 to 7). It is held by ProbeTarget.request; parsing
     * creates the body and the header elements only when their fields appear.
     */
    private static volatile HttpRequest[] _emptyArray;
    public static HttpRequest[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new HttpRequest[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string url = 1;
    public String url;

    // optional .kuaishou.infra.klink.probe.HttpRequest.HttpMethod method = 2;
    public int method;

    // repeated .kuaishou.infra.klink.probe.HttpHeader headers = 3;
    public HttpHeader[] headers;

    // optional .kuaishou.infra.klink.probe.HttpBody body = 4;
    public HttpBody body;

    //控制接收的http消息体长度
    // optional uint32 body_length_limit = 5;
    public int bodyLengthLimit;

    // optional bool discard_body_content = 6;
    public boolean discardBodyContent;

    // optional string ip = 7;
    public String ip;

    public HttpRequest() {
      clear();
    }

    /**
     * headers gets HttpHeader's shared empty array, body null and method 0 (GET); each of these is
     * a value writeTo leaves out.
     */
    public HttpRequest clear() {
      url = "";
      method = 0;
      headers = HttpHeader.emptyArray();
      body = null;
      bodyLengthLimit = 0;
      discardBodyContent = false;
      ip = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Writes fields 1 to 7 in order, skipping defaults; method is written as int32, so GET never
      // appears and HEAD writes tag 16 and byte 1.
      if (!this.url.equals("")) {
        output.writeString(1, this.url);
      }
      if (this.method != 0) {
        output.writeInt32(2, this.method);
      }
      // Null entries are skipped, so an array of length 3 holding one null writes two header
      // records; computeSerializedSize skips the same entries so the sizes still match.
      if (this.headers != null && this.headers.length > 0) {
        for (int i = 0; i < this.headers.length; i++) {
          HttpHeader element = this.headers[i];
          if (element != null) {
            output.writeMessage(3, element);
          }
        }
      }
      if (this.body != null) {
        output.writeMessage(4, this.body);
      }
      if (this.bodyLengthLimit != 0) {
        output.writeUInt32(5, this.bodyLengthLimit);
      }
      // The bool goes out only when true, as tag 48 and byte 1; false is indistinguishable from
      // absent.
      if (this.discardBodyContent != false) {
        output.writeBool(6, this.discardBodyContent);
      }
      if (!this.ip.equals("")) {
        output.writeString(7, this.ip);
      }
      super.writeTo(output);
    }

    /**
     * Header sizes are each header's own message size plus tag and length prefix, summed over
     * non-null elements in the same order writeTo uses.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.url.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(1, this.url);
      }
      if (this.method != 0) {
        size += CodedOutputByteBufferNano
            .computeInt32Size(2, this.method);
      }
      if (this.headers != null && this.headers.length > 0) {
        for (int i = 0; i < this.headers.length; i++) {
          HttpHeader element = this.headers[i];
          if (element != null) {
            size += CodedOutputByteBufferNano
                .computeMessageSize(3, element);
          }
        }
      }
      if (this.body != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(4, this.body);
      }
      if (this.bodyLengthLimit != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(5, this.bodyLengthLimit);
      }
      if (this.discardBodyContent != false) {
        size += CodedOutputByteBufferNano
            .computeBoolSize(6, this.discardBodyContent);
      }
      if (!this.ip.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(7, this.ip);
      }
      return size;
    }

    @Override
    public HttpRequest mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Reads tags until 0; tag 16 goes through the method check below, tag 26 through the header
      // run reader, and tag 34 merges into the existing body if one is already set.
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
            this.url = input.readString();
            break;
          }
          case 16: {
            // Reads the raw int first so it can be checked before assignment.
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              this.method = value;
              break;
              // Values outside 0 to 2 are dropped and method keeps its current value; reading 7
              // into a fresh request leaves method at 0.
              default:
              break;
            }
            break;
          }
          case 26: {
            // The library counts how many tag-26 records follow one after another, starting with
            // the one just read, and returns the stream to its current position. With 2 headers
            // already present and a run of 3, the new array has 5 slots, 2 of them copied.
            final int arrayLength = WireFormatNano.
                getRepeatedFieldArrayLength(input, 26);
            int i = this.headers == null
                ? 0 : this.headers.length;
            final HttpHeader[] newArray =
              new  HttpHeader[i + arrayLength];
            // Copying is skipped when nothing is present, so the shared empty array is only ever
            // read from, never written into.
            if (i != 0) {
              System.arraycopy(this.headers, 0, newArray, 0, i);
            }
            // Each element except the last is followed by one readTag that consumes the next
            // tag-26 tag, which the count above guarantees is there. The last element reads no
            // tag, so the outer loop's readTag sees whatever field comes after the run.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new HttpHeader();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new HttpHeader();
            input.readMessage(newArray[i]);
            // The field now points at the new array, so a caller that held the old array keeps the
            // old contents.
            this.headers = newArray;
            break;
          }
          case 34: {
            if (this.body == null) {
              this.body = new HttpBody();
            }
            input.readMessage(this.body);
            break;
          }
          case 40: {
            this.bodyLengthLimit = input.readUInt32();
            break;
          }
          case 48: {
            // readBool treats any non-zero varint as true.
            this.discardBodyContent = input.readBool();
            break;
          }
          case 58: {
            this.ip = input.readString();
            break;
          }
        }
      }
    }

    public static HttpRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new HttpRequest(), data);
    }

    public static HttpRequest parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new HttpRequest().mergeFrom(input);
    }
  }


  //探测配置
  public static final class ProbeHttpInfo extends
      MessageNano {
    /**
     * HTTP probe timing settings: callTimeout, connectTimeout, readTimeout, writeTimeout and
     * dnsTimeout, fields 1 to 5, all uint32. ProbeRequest.httpInfo carries it under field 15.
     */
    private static volatile ProbeHttpInfo[] _emptyArray;
    public static ProbeHttpInfo[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeHttpInfo[0];
          }
        }
      }
      return _emptyArray;
    }

    //整次call的超时
    // optional uint32 call_timeout = 1;
    public int callTimeout;

    // optional uint32 connect_timeout = 2;
    public int connectTimeout;

    // optional uint32 read_timeout = 3;
    public int readTimeout;

    // optional uint32 write_timeout = 4;
    public int writeTimeout;

    //DNS超时时间
    // optional uint32 dns_timeout = 5;
    public int dnsTimeout;

    public ProbeHttpInfo() {
      clear();
    }

    /**
     * All five timeouts reset to 0, the value writeTo omits.
     */
    public ProbeHttpInfo clear() {
      callTimeout = 0;
      connectTimeout = 0;
      readTimeout = 0;
      writeTimeout = 0;
      dnsTimeout = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Non-zero timeouts go out in field order; callTimeout 5000 writes tag 8 and two varint
      // bytes.
      if (this.callTimeout != 0) {
        output.writeUInt32(1, this.callTimeout);
      }
      if (this.connectTimeout != 0) {
        output.writeUInt32(2, this.connectTimeout);
      }
      if (this.readTimeout != 0) {
        output.writeUInt32(3, this.readTimeout);
      }
      if (this.writeTimeout != 0) {
        output.writeUInt32(4, this.writeTimeout);
      }
      if (this.dnsTimeout != 0) {
        output.writeUInt32(5, this.dnsTimeout);
      }
      super.writeTo(output);
    }

    /**
     * Each non-zero timeout adds its tag byte plus varint length; 5000 needs two varint bytes, so
     * callTimeout alone gives 3.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.callTimeout != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(1, this.callTimeout);
      }
      if (this.connectTimeout != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(2, this.connectTimeout);
      }
      if (this.readTimeout != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(3, this.readTimeout);
      }
      if (this.writeTimeout != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(4, this.writeTimeout);
      }
      if (this.dnsTimeout != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(5, this.dnsTimeout);
      }
      return size;
    }

    @Override
    public ProbeHttpInfo mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tags 8 through 40 step by 8 because each is a varint field: 8 is field 1, 40 is field 5.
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
            this.callTimeout = input.readUInt32();
            break;
          }
          case 16: {
            this.connectTimeout = input.readUInt32();
            break;
          }
          case 24: {
            this.readTimeout = input.readUInt32();
            break;
          }
          case 32: {
            this.writeTimeout = input.readUInt32();
            break;
          }
          case 40: {
            this.dnsTimeout = input.readUInt32();
            break;
          }
        }
      }
    }

    public static ProbeHttpInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeHttpInfo(), data);
    }

    public static ProbeHttpInfo parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeHttpInfo().mergeFrom(input);
    }
  }


  /**
   * A DNS2 lookup: domain, server and recordType (fields 1 to 3). ProbeTarget.dns2Request carries
   * it; recordType uses the RecordType values, and the reader rejects others.
   */
  public static final class DNS2Request extends
      MessageNano {
    private static volatile DNS2Request[] _emptyArray;
    public static DNS2Request[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DNS2Request[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string domain = 1;
    public String domain;

    // optional string server = 2;
    public String server;

    // optional .kuaishou.infra.klink.probe.DNS2Request.RecordType record_type = 3;
    public int recordType;

    public DNS2Request() {
      clear();
    }

    /**
     * Both strings reset to "", which the writer's equals checks need; recordType 0 is A.
     */
    public DNS2Request clear() {
      domain = "";
      server = "";
      recordType = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Writes domain, server, then recordType as int32 when non-zero; a CNAME lookup writes tag
      // 24 and byte 2.
      if (!this.domain.equals("")) {
        output.writeString(1, this.domain);
      }
      if (!this.server.equals("")) {
        output.writeString(2, this.server);
      }
      if (this.recordType != 0) {
        output.writeInt32(3, this.recordType);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.domain.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(1, this.domain);
      }
      if (!this.server.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(2, this.server);
      }
      if (this.recordType != 0) {
        size += CodedOutputByteBufferNano
            .computeInt32Size(3, this.recordType);
      }
      return size;
    }

    @Override
    public DNS2Request mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tag 10 is domain and 18 is server; tag 24 goes through the record-type check.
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
            this.domain = input.readString();
            break;
          }
          case 18: {
            this.server = input.readString();
            break;
          }
          case 24: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              // Only 0 to 3 are stored; 9 would leave recordType as it was, so a fresh request
              // stays A.
              this.recordType = value;
              break;
              default:
              break;
            }
            break;
          }
        }
      }
    }

    public static DNS2Request parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new DNS2Request(), data);
    }

    public static DNS2Request parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new DNS2Request().mergeFrom(input);
    }
  }


  /**
   * DNS2 probe settings with a single timeout, carried by ProbeRequest.dns2Info under field 16.
   */
  public static final class ProbeDNS2Info extends
      MessageNano {
    private static volatile ProbeDNS2Info[] _emptyArray;
    public static ProbeDNS2Info[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeDNS2Info[0];
          }
        }
      }
      return _emptyArray;
    }

    //超时设置
    // optional uint32 timeout = 1;
    public int timeout;

    public ProbeDNS2Info() {
      clear();
    }

    public ProbeDNS2Info clear() {
      timeout = 0;
      cachedSize = -1;
      return this;
    }

    /**
     * Timeout 0 writes nothing; any other value writes tag 8 and its varint.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.timeout != 0) {
        output.writeUInt32(1, this.timeout);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.timeout != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(1, this.timeout);
      }
      return size;
    }

    @Override
    public ProbeDNS2Info mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tag 8 is the only field; the loop ends on tag 0 at the end of the message's bytes.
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
            this.timeout = input.readUInt32();
            break;
          }
        }
      }
    }

    public static ProbeDNS2Info parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeDNS2Info(), data);
    }

    public static ProbeDNS2Info parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeDNS2Info().mergeFrom(input);
    }
  }


  //
  // 探测请求
  //
  public static final class ProbeRequest extends
      MessageNano {
    /**
     * The top-level probe request: taskId, carryOver bytes and handler, the target list, one
     * optional settings message per probe kind, batchCount and batchDelay, and an SDK version
     * blacklist. The class has no fields 6 or 11. taskId, carryOver and handler use the same
     * numbers 1 to 3 as ProbeResponse.
     */
    private static volatile ProbeRequest[] _emptyArray;
    public static ProbeRequest[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeRequest[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint64 task_id = 1;
    public long taskId;

    // optional bytes carry_over = 2;
    public byte[] carryOver;

    //探测handler信息
    // optional string handler = 3;
    public String handler;

    // repeated .kuaishou.infra.klink.probe.ProbeTarget probe_targets = 4;
    public ProbeTarget[] probeTargets;

    // optional .kuaishou.infra.klink.probe.ProbeConnectInfo connect_info = 5;
    public ProbeConnectInfo connectInfo;

    // optional .kuaishou.infra.klink.probe.ProbePingInfo ping_info = 7;
    public ProbePingInfo pingInfo;

    // optional .kuaishou.infra.klink.probe.ProbeDNSInfo dns_info = 8;
    public ProbeDNSInfo dnsInfo;

    //批量探测 每个目标的次数
    // optional uint32 batch_count = 9;
    public int batchCount;

    //批量探测 每次探测间隔
    // optional uint32 batch_delay = 10;
    public int batchDelay;

    //sdk 版本黑名单
    // repeated string sdk_version_blacklist = 12;
    public String[] sdkVersionBlacklist;

    // optional .kuaishou.infra.klink.probe.ProbeTracerouteInfo traceroute_info = 13;
    public ProbeTracerouteInfo tracerouteInfo;

    // optional .kuaishou.infra.klink.probe.ProbeBatchConnectInfo batch_connect_info = 14;
    public ProbeBatchConnectInfo batchConnectInfo;

    // optional .kuaishou.infra.klink.probe.ProbeHttpInfo http_info = 15;
    public ProbeHttpInfo httpInfo;

    // optional .kuaishou.infra.klink.probe.ProbeDNS2Info dns2_info = 16;
    public ProbeDNS2Info dns2Info;

    public ProbeRequest() {
      clear();
    }

    /**
     * Lists get shared empty arrays (ProbeTarget's, and the library's for strings and bytes), and
     * all settings messages become null, so a cleared request writes no fields of its own.
     */
    public ProbeRequest clear() {
      taskId = 0L;
      carryOver = WireFormatNano.EMPTY_BYTES;
      handler = "";
      probeTargets = ProbeTarget.emptyArray();
      connectInfo = null;
      pingInfo = null;
      dnsInfo = null;
      batchCount = 0;
      batchDelay = 0;
      sdkVersionBlacklist = WireFormatNano.EMPTY_STRING_ARRAY;
      tracerouteInfo = null;
      batchConnectInfo = null;
      httpInfo = null;
      dns2Info = null;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes fields in number order 1 to 16, each only when set; a repeated field writes one
     * tagged record per non-null element, targets as tag 34 messages and blacklist entries as tag
     * 98 strings.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // taskId is uint64 in a long; ids at or above 2^63 are held as negative longs and still go
      // out as their unsigned value.
      if (this.taskId != 0L) {
        output.writeUInt64(1, this.taskId);
      }
      // Content comparison, so any zero-length carryOver is left out.
      if (!Arrays.equals(this.carryOver,
          WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.carryOver);
      }
      if (!this.handler.equals("")) {
        output.writeString(3, this.handler);
      }
      if (this.probeTargets != null && this.probeTargets.length > 0) {
        for (int i = 0; i < this.probeTargets.length; i++) {
          ProbeTarget element = this.probeTargets[i];
          if (element != null) {
            output.writeMessage(4, element);
          }
        }
      }
      if (this.connectInfo != null) {
        output.writeMessage(5, this.connectInfo);
      }
      if (this.pingInfo != null) {
        output.writeMessage(7, this.pingInfo);
      }
      if (this.dnsInfo != null) {
        output.writeMessage(8, this.dnsInfo);
      }
      if (this.batchCount != 0) {
        output.writeUInt32(9, this.batchCount);
      }
      if (this.batchDelay != 0) {
        output.writeUInt32(10, this.batchDelay);
      }
      // Null blacklist entries are skipped, so the written count can be lower than the array
      // length.
      if (this.sdkVersionBlacklist != null && this.sdkVersionBlacklist.length > 0) {
        for (int i = 0; i < this.sdkVersionBlacklist.length; i++) {
          String element = this.sdkVersionBlacklist[i];
          if (element != null) {
            output.writeString(12, element);
          }
        }
      }
      if (this.tracerouteInfo != null) {
        output.writeMessage(13, this.tracerouteInfo);
      }
      if (this.batchConnectInfo != null) {
        output.writeMessage(14, this.batchConnectInfo);
      }
      if (this.httpInfo != null) {
        output.writeMessage(15, this.httpInfo);
      }
      if (this.dns2Info != null) {
        // Field 16 is the first here whose tag needs two varint bytes; computeMessageSize counts
        // both.
        output.writeMessage(16, this.dns2Info);
      }
      super.writeTo(output);
    }

    /**
     * Adds up the same records writeTo emits, so the length prefix of any enclosing message
     * matches the written bytes.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.taskId != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(1, this.taskId);
      }
      if (!Arrays.equals(this.carryOver,
          WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(2, this.carryOver);
      }
      if (!this.handler.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(3, this.handler);
      }
      if (this.probeTargets != null && this.probeTargets.length > 0) {
        for (int i = 0; i < this.probeTargets.length; i++) {
          ProbeTarget element = this.probeTargets[i];
          if (element != null) {
            size += CodedOutputByteBufferNano
                .computeMessageSize(4, element);
          }
        }
      }
      if (this.connectInfo != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(5, this.connectInfo);
      }
      if (this.pingInfo != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(7, this.pingInfo);
      }
      if (this.dnsInfo != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(8, this.dnsInfo);
      }
      if (this.batchCount != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(9, this.batchCount);
      }
      if (this.batchDelay != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(10, this.batchDelay);
      }
      if (this.sdkVersionBlacklist != null && this.sdkVersionBlacklist.length > 0) {
        // For the blacklist, dataCount counts only non-null entries so the tag bytes match what
        // writeTo emits.
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.sdkVersionBlacklist.length; i++) {
          String element = this.sdkVersionBlacklist[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano
                .computeStringSizeNoTag(element);
          }
        }
        size += dataSize;
        // Tag 98 fits in one varint byte, so each entry costs 1 plus its length varint plus UTF-8
        // bytes; for "1.0" and "2.0" that is 4 + 4 + 2 = 10.
        size += 1 * dataCount;
      }
      if (this.tracerouteInfo != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(13, this.tracerouteInfo);
      }
      if (this.batchConnectInfo != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(14, this.batchConnectInfo);
      }
      if (this.httpInfo != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(15, this.httpInfo);
      }
      if (this.dns2Info != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(16, this.dns2Info);
      }
      return size;
    }

    @Override
    public ProbeRequest mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tags follow field×8+type: 8 is taskId, 18 carryOver, 26 handler, 34 a target, 72 and 80
      // the batch values, 98 a blacklist string. A repeated taskId keeps the last one, and a
      // second settings message of one kind merges into the first.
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
            this.taskId = input.readUInt64();
            break;
          }
          case 18: {
            this.carryOver = input.readBytes();
            break;
          }
          case 26: {
            this.handler = input.readString();
            break;
          }
          case 34: {
            // Same run reader as in HttpRequest: counts the consecutive tag-34 records and builds
            // one larger array, so targets read in several runs are appended in order.
            final int arrayLength = WireFormatNano.
                getRepeatedFieldArrayLength(input, 34);
            int i = this.probeTargets == null
                ? 0 : this.probeTargets.length;
            final ProbeTarget[] newArray =
              new  ProbeTarget[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.probeTargets, 0, newArray, 0, i);
            }
            // Each target but the last is followed by a readTag that consumes the next tag 34; the
            // last leaves the following tag to the outer loop.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new ProbeTarget();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new ProbeTarget();
            input.readMessage(newArray[i]);
            this.probeTargets = newArray;
            break;
          }
          case 42: {
            if (this.connectInfo == null) {
              this.connectInfo = new ProbeConnectInfo();
            }
            input.readMessage(this.connectInfo);
            break;
          }
          case 58: {
            if (this.pingInfo == null) {
              this.pingInfo = new ProbePingInfo();
            }
            input.readMessage(this.pingInfo);
            break;
          }
          case 66: {
            if (this.dnsInfo == null) {
              this.dnsInfo = new ProbeDNSInfo();
            }
            input.readMessage(this.dnsInfo);
            break;
          }
          case 72: {
            this.batchCount = input.readUInt32();
            break;
          }
          case 80: {
            this.batchDelay = input.readUInt32();
            break;
          }
          case 98: {
            // Blacklist strings use the same counted-run approach; entries from separate runs
            // append after those already present.
            final int arrayLength = WireFormatNano.
                getRepeatedFieldArrayLength(input, 98);
            int i = this.sdkVersionBlacklist == null
                ? 0 : this.sdkVersionBlacklist.length;
            final String[] newArray =
              new  String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.sdkVersionBlacklist, 0, newArray, 0, i);
            }
            // readString per entry, then readTag for the next tag 98, except after the last string
            // of the run.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = input.readString();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readString();
            this.sdkVersionBlacklist = newArray;
            break;
          }
          case 106: {
            if (this.tracerouteInfo == null) {
              this.tracerouteInfo = new ProbeTracerouteInfo();
            }
            input.readMessage(this.tracerouteInfo);
            break;
          }
          case 114: {
            if (this.batchConnectInfo == null) {
              this.batchConnectInfo = new ProbeBatchConnectInfo();
            }
            input.readMessage(this.batchConnectInfo);
            break;
          }
          case 122: {
            if (this.httpInfo == null) {
              this.httpInfo = new ProbeHttpInfo();
            }
            input.readMessage(this.httpInfo);
            break;
          }
          // Tag 130 is field 16 with type 2; its varint takes two bytes on the wire, but readTag
          // returns the decoded number, so the case still matches.
          case 130: {
            if (this.dns2Info == null) {
              this.dns2Info = new ProbeDNS2Info();
            }
            input.readMessage(this.dns2Info);
            break;
          }
        }
      }
    }

    /**
     * Parses a whole request from bytes; any trailing unknown fields are skipped rather than
     * rejected.
     */
    public static ProbeRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeRequest(), data);
    }

    public static ProbeRequest parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeRequest().mergeFrom(input);
    }
  }


  //
  // 探测返回值
  //
  public static final class ProbeConnectResult extends
      MessageNano {
    /**
     * Result of one connect probe: success flag (field 1) and uint32 cost (field 2).
     * ProbeResult.connectResult carries it under field 2.
     */
    private static volatile ProbeConnectResult[] _emptyArray;
    public static ProbeConnectResult[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeConnectResult[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bool success = 1;
    public boolean success;

    // optional uint32 cost = 2;
    public int cost;

    public ProbeConnectResult() {
      clear();
    }

    /**
     * success false and cost 0 are the values writeTo omits, so a failed probe with zero cost
     * serializes to nothing.
     */
    public ProbeConnectResult clear() {
      success = false;
      cost = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // success true writes tag 8 and byte 1; cost 25 then adds tag 16 and byte 25, four bytes in
      // total.
      if (this.success != false) {
        output.writeBool(1, this.success);
      }
      if (this.cost != 0) {
        output.writeUInt32(2, this.cost);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.success != false) {
        size += CodedOutputByteBufferNano
            .computeBoolSize(1, this.success);
      }
      if (this.cost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(2, this.cost);
      }
      return size;
    }

    @Override
    public ProbeConnectResult mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tag 8 sets success through readBool, where any non-zero varint is true; tag 16 sets cost.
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
            this.success = input.readBool();
            break;
          }
          case 16: {
            this.cost = input.readUInt32();
            break;
          }
        }
      }
    }

    public static ProbeConnectResult parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeConnectResult(), data);
    }

    public static ProbeConnectResult parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeConnectResult().mergeFrom(input);
    }
  }


  //
  // Ping probe related models
  //
  public static final class ProbePingResult extends
      MessageNano {
    /**
     * Ping results: count, successCount, timeoutCount, the per-packet rawRtts list and avgRtt and
     * stddevRtt, fields 1 to 6. The three aggregates are carried as given; nothing here computes
     * them from rawRtts.
     */
    private static volatile ProbePingResult[] _emptyArray;
    public static ProbePingResult[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbePingResult[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint32 count = 1;
    public int count;

    // optional uint32 success_count = 2;
    public int successCount;

    // optional uint32 timeout_count = 3;
    public int timeoutCount;

    // repeated uint64 raw_rtts = 4;
    public long[] rawRtts;

    // optional uint64 avg_rtt = 5;
    public long avgRtt;

    // optional uint64 stddev_rtt = 6;
    public long stddevRtt;

    public ProbePingResult() {
      clear();
    }

    /**
     * rawRtts gets the library's shared empty long array, which has length zero, so writeTo emits
     * no round-trip times.
     */
    public ProbePingResult clear() {
      count = 0;
      successCount = 0;
      timeoutCount = 0;
      rawRtts = WireFormatNano.EMPTY_LONG_ARRAY;
      avgRtt = 0L;
      stddevRtt = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.count != 0) {
        output.writeUInt32(1, this.count);
      }
      if (this.successCount != 0) {
        output.writeUInt32(2, this.successCount);
      }
      if (this.timeoutCount != 0) {
        output.writeUInt32(3, this.timeoutCount);
      }
      // Round-trip times are written unpacked, one tag-32 record per element, and zeros are
      // written too because elements get no default check.
      if (this.rawRtts != null && this.rawRtts.length > 0) {
        for (int i = 0; i < this.rawRtts.length; i++) {
          output.writeUInt64(4, this.rawRtts[i]);
        }
      }
      if (this.avgRtt != 0L) {
        output.writeUInt64(5, this.avgRtt);
      }
      if (this.stddevRtt != 0L) {
        output.writeUInt64(6, this.stddevRtt);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.count != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(1, this.count);
      }
      if (this.successCount != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(2, this.successCount);
      }
      if (this.timeoutCount != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(3, this.timeoutCount);
      }
      if (this.rawRtts != null && this.rawRtts.length > 0) {
        // Each element costs one tag byte plus its varint; rawRtts [5, 200] gives 1+1 + 1+2 = 5.
        int dataSize = 0;
        for (int i = 0; i < this.rawRtts.length; i++) {
          dataSize += CodedOutputByteBufferNano
              .computeUInt64SizeNoTag(this.rawRtts[i]);
        }
        size += dataSize;
        size += 1 * this.rawRtts.length;
      }
      if (this.avgRtt != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(5, this.avgRtt);
      }
      if (this.stddevRtt != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(6, this.stddevRtt);
      }
      return size;
    }

    @Override
    public ProbePingResult mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Reads both forms of field 4: tag 32 for single unpacked values and tag 34 for a packed
      // run, appending to rawRtts either way.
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
            this.count = input.readUInt32();
            break;
          }
          case 16: {
            this.successCount = input.readUInt32();
            break;
          }
          case 24: {
            this.timeoutCount = input.readUInt32();
            break;
          }
          case 32: {
            // Counts consecutive tag-32 values; with 2 stored and 3 more in a run, the array grows
            // to 5.
            final int arrayLength = WireFormatNano.
                getRepeatedFieldArrayLength(input, 32);
            int i = this.rawRtts == null
                ? 0 : this.rawRtts.length;
            final long[] newArray =
              new  long[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.rawRtts, 0, newArray, 0, i);
            }
            // Each value but the last is followed by readTag for the next tag 32; the last leaves
            // the next tag to the outer loop.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = input.readUInt64();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readUInt64();
            this.rawRtts = newArray;
            break;
          }
          case 34: {
            // Packed form: a byte length, then varints back to back; pushLimit makes reads stop at
            // the end of that run, and the returned old limit is kept for restoring.
            int length = input.readRawVarint32();
            int limit = input.pushLimit(length);
            int arrayLength = 0;
            int startPos = input.getPosition();
            // The first pass only counts varints; bytes 05 C8 01 hold 5 and 200, so the count is
            // 2.
            while (input.getBytesUntilLimit() > 0) {
              input.readUInt64();
              arrayLength++;
            }
            // Rewinding to the run's start lets the second pass read the same values into an array
            // sized from the count.
            input.rewindToPosition(startPos);
            final long[] newArray =
              new  long[arrayLength +
                  (this.rawRtts == null
                      ? 0 : this.rawRtts.length)];
            int i = this.rawRtts == null ? 0 : this.rawRtts.length;
            if (i != 0) {
              System.arraycopy(this.rawRtts, 0, newArray, 0, i);
            }
            // Fills from the first free slot to the end, which matches the count exactly, so no
            // readTag is needed between values.
            for (; i < newArray.length; ++i) {
              newArray[i] = input.readUInt64();
            }
            this.rawRtts = newArray;
            // Restores the outer limit so the remaining fields of this message can still be read.
            input.popLimit(limit);
            break;
          }
          case 40: {
            this.avgRtt = input.readUInt64();
            break;
          }
          case 48: {
            this.stddevRtt = input.readUInt64();
            break;
          }
        }
      }
    }

    public static ProbePingResult parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbePingResult(), data);
    }

    public static ProbePingResult parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbePingResult().mergeFrom(input);
    }
  }


  /**
   * DNS probe result: success, uint32 cost and the resolved ips list (fields 1 to 3).
   * ProbeResult.dnsResult carries it under field 5.
   */
  public static final class ProbeDNSResult extends
      MessageNano {
    private static volatile ProbeDNSResult[] _emptyArray;
    public static ProbeDNSResult[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeDNSResult[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bool success = 1;
    public boolean success;

    // optional uint32 cost = 2;
    public int cost;

    //解析到的IP列表
    // repeated string ips = 3;
    public String[] ips;

    public ProbeDNSResult() {
      clear();
    }

    public ProbeDNSResult clear() {
      success = false;
      cost = 0;
      ips = WireFormatNano.EMPTY_STRING_ARRAY;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.success != false) {
        output.writeBool(1, this.success);
      }
      if (this.cost != 0) {
        output.writeUInt32(2, this.cost);
      }
      // Each non-null ip is written as its own tag-26 string; a null entry is left out.
      if (this.ips != null && this.ips.length > 0) {
        for (int i = 0; i < this.ips.length; i++) {
          String element = this.ips[i];
          if (element != null) {
            output.writeString(3, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.success != false) {
        size += CodedOutputByteBufferNano
            .computeBoolSize(1, this.success);
      }
      if (this.cost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(2, this.cost);
      }
      if (this.ips != null && this.ips.length > 0) {
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.ips.length; i++) {
          String element = this.ips[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano
                .computeStringSizeNoTag(element);
          }
        }
        size += dataSize;
        size += 1 * dataCount;
      }
      return size;
    }

    @Override
    public ProbeDNSResult mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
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
            this.success = input.readBool();
            break;
          }
          case 16: {
            this.cost = input.readUInt32();
            break;
          }
          case 26: {
            // Consecutive tag-26 strings are counted and appended after any ips already present.
            final int arrayLength = WireFormatNano.
                getRepeatedFieldArrayLength(input, 26);
            int i = this.ips == null
                ? 0 : this.ips.length;
            final String[] newArray =
              new  String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.ips, 0, newArray, 0, i);
            }
            // readTag after each string but the last consumes the next tag 26 of the run.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = input.readString();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readString();
            this.ips = newArray;
            break;
          }
        }
      }
    }

    public static ProbeDNSResult parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeDNSResult(), data);
    }

    public static ProbeDNSResult parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeDNSResult().mergeFrom(input);
    }
  }


  //
  // traceroute related models
  //
  public static final class ProbeTracerouteResult extends
      MessageNano {
    /**
     * Traceroute result holding one result string in field 1; ProbeResult.tracerouteResult carries
     * it under field 6.
     */
    private static volatile ProbeTracerouteResult[] _emptyArray;
    public static ProbeTracerouteResult[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeTracerouteResult[0];
          }
        }
      }
      return _emptyArray;
    }

    //traceroute执行结果
    // optional string result = 1;
    public String result;

    public ProbeTracerouteResult() {
      clear();
    }

    public ProbeTracerouteResult clear() {
      result = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // An empty result string writes nothing, so an empty result and a missing one read back the
      // same.
      if (!this.result.equals("")) {
        output.writeString(1, this.result);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.result.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(1, this.result);
      }
      return size;
    }

    @Override
    public ProbeTracerouteResult mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tag 10 (field 1, length-delimited) sets result; a second occurrence replaces the first.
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
            this.result = input.readString();
            break;
          }
        }
      }
    }

    public static ProbeTracerouteResult parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeTracerouteResult(), data);
    }

    public static ProbeTracerouteResult parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeTracerouteResult().mergeFrom(input);
    }
  }


  /**
   * Batch-connect results with the same layout as ProbePingResult: three counters, a rawCosts list
   * and avgCost and stddevCost; the aggregates are stored as given, not computed here.
   */
  public static final class ProbeBatchConnectResult extends
      MessageNano {
    private static volatile ProbeBatchConnectResult[] _emptyArray;
    public static ProbeBatchConnectResult[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeBatchConnectResult[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint32 count = 1;
    public int count;

    // optional uint32 success_count = 2;
    public int successCount;

    // optional uint32 timeout_count = 3;
    public int timeoutCount;

    // repeated uint64 raw_costs = 4;
    public long[] rawCosts;

    // optional uint64 avg_cost = 5;
    public long avgCost;

    // optional uint64 stddev_cost = 6;
    public long stddevCost;

    public ProbeBatchConnectResult() {
      clear();
    }

    /**
     * rawCosts starts as the library's shared empty long array, so no cost records are written
     * until a caller sets one.
     */
    public ProbeBatchConnectResult clear() {
      count = 0;
      successCount = 0;
      timeoutCount = 0;
      rawCosts = WireFormatNano.EMPTY_LONG_ARRAY;
      avgCost = 0L;
      stddevCost = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.count != 0) {
        output.writeUInt32(1, this.count);
      }
      if (this.successCount != 0) {
        output.writeUInt32(2, this.successCount);
      }
      if (this.timeoutCount != 0) {
        output.writeUInt32(3, this.timeoutCount);
      }
      // Costs are written unpacked with one tag-32 record each, including zero values.
      if (this.rawCosts != null && this.rawCosts.length > 0) {
        for (int i = 0; i < this.rawCosts.length; i++) {
          output.writeUInt64(4, this.rawCosts[i]);
        }
      }
      if (this.avgCost != 0L) {
        output.writeUInt64(5, this.avgCost);
      }
      if (this.stddevCost != 0L) {
        output.writeUInt64(6, this.stddevCost);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.count != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(1, this.count);
      }
      if (this.successCount != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(2, this.successCount);
      }
      if (this.timeoutCount != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(3, this.timeoutCount);
      }
      if (this.rawCosts != null && this.rawCosts.length > 0) {
        // One tag byte plus each cost's varint; costs [300] give 1 + 2 = 3.
        int dataSize = 0;
        for (int i = 0; i < this.rawCosts.length; i++) {
          dataSize += CodedOutputByteBufferNano
              .computeUInt64SizeNoTag(this.rawCosts[i]);
        }
        size += dataSize;
        size += 1 * this.rawCosts.length;
      }
      if (this.avgCost != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(5, this.avgCost);
      }
      if (this.stddevCost != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(6, this.stddevCost);
      }
      return size;
    }

    @Override
    public ProbeBatchConnectResult mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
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
            this.count = input.readUInt32();
            break;
          }
          case 16: {
            this.successCount = input.readUInt32();
            break;
          }
          case 24: {
            this.timeoutCount = input.readUInt32();
            break;
          }
          // Unpacked costs: one run of consecutive tag-32 values is counted and appended after any
          // costs already present.
          case 32: {
            final int arrayLength = WireFormatNano.
                getRepeatedFieldArrayLength(input, 32);
            int i = this.rawCosts == null
                ? 0 : this.rawCosts.length;
            final long[] newArray =
              new  long[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.rawCosts, 0, newArray, 0, i);
            }
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = input.readUInt64();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readUInt64();
            this.rawCosts = newArray;
            break;
          }
          // Packed costs: count the varints within the length, rewind, read them into the grown
          // array, then restore the previous limit.
          case 34: {
            int length = input.readRawVarint32();
            int limit = input.pushLimit(length);
            int arrayLength = 0;
            int startPos = input.getPosition();
            while (input.getBytesUntilLimit() > 0) {
              input.readUInt64();
              arrayLength++;
            }
            input.rewindToPosition(startPos);
            final long[] newArray =
              new  long[arrayLength +
                  (this.rawCosts == null
                      ? 0 : this.rawCosts.length)];
            int i = this.rawCosts == null ? 0 : this.rawCosts.length;
            if (i != 0) {
              System.arraycopy(this.rawCosts, 0, newArray, 0, i);
            }
            // Exactly the counted number of values are read, filling the slots after the copied
            // ones.
            for (; i < newArray.length; ++i) {
              newArray[i] = input.readUInt64();
            }
            this.rawCosts = newArray;
            input.popLimit(limit);
            break;
          }
          case 40: {
            this.avgCost = input.readUInt64();
            break;
          }
          case 48: {
            this.stddevCost = input.readUInt64();
            break;
          }
        }
      }
    }

    public static ProbeBatchConnectResult parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeBatchConnectResult(), data);
    }

    public static ProbeBatchConnectResult parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeBatchConnectResult().mergeFrom(input);
    }
  }


  /**
   * DNS step of an HTTP probe: domainName and the addresses list, fields 1 and 2.
   * HttpResponse.dnsResult carries it under field 1.
   */
  public static final class HttpDnsResult extends
      MessageNano {
    private static volatile HttpDnsResult[] _emptyArray;
    public static HttpDnsResult[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new HttpDnsResult[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string domain_name = 1;
    public String domainName;

    // repeated string addresses = 2;
    public String[] addresses;

    public HttpDnsResult() {
      clear();
    }

    public HttpDnsResult clear() {
      domainName = "";
      addresses = WireFormatNano.EMPTY_STRING_ARRAY;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.domainName.equals("")) {
        output.writeString(1, this.domainName);
      }
      // Each non-null address goes out as its own tag-18 string.
      if (this.addresses != null && this.addresses.length > 0) {
        for (int i = 0; i < this.addresses.length; i++) {
          String element = this.addresses[i];
          if (element != null) {
            output.writeString(2, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.domainName.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(1, this.domainName);
      }
      if (this.addresses != null && this.addresses.length > 0) {
        // Counts non-null addresses only, matching writeTo; each costs one tag byte plus its
        // string size.
        int dataCount = 0;
        int dataSize = 0;
        for (int i = 0; i < this.addresses.length; i++) {
          String element = this.addresses[i];
          if (element != null) {
            dataCount++;
            dataSize += CodedOutputByteBufferNano
                .computeStringSizeNoTag(element);
          }
        }
        size += dataSize;
        size += 1 * dataCount;
      }
      return size;
    }

    @Override
    public HttpDnsResult mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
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
            this.domainName = input.readString();
            break;
          }
          case 18: {
            // Consecutive tag-18 strings are gathered as one run and appended after existing
            // addresses.
            final int arrayLength = WireFormatNano.
                getRepeatedFieldArrayLength(input, 18);
            int i = this.addresses == null
                ? 0 : this.addresses.length;
            final String[] newArray =
              new  String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.addresses, 0, newArray, 0, i);
            }
            // The loop reads the next tag after each address except the last of the run.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = input.readString();
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = input.readString();
            this.addresses = newArray;
            break;
          }
        }
      }
    }

    public static HttpDnsResult parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new HttpDnsResult(), data);
    }

    public static HttpDnsResult parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new HttpDnsResult().mergeFrom(input);
    }
  }


  //http状态码
  public static final class HttpStatus extends
      MessageNano {
    /**
     * HTTP status with a signed int32 code and a message, fields 1 and 2; HttpResponse.status
     * carries it.
     */
    private static volatile HttpStatus[] _emptyArray;
    public static HttpStatus[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new HttpStatus[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional int32 code = 1;
    public int code;

    // optional string message = 2;
    public String message;

    public HttpStatus() {
      clear();
    }

    public HttpStatus clear() {
      code = 0;
      message = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // A code of 0 is omitted; 200 writes tag 8 and two varint bytes, while a negative code is
      // sign-extended and takes ten varint bytes.
      if (this.code != 0) {
        output.writeInt32(1, this.code);
      }
      if (!this.message.equals("")) {
        output.writeString(2, this.message);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // computeInt32Size gives the same ten-byte payload for negative codes, so the size matches
      // writeTo.
      if (this.code != 0) {
        size += CodedOutputByteBufferNano
            .computeInt32Size(1, this.code);
      }
      if (!this.message.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(2, this.message);
      }
      return size;
    }

    @Override
    public HttpStatus mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tag 8 reads the code with readInt32 and tag 18 the message; unknown tags are skipped.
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
            this.code = input.readInt32();
            break;
          }
          case 18: {
            this.message = input.readString();
            break;
          }
        }
      }
    }

    public static HttpStatus parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new HttpStatus(), data);
    }

    public static HttpStatus parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new HttpStatus().mergeFrom(input);
    }
  }


  //http相应部分
  public static final class HttpResponse extends
      MessageNano {
    /**
     * An HTTP response: optional dnsResult and status, a headers list and an optional body, fields
     * 1 to 4. It appears as ProbeHttpResult.response and inside each HttpPhaseResult.
     */
    private static volatile HttpResponse[] _emptyArray;
    public static HttpResponse[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new HttpResponse[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional .kuaishou.infra.klink.probe.HttpDnsResult dns_result = 1;
    public HttpDnsResult dnsResult;

    // optional .kuaishou.infra.klink.probe.HttpStatus status = 2;
    public HttpStatus status;

    // repeated .kuaishou.infra.klink.probe.HttpHeader headers = 3;
    public HttpHeader[] headers;

    // optional .kuaishou.infra.klink.probe.HttpBody body = 4;
    public HttpBody body;

    public HttpResponse() {
      clear();
    }

    /**
     * All nested parts are null and headers is HttpHeader's shared empty array, so a cleared
     * response writes nothing.
     */
    public HttpResponse clear() {
      dnsResult = null;
      status = null;
      headers = HttpHeader.emptyArray();
      body = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.dnsResult != null) {
        output.writeMessage(1, this.dnsResult);
      }
      if (this.status != null) {
        output.writeMessage(2, this.status);
      }
      // Null header elements are skipped, as in HttpRequest.
      if (this.headers != null && this.headers.length > 0) {
        for (int i = 0; i < this.headers.length; i++) {
          HttpHeader element = this.headers[i];
          if (element != null) {
            output.writeMessage(3, element);
          }
        }
      }
      if (this.body != null) {
        output.writeMessage(4, this.body);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.dnsResult != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(1, this.dnsResult);
      }
      if (this.status != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(2, this.status);
      }
      if (this.headers != null && this.headers.length > 0) {
        for (int i = 0; i < this.headers.length; i++) {
          HttpHeader element = this.headers[i];
          if (element != null) {
            size += CodedOutputByteBufferNano
                .computeMessageSize(3, element);
          }
        }
      }
      if (this.body != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(4, this.body);
      }
      return size;
    }

    @Override
    public HttpResponse mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tags 10, 18 and 34 merge into dnsResult, status and body, creating each on first sight;
      // tag 26 reads a run of headers.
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
            if (this.dnsResult == null) {
              this.dnsResult = new HttpDnsResult();
            }
            input.readMessage(this.dnsResult);
            break;
          }
          case 18: {
            if (this.status == null) {
              this.status = new HttpStatus();
            }
            input.readMessage(this.status);
            break;
          }
          case 26: {
            // Counts the consecutive tag-26 headers and grows the array by that many, keeping
            // existing headers first.
            final int arrayLength = WireFormatNano.
                getRepeatedFieldArrayLength(input, 26);
            int i = this.headers == null
                ? 0 : this.headers.length;
            final HttpHeader[] newArray =
              new  HttpHeader[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.headers, 0, newArray, 0, i);
            }
            // readTag after each header except the last hands the run's next tag to this loop and
            // the following field's tag to the outer loop.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new HttpHeader();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new HttpHeader();
            input.readMessage(newArray[i]);
            this.headers = newArray;
            break;
          }
          case 34: {
            if (this.body == null) {
              this.body = new HttpBody();
            }
            input.readMessage(this.body);
            break;
          }
        }
      }
    }

    public static HttpResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new HttpResponse(), data);
    }

    public static HttpResponse parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new HttpResponse().mergeFrom(input);
    }
  }


  //每个阶段的响应
  public static final class HttpPhaseResult extends
      MessageNano {
    /**
     * Timing and outcome of one phase of an HTTP call: a response, dnsCost, connectCost,
     * connectAddress, connectFailLog and nine more uint32 costs, fields 1 to 14. It is the element
     * type of ProbeHttpResult.phaseResults.
     */
    private static volatile HttpPhaseResult[] _emptyArray;
    public static HttpPhaseResult[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new HttpPhaseResult[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional .kuaishou.infra.klink.probe.HttpResponse response = 1;
    public HttpResponse response;

    //dns阶段花费时间
    // optional uint32 dns_cost = 2;
    public int dnsCost;

    // optional uint32 connect_cost = 3;
    public int connectCost;

    // optional string connect_address = 4;
    public String connectAddress;

    // optional string connect_fail_log = 5;
    public String connectFailLog;

    // optional uint32 secure_connenct_cost = 6;
    public int secureConnenctCost;

    // optional uint32 pre_send_headers_cost = 7;
    public int preSendHeadersCost;

    // optional uint32 send_headers_cost = 8;
    public int sendHeadersCost;

    // optional uint32 pre_send_body_cost = 9;
    public int preSendBodyCost;

    // optional uint32 send_body_cost = 10;
    public int sendBodyCost;

    // optional uint32 pre_recv_headers_cost = 11;
    public int preRecvHeadersCost;

    // optional uint32 recv_headers_cost = 12;
    public int recvHeadersCost;

    // optional uint32 pre_recv_body_cost = 13;
    public int preRecvBodyCost;

    // optional uint32 recv_body_cost = 14;
    public int recvBodyCost;

    public HttpPhaseResult() {
      clear();
    }

    /**
     * Costs reset to 0, strings to "" and response to null, which writeTo treats as absent.
     */
    public HttpPhaseResult clear() {
      response = null;
      dnsCost = 0;
      connectCost = 0;
      connectAddress = "";
      connectFailLog = "";
      secureConnenctCost = 0;
      preSendHeadersCost = 0;
      sendHeadersCost = 0;
      preSendBodyCost = 0;
      sendBodyCost = 0;
      preRecvHeadersCost = 0;
      recvHeadersCost = 0;
      preRecvBodyCost = 0;
      recvBodyCost = 0;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes the 14 fields in number order, each only when non-default; dnsCost 12 writes tag 16
     * and byte 12.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.response != null) {
        output.writeMessage(1, this.response);
      }
      if (this.dnsCost != 0) {
        output.writeUInt32(2, this.dnsCost);
      }
      if (this.connectCost != 0) {
        output.writeUInt32(3, this.connectCost);
      }
      if (!this.connectAddress.equals("")) {
        output.writeString(4, this.connectAddress);
      }
      if (!this.connectFailLog.equals("")) {
        output.writeString(5, this.connectFailLog);
      }
      if (this.secureConnenctCost != 0) {
        output.writeUInt32(6, this.secureConnenctCost);
      }
      if (this.preSendHeadersCost != 0) {
        output.writeUInt32(7, this.preSendHeadersCost);
      }
      if (this.sendHeadersCost != 0) {
        output.writeUInt32(8, this.sendHeadersCost);
      }
      if (this.preSendBodyCost != 0) {
        output.writeUInt32(9, this.preSendBodyCost);
      }
      if (this.sendBodyCost != 0) {
        output.writeUInt32(10, this.sendBodyCost);
      }
      if (this.preRecvHeadersCost != 0) {
        output.writeUInt32(11, this.preRecvHeadersCost);
      }
      if (this.recvHeadersCost != 0) {
        output.writeUInt32(12, this.recvHeadersCost);
      }
      if (this.preRecvBodyCost != 0) {
        output.writeUInt32(13, this.preRecvBodyCost);
      }
      if (this.recvBodyCost != 0) {
        output.writeUInt32(14, this.recvBodyCost);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.response != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(1, this.response);
      }
      if (this.dnsCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(2, this.dnsCost);
      }
      if (this.connectCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(3, this.connectCost);
      }
      if (!this.connectAddress.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(4, this.connectAddress);
      }
      if (!this.connectFailLog.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(5, this.connectFailLog);
      }
      if (this.secureConnenctCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(6, this.secureConnenctCost);
      }
      if (this.preSendHeadersCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(7, this.preSendHeadersCost);
      }
      if (this.sendHeadersCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(8, this.sendHeadersCost);
      }
      if (this.preSendBodyCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(9, this.preSendBodyCost);
      }
      if (this.sendBodyCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(10, this.sendBodyCost);
      }
      if (this.preRecvHeadersCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(11, this.preRecvHeadersCost);
      }
      if (this.recvHeadersCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(12, this.recvHeadersCost);
      }
      if (this.preRecvBodyCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(13, this.preRecvBodyCost);
      }
      if (this.recvBodyCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(14, this.recvBodyCost);
      }
      return size;
    }

    @Override
    public HttpPhaseResult mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tags 16, 24 and 48 to 112 are varint fields 2, 3 and 6 to 14 (field×8); 34 and 42 are the
      // two strings (fields 4 and 5), and 10 merges into response.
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
            // The response is created on first sight and merged into on later field-1 records.
            if (this.response == null) {
              this.response = new HttpResponse();
            }
            input.readMessage(this.response);
            break;
          }
          case 16: {
            this.dnsCost = input.readUInt32();
            break;
          }
          case 24: {
            this.connectCost = input.readUInt32();
            break;
          }
          case 34: {
            this.connectAddress = input.readString();
            break;
          }
          case 42: {
            this.connectFailLog = input.readString();
            break;
          }
          case 48: {
            this.secureConnenctCost = input.readUInt32();
            break;
          }
          case 56: {
            this.preSendHeadersCost = input.readUInt32();
            break;
          }
          case 64: {
            this.sendHeadersCost = input.readUInt32();
            break;
          }
          case 72: {
            this.preSendBodyCost = input.readUInt32();
            break;
          }
          case 80: {
            this.sendBodyCost = input.readUInt32();
            break;
          }
          case 88: {
            this.preRecvHeadersCost = input.readUInt32();
            break;
          }
          case 96: {
            this.recvHeadersCost = input.readUInt32();
            break;
          }
          case 104: {
            this.preRecvBodyCost = input.readUInt32();
            break;
          }
          case 112: {
            this.recvBodyCost = input.readUInt32();
            break;
          }
        }
      }
    }

    public static HttpPhaseResult parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new HttpPhaseResult(), data);
    }

    public static HttpPhaseResult parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new HttpPhaseResult().mergeFrom(input);
    }
  }


  /**
   * Result of an HTTP probe: final response, callCost, callFailLog, requestFailLog and the
   * phaseResults list, fields 1 to 5. ProbeResult.httpResult carries it under field 8.
   */
  public static final class ProbeHttpResult extends
      MessageNano {
    private static volatile ProbeHttpResult[] _emptyArray;
    public static ProbeHttpResult[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeHttpResult[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional .kuaishou.infra.klink.probe.HttpResponse response = 1;
    public HttpResponse response;

    //总花费时间
    // optional uint32 call_cost = 2;
    public int callCost;

    // optional string call_fail_log = 3;
    public String callFailLog;

    // optional string request_fail_log = 4;
    public String requestFailLog;

    // repeated .kuaishou.infra.klink.probe.HttpPhaseResult phase_results = 5;
    public HttpPhaseResult[] phaseResults;

    public ProbeHttpResult() {
      clear();
    }

    /**
     * phaseResults gets HttpPhaseResult's shared empty array; response is null until set or
     * parsed.
     */
    public ProbeHttpResult clear() {
      response = null;
      callCost = 0;
      callFailLog = "";
      requestFailLog = "";
      phaseResults = HttpPhaseResult.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.response != null) {
        output.writeMessage(1, this.response);
      }
      if (this.callCost != 0) {
        output.writeUInt32(2, this.callCost);
      }
      if (!this.callFailLog.equals("")) {
        output.writeString(3, this.callFailLog);
      }
      if (!this.requestFailLog.equals("")) {
        output.writeString(4, this.requestFailLog);
      }
      // Each non-null phase goes out as its own tag-42 message in array order, so readers see
      // phases in that order.
      if (this.phaseResults != null && this.phaseResults.length > 0) {
        for (int i = 0; i < this.phaseResults.length; i++) {
          HttpPhaseResult element = this.phaseResults[i];
          if (element != null) {
            output.writeMessage(5, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.response != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(1, this.response);
      }
      if (this.callCost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(2, this.callCost);
      }
      if (!this.callFailLog.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(3, this.callFailLog);
      }
      if (!this.requestFailLog.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(4, this.requestFailLog);
      }
      if (this.phaseResults != null && this.phaseResults.length > 0) {
        for (int i = 0; i < this.phaseResults.length; i++) {
          HttpPhaseResult element = this.phaseResults[i];
          if (element != null) {
            size += CodedOutputByteBufferNano
                .computeMessageSize(5, element);
          }
        }
      }
      return size;
    }

    @Override
    public ProbeHttpResult mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tags 26 and 34 are the two fail-log strings, fields 3 and 4; tag 42 starts a run of phase
      // results.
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
            if (this.response == null) {
              this.response = new HttpResponse();
            }
            input.readMessage(this.response);
            break;
          }
          case 16: {
            this.callCost = input.readUInt32();
            break;
          }
          case 26: {
            this.callFailLog = input.readString();
            break;
          }
          case 34: {
            this.requestFailLog = input.readString();
            break;
          }
          case 42: {
            // Consecutive tag-42 phases are counted, and the array grows by that many after any
            // phases already present.
            final int arrayLength = WireFormatNano.
                getRepeatedFieldArrayLength(input, 42);
            int i = this.phaseResults == null
                ? 0 : this.phaseResults.length;
            final HttpPhaseResult[] newArray =
              new  HttpPhaseResult[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.phaseResults, 0, newArray, 0, i);
            }
            // Each phase but the last is followed by a readTag that consumes the next tag 42 of
            // the run.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new HttpPhaseResult();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new HttpPhaseResult();
            input.readMessage(newArray[i]);
            this.phaseResults = newArray;
            break;
          }
        }
      }
    }

    public static ProbeHttpResult parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeHttpResult(), data);
    }

    public static ProbeHttpResult parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeHttpResult().mergeFrom(input);
    }
  }


  /**
   * One DNS2 answer record: value, recordType, signed int32 ttl and signed int64 timestamp, fields
   * 1 to 4. It is the element type of ProbeDNS2Result.records.
   */
  public static final class DNS2Record extends
      MessageNano {
    private static volatile DNS2Record[] _emptyArray;
    public static DNS2Record[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DNS2Record[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string value = 1;
    public String value;

    // optional .kuaishou.infra.klink.probe.DNS2Request.RecordType record_type = 2;
    public int recordType;

    // optional int32 ttl = 3;
    public int ttl;

    // optional int64 timestamp = 4;
    public long timestamp;

    public DNS2Record() {
      clear();
    }

    /**
     * recordType 0 is A, so a cleared record reads as an A record with empty value.
     */
    public DNS2Record clear() {
      value = "";
      recordType = 0;
      ttl = 0;
      timestamp = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.value.equals("")) {
        output.writeString(1, this.value);
      }
      if (this.recordType != 0) {
        output.writeInt32(2, this.recordType);
      }
      // ttl is signed int32; a negative ttl is sign-extended and written with ten varint bytes.
      if (this.ttl != 0) {
        output.writeInt32(3, this.ttl);
      }
      // timestamp is int64, so negative values also take ten varint bytes; 0 is omitted.
      if (this.timestamp != 0L) {
        output.writeInt64(4, this.timestamp);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.value.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(1, this.value);
      }
      if (this.recordType != 0) {
        size += CodedOutputByteBufferNano
            .computeInt32Size(2, this.recordType);
      }
      if (this.ttl != 0) {
        size += CodedOutputByteBufferNano
            .computeInt32Size(3, this.ttl);
      }
      if (this.timestamp != 0L) {
        size += CodedOutputByteBufferNano
            .computeInt64Size(4, this.timestamp);
      }
      return size;
    }

    @Override
    public DNS2Record mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tag 10 is value, 24 ttl and 32 timestamp; tag 16 is the record type and goes through the
      // range check.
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
            this.value = input.readString();
            break;
          }
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              // Only 0 to 3 are stored; an out-of-range type leaves recordType unchanged.
              this.recordType = value;
              break;
              default:
              break;
            }
            break;
          }
          case 24: {
            this.ttl = input.readInt32();
            break;
          }
          case 32: {
            this.timestamp = input.readInt64();
            break;
          }
        }
      }
    }

    public static DNS2Record parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new DNS2Record(), data);
    }

    public static DNS2Record parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new DNS2Record().mergeFrom(input);
    }
  }


  /**
   * Result of a DNS2 probe: success, cost and the records list, fields 1 to 3.
   * ProbeResult.dns2Result carries it under field 9.
   */
  public static final class ProbeDNS2Result extends
      MessageNano {
    private static volatile ProbeDNS2Result[] _emptyArray;
    public static ProbeDNS2Result[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeDNS2Result[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional bool success = 1;
    public boolean success;

    // optional uint32 cost = 2;
    public int cost;

    // repeated .kuaishou.infra.klink.probe.DNS2Record records = 3;
    public DNS2Record[] records;

    public ProbeDNS2Result() {
      clear();
    }

    public ProbeDNS2Result clear() {
      success = false;
      cost = 0;
      records = DNS2Record.emptyArray();
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.success != false) {
        output.writeBool(1, this.success);
      }
      if (this.cost != 0) {
        output.writeUInt32(2, this.cost);
      }
      // Each non-null record goes out as its own tag-26 message; null elements are skipped.
      if (this.records != null && this.records.length > 0) {
        for (int i = 0; i < this.records.length; i++) {
          DNS2Record element = this.records[i];
          if (element != null) {
            output.writeMessage(3, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.success != false) {
        size += CodedOutputByteBufferNano
            .computeBoolSize(1, this.success);
      }
      if (this.cost != 0) {
        size += CodedOutputByteBufferNano
            .computeUInt32Size(2, this.cost);
      }
      if (this.records != null && this.records.length > 0) {
        for (int i = 0; i < this.records.length; i++) {
          DNS2Record element = this.records[i];
          if (element != null) {
            size += CodedOutputByteBufferNano
                .computeMessageSize(3, element);
          }
        }
      }
      return size;
    }

    @Override
    public ProbeDNS2Result mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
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
            this.success = input.readBool();
            break;
          }
          case 16: {
            this.cost = input.readUInt32();
            break;
          }
          case 26: {
            // Counts the consecutive tag-26 records and appends them after any records already
            // held.
            final int arrayLength = WireFormatNano.
                getRepeatedFieldArrayLength(input, 26);
            int i = this.records == null
                ? 0 : this.records.length;
            final DNS2Record[] newArray =
              new  DNS2Record[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.records, 0, newArray, 0, i);
            }
            // readTag after each record except the last consumes the next tag 26 so the run is
            // read in one pass.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new DNS2Record();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new DNS2Record();
            input.readMessage(newArray[i]);
            this.records = newArray;
            break;
          }
        }
      }
    }

    public static ProbeDNS2Result parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeDNS2Result(), data);
    }

    public static ProbeDNS2Result parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeDNS2Result().mergeFrom(input);
    }
  }


  /**
   * One entry of a probe response: the probed target plus one optional result message per probe
   * kind, fields 1 and 2 and 4 to 9; the class has no field 3. It is the element type of
   * ProbeResponse.results.
   */
  public static final class ProbeResult extends
      MessageNano {
    private static volatile ProbeResult[] _emptyArray;
    public static ProbeResult[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeResult[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional .kuaishou.infra.klink.probe.ProbeTarget probe_target = 1;
    public ProbeTarget probeTarget;

    //包含了建连结果
    // optional .kuaishou.infra.klink.probe.ProbeConnectResult connect_result = 2;
    public ProbeConnectResult connectResult;

    // optional .kuaishou.infra.klink.probe.ProbePingResult ping_result = 4;
    public ProbePingResult pingResult;

    // optional .kuaishou.infra.klink.probe.ProbeDNSResult dns_result = 5;
    public ProbeDNSResult dnsResult;

    // optional .kuaishou.infra.klink.probe.ProbeTracerouteResult traceroute_result = 6;
    public ProbeTracerouteResult tracerouteResult;

    // optional .kuaishou.infra.klink.probe.ProbeBatchConnectResult batch_connect_result = 7;
    public ProbeBatchConnectResult batchConnectResult;

    // optional .kuaishou.infra.klink.probe.ProbeHttpResult http_result = 8;
    public ProbeHttpResult httpResult;

    // optional .kuaishou.infra.klink.probe.ProbeDNS2Result dns2_result = 9;
    public ProbeDNS2Result dns2Result;

    public ProbeResult() {
      clear();
    }

    /**
     * All eight parts become null, so only the results that are set get written.
     */
    public ProbeResult clear() {
      probeTarget = null;
      connectResult = null;
      pingResult = null;
      dnsResult = null;
      tracerouteResult = null;
      batchConnectResult = null;
      httpResult = null;
      dns2Result = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Nested messages go out in field order; a result with only pingResult set writes tag 34,
      // its length and its bytes.
      if (this.probeTarget != null) {
        output.writeMessage(1, this.probeTarget);
      }
      if (this.connectResult != null) {
        output.writeMessage(2, this.connectResult);
      }
      if (this.pingResult != null) {
        output.writeMessage(4, this.pingResult);
      }
      if (this.dnsResult != null) {
        output.writeMessage(5, this.dnsResult);
      }
      if (this.tracerouteResult != null) {
        output.writeMessage(6, this.tracerouteResult);
      }
      if (this.batchConnectResult != null) {
        output.writeMessage(7, this.batchConnectResult);
      }
      if (this.httpResult != null) {
        output.writeMessage(8, this.httpResult);
      }
      if (this.dns2Result != null) {
        output.writeMessage(9, this.dns2Result);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.probeTarget != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(1, this.probeTarget);
      }
      if (this.connectResult != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(2, this.connectResult);
      }
      if (this.pingResult != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(4, this.pingResult);
      }
      if (this.dnsResult != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(5, this.dnsResult);
      }
      if (this.tracerouteResult != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(6, this.tracerouteResult);
      }
      if (this.batchConnectResult != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(7, this.batchConnectResult);
      }
      if (this.httpResult != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(8, this.httpResult);
      }
      if (this.dns2Result != null) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(9, this.dns2Result);
      }
      return size;
    }

    @Override
    public ProbeResult mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tags are field×8+2 because every field here is a message: 10 target, 18 connect, 34 ping,
      // 42 DNS, 50 traceroute, 58 batch connect, 66 HTTP, 74 DNS2. A repeated tag merges into the
      // message already present.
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
            if (this.probeTarget == null) {
              this.probeTarget = new ProbeTarget();
            }
            input.readMessage(this.probeTarget);
            break;
          }
          case 18: {
            if (this.connectResult == null) {
              this.connectResult = new ProbeConnectResult();
            }
            input.readMessage(this.connectResult);
            break;
          }
          case 34: {
            if (this.pingResult == null) {
              this.pingResult = new ProbePingResult();
            }
            input.readMessage(this.pingResult);
            break;
          }
          case 42: {
            if (this.dnsResult == null) {
              this.dnsResult = new ProbeDNSResult();
            }
            input.readMessage(this.dnsResult);
            break;
          }
          case 50: {
            if (this.tracerouteResult == null) {
              this.tracerouteResult = new ProbeTracerouteResult();
            }
            input.readMessage(this.tracerouteResult);
            break;
          }
          case 58: {
            if (this.batchConnectResult == null) {
              this.batchConnectResult = new ProbeBatchConnectResult();
            }
            input.readMessage(this.batchConnectResult);
            break;
          }
          case 66: {
            if (this.httpResult == null) {
              this.httpResult = new ProbeHttpResult();
            }
            input.readMessage(this.httpResult);
            break;
          }
          case 74: {
            if (this.dns2Result == null) {
              this.dns2Result = new ProbeDNS2Result();
            }
            input.readMessage(this.dns2Result);
            break;
          }
        }
      }
    }

    public static ProbeResult parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeResult(), data);
    }

    public static ProbeResult parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeResult().mergeFrom(input);
    }
  }


  /**
   * The top-level probe response: taskId, carryOver and handler under the same numbers 1 to 3 as
   * ProbeRequest, then netType, ipv6Available, the results list, appActiveStatus and
   * signalStrength.
   */
  public static final class ProbeResponse extends
      MessageNano {
    private static volatile ProbeResponse[] _emptyArray;
    public static ProbeResponse[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ProbeResponse[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional uint64 task_id = 1;
    public long taskId;

    // optional bytes carry_over = 2;
    public byte[] carryOver;

    // optional string handler = 3;
    public String handler;

    // optional string net_type = 4;
    public String netType;

    // optional bool ipv6_available = 5;
    public boolean ipv6Available;

    // repeated .kuaishou.infra.klink.probe.ProbeResult results = 6;
    public ProbeResult[] results;

    // optional APPActiveStatus app_active_status = 7;
    public int appActiveStatus;

    // optional .kuaishou.infra.klink.probe.SignalStrength signal_strength = 8;
    public int signalStrength;

    public ProbeResponse() {
      clear();
    }

    /**
     * results gets ProbeResult's shared empty array, and both enum ints return to 0, which is
     * INVALID and UNKNOWN.
     */
    public ProbeResponse clear() {
      taskId = 0L;
      carryOver = WireFormatNano.EMPTY_BYTES;
      handler = "";
      netType = "";
      ipv6Available = false;
      results = ProbeResult.emptyArray();
      appActiveStatus = 0;
      signalStrength = 0;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.taskId != 0L) {
        output.writeUInt64(1, this.taskId);
      }
      // carryOver is compared by content, so a zero-length array is not written.
      if (!Arrays.equals(this.carryOver,
          WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.carryOver);
      }
      if (!this.handler.equals("")) {
        output.writeString(3, this.handler);
      }
      if (!this.netType.equals("")) {
        output.writeString(4, this.netType);
      }
      if (this.ipv6Available != false) {
        output.writeBool(5, this.ipv6Available);
      }
      // Null result elements are skipped; the rest keep array order on the wire.
      if (this.results != null && this.results.length > 0) {
        for (int i = 0; i < this.results.length; i++) {
          ProbeResult element = this.results[i];
          if (element != null) {
            output.writeMessage(6, element);
          }
        }
      }
      // The two enum fields are written as int32 and only when non-zero.
      if (this.appActiveStatus != 0) {
        output.writeInt32(7, this.appActiveStatus);
      }
      if (this.signalStrength != 0) {
        output.writeInt32(8, this.signalStrength);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.taskId != 0L) {
        size += CodedOutputByteBufferNano
            .computeUInt64Size(1, this.taskId);
      }
      if (!Arrays.equals(this.carryOver,
          WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano
            .computeBytesSize(2, this.carryOver);
      }
      if (!this.handler.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(3, this.handler);
      }
      if (!this.netType.equals("")) {
        size += CodedOutputByteBufferNano
            .computeStringSize(4, this.netType);
      }
      if (this.ipv6Available != false) {
        size += CodedOutputByteBufferNano
            .computeBoolSize(5, this.ipv6Available);
      }
      if (this.results != null && this.results.length > 0) {
        for (int i = 0; i < this.results.length; i++) {
          ProbeResult element = this.results[i];
          if (element != null) {
            size += CodedOutputByteBufferNano
                .computeMessageSize(6, element);
          }
        }
      }
      if (this.appActiveStatus != 0) {
        size += CodedOutputByteBufferNano
            .computeInt32Size(7, this.appActiveStatus);
      }
      if (this.signalStrength != 0) {
        size += CodedOutputByteBufferNano
            .computeInt32Size(8, this.signalStrength);
      }
      return size;
    }

    @Override
    public ProbeResponse mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Tags 8 to 40 are taskId, carryOver, handler, netType and ipv6Available; 50 starts a run of
      // results; 56 and 64 go through the enum range checks.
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
            this.taskId = input.readUInt64();
            break;
          }
          case 18: {
            this.carryOver = input.readBytes();
            break;
          }
          case 26: {
            this.handler = input.readString();
            break;
          }
          case 34: {
            this.netType = input.readString();
            break;
          }
          case 40: {
            this.ipv6Available = input.readBool();
            break;
          }
          case 50: {
            // Consecutive tag-50 results are counted and appended after existing ones.
            final int arrayLength = WireFormatNano.
                getRepeatedFieldArrayLength(input, 50);
            int i = this.results == null
                ? 0 : this.results.length;
            final ProbeResult[] newArray =
              new  ProbeResult[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.results, 0, newArray, 0, i);
            }
            // Each result but the last is followed by readTag for the next tag 50 of the run.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new ProbeResult();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new ProbeResult();
            input.readMessage(newArray[i]);
            this.results = newArray;
            break;
          }
          case 56: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              // Only 0 to 2 are kept; an unknown activity status leaves the field as it was.
              this.appActiveStatus = value;
              break;
              default:
              break;
            }
            break;
          }
          case 64: {
            int value = input.readInt32();
            switch (value) {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              // Only 0 to 5 are kept; 6 would leave signalStrength at its current value.
              this.signalStrength = value;
              break;
              default:
              break;
            }
            break;
          }
        }
      }
    }

    /**
     * Parses a full response from bytes through the library helper, which reports malformed input
     * as InvalidProtocolBufferNanoException.
     */
    public static ProbeResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new ProbeResponse(), data);
    }

    public static ProbeResponse parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ProbeResponse().mergeFrom(input);
    }
  }
}
