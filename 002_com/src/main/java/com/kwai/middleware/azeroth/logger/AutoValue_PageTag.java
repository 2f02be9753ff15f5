/*
 * Holds a page tag as six final fields: required name and identity, an optional Android Activity,
 * a required coPage flag, and optional container and category strings. It is built through the
 * nested Builder, whose setters reject null for pageName and pageIdentity and accept null for the
 * rest. The builder keeps coPage as a Boolean so that autoBuild can report it as missing when it
 * was never set. Its package-private pageName() and pageIdentity() getters throw until those
 * values are set. toBuilder copies an existing tag into a new builder.
 */
package com.kwai.middleware.azeroth.logger;

import android.app.Activity;

final class AutoValue_PageTag extends PageTag {

  private final String pageName;

  private final String pageIdentity;

  /**
   * Stored as the reference passed in and may be null. equals and hashCode use the Activity's own
   * equals and hashCode, with a null-safe branch.
   */
  private final Activity activity;

  private final boolean coPage;

  private final String pageContainer;

  private final String category;

  private AutoValue_PageTag(
      String pageName,
      String pageIdentity,
      Activity activity,
      boolean coPage,
      String pageContainer,
      String category) {
    this.pageName = pageName;
    this.pageIdentity = pageIdentity;
    this.activity = activity;
    this.coPage = coPage;
    this.pageContainer = pageContainer;
    this.category = category;
  }

  @Override
  public String pageName() {
    return pageName;
  }

  @Override
  public String pageIdentity() {
    return pageIdentity;
  }

  @Override
  public Activity activity() {
    return activity;
  }

  @Override
  public boolean coPage() {
    return coPage;
  }

  @Override
  public String pageContainer() {
    return pageContainer;
  }

  @Override
  public String category() {
    return category;
  }

  @Override
  public String toString() {
    return "PageTag{"
        + "pageName=" + pageName + ", "
        + "pageIdentity=" + pageIdentity + ", "
        + "activity=" + activity + ", "
        + "coPage=" + coPage + ", "
        + "pageContainer=" + pageContainer + ", "
        + "category=" + category
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PageTag) {
      PageTag that = (PageTag) o;
      // Accepts any PageTag through its accessors. pageName and pageIdentity are dereferenced
      // directly because autoBuild never lets them be null, and coPage is compared with ==.
      return this.pageName.equals(that.pageName())
          && this.pageIdentity.equals(that.pageIdentity())
          && (this.activity == null ? that.activity() == null : this.activity.equals(that.activity()))
          && this.coPage == that.coPage()
          && (this.pageContainer == null ? that.pageContainer() == null : this.pageContainer.equals(that.pageContainer()))
          && (this.category == null ? that.category() == null : this.category.equals(that.category()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= pageName.hashCode();
    h$ *= 1000003;
    h$ ^= pageIdentity.hashCode();
    h$ *= 1000003;
    h$ ^= (activity == null) ? 0 : activity.hashCode();
    h$ *= 1000003;
    // A true coPage adds 1231 and a false one adds 1237, the same numbers Boolean.hashCode uses.
    // Like every other step, this one comes after multiplying by 1000003, so field order matters.
    h$ ^= coPage ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (pageContainer == null) ? 0 : pageContainer.hashCode();
    h$ *= 1000003;
    h$ ^= (category == null) ? 0 : category.hashCode();
    return h$;
  }

  @Override
  public PageTag.Builder toBuilder() {
    return new AutoValue_PageTag.Builder(this);
  }

  static final class Builder extends PageTag.Builder {
    private String pageName;
    private String pageIdentity;
    private Activity activity;
    /**
     * Null here means coPage(...) was never called. autoBuild treats that as a missing required
     * property, even though false is a valid value.
     */
    private Boolean coPage;
    private String pageContainer;
    private String category;
    Builder() {
    }
    private Builder(PageTag source) {
      this.pageName = source.pageName();
      this.pageIdentity = source.pageIdentity();
      this.activity = source.activity();
      // The source's primitive coPage is auto-boxed, so a builder made by toBuilder always counts
      // coPage as set.
      this.coPage = source.coPage();
      this.pageContainer = source.pageContainer();
      this.category = source.category();
    }
    @Override
    public PageTag.Builder pageName(String pageName) {
      if (pageName == null) {
        throw new NullPointerException("Null pageName");
      }
      this.pageName = pageName;
      return this;
    }
    /**
     * Lets builder code read the page name before building. It throws IllegalStateException
     * instead of returning null when the name is unset.
     */
    @Override
    String pageName() {
      if (pageName == null) {
        throw new IllegalStateException("Property \"pageName\" has not been set");
      }
      return pageName;
    }
    @Override
    public PageTag.Builder pageIdentity(String pageIdentity) {
      if (pageIdentity == null) {
        throw new NullPointerException("Null pageIdentity");
      }
      this.pageIdentity = pageIdentity;
      return this;
    }
    @Override
    String pageIdentity() {
      if (pageIdentity == null) {
        throw new IllegalStateException("Property \"pageIdentity\" has not been set");
      }
      return pageIdentity;
    }
    @Override
    public PageTag.Builder activity(Activity activity) {
      this.activity = activity;
      return this;
    }
    @Override
    public PageTag.Builder coPage(boolean coPage) {
      this.coPage = coPage;
      return this;
    }
    @Override
    public PageTag.Builder pageContainer(String pageContainer) {
      this.pageContainer = pageContainer;
      return this;
    }
    @Override
    public PageTag.Builder category(String category) {
      this.category = category;
      return this;
    }
    @Override
    PageTag autoBuild() {
      // Gathers every missing required name before throwing. For example, a builder with only
      // pageName set fails with "Missing required properties: pageIdentity coPage".
      String missing = "";
      if (this.pageName == null) {
        missing += " pageName";
      }
      if (this.pageIdentity == null) {
        missing += " pageIdentity";
      }
      if (this.coPage == null) {
        missing += " coPage";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // this.coPage is unboxed here. It cannot be null at this point, because the check above has
      // already thrown in that case.
      return new AutoValue_PageTag(
          this.pageName,
          this.pageIdentity,
          this.activity,
          this.coPage,
          this.pageContainer,
          this.category);
    }
  }

}
