/*
 * Value type for one page event, read through abstract accessors and made through an abstract
 * Builder whose build() forwards to autoBuild(); the logger interface's setCurrentPage takes it.
 * builder() presets coPage to false, so a page built without calling coPage is not a co-page.
 * toBuilder() starts a builder from an existing page's values, so one field can be changed without
 * touching the original.
 */
package com.kwai.middleware.azeroth.logger;

/**
 * A page show event: the page's name and identity, its params and details, how it was entered
 * and how long it took to create.
 */
public abstract class Page {
  public abstract String eventId();

  public abstract CommonParams commonParams();

  public abstract String name();

  public abstract String identity();

  public abstract String params();

  public abstract String details();

  public abstract String actionType();

  public abstract String status();

  public abstract String pageType();

  public abstract String category();

  public abstract Long createDuration();

  public abstract boolean coPage();

  public abstract Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_Page.Builder().coPage(false);
  }

  public abstract static class Builder {
    public abstract Builder eventId(String eventId);

    public abstract Builder commonParams(CommonParams commonParams);

    public abstract Builder name(String name);

    /**
     * Package-private reads of the name and identity already set on the builder; callers outside
     * this package cannot see them.
     */
    abstract String name();

    public abstract Builder identity(String identity);

    abstract String identity();

    public abstract Builder params(String params);

    public abstract Builder details(String details);

    public abstract Builder actionType(String actionType);

    public abstract Builder status(String status);

    public abstract Builder pageType(String pageType);

    public abstract Builder category(String category);

    public abstract Builder createDuration(Long createDuration);

    public abstract Builder coPage(boolean coPage);

    abstract Page autoBuild();

    public Page build() {
      return autoBuild();
    }
  }
}
