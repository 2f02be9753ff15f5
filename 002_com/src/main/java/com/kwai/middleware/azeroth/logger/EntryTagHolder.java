/*
 * Value type that pairs a PageTag with an ordered list of JSON tag maps, the same list shape the
 * logger interface's getEntryTags returns. builder() starts with an empty list, so addTagMap
 * always has a list to extend.
 */
package com.kwai.middleware.azeroth.logger;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The entry tags of a page: how the user came to it, as tag maps.
 */
public abstract class EntryTagHolder {
  public abstract PageTag pageTag();

  public abstract List<Map<String, JsonElement>> tagMapList();

  public abstract Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_EntryTagHolder.Builder().tagMapList(new ArrayList<>());
  }

  public abstract static class Builder {
    public abstract Builder pageTag(PageTag pageTag);

    public abstract Builder tagMapList(List<Map<String, JsonElement>> tagMapList);

    abstract List<Map<String, JsonElement>> tagMapList();

    /**
     * Copies the current list before adding, so a list passed to tagMapList earlier is never
     * changed; two addTagMap calls on a fresh builder give a two-entry list in call order. After
     * tagMapList(null), the copy throws NullPointerException.
     */
    public Builder addTagMap(Map<String, JsonElement> tagMap) {
      List<Map<String, JsonElement>> list = new ArrayList<>(tagMapList());
      list.add(tagMap);
      return tagMapList(list);
    }

    protected abstract EntryTagHolder autoBuild();

    public EntryTagHolder build() {
      return autoBuild();
    }
  }
}
