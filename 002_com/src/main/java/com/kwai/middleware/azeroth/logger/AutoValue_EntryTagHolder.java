/*
 * Pairs an optional PageTag with a required list of maps from string keys to Gson JsonElement
 * values, stored in two final fields. The builder's list setter rejects null at once, and its
 * package-private tagMapList getter throws until a list has been set. autoBuild fails if the list
 * was never set. The list is stored as the reference passed in, so the value and its builder share
 * it.
 */
package com.kwai.middleware.azeroth.logger;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

final class AutoValue_EntryTagHolder extends EntryTagHolder {

  private final PageTag pageTag;

  private final List<Map<String, JsonElement>> tagMapList;

  private AutoValue_EntryTagHolder(
      PageTag pageTag,
      List<Map<String, JsonElement>> tagMapList) {
    this.pageTag = pageTag;
    this.tagMapList = tagMapList;
  }

  @Override
  public PageTag pageTag() {
    return pageTag;
  }

  @Override
  public List<Map<String, JsonElement>> tagMapList() {
    return tagMapList;
  }

  @Override
  public String toString() {
    return "EntryTagHolder{"
        + "pageTag=" + pageTag + ", "
        + "tagMapList=" + tagMapList
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntryTagHolder) {
      EntryTagHolder that = (EntryTagHolder) o;
      // pageTag may be null, so it gets a null-safe comparison. tagMapList is compared directly
      // because autoBuild requires it, and List.equals compares elements in order.
      return (this.pageTag == null ? that.pageTag() == null : this.pageTag.equals(that.pageTag()))
          && this.tagMapList.equals(that.tagMapList());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (pageTag == null) ? 0 : pageTag.hashCode();
    h$ *= 1000003;
    // A null pageTag adds 0 before the list's hash is mixed in.
    h$ ^= tagMapList.hashCode();
    return h$;
  }

  @Override
  public EntryTagHolder.Builder toBuilder() {
    return new AutoValue_EntryTagHolder.Builder(this);
  }

  static final class Builder extends EntryTagHolder.Builder {
    private PageTag pageTag;
    private List<Map<String, JsonElement>> tagMapList;
    Builder() {
    }
    /**
     * Takes the source's list reference rather than a copy, so changes made through that list show
     * up in both holders.
     */
    private Builder(EntryTagHolder source) {
      this.pageTag = source.pageTag();
      this.tagMapList = source.tagMapList();
    }
    @Override
    public EntryTagHolder.Builder pageTag(PageTag pageTag) {
      this.pageTag = pageTag;
      return this;
    }
    @Override
    public EntryTagHolder.Builder tagMapList(List<Map<String, JsonElement>> tagMapList) {
      if (tagMapList == null) {
        throw new NullPointerException("Null tagMapList");
      }
      this.tagMapList = tagMapList;
      return this;
    }
    /**
     * Lets builder code read the list before building. It throws IllegalStateException instead of
     * returning null when no list was set.
     */
    @Override
    List<Map<String, JsonElement>> tagMapList() {
      if (tagMapList == null) {
        throw new IllegalStateException("Property \"tagMapList\" has not been set");
      }
      return tagMapList;
    }
    @Override
    protected EntryTagHolder autoBuild() {
      String missing = "";
      if (this.tagMapList == null) {
        missing += " tagMapList";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EntryTagHolder(
          this.pageTag,
          this.tagMapList);
    }
  }

}
