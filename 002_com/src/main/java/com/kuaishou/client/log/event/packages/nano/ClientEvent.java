// Messages of the client log protocol as the log code uses them. The .proto files are not in the
// tree: field numbers follow the order of declaration.
package com.kuaishou.client.log.event.packages.nano;

/**
 * Client event messages: what the user saw, clicked or did, on which page.
 */
public interface ClientEvent {

  /**
   * One event: a show, a click or a task.
   */
  final class EventPackage extends com.google.protobuf.nano.MessageNano {
    /**
     * Each of the three events is optional, with null meaning absent; nothing here stops a message
     * from holding more than one of them at once.
     */
    public ShowEvent showEvent;
    public ClickEvent clickEvent;
    public TaskEvent taskEvent;

    public EventPackage() {
      clear();
    }

    public EventPackage clear() {
      // Clearing drops the references to nested events rather than clearing them, so objects held
      // elsewhere keep their contents.
      showEvent = null;
      clickEvent = null;
      taskEvent = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Fields go out in ascending number, 1 to 3, each written only when set; a null event adds
      // no bytes.
      if (this.showEvent != null) {
        output.writeMessage(1, this.showEvent);
      }
      if (this.clickEvent != null) {
        output.writeMessage(2, this.clickEvent);
      }
      if (this.taskEvent != null) {
        output.writeMessage(3, this.taskEvent);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Each term mirrors a branch of writeTo; if one changed without the other, the length a
      // parent writes before this message would disagree with the bytes that follow.
      if (this.showEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.showEvent);
      }
      if (this.clickEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.clickEvent);
      }
      if (this.taskEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.taskEvent);
      }
      return size;
    }

    @Override
    public EventPackage mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of the input, the usual way out of the loop.
          case 0:
            return this;
          // Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2, the length-delimited type
          // of nested messages: 10 is 1 times 8 plus 2.
          case 10: {
            // A nested event already present is reused, so a repeated field merges into it; a
            // fresh instance is made only when none exists.
            if (this.showEvent == null) {
              this.showEvent = new ShowEvent();
            }
            input.readMessage(this.showEvent);
            break;
          }
          case 18: {
            if (this.clickEvent == null) {
              this.clickEvent = new ClickEvent();
            }
            input.readMessage(this.clickEvent);
            break;
          }
          case 26: {
            if (this.taskEvent == null) {
              this.taskEvent = new TaskEvent();
            }
            input.readMessage(this.taskEvent);
            break;
          }
          default: {
            // Any other field is skipped and not kept anywhere in this class; a false return stops
            // the parse and keeps what was read so far.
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
   * The page an event happened on.
   */
  final class UrlPackage extends com.google.protobuf.nano.MessageNano {
    /**
     * Scalars default to 0, false or the empty string and expTagList to null, and any field at its
     * default is left out of the bytes, so a value of 0 cannot be told apart from one never set.
     */
    public int category;
    public int page;
    public String page2;
    public int pageType;
    public String subPages;
    public String params;
    public String identity;
    public int pageSeq;
    public String entryPageId;
    public String entryPageSource;
    public ExpTagTransList expTagList;
    public String topPage;
    public boolean coPage;

    /**
     * Construction goes through clear, so a new instance already holds the defaults.
     */
    public UrlPackage() {
      clear();
    }

    /**
     * Resets every field to the default that writeTo leaves out, so a cleared message serializes
     * to no bytes of its own.
     */
    public UrlPackage clear() {
      category = 0;
      page = 0;
      page2 = "";
      pageType = 0;
      subPages = "";
      params = "";
      identity = "";
      pageSeq = 0;
      entryPageId = "";
      entryPageSource = "";
      // expTagList starts null, so field 11 is absent until a list object is set.
      expTagList = null;
      topPage = "";
      coPage = false;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // int32 values go out as varints: 5 takes one byte after its one-byte tag, 300 takes two,
      // and any negative value such as -1 takes ten, as it is sign-extended to 64 bits.
      if (this.category != 0) {
        output.writeInt32(1, this.category);
      }
      if (this.page != 0) {
        output.writeInt32(2, this.page);
      }
      // Strings are written as UTF-8 with a length prefix; null and empty are both skipped.
      if (this.page2 != null && !this.page2.equals("")) {
        output.writeString(3, this.page2);
      }
      if (this.pageType != 0) {
        output.writeInt32(4, this.pageType);
      }
      if (this.subPages != null && !this.subPages.equals("")) {
        output.writeString(5, this.subPages);
      }
      if (this.params != null && !this.params.equals("")) {
        output.writeString(6, this.params);
      }
      if (this.identity != null && !this.identity.equals("")) {
        output.writeString(7, this.identity);
      }
      if (this.pageSeq != 0) {
        output.writeInt32(8, this.pageSeq);
      }
      if (this.entryPageId != null && !this.entryPageId.equals("")) {
        output.writeString(9, this.entryPageId);
      }
      if (this.entryPageSource != null && !this.entryPageSource.equals("")) {
        output.writeString(10, this.entryPageSource);
      }
      // Field 11 is written whenever the reference is set, even when the nested message has
      // nothing of its own to write; such an empty one costs two bytes, its tag and a zero length.
      if (this.expTagList != null) {
        output.writeMessage(11, this.expTagList);
      }
      if (this.topPage != null && !this.topPage.equals("")) {
        output.writeString(12, this.topPage);
      }
      // Only true is written; false is the default and adds nothing.
      if (this.coPage) {
        output.writeBool(13, this.coPage);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Every branch here must match its twin in writeTo, because a parent writes this message's
      // length from this sum before writing its bytes.
      int size = super.computeSerializedSize();
      if (this.category != 0) {
        // For category 300 this adds 3 bytes: one for the tag and two for the varint.
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.category);
      }
      if (this.page != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.page);
      }
      if (this.page2 != null && !this.page2.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.page2);
      }
      if (this.pageType != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(4, this.pageType);
      }
      if (this.subPages != null && !this.subPages.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(5, this.subPages);
      }
      if (this.params != null && !this.params.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(6, this.params);
      }
      if (this.identity != null && !this.identity.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, this.identity);
      }
      if (this.pageSeq != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(8, this.pageSeq);
      }
      if (this.entryPageId != null && !this.entryPageId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(9, this.entryPageId);
      }
      if (this.entryPageSource != null && !this.entryPageSource.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(10, this.entryPageSource);
      }
      if (this.expTagList != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(11, this.expTagList);
      }
      if (this.topPage != null && !this.topPage.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(12, this.topPage);
      }
      if (this.coPage) {
        // A true coPage adds 2 bytes: tag 104, which fits in one byte, and the value 1.
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(13, this.coPage);
      }
      return size;
    }

    @Override
    public UrlPackage mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tags are the field number times 8 plus the wire type: 8 is field 1 as a varint, 26 is
          // field 3 length-delimited.
          case 8: {
            this.category = input.readInt32();
            break;
          }
          case 16: {
            this.page = input.readInt32();
            break;
          }
          case 26: {
            this.page2 = input.readString();
            break;
          }
          case 32: {
            this.pageType = input.readInt32();
            break;
          }
          // 42, 50 and 58 are fields 5, 6 and 7, all length-delimited strings.
          case 42: {
            this.subPages = input.readString();
            break;
          }
          case 50: {
            this.params = input.readString();
            break;
          }
          case 58: {
            this.identity = input.readString();
            break;
          }
          // 64 is field 8 with wire type 0, so pageSeq is read as a varint.
          case 64: {
            this.pageSeq = input.readInt32();
            break;
          }
          case 74: {
            this.entryPageId = input.readString();
            break;
          }
          case 82: {
            this.entryPageSource = input.readString();
            break;
          }
          // 90 is field 11; an existing ExpTagTransList is reused, and readMessage hands it only
          // the bytes inside the length prefix.
          case 90: {
            if (this.expTagList == null) {
              this.expTagList = new ExpTagTransList();
            }
            input.readMessage(this.expTagList);
            break;
          }
          // 98 is field 12, length-delimited; a repeated topPage keeps the last value read, unlike
          // nested messages, which merge.
          case 98: {
            this.topPage = input.readString();
            break;
          }
          // 104 is field 13 as a varint; readBool reads any nonzero varint as true.
          case 104: {
            this.coPage = input.readBool();
            break;
          }
          default: {
            // Unknown numbers are skipped, so bytes from a message with more fields still parse
            // into the fields known here.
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
   * The element an event concerns.
   */
  final class ElementPackage extends com.google.protobuf.nano.MessageNano {
    /**
     * action is an int32 and action2 a string; both, like params, are left out of the bytes when
     * at their defaults of 0 or empty.
     */
    public int action;
    public String action2;
    public String params;

    public ElementPackage() {
      clear();
    }

    public ElementPackage clear() {
      // Resets to the defaults that writeTo omits, so a cleared element writes no bytes of its
      // own.
      action = 0;
      action2 = "";
      params = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // An action of 0 is never written, so after a parse it is the same as no action.
      if (this.action != 0) {
        output.writeInt32(1, this.action);
      }
      if (this.action2 != null && !this.action2.equals("")) {
        output.writeString(2, this.action2);
      }
      if (this.params != null && !this.params.equals("")) {
        output.writeString(3, this.params);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // For action 2 this adds 2 bytes, the tag and one varint byte; for -1 it adds 11.
      if (this.action != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.action);
      }
      if (this.action2 != null && !this.action2.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.action2);
      }
      if (this.params != null && !this.params.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.params);
      }
      return size;
    }

    @Override
    public ElementPackage mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // 8 is field 1 as a varint; 18 and 26 are fields 2 and 3, length-delimited strings.
          case 8: {
            this.action = input.readInt32();
            break;
          }
          case 18: {
            this.action2 = input.readString();
            break;
          }
          case 26: {
            this.params = input.readString();
            break;
          }
          default: {
            // A field of any other number is skipped; a false return ends the parse early with
            // what has been read.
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
   * The area of the page an element sits in.
   */
  final class AreaPackage extends com.google.protobuf.nano.MessageNano {
    public String params;

    public AreaPackage() {
      clear();
    }

    public AreaPackage clear() {
      // params is the only field, so a cleared area writes nothing of its own and its size is the
      // base class's alone.
      params = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // An empty or null params leaves the message with no bytes of its own; a parent holding the
      // reference still writes its tag and a zero length.
      if (this.params != null && !this.params.equals("")) {
        output.writeString(1, this.params);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.params != null && !this.params.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.params);
      }
      return size;
    }

    @Override
    public AreaPackage mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // 10 is field 1, length-delimited: the tag byte, a length, then the UTF-8 bytes of
          // params.
          case 10: {
            this.params = input.readString();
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

  /**
   * Experiment tags carried from the server and the client.
   */
  final class ExpTagTrans extends com.google.protobuf.nano.MessageNano {

    public ExpTagTrans() {
      clear();
    }

    public ExpTagTrans clear() {
      // With no fields, clearing only marks the cached size as stale.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // No field of its own is written; the output is the base class's alone.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Matches writeTo by adding nothing to the base class size.
      int size = super.computeSerializedSize();
      return size;
    }

    @Override
    public ExpTagTrans mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Every nonzero tag reaches this branch, so a parse skips all content and the instance
            // keeps nothing from its input.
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
   * Experiment tags of the pages visited.
   */
  final class ExpTagTransList extends com.google.protobuf.nano.MessageNano {

    public ExpTagTransList() {
      clear();
    }

    /**
     * Has no fields, so clearing touches only the size cache.
     */
    public ExpTagTransList clear() {
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Writes nothing of its own, so UrlPackage field 11 carries an empty body whenever it is
      // set.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Kept equal to the base class size, matching a writeTo that adds no field.
      int size = super.computeSerializedSize();
      return size;
    }

    @Override
    public ExpTagTransList mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // When read as UrlPackage field 11, whatever that field holds is skipped here, within
            // the length the parent gave.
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
   * An element shown.
   */
  final class ShowEvent extends com.google.protobuf.nano.MessageNano {
    /**
     * All five fields are nested messages, null when absent; contentPackage and interStidContainer
     * take types from other packages, named in full.
     */
    public UrlPackage urlPackage;
    public ElementPackage elementPackage;
    public AreaPackage areaPackage;
    public com.kuaishou.client.log.content.packages.nano.ClientContent.ContentPackage contentPackage;
    public com.kuaishou.protobuf.log.nano.StidContainerProto.StidContainer interStidContainer;

    public ShowEvent() {
      clear();
    }

    public ShowEvent clear() {
      // Clearing drops the references only; nested objects are not cleared and stay as any other
      // holder left them.
      urlPackage = null;
      elementPackage = null;
      areaPackage = null;
      contentPackage = null;
      interStidContainer = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Fields go out in number order 1 to 5, each as tag, length and nested bytes, and only when
      // set.
      if (this.urlPackage != null) {
        output.writeMessage(1, this.urlPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(2, this.elementPackage);
      }
      if (this.areaPackage != null) {
        output.writeMessage(3, this.areaPackage);
      }
      if (this.contentPackage != null) {
        output.writeMessage(4, this.contentPackage);
      }
      if (this.interStidContainer != null) {
        output.writeMessage(5, this.interStidContainer);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Each computeMessageSize counts the tag, the length varint and the nested message's own
      // size: a 200-byte nested message under field 1 costs 1 + 2 + 200 = 203.
      if (this.urlPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.urlPackage);
      }
      if (this.elementPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.elementPackage);
      }
      if (this.areaPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.areaPackage);
      }
      if (this.contentPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.contentPackage);
      }
      if (this.interStidContainer != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, this.interStidContainer);
      }
      return size;
    }

    @Override
    public ShowEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // 10, 18, 26, 34 and 42 are fields 1 to 5, all with wire type 2.
          case 10: {
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          case 18: {
            if (this.elementPackage == null) {
              this.elementPackage = new ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          case 26: {
            if (this.areaPackage == null) {
              this.areaPackage = new AreaPackage();
            }
            input.readMessage(this.areaPackage);
            break;
          }
          case 34: {
            // Nested messages are made on first sight and reused after, so a field seen twice
            // merges both occurrences into one object.
            if (this.contentPackage == null) {
              this.contentPackage = new com.kuaishou.client.log.content.packages.nano.ClientContent.ContentPackage();
            }
            input.readMessage(this.contentPackage);
            break;
          }
          case 42: {
            if (this.interStidContainer == null) {
              // The StidContainer's own mergeFrom decides which of its fields are kept.
              this.interStidContainer = new com.kuaishou.protobuf.log.nano.StidContainerProto.StidContainer();
            }
            input.readMessage(this.interStidContainer);
            break;
          }
          default: {
            // Fields of any other number are skipped rather than failing the parse.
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
   * An element clicked.
   */
  final class ClickEvent extends com.google.protobuf.nano.MessageNano {
    /**
     * Field numbers and types match ShowEvent one for one, so bytes written by either class parse
     * into the other with the same values.
     */
    public UrlPackage urlPackage;
    public ElementPackage elementPackage;
    public AreaPackage areaPackage;
    public com.kuaishou.client.log.content.packages.nano.ClientContent.ContentPackage contentPackage;
    public com.kuaishou.protobuf.log.nano.StidContainerProto.StidContainer interStidContainer;

    public ClickEvent() {
      clear();
    }

    public ClickEvent clear() {
      // Nulls every nested reference; a cleared click serializes to no bytes of its own.
      urlPackage = null;
      elementPackage = null;
      areaPackage = null;
      contentPackage = null;
      interStidContainer = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Writes fields 1 to 5 in order, skipping any that are null.
      if (this.urlPackage != null) {
        output.writeMessage(1, this.urlPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(2, this.elementPackage);
      }
      if (this.areaPackage != null) {
        output.writeMessage(3, this.areaPackage);
      }
      if (this.contentPackage != null) {
        output.writeMessage(4, this.contentPackage);
      }
      if (this.interStidContainer != null) {
        output.writeMessage(5, this.interStidContainer);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // Sizes the same five fields under the same null checks as writeTo; a parent writes this sum
      // as the length prefix.
      if (this.urlPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.urlPackage);
      }
      if (this.elementPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.elementPackage);
      }
      if (this.areaPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.areaPackage);
      }
      if (this.contentPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.contentPackage);
      }
      if (this.interStidContainer != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, this.interStidContainer);
      }
      return size;
    }

    @Override
    public ClickEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Tags 10 to 42 in steps of 8 are fields 1 to 5 as length-delimited messages.
          case 10: {
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          case 18: {
            if (this.elementPackage == null) {
              this.elementPackage = new ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          case 26: {
            if (this.areaPackage == null) {
              this.areaPackage = new AreaPackage();
            }
            input.readMessage(this.areaPackage);
            break;
          }
          case 34: {
            // contentPackage is created from ClientContent on first sight and merged into
            // afterwards.
            if (this.contentPackage == null) {
              this.contentPackage = new com.kuaishou.client.log.content.packages.nano.ClientContent.ContentPackage();
            }
            input.readMessage(this.contentPackage);
            break;
          }
          case 42: {
            if (this.interStidContainer == null) {
              this.interStidContainer = new com.kuaishou.protobuf.log.nano.StidContainerProto.StidContainer();
            }
            input.readMessage(this.interStidContainer);
            break;
          }
          default: {
            // Other fields are skipped; a false return stops reading and returns this message as
            // read so far.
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
   * A task done (action) with its status.
   */
  final class TaskEvent extends com.google.protobuf.nano.MessageNano {
    /**
     * The first five fields repeat ShowEvent's layout; action and action2 add fields 6 and 7, so
     * ShowEvent or ClickEvent reading these bytes would skip those two.
     */
    public UrlPackage urlPackage;
    public ElementPackage elementPackage;
    public AreaPackage areaPackage;
    public com.kuaishou.client.log.content.packages.nano.ClientContent.ContentPackage contentPackage;
    public com.kuaishou.protobuf.log.nano.StidContainerProto.StidContainer interStidContainer;
    public int action;
    public String action2;

    public TaskEvent() {
      clear();
    }

    public TaskEvent clear() {
      urlPackage = null;
      elementPackage = null;
      areaPackage = null;
      contentPackage = null;
      interStidContainer = null;
      action = 0;
      // Scalars return to 0 and empty, the values writeTo leaves out.
      action2 = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.urlPackage != null) {
        output.writeMessage(1, this.urlPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(2, this.elementPackage);
      }
      if (this.areaPackage != null) {
        output.writeMessage(3, this.areaPackage);
      }
      if (this.contentPackage != null) {
        output.writeMessage(4, this.contentPackage);
      }
      if (this.interStidContainer != null) {
        output.writeMessage(5, this.interStidContainer);
      }
      // action goes out as an int32 varint only when nonzero; action2 only when neither null nor
      // empty.
      if (this.action != 0) {
        output.writeInt32(6, this.action);
      }
      if (this.action2 != null && !this.action2.equals("")) {
        output.writeString(7, this.action2);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // The five nested sizes follow the same rule as ShowEvent's: tag, length varint, then nested
      // size.
      if (this.urlPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.urlPackage);
      }
      if (this.elementPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.elementPackage);
      }
      if (this.areaPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.areaPackage);
      }
      if (this.contentPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.contentPackage);
      }
      if (this.interStidContainer != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, this.interStidContainer);
      }
      // An action of 3 adds 2 bytes, and an action2 of "done" adds 6: tag, length and four bytes.
      if (this.action != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(6, this.action);
      }
      if (this.action2 != null && !this.action2.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, this.action2);
      }
      return size;
    }

    @Override
    public TaskEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      // Reads tags until 0, the end of the input; each field is handled by its number and wire
      // type.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10: {
            if (this.urlPackage == null) {
              this.urlPackage = new UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          case 18: {
            if (this.elementPackage == null) {
              this.elementPackage = new ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          case 26: {
            if (this.areaPackage == null) {
              this.areaPackage = new AreaPackage();
            }
            input.readMessage(this.areaPackage);
            break;
          }
          case 34: {
            if (this.contentPackage == null) {
              this.contentPackage = new com.kuaishou.client.log.content.packages.nano.ClientContent.ContentPackage();
            }
            input.readMessage(this.contentPackage);
            break;
          }
          case 42: {
            if (this.interStidContainer == null) {
              this.interStidContainer = new com.kuaishou.protobuf.log.nano.StidContainerProto.StidContainer();
            }
            input.readMessage(this.interStidContainer);
            break;
          }
          // 48 is field 6 with wire type 0, a varint, and 58 is field 7 with wire type 2.
          case 48: {
            this.action = input.readInt32();
            break;
          }
          case 58: {
            this.action2 = input.readString();
            break;
          }
          default: {
            // Skipping a field leaves every known field as parsed so far; a false return ends the
            // loop.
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
   * A share.
   */
  final class ShareEvent extends com.google.protobuf.nano.MessageNano {

    public ShareEvent() {
      clear();
    }

    public ShareEvent clear() {
      // Without fields, clearing resets only the size cache.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Writes only what the base class writes.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Equal to the base class size, since no field adds to it.
      int size = super.computeSerializedSize();
      return size;
    }

    @Override
    public ShareEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Every field of the input is skipped, so a parse consumes the bytes but keeps
            // nothing.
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
   * An app launch.
   */
  final class LaunchEvent extends com.google.protobuf.nano.MessageNano {

    public LaunchEvent() {
      clear();
    }

    public LaunchEvent clear() {
      // Only the size cache needs resetting, as there are no fields.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // No field output of its own; the base class call is all.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Size is the base class's, matching writeTo.
      int size = super.computeSerializedSize();
      return size;
    }

    @Override
    public LaunchEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // All nonzero tags are skipped; a false return stops reading early.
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
   * The first launch after install.
   */
  final class FirstLaunchEvent extends com.google.protobuf.nano.MessageNano {

    public FirstLaunchEvent() {
      clear();
    }

    public FirstLaunchEvent clear() {
      // Nothing to clear but the size cache.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // The output is that of the base class alone.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Adds nothing to the base size, as writeTo adds no field.
      int size = super.computeSerializedSize();
      return size;
    }

    @Override
    public FirstLaunchEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Any field met while parsing is skipped and not kept.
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
   * A one-device-one-time event.
   */
  final class ODOTEvent extends com.google.protobuf.nano.MessageNano {

    public ODOTEvent() {
      clear();
    }

    public ODOTEvent clear() {
      // No fields exist, so only the cached size is reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Emits nothing beyond the base class output.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // The base class size is the whole size, in step with writeTo.
      int size = super.computeSerializedSize();
      return size;
    }

    @Override
    public ODOTEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              // Each field read is skipped; a false return ends the parse with nothing kept.
              return this;
            }
            break;
          }
        }
      }
    }

  }

  /**
   * An exception.
   */
  final class ExceptionEvent extends com.google.protobuf.nano.MessageNano {

    public ExceptionEvent() {
      clear();
    }

    public ExceptionEvent clear() {
      // Clearing has only the size cache to reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // No bytes of its own; only the base class writes.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Adds no field to the base size, matching writeTo.
      int size = super.computeSerializedSize();
      return size;
    }

    @Override
    public ExceptionEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              // Input fields are all skipped, so parsing leaves the instance as it was.
              return this;
            }
            break;
          }
        }
      }
    }

  }

  /**
   * An app repair step.
   */
  final class FixAppEvent extends com.google.protobuf.nano.MessageNano {

    public FixAppEvent() {
      clear();
    }

    public FixAppEvent clear() {
      // The size cache is the only state to reset.
      cachedSize = -1;
      return this;
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Writes nothing beyond the base class.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Same as the base size, because writeTo adds no field.
      int size = super.computeSerializedSize();
      return size;
    }

    @Override
    public FixAppEvent mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              // Every field of the input is skipped; a false return stops the loop early.
              return this;
            }
            break;
          }
        }
      }
    }

  }
}
