/*
 * Holds one element show event as six final fields, built through the nested Builder. The
 * builder's setters reject null for eventId, commonParams and action as soon as they are called,
 * and accept null for type, params and details. autoBuild collects every required property that is
 * still unset into one error message before it calls the private constructor. toBuilder copies an
 * existing value into a new builder, so changed copies can be built while the original stays as it
 * was. equals and hashCode check type, params and details for null and treat the other three as
 * always present.
 */
package com.kwai.middleware.azeroth.logger;

final class AutoValue_ElementShowEvent extends ElementShowEvent {

  private final String eventId;

  private final CommonParams commonParams;

  private final String action;

  private final String type;

  private final String params;

  private final String details;

  /**
   * Private, so values come only from Builder.autoBuild. It does no null checks of its own and
   * relies on the builder having rejected null for the three required properties.
   */
  private AutoValue_ElementShowEvent(
      String eventId,
      CommonParams commonParams,
      String action,
      String type,
      String params,
      String details) {
    this.eventId = eventId;
    this.commonParams = commonParams;
    this.action = action;
    this.type = type;
    this.params = params;
    this.details = details;
  }

  @Override
  public String eventId() {
    return eventId;
  }

  @Override
  public CommonParams commonParams() {
    return commonParams;
  }

  @Override
  public String action() {
    return action;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public String params() {
    return params;
  }

  @Override
  public String details() {
    return details;
  }

  @Override
  public String toString() {
    return "ElementShowEvent{"
        + "eventId=" + eventId + ", "
        + "commonParams=" + commonParams + ", "
        + "action=" + action + ", "
        + "type=" + type + ", "
        + "params=" + params + ", "
        + "details=" + details
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ElementShowEvent, not only this class, and reads the other object through its
    // accessors. eventId, commonParams and action are dereferenced directly because autoBuild
    // never lets them be null.
    if (o instanceof ElementShowEvent) {
      ElementShowEvent that = (ElementShowEvent) o;
      return this.eventId.equals(that.eventId())
          && this.commonParams.equals(that.commonParams())
          && this.action.equals(that.action())
          && (this.type == null ? that.type() == null : this.type.equals(that.type()))
          && (this.params == null ? that.params() == null : this.params.equals(that.params()))
          && (this.details == null ? that.details() == null : this.details.equals(that.details()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each step multiplies the running hash by 1000003 and then XORs in the next field's hash, so
    // the order of fields changes the result. A null optional field contributes 0.
    h$ *= 1000003;
    h$ ^= eventId.hashCode();
    h$ *= 1000003;
    h$ ^= commonParams.hashCode();
    h$ *= 1000003;
    h$ ^= action.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= (params == null) ? 0 : params.hashCode();
    h$ *= 1000003;
    h$ ^= (details == null) ? 0 : details.hashCode();
    return h$;
  }

  @Override
  public ElementShowEvent.Builder toBuilder() {
    return new AutoValue_ElementShowEvent.Builder(this);
  }

  static final class Builder extends ElementShowEvent.Builder {
    private String eventId;
    private CommonParams commonParams;
    private String action;
    private String type;
    private String params;
    private String details;
    Builder() {
    }
    /**
     * Copies all six properties, including nulls in the optional ones. Calling autoBuild on an
     * unchanged copy therefore gives a value equal to the source.
     */
    private Builder(ElementShowEvent source) {
      this.eventId = source.eventId();
      this.commonParams = source.commonParams();
      this.action = source.action();
      this.type = source.type();
      this.params = source.params();
      this.details = source.details();
    }
    @Override
    public ElementShowEvent.Builder eventId(String eventId) {
      if (eventId == null) {
        throw new NullPointerException("Null eventId");
      }
      this.eventId = eventId;
      return this;
    }
    @Override
    public ElementShowEvent.Builder commonParams(CommonParams commonParams) {
      if (commonParams == null) {
        throw new NullPointerException("Null commonParams");
      }
      this.commonParams = commonParams;
      return this;
    }
    @Override
    public ElementShowEvent.Builder action(String action) {
      if (action == null) {
        throw new NullPointerException("Null action");
      }
      this.action = action;
      return this;
    }
    /**
     * Optional setters take null without complaint, which clears any value set earlier.
     */
    @Override
    public ElementShowEvent.Builder type(String type) {
      this.type = type;
      return this;
    }
    @Override
    public ElementShowEvent.Builder params(String params) {
      this.params = params;
      return this;
    }
    @Override
    public ElementShowEvent.Builder details(String details) {
      this.details = details;
      return this;
    }
    @Override
    ElementShowEvent autoBuild() {
      // Each missing name is appended with a leading space. For example, with eventId and action
      // unset the message is "Missing required properties: eventId action".
      String missing = "";
      if (this.eventId == null) {
        missing += " eventId";
      }
      if (this.commonParams == null) {
        missing += " commonParams";
      }
      if (this.action == null) {
        missing += " action";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ElementShowEvent(
          this.eventId,
          this.commonParams,
          this.action,
          this.type,
          this.params,
          this.details);
    }
  }

}
