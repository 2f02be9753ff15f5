/*
 * Defines the protocol buffer nano message classes for a client event log. EventPackage carries an
 * optional ShowEvent and TaskEvent, and each of those can point at UrlPackage and ElementPackage
 * messages. RawEventPackage keeps the same two fields as raw bytes instead. Each of the six
 * classes follows the same cycle: the constructor calls clear() to set defaults, writeTo emits
 * only non-default fields in ascending field-number order, computeSerializedSize mirrors writeTo,
 * and mergeFrom reads tags until the input ends. The nested @interface types are plain int
 * constant sets that mergeFrom uses to reject values it does not know.
 */
package com.kuaishou.protobuf.log.event.nano;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日志包结构定义
 */
public interface ClientEvent {

  /**
   * 事件包
   */
  public static final class EventPackage extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Volatile so that a thread passing the unlocked null check in emptyArray sees a fully built
     * array, not a half-published reference.
     */
    private static volatile EventPackage[] _emptyArray;
    /**
     * Returns one shared zero-length array, created at most once; callers can use it wherever an
     * empty EventPackage[] is needed without allocating.
     */
    public static EventPackage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The lock is the library-wide nano lock, shared with every other class here. The second
        // null check inside is needed because another thread may have created the array between
        // the first check and taking the lock.
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new EventPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * 用户显示事件
     */
    public ClientEvent.ShowEvent showEvent;
    /**
     * 任务事件
     */
    public ClientEvent.TaskEvent taskEvent;

    /**
     * Calling clear() here makes a new instance start at the defaults that writeTo treats as
     * absent, so a fresh EventPackage serializes to zero bytes of its own fields.
     */
    public EventPackage() {
      clear();
    }

    /**
     * Resets both nested messages to null, which drops them rather than clearing them in place.
     * Setting cachedSize to -1 discards any size computed before, so the next size query recounts.
     * Returns this so calls can be chained.
     */
    public EventPackage clear() {
      showEvent = null;
      taskEvent = null;
      cachedSize = -1;
      return this;
    }

