/*
 * Value type that names a page for the logger, built through an abstract Builder whose build()
 * forwards to autoBuild(). JsBridgeLogger.buildPageTag and the page-scoped methods of the logger
 * interface use it. builder() presets coPage to false, and toBuilder() starts a new builder from
 * an existing tag's values.
 */
package com.kwai.middleware.azeroth.logger;

import android.app.Activity;

/**
 * Identifies a page for the logger: name and identity (required), its activity, container and
 * category, and whether it is a co-page.
 */
public abstract class PageTag {
  public abstract String pageName();

  public abstract String pageIdentity();

  public abstract Activity activity();

  public abstract boolean coPage();

  public abstract String pageContainer();

  public abstract String category();

  public abstract Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_PageTag.Builder().coPage(false);
  }

  public abstract static class Builder {
    public abstract Builder pageName(String pageName);

    /**
     * Package-private reads of the name and identity already set, hidden from callers outside this
     * package.
     */
    abstract String pageName();

    public abstract Builder pageIdentity(String pageIdentity);

    abstract String pageIdentity();

    public abstract Builder activity(Activity activity);

    public abstract Builder coPage(boolean coPage);

    public abstract Builder pageContainer(String pageContainer);

    public abstract Builder category(String category);

    abstract PageTag autoBuild();

    public PageTag build() {
      return autoBuild();
    }
  }
}
