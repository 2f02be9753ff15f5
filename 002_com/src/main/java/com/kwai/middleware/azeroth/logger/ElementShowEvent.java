/*
 * Value type for an element-show event, made of abstract accessors and an abstract Builder.
 * builder() hands out an AutoValue_ElementShowEvent.Builder, and build() only forwards to
 * autoBuild(). toBuilder() starts a builder with an event's current values, so a copy with one
 * field changed leaves the original as it was.
 */
package com.kwai.middleware.azeroth.logger;

/**
 * An element (view) shown to the user: its action, type, params and details.
 */
public abstract class ElementShowEvent {
  public abstract String eventId();

  public abstract CommonParams commonParams();

  public abstract String action();

  public abstract String type();

  public abstract String params();

  public abstract String details();

  public abstract Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_ElementShowEvent.Builder();
  }

  public abstract static class Builder {
    public abstract Builder eventId(String eventId);

    public abstract Builder commonParams(CommonParams commonParams);

    public abstract Builder action(String action);

    public abstract Builder type(String type);

    public abstract Builder params(String params);

    public abstract Builder details(String details);

    abstract ElementShowEvent autoBuild();

    public ElementShowEvent build() {
      return autoBuild();
    }
  }
}
