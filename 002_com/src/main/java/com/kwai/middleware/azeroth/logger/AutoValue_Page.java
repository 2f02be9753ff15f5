/*
 * Holds one page record with twelve final properties, built through the nested Builder. eventId,
 * commonParams, name, identity and coPage are required. The other seven may stay null and are
 * checked for null in equals and hashCode. coPage is a primitive boolean in the value but a
 * Boolean in the builder, so the builder can tell "unset" apart from false. The builder's
 * package-private name() and identity() getters throw until those properties are set. toBuilder
 * seeds a new builder from an existing page, which lets changed copies be built.
 */
package com.kwai.middleware.azeroth.logger;

final class AutoValue_Page extends Page {

  private final String eventId;

  private final CommonParams commonParams;

  private final String name;

  private final String identity;

  private final String params;

  private final String details;

  private final String actionType;

  private final String status;

  private final String pageType;

  private final String category;

  /**
   * Boxed Long, so null means no duration was given. equals and hashCode both handle that null.
   */
  private final Long createDuration;

  /**
   * Primitive, so it is compared with == in equals and can never be null once built.
   */
  private final boolean coPage;

  private AutoValue_Page(
      String eventId,
      CommonParams commonParams,
      String name,
      String identity,
      String params,
      String details,
      String actionType,
      String status,
      String pageType,
      String category,
      Long createDuration,
      boolean coPage) {
    this.eventId = eventId;
    this.commonParams = commonParams;
    this.name = name;
    this.identity = identity;
    this.params = params;
    this.details = details;
    this.actionType = actionType;
    this.status = status;
    this.pageType = pageType;
    this.category = category;
    this.createDuration = createDuration;
    this.coPage = coPage;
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
  public String name() {
    return name;
  }

  @Override
  public String identity() {
    return identity;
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
  public String actionType() {
    return actionType;
  }

  @Override
  public String status() {
    return status;
  }

  @Override
  public String pageType() {
    return pageType;
  }

  @Override
  public String category() {
    return category;
  }

  @Override
  public Long createDuration() {
    return createDuration;
  }

  @Override
  public boolean coPage() {
    return coPage;
  }

  @Override
  public String toString() {
    return "Page{"
        + "eventId=" + eventId + ", "
        + "commonParams=" + commonParams + ", "
        + "name=" + name + ", "
        + "identity=" + identity + ", "
        + "params=" + params + ", "
        + "details=" + details + ", "
        + "actionType=" + actionType + ", "
        + "status=" + status + ", "
        + "pageType=" + pageType + ", "
        + "category=" + category + ", "
        + "createDuration=" + createDuration + ", "
        + "coPage=" + coPage
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Page) {
      Page that = (Page) o;
      // Compares against any Page implementation through its accessors. The four required
      // reference fields are dereferenced directly because autoBuild rejects null for each of
      // them.
      return this.eventId.equals(that.eventId())
          && this.commonParams.equals(that.commonParams())
          && this.name.equals(that.name())
          && this.identity.equals(that.identity())
          && (this.params == null ? that.params() == null : this.params.equals(that.params()))
          && (this.details == null ? that.details() == null : this.details.equals(that.details()))
          && (this.actionType == null ? that.actionType() == null : this.actionType.equals(that.actionType()))
          && (this.status == null ? that.status() == null : this.status.equals(that.status()))
          && (this.pageType == null ? that.pageType() == null : this.pageType.equals(that.pageType()))
          && (this.category == null ? that.category() == null : this.category.equals(that.category()))
          && (this.createDuration == null ? that.createDuration() == null : this.createDuration.equals(that.createDuration()))
          && this.coPage == that.coPage();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= eventId.hashCode();
    h$ *= 1000003;
    h$ ^= commonParams.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= identity.hashCode();
    h$ *= 1000003;
    h$ ^= (params == null) ? 0 : params.hashCode();
    h$ *= 1000003;
    h$ ^= (details == null) ? 0 : details.hashCode();
    h$ *= 1000003;
    h$ ^= (actionType == null) ? 0 : actionType.hashCode();
    h$ *= 1000003;
    h$ ^= (status == null) ? 0 : status.hashCode();
    h$ *= 1000003;
    h$ ^= (pageType == null) ? 0 : pageType.hashCode();
    h$ *= 1000003;
    h$ ^= (category == null) ? 0 : category.hashCode();
    h$ *= 1000003;
    h$ ^= (createDuration == null) ? 0 : createDuration.hashCode();
    h$ *= 1000003;
    // A true coPage adds 1231 and a false one adds 1237, the same numbers Boolean.hashCode uses.
    h$ ^= coPage ? 1231 : 1237;
    return h$;
  }

  @Override
  public Page.Builder toBuilder() {
    return new AutoValue_Page.Builder(this);
  }

  static final class Builder extends Page.Builder {
    private String eventId;
    private CommonParams commonParams;
    private String name;
    private String identity;
    private String params;
    private String details;
    private String actionType;
    private String status;
    private String pageType;
    private String category;
    private Long createDuration;
    /**
     * Boxed so that null can mean "never set". The setter takes a primitive, so only a builder
     * that never called coPage(...) leaves it null.
     */
    private Boolean coPage;
    Builder() {
    }
    private Builder(Page source) {
      this.eventId = source.eventId();
      this.commonParams = source.commonParams();
      this.name = source.name();
      this.identity = source.identity();
      this.params = source.params();
      this.details = source.details();
      this.actionType = source.actionType();
      this.status = source.status();
      this.pageType = source.pageType();
      this.category = source.category();
      this.createDuration = source.createDuration();
      // The copied boolean is auto-boxed, so a builder made from an existing page always has
      // coPage set.
      this.coPage = source.coPage();
    }
    @Override
    public Page.Builder eventId(String eventId) {
      if (eventId == null) {
        throw new NullPointerException("Null eventId");
      }
      this.eventId = eventId;
      return this;
    }
    @Override
    public Page.Builder commonParams(CommonParams commonParams) {
      if (commonParams == null) {
        throw new NullPointerException("Null commonParams");
      }
      this.commonParams = commonParams;
      return this;
    }
    @Override
    public Page.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Lets builder code read the name before building. It throws IllegalStateException when the
     * name is unset instead of returning null.
     */
    @Override
    String name() {
      if (name == null) {
        throw new IllegalStateException("Property \"name\" has not been set");
      }
      return name;
    }
    @Override
    public Page.Builder identity(String identity) {
      if (identity == null) {
        throw new NullPointerException("Null identity");
      }
      this.identity = identity;
      return this;
    }
    @Override
    String identity() {
      if (identity == null) {
        throw new IllegalStateException("Property \"identity\" has not been set");
      }
      return identity;
    }
    @Override
    public Page.Builder params(String params) {
      this.params = params;
      return this;
    }
    @Override
    public Page.Builder details(String details) {
      this.details = details;
      return this;
    }
    @Override
    public Page.Builder actionType(String actionType) {
      this.actionType = actionType;
      return this;
    }
    @Override
    public Page.Builder status(String status) {
      this.status = status;
      return this;
    }
    @Override
    public Page.Builder pageType(String pageType) {
      this.pageType = pageType;
      return this;
    }
    @Override
    public Page.Builder category(String category) {
      this.category = category;
      return this;
    }
    /**
     * Null is accepted and leaves the duration absent in the built page.
     */
    @Override
    public Page.Builder createDuration(Long createDuration) {
      this.createDuration = createDuration;
      return this;
    }
    @Override
    public Page.Builder coPage(boolean coPage) {
      this.coPage = coPage;
      return this;
    }
    @Override
    Page autoBuild() {
      // Checks every required property before failing. For example, a builder with only eventId
      // and commonParams set throws "Missing required properties: name identity coPage".
      String missing = "";
      if (this.eventId == null) {
        missing += " eventId";
      }
      if (this.commonParams == null) {
        missing += " commonParams";
      }
      if (this.name == null) {
        missing += " name";
      }
      if (this.identity == null) {
        missing += " identity";
      }
      if (this.coPage == null) {
        missing += " coPage";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // this.coPage is unboxed to boolean here. It cannot be null at this point, because the check
      // above throws first in that case.
      return new AutoValue_Page(
          this.eventId,
          this.commonParams,
          this.name,
          this.identity,
          this.params,
          this.details,
          this.actionType,
          this.status,
          this.pageType,
          this.category,
          this.createDuration,
          this.coPage);
    }
  }

}