    /**
     * A null nested message is simply left out. Field 1 goes before field 2, and the library
     * writes each message with a length prefix taken from that message's own computed size.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.showEvent != null) {
        output.writeMessage(1, this.showEvent);
      }
      if (this.taskEvent != null) {
        output.writeMessage(2, this.taskEvent);
      }
      // The base class call comes after this class's own fields, so anything it adds follows them
      // on the wire.
      super.writeTo(output);
    }

    /**
     * Must test exactly the same conditions as writeTo. A mismatch would make the length prefix
     * written by an enclosing message disagree with the bytes actually written, and the stream
     * would no longer parse.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.showEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(1, this.showEvent);
      }
      if (this.taskEvent != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(2, this.taskEvent);
      }
      return size;
    }

    /**
     * Reads tags in a loop until the end of the input. Each tag packs the field number and wire
     * type as (field << 3) | type, so one field number gives a different tag value for each wire
     * type.
     */
    @Override
    public EventPackage mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // A tag of 0 is returned when the input is exhausted or a length limit is reached, which
          // ends this message.
          case 0:
            return this;
          // Java matches switch cases by value, so placing default first does not change which
          // tags reach it. Tags not listed below are skipped and kept nowhere in this object. A
          // false result stops parsing and returns what has been read so far.
          default: {
            if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // 10 = (1 << 3) | 2, field 1 as a length-delimited message. An existing ShowEvent is
          // reused, so a second occurrence of field 1 merges into the first instead of replacing
          // it.
          case 10: {
            if (this.showEvent == null) {
              this.showEvent = new ClientEvent.ShowEvent();
            }
            input.readMessage(this.showEvent);
            break;
          }
          // 18 = (2 << 3) | 2, field 2 length-delimited. The same reuse rule as field 1 merges
          // repeated TaskEvent payloads.
          case 18: {
            if (this.taskEvent == null) {
              this.taskEvent = new ClientEvent.TaskEvent();
            }
            input.readMessage(this.taskEvent);
            break;
          }
        }
      }
    }

    /**
     * Fills a fresh instance from the whole array. Malformed bytes surface as
     * InvalidProtocolBufferNanoException rather than a partly filled result.
     */
    public static EventPackage parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new EventPackage(), data);
    }

    /**
     * Reads from the stream's current position until an end tag or the stream's limit. The caller
     * positions and limits the stream.
     */
    public static EventPackage parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new EventPackage().mergeFrom(input);
    }
  }

  /**
   * 任务用户显示事件
   */
  public static final class ShowEvent extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Same lazily created shared array pattern as in EventPackage.
     */
    private static volatile ShowEvent[] _emptyArray;
    /**
     * Double-checked under the shared nano lock; the volatile field makes the unlocked first read
     * see a complete array.
     */
    public static ShowEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ShowEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * 页面行为
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
      /**
       * Values 0 to 3. mergeFrom keeps only these numbers for field 1, and 0 also means absent,
       * because writeTo skips it.
       */
      int UNKNOWN_ACTION = 0;
      int ENTER = 1;
      int LEAVE = 2;
      int RESUME = 3;
    }
    /**
     * 事件类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
      /**
       * Values 0 to 12 with no gaps. mergeFrom's case 16 lists each one, so any number added here
       * must also be added there or it will be dropped when read.
       */
      int UNKNOWN_TYPE = 0;
      int PAGE = 1;
      int ITEM = 2;
      int DIALOG = 3;
      int BANNER = 4;
      int BUTTON = 5;
      int BUBBLE = 6;
      int VIDEO = 7;
      int LIVE = 8;
      int POPUP_WINDOW = 9;
      int PAGE_AUTO = 10;
      int PAGE_CUSTOM = 11;
      int ELEMENT = 12;
    }
    /**
     * 行为的结果信息
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
      /**
       * Three values for field 3. As with the other sets, 0 is the default and is never written.
       */
      int UNKNOWN_STATUS = 0;
      int SUCCESS = 1;
      int FAIL = 2;
    }
    /**
     * 操作行为
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
      /**
       * Values 0 to 5 accepted for field 4 by mergeFrom's case 32.
       */
      int UNKNOWN_ACTION_TYPE = 0;
      int CLICK = 1;
      int LEFT_PULL = 2;
      int RIGHT_PULL = 3;
      int UP_PULL = 4;
      int DOWN_PULL = 5;
    }

    /**
     * Allowed values for subAction, field 14. Like the other sets, it has only source retention,
     * so nothing of it remains at run time except the int constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubAction {
      /**
       * Values 0 to 4. mergeFrom's case 112 accepts only these.
       */
      int UNKNOWN_SUB_ACTION = 0;
      int PAGE_ENTER = 1;
      int PAGE_LEAVE = 2;
      int PAGE_RESUME = 3;
      int PAGE_PAUSE = 4;
    }

    /**
     * 页面行为
     */
    public int action;
    /**
     * 事件类型
     */
    public int type;
    /**
     * 行为的结果信息
     */
    public int status;
    /**
     * 操作行为
     */
    public int actionType;
    /**
     * 操作耗时
     */
    public long timeCost;
    /**
     * 停留时长
     */
    public long stayLength;
    /**
     * 页面信息
     */
    public ClientEvent.UrlPackage urlPackage;
    /**
     * 元素信息
     */
    public ClientEvent.ElementPackage elementPackage;

    /**
     * Field 9, a second UrlPackage kept apart from urlPackage. mergeFrom fills it from its own
     * instance, never from urlPackage.
     */
    public ClientEvent.UrlPackage referUrlPackage;

    /**
     * Field 10, a second ElementPackage written and read separately from elementPackage.
     */
    public ClientEvent.ElementPackage referElementPackage;
    /**
     * 内容信息
     */
    public String contentPackage;

    /**
     * Field 12. Only true is written, so false and a missing field read back the same.
     */
    public boolean subPage;

    /**
     * Field 13, written only when true, like subPage.
     */
    public boolean firstLoad;

    /**
     * Field 14, checked against SubAction when read.
     */
    public int subAction;

    /**
     * Starts from clear() so every field has its absent value before any merge.
     */
    public ShowEvent() {
      clear();
    }

    /**
     * Sets contentPackage to a non-null string. writeTo and computeSerializedSize call equals on
     * it, so it has to stay non-null. Numeric fields go to 0, nested messages go to null, and the
     * cached size is invalidated.
     */
    public ShowEvent clear() {
      action = 0;
      type = 0;
      status = 0;
      actionType = 0;
      timeCost = 0L;
      stayLength = 0L;
      urlPackage = null;
      elementPackage = null;
      referUrlPackage = null;
      referElementPackage = null;
      contentPackage = "";
      subPage = false;
      firstLoad = false;
      subAction = 0;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes fields 1 through 14 in ascending order, each only when it differs from the value set
     * by clear(). The enum-typed ints are written as int32 whether or not they belong to their
     * constant set.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.action != 0) {
        output.writeInt32(1, this.action);
      }
      if (this.type != 0) {
        output.writeInt32(2, this.type);
      }
      if (this.status != 0) {
        output.writeInt32(3, this.status);
      }
      if (this.actionType != 0) {
        output.writeInt32(4, this.actionType);
      }
      // The long is written as an unsigned 64-bit varint. A negative value takes ten bytes on the
      // wire, and readUInt64 returns the same bit pattern.
      if (this.timeCost != 0L) {
        output.writeUInt64(5, this.timeCost);
      }
      if (this.stayLength != 0L) {
        output.writeUInt64(6, this.stayLength);
      }
      if (this.urlPackage != null) {
        output.writeMessage(7, this.urlPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(8, this.elementPackage);
      }
      if (this.referUrlPackage != null) {
        output.writeMessage(9, this.referUrlPackage);
      }
      if (this.referElementPackage != null) {
        output.writeMessage(10, this.referElementPackage);
      }
      // A string still at its cleared default is left out. Otherwise the library writes it with a
      // length prefix.
      if (!this.contentPackage.equals("")) {
        output.writeString(11, this.contentPackage);
      }

      // writeBool is reached only for true, so field 12 on the wire is always encoded as 1.
      if (this.subPage) {
        output.writeBool(12, this.subPage);
      }

      if (this.firstLoad) {
        output.writeBool(13, this.firstLoad);
      }

      if (this.subAction != 0) {
        output.writeInt32(14, this.subAction);
      }

      // The base class contribution comes after all fourteen fields.
      super.writeTo(output);
    }

    /**
     * Mirrors writeTo field by field. Example: action = ENTER (1) costs 1 tag byte plus 1 value
     * byte, and timeCost = 300 costs 1 tag byte plus 2 varint bytes (300 needs 9 bits), giving 5
     * bytes when nothing else is set.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.action != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.action);
      }
      if (this.type != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(2, this.type);
      }
      if (this.status != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(3, this.status);
      }
      if (this.actionType != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(4, this.actionType);
      }
      if (this.timeCost != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt64Size(5, this.timeCost);
      }
      if (this.stayLength != 0L) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt64Size(6, this.stayLength);
      }
      if (this.urlPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(7, this.urlPackage);
      }
      if (this.elementPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(8, this.elementPackage);
      }
      if (this.referUrlPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(9, this.referUrlPackage);
      }
      if (this.referElementPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(10, this.referElementPackage);
      }
      if (!this.contentPackage.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(11, this.contentPackage);
      }

      if (this.subPage) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(12, this.subPage);
      }

      if (this.firstLoad) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(13, this.firstLoad);
      }

      if (this.subAction != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(14, this.subAction);
      }

      return size;
    }

    /**
     * Fields may arrive in any order and may repeat. Scalars take the last value seen, and nested
     * messages merge into whatever instance already exists.
     */
    @Override
    public ShowEvent mergeFrom(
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
          // 8 = (1 << 3) | 0, field 1 as a varint. A number outside Action leaves the field
          // unchanged. Example: reading 7 into a fresh object keeps action at 0.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case ShowEvent.Action.UNKNOWN_ACTION:
              case ShowEvent.Action.ENTER:
              case ShowEvent.Action.LEAVE:
              case ShowEvent.Action.RESUME:
                this.action = value;
                break;
            }
            break;
          }
          // 16 = (2 << 3) | 0, field 2, checked against the thirteen Type values.
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case ShowEvent.Type.UNKNOWN_TYPE:
              case ShowEvent.Type.PAGE:
              case ShowEvent.Type.ITEM:
              case ShowEvent.Type.DIALOG:
              case ShowEvent.Type.BANNER:
              case ShowEvent.Type.BUTTON:
              case ShowEvent.Type.BUBBLE:
              case ShowEvent.Type.VIDEO:
              case ShowEvent.Type.LIVE:
              case ShowEvent.Type.POPUP_WINDOW:
              case ShowEvent.Type.PAGE_AUTO:
              case ShowEvent.Type.PAGE_CUSTOM:
              case ShowEvent.Type.ELEMENT:
                this.type = value;
                break;
            }
            break;
          }
          // 24 = (3 << 3) | 0, status, accepted only as 0, 1 or 2.
          case 24: {
            int value = input.readInt32();
            switch (value) {
              case ShowEvent.Status.UNKNOWN_STATUS:
              case ShowEvent.Status.SUCCESS:
              case ShowEvent.Status.FAIL:
                this.status = value;
                break;
            }
            break;
          }
          // 32 = (4 << 3) | 0, actionType, accepted only from 0 to 5.
          case 32: {
            int value = input.readInt32();
            switch (value) {
              case ShowEvent.ActionType.UNKNOWN_ACTION_TYPE:
              case ShowEvent.ActionType.CLICK:
              case ShowEvent.ActionType.LEFT_PULL:
              case ShowEvent.ActionType.RIGHT_PULL:
              case ShowEvent.ActionType.UP_PULL:
              case ShowEvent.ActionType.DOWN_PULL:
                this.actionType = value;
                break;
            }
            break;
          }
          // 40 = (5 << 3) | 0, timeCost, stored without any range check.
          case 40: {
            this.timeCost = input.readUInt64();
            break;
          }
          // 48 = (6 << 3) | 0, stayLength, the second unsigned 64-bit field.
          case 48: {
            this.stayLength = input.readUInt64();
            break;
          }
          // 58 = (7 << 3) | 2, urlPackage. The instance is created only when first needed and then
          // merged into.
          case 58: {
            if (this.urlPackage == null) {
              this.urlPackage = new ClientEvent.UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          // 66 = (8 << 3) | 2, elementPackage, using the same create-then-merge rule.
          case 66: {
            if (this.elementPackage == null) {
              this.elementPackage = new ClientEvent.ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          // 74 = (9 << 3) | 2, referUrlPackage, a separate instance from urlPackage even though
          // both are UrlPackage.
          case 74: {
            if (this.referUrlPackage == null) {
              this.referUrlPackage = new ClientEvent.UrlPackage();
            }
            input.readMessage(this.referUrlPackage);
            break;
          }
          // 82 = (10 << 3) | 2, referElementPackage.
          case 82: {
            if (this.referElementPackage == null) {
              this.referElementPackage = new ClientEvent.ElementPackage();
            }
            input.readMessage(this.referElementPackage);
            break;
          }
          // 90 = (11 << 3) | 2. A repeated contentPackage replaces the earlier string instead of
          // appending to it.
          case 90: {
            this.contentPackage = input.readString();
            break;
          }

          // 96 = (12 << 3) | 0, subPage read as a varint boolean.
          case 96: {
            this.subPage = input.readBool();
            break;
          }

          // 104 = (13 << 3) | 0, firstLoad.
          case 104: {
            this.firstLoad = input.readBool();
            break;
          }

          // 112 = (14 << 3) | 0, subAction, checked against the five SubAction values.
          case 112: {
            int value = input.readInt32();
            switch (value) {
              case ShowEvent.SubAction.UNKNOWN_SUB_ACTION:
              case ShowEvent.SubAction.PAGE_ENTER:
              case ShowEvent.SubAction.PAGE_LEAVE:
              case ShowEvent.SubAction.PAGE_RESUME:
              case ShowEvent.SubAction.PAGE_PAUSE:
                this.subAction = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * Parses a complete ShowEvent from a byte array. For example, it can decode the showEvent
     * bytes carried by a RawEventPackage.
     */
    public static ShowEvent parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ShowEvent(), data);
    }

    /**
     * Builds a new ShowEvent and merges the stream into it.
     */
    public static ShowEvent parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ShowEvent().mergeFrom(input);
    }
  }

  /**
   * 任务事件
   */
  public static final class TaskEvent extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Lazily created shared empty array, as in the other classes.
     */
    private static volatile TaskEvent[] _emptyArray;
    /**
     * Same double-checked creation under the shared nano lock.
     */
    public static TaskEvent[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new TaskEvent[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * 任务类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
      /**
       * Values 0 to 3 accepted for field 1 by mergeFrom.
       */
      int UNKNOWN_TYPE = 0;
      int USER_OPERATION = 1;
      int STAY_LENGTH_STAT_EVENT = 2;
      int BACKGROUND_TASK_EVENT = 3;
    }
    /**
     * 任务元素类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ElementType {
      /**
       * Values 0 to 18 with no gaps. Each must also appear in mergeFrom's case 16, or reading
       * drops it.
       */
      int UNKNOWN_ELEMENT_TYPE = 0;
      int BUTTON = 1;
      int LABEL = 2;
      int ICON = 3;
      int IMAGE = 4;
      int MENU = 5;
      int LINK = 6;
      int TAB = 7;
      int INPUT_BOX = 8;
      int OPTION_BOX = 9;
      int NOTIFICATION = 10;
      int CARD = 11;
      int VIEW = 12;
      int PAGE = 13;
      int VIDEO = 14;
      int CELL = 15;
      int BANNER = 16;
      int BUBBLE = 17;
      int POPUP_WINDOW = 18;
    }
    /**
     * 任务操作类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationType {
      /**
       * Values 0 to 9 accepted for operationType, field 4.
       */
      int UNKNOWN_OPERATION = 0;
      int CLICK = 1;
      int DOUBLE_CLICK = 2;
      int TRIPLE_CLICK = 3;
      int LONG_PRESS = 4;
      int PULL = 5;
      int DRAG = 6;
      int SCALE = 7;
      int PULL_DOWN = 8;
      int PULL_UP = 9;
    }
    /**
     * 操作方向
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationDirection {
      /**
       * Values 0 to 4 accepted for operationDirection, field 5.
       */
      int UNKNOWN_OPERATION_DIRECTION = 0;
      int UP = 1;
      int DOWN = 2;
      int LEFT = 3;
      int RIGHT = 4;
    }
    /**
     * 任务状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
      /**
       * Values 0 to 10. Case 24 in mergeFrom lists all eleven.
       */
      int UNKNOWN_STATUS = 0;
      int START = 1;
      int RETRY = 2;
      int PAUSE = 3;
      int RESUME = 4;
      int PENDING = 5;
      int PROCESSING = 6;
      int SUCCESS = 7;
      int FAIL = 8;
      int CANCEL = 9;
      int FINISH = 10;
    }
    /**
     * 任务类型
     */
    public int type;
    /**
     * 任务元素类型
     */
    public int elementType;
    /**
     * 任务状态
     */
    public int status;
    /**
     * 任务操作类型
     */
    public int operationType;
    /**
     * 操作方向
     */
    public int operationDirection;
    /**
     * 会话id
     */
    public String sessionId;
    /**
     * 页面信息
     */
    public ClientEvent.UrlPackage urlPackage;
    /**
     * 元素信息
     */
    public ClientEvent.ElementPackage elementPackage;
    /**
     * 被引用的页面信息
     */
    public ClientEvent.UrlPackage referUrlPackage;
    /**
     * 被引用的元素信息
     */
    public ClientEvent.ElementPackage referElementPackage;
    /**
     * 内容信息
     */
    public String contentPackage;

    /**
     * Starts from clear(), so the two string fields are non-null before use.
     */
    public TaskEvent() {
      clear();
    }

    /**
     * sessionId and contentPackage start as non-null strings, which writeTo needs for its equals
     * checks. Nested messages start as null.
     */
    public TaskEvent clear() {
      type = 0;
      elementType = 0;
      status = 0;
      operationType = 0;
      operationDirection = 0;
      sessionId = "";
      urlPackage = null;
      elementPackage = null;
      referUrlPackage = null;
      referElementPackage = null;
      contentPackage = "";
      cachedSize = -1;
      return this;
    }

    /**
     * Writes fields 1 through 11 in order. Fields 7 to 11 use the same numbers and types as in
     * ShowEvent, but fields 5 and 6 differ: here they are an int32 and a string, not uint64s.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.type != 0) {
        output.writeInt32(1, this.type);
      }
      if (this.elementType != 0) {
        output.writeInt32(2, this.elementType);
      }
      if (this.status != 0) {
        output.writeInt32(3, this.status);
      }
      if (this.operationType != 0) {
        output.writeInt32(4, this.operationType);
      }
      if (this.operationDirection != 0) {
        output.writeInt32(5, this.operationDirection);
      }
      // Field 6. A sessionId still at its cleared value is omitted.
      if (!this.sessionId.equals("")) {
        output.writeString(6, this.sessionId);
      }
      if (this.urlPackage != null) {
        output.writeMessage(7, this.urlPackage);
      }
      if (this.elementPackage != null) {
        output.writeMessage(8, this.elementPackage);
      }
      if (this.referUrlPackage != null) {
        output.writeMessage(9, this.referUrlPackage);
      }
      if (this.referElementPackage != null) {
        output.writeMessage(10, this.referElementPackage);
      }
      if (!this.contentPackage.equals("")) {
        output.writeString(11, this.contentPackage);
      }
      super.writeTo(output);
    }

    /**
     * Must match writeTo's conditions exactly. Example: sessionId "abc" alone adds 1 tag byte, 1
     * length byte and 3 character bytes, for 5 bytes.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.type != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(1, this.type);
      }
      if (this.elementType != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(2, this.elementType);
      }
      if (this.status != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(3, this.status);
      }
      if (this.operationType != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(4, this.operationType);
      }
      if (this.operationDirection != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(5, this.operationDirection);
      }
      if (!this.sessionId.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(6, this.sessionId);
      }
      if (this.urlPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(7, this.urlPackage);
      }
      if (this.elementPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeMessageSize(8, this.elementPackage);
      }
      if (this.referUrlPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(9, this.referUrlPackage);
      }
      if (this.referElementPackage != null) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
          .computeMessageSize(10, this.referElementPackage);
      }
      if (!this.contentPackage.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(11, this.contentPackage);
      }
      return size;
    }

    /**
     * The same tag loop as ShowEvent, but tag numbers map to this class's own fields. For example,
     * tag 40 is a direction here, not a duration.
     */
    @Override
    public TaskEvent mergeFrom(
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
          // 8 = (1 << 3) | 0, type. Values outside 0 to 3 are ignored.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case TaskEvent.Type.UNKNOWN_TYPE:
              case TaskEvent.Type.USER_OPERATION:
              case TaskEvent.Type.STAY_LENGTH_STAT_EVENT:
              case TaskEvent.Type.BACKGROUND_TASK_EVENT:
                this.type = value;
                break;
            }
            break;
          }
          // 16 = (2 << 3) | 0, elementType. An unknown number leaves the previous value in place.
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case TaskEvent.ElementType.UNKNOWN_ELEMENT_TYPE:
              case TaskEvent.ElementType.BUTTON:
              case TaskEvent.ElementType.LABEL:
              case TaskEvent.ElementType.ICON:
              case TaskEvent.ElementType.IMAGE:
              case TaskEvent.ElementType.MENU:
              case TaskEvent.ElementType.LINK:
              case TaskEvent.ElementType.TAB:
              case TaskEvent.ElementType.INPUT_BOX:
              case TaskEvent.ElementType.OPTION_BOX:
              case TaskEvent.ElementType.NOTIFICATION:
              case TaskEvent.ElementType.CARD:
              case TaskEvent.ElementType.VIEW:
              case TaskEvent.ElementType.PAGE:
              case TaskEvent.ElementType.VIDEO:
              case TaskEvent.ElementType.CELL:
              case TaskEvent.ElementType.BANNER:
              case TaskEvent.ElementType.BUBBLE:
              case TaskEvent.ElementType.POPUP_WINDOW:
                this.elementType = value;
                break;
            }
            break;
          }
          // 24 = (3 << 3) | 0, status, accepted from 0 to 10.
          case 24: {
            int value = input.readInt32();
            switch (value) {
              case TaskEvent.Status.UNKNOWN_STATUS:
              case TaskEvent.Status.START:
              case TaskEvent.Status.RETRY:
              case TaskEvent.Status.PAUSE:
              case TaskEvent.Status.RESUME:
              case TaskEvent.Status.PENDING:
              case TaskEvent.Status.PROCESSING:
              case TaskEvent.Status.SUCCESS:
              case TaskEvent.Status.FAIL:
              case TaskEvent.Status.CANCEL:
              case TaskEvent.Status.FINISH:
                this.status = value;
                break;
            }
            break;
          }
          // 32 = (4 << 3) | 0, operationType, accepted from 0 to 9.
          case 32: {
            int value = input.readInt32();
            switch (value) {
              case TaskEvent.OperationType.UNKNOWN_OPERATION:
              case TaskEvent.OperationType.CLICK:
              case TaskEvent.OperationType.DOUBLE_CLICK:
              case TaskEvent.OperationType.TRIPLE_CLICK:
              case TaskEvent.OperationType.LONG_PRESS:
              case TaskEvent.OperationType.PULL:
              case TaskEvent.OperationType.DRAG:
              case TaskEvent.OperationType.SCALE:
              case TaskEvent.OperationType.PULL_DOWN:
              case TaskEvent.OperationType.PULL_UP:
                this.operationType = value;
                break;
            }
            break;
          }
          // 40 = (5 << 3) | 0, operationDirection, accepted from 0 to 4.
          case 40: {
            int value = input.readInt32();
            switch (value) {
              case TaskEvent.OperationDirection.UNKNOWN_OPERATION_DIRECTION:
              case TaskEvent.OperationDirection.UP:
              case TaskEvent.OperationDirection.DOWN:
              case TaskEvent.OperationDirection.LEFT:
              case TaskEvent.OperationDirection.RIGHT:
                this.operationDirection = value;
                break;
            }
            break;
          }
          // 50 = (6 << 3) | 2, sessionId. The last occurrence wins.
          case 50: {
            this.sessionId = input.readString();
            break;
          }
          // 58 = (7 << 3) | 2, urlPackage, created once and merged into after that.
          case 58: {
            if (this.urlPackage == null) {
              this.urlPackage = new ClientEvent.UrlPackage();
            }
            input.readMessage(this.urlPackage);
            break;
          }
          // 66 = (8 << 3) | 2, elementPackage.
          case 66: {
            if (this.elementPackage == null) {
              this.elementPackage = new ClientEvent.ElementPackage();
            }
            input.readMessage(this.elementPackage);
            break;
          }
          // 74 = (9 << 3) | 2, referUrlPackage, kept apart from urlPackage.
          case 74: {
            if (this.referUrlPackage == null) {
              this.referUrlPackage = new ClientEvent.UrlPackage();
            }
            input.readMessage(this.referUrlPackage);
            break;
          }
          // 82 = (10 << 3) | 2, referElementPackage.
          case 82: {
            if (this.referElementPackage == null) {
              this.referElementPackage = new ClientEvent.ElementPackage();
            }
            input.readMessage(this.referElementPackage);
            break;
          }
          // 90 = (11 << 3) | 2, contentPackage, replaced on each occurrence.
          case 90: {
            this.contentPackage = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a complete TaskEvent from a byte array, such as the taskEvent bytes of a
     * RawEventPackage.
     */
    public static TaskEvent parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new TaskEvent(), data);
    }

    /**
     * Creates a new TaskEvent and merges the stream into it.
     */
    public static TaskEvent parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new TaskEvent().mergeFrom(input);
    }
  }

  /**
   * 页面信息包
   */
  public static final class UrlPackage extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Shared empty array, created lazily.
     */
    private static volatile UrlPackage[] _emptyArray;
    /**
     * Double-checked creation under the shared nano lock.
     */
    public static UrlPackage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new UrlPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * 页面类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {
      /**
       * Values 0 to 3 accepted for pageType, field 4.
       */
      int UNKNOWN_PAGE_TYPE = 0;
      int NATIVE = 1;
      int H5 = 2;
      int MINA = 3;
    }
    /**
     * 页面信息
     */
    public String page;
    /**
     * 页面参数
     */
    public String params;
    /**
     * 页面唯一标识
     */
    public String identity;
    /**
     * 页面类型
     */
    public int pageType;

    /**
     * clear() sets all three strings non-null before any write.
     */
    public UrlPackage() {
      clear();
    }

    /**
     * The three strings must stay non-null, because writeTo and computeSerializedSize call equals
     * on each.
     */
    public UrlPackage clear() {
      page = "";
      params = "";
      identity = "";
      pageType = 0;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes page, params and identity as fields 1 to 3, then pageType as field 4. Any of them
     * still at its cleared value is skipped.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.page.equals("")) {
        output.writeString(1, this.page);
      }
      if (!this.params.equals("")) {
        output.writeString(2, this.params);
      }
      if (!this.identity.equals("")) {
        output.writeString(3, this.identity);
      }
      if (this.pageType != 0) {
        output.writeInt32(4, this.pageType);
      }
      super.writeTo(output);
    }

    /**
     * Mirrors writeTo. Example: page "home" alone costs 1 tag byte, 1 length byte and 4 bytes, for
     * 6 bytes.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.page.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(1, this.page);
      }
      if (!this.params.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(2, this.params);
      }
      if (!this.identity.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(3, this.identity);
      }
      if (this.pageType != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(4, this.pageType);
      }
      return size;
    }

    /**
     * Strings take the last occurrence. An unknown page type number is ignored.
     */
    @Override
    public UrlPackage mergeFrom(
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
          // 10 = (1 << 3) | 2, page.
          case 10: {
            this.page = input.readString();
            break;
          }
          // 18 = (2 << 3) | 2, params.
          case 18: {
            this.params = input.readString();
            break;
          }
          // 26 = (3 << 3) | 2, identity.
          case 26: {
            this.identity = input.readString();
            break;
          }
          // 32 = (4 << 3) | 0, pageType. Only 0 to 3 are stored.
          case 32: {
            int value = input.readInt32();
            switch (value) {
              case UrlPackage.PageType.UNKNOWN_PAGE_TYPE:
              case UrlPackage.PageType.NATIVE:
              case UrlPackage.PageType.H5:
              case UrlPackage.PageType.MINA:
                this.pageType = value;
                break;
            }
            break;
          }
        }
      }
    }

    /**
     * Parses a complete UrlPackage from a byte array.
     */
    public static UrlPackage parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new UrlPackage(), data);
    }

    /**
     * Creates a new UrlPackage and merges the stream into it.
     */
    public static UrlPackage parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new UrlPackage().mergeFrom(input);
    }
  }

  /**
   * 元素信息包
   */
  public static final class ElementPackage extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Shared empty array, created lazily.
     */
    private static volatile ElementPackage[] _emptyArray;
    /**
     * Double-checked creation under the shared nano lock.
     */
    public static ElementPackage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ElementPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * 状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
      /**
       * Values 0 to 2 accepted for status, field 3.
       */
      int UNKNOWN_STATUS = 0;
      int CHECKED = 1;
      int UNCHECKED = 2;
    }
    /**
     * 位置
     */
    public int index;
    /**
     * 值
     */
    public double value;
    /**
     * 状态
     */
    public int status;
    /**
     * 元素行为
     */
    public String action;
    /**
     * 参数
     */
    public String params;

    /**
     * Starts from clear(), so the action and params strings are non-null.
     */
    public ElementPackage() {
      clear();
    }

    /**
     * Resets index, value and status to zero and both strings to their cleared value, and
     * invalidates the cached size.
     */
    public ElementPackage clear() {
      index = 0;
      value = 0.0;
      status = 0;
      action = "";
      params = "";
      cachedSize = -1;
      return this;
    }

    /**
     * Writes fields 1 to 5 in order, skipping each one still at its cleared value.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // index is written as an unsigned 32-bit varint, so a negative int here is encoded as a
      // large unsigned number.
      if (this.index != 0) {
        output.writeUInt32(1, this.index);
      }
      // Comparing bit patterns instead of using != means -0.0 and NaN both count as set and are
      // written, while only positive zero is skipped. Example: value = -0.0 has the sign bit set,
      // so its bits differ from those of 0.0 and field 2 is written.
      if (Double.doubleToLongBits(this.value)
              != Double.doubleToLongBits(0.0)) {
        output.writeDouble(2, this.value);
      }
      if (this.status != 0) {
        output.writeInt32(3, this.status);
      }
      if (!this.action.equals("")) {
        output.writeString(4, this.action);
      }
      if (!this.params.equals("")) {
        output.writeString(5, this.params);
      }
      super.writeTo(output);
    }

    /**
     * Mirrors writeTo. A written double costs 1 tag byte plus 8 fixed bytes, 9 in total, whatever
     * its value.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.index != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeUInt32Size(1, this.index);
      }
      if (Double.doubleToLongBits(this.value)
              != Double.doubleToLongBits(0.0)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeDoubleSize(2, this.value);
      }
      if (this.status != 0) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeInt32Size(3, this.status);
      }
      if (!this.action.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(4, this.action);
      }
      if (!this.params.equals("")) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeStringSize(5, this.params);
      }
      return size;
    }

    /**
     * Reads fields in any order. Scalars and strings take the last occurrence.
     */
    @Override
    public ElementPackage mergeFrom(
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
          // 8 = (1 << 3) | 0, index read as an unsigned 32-bit varint into an int.
          case 8: {
            this.index = input.readUInt32();
            break;
          }
          // 17 = (2 << 3) | 1, wire type 1 being a fixed 64-bit value, which is how the double is
          // stored.
          case 17: {
            this.value = input.readDouble();
            break;
          }
          case 24: {
            // This local int hides the double field of the same name inside this case. The
            // assignment below sets status, not the field this.value.
            int value = input.readInt32();
            switch (value) {
              case ElementPackage.Status.UNKNOWN_STATUS:
              case ElementPackage.Status.CHECKED:
              case ElementPackage.Status.UNCHECKED:
                this.status = value;
                break;
            }
            break;
          }
          // 34 = (4 << 3) | 2, action string.
          case 34: {
            this.action = input.readString();
            break;
          }
          // 42 = (5 << 3) | 2, params string.
          case 42: {
            this.params = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a complete ElementPackage from a byte array.
     */
    public static ElementPackage parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new ElementPackage(), data);
    }

    /**
     * Creates a new ElementPackage and merges the stream into it.
     */
    public static ElementPackage parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new ElementPackage().mergeFrom(input);
    }
  }

  /**
   * Uses the same field numbers and wire types as EventPackage (tags 10 and 18, both
   * length-delimited) but keeps each payload as raw bytes. Bytes written by one class can
   * therefore be parsed by the other, and the raw fields can be decoded later with
   * ShowEvent.parseFrom or TaskEvent.parseFrom.
   */
  public static final class RawEventPackage extends
      com.google.protobuf.nano.MessageNano {

    /**
     * Shared empty array, created lazily.
     */
    private static volatile RawEventPackage[] _emptyArray;
    /**
     * Double-checked creation under the shared nano lock.
     */
    public static RawEventPackage[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RawEventPackage[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * 用户显示事件
     */
    public byte[] showEvent;
    /**
     * 任务事件
     */
    public byte[] taskEvent;

    /**
     * Starts from clear(), so both byte fields hold the library's empty array.
     */
    public RawEventPackage() {
      clear();
    }

    /**
     * Both fields are reset to the library's shared empty array. writeTo treats that as absent.
     */
    public RawEventPackage clear() {
      showEvent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      taskEvent = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
      cachedSize = -1;
      return this;
    }

    /**
     * Writes field 1 and then field 2, each as a length-prefixed byte string, unless its array is
     * empty.
     */
    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
        throws java.io.IOException {
      // Arrays.equals compares contents, so any zero-length array counts as absent, not only the
      // shared constant.
      if (!java.util.Arrays.equals(this.showEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(1, this.showEvent);
      }
      if (!java.util.Arrays.equals(this.taskEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(2, this.taskEvent);
      }
      super.writeTo(output);
    }

    /**
     * Mirrors writeTo. Example: a 5-byte showEvent costs 1 tag byte, 1 length byte and the 5
     * bytes, for 7 bytes.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!java.util.Arrays.equals(this.showEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(1, this.showEvent);
      }
      if (!java.util.Arrays.equals(this.taskEvent, com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES)) {
        size += com.google.protobuf.nano.CodedOutputByteBufferNano
            .computeBytesSize(2, this.taskEvent);
      }
      return size;
    }

    /**
     * Each occurrence of a field replaces the earlier array. This differs from EventPackage, which
     * merges repeated nested messages, so two field-1 entries keep only the last here.
     */
    @Override
    public RawEventPackage mergeFrom(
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
          // 10 = (1 << 3) | 2. The showEvent bytes are stored without being parsed or checked.
          case 10: {
            this.showEvent = input.readBytes();
            break;
          }
          // 18 = (2 << 3) | 2, the taskEvent bytes, stored as read.
          case 18: {
            this.taskEvent = input.readBytes();
            break;
          }
        }
      }
    }

    /**
     * Parses the outer package from a byte array, leaving both payloads encoded.
     */
    public static RawEventPackage parseFrom(byte[] data)
        throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
      return com.google.protobuf.nano.MessageNano.mergeFrom(new RawEventPackage(), data);
    }

    /**
     * Creates a new RawEventPackage and merges the stream into it.
     */
    public static RawEventPackage parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new RawEventPackage().mergeFrom(input);
    }
  }
}
