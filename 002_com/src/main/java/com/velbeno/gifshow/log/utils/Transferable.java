/*
 * Holds the values one page passes to the page it opens, and combines them as pages chain. merge
 * lays one whole instance over another, field by field. mergeEntryTags keeps the order id and stid
 * data and appends new entry tags and route trace entries after the old ones. Fields are never
 * reassigned after construction, so a result can be shared between pages without later merges
 * changing it.
 */
package com.velbeno.gifshow.log.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonElement;
import com.velbeno.gifshow.log.stid.StidData;

/**
 * What a page hands on to the page it opens: the order id, entry tags, stid data and user-route
 * trace. Immutable; merging makes a new one.
 */
public final class Transferable {
  private final String mKsOrderId;
  private final ImmutableList<ImmutableMap<String, JsonElement>> mEntryTag;
  private final StidData mStidData;
  private final ImmutableList<ImmutableMap<String, JsonElement>> mUserRouteTrace;

  private Transferable(String ksOrderId, ImmutableList<ImmutableMap<String, JsonElement>> entryTag,
      StidData stidData, ImmutableList<ImmutableMap<String, JsonElement>> userRouteTrace) {
    mKsOrderId = ksOrderId;
    mEntryTag = entryTag;
    mStidData = stidData;
    mUserRouteTrace = userRouteTrace;
  }

  public static Transferable create(String ksOrderId,
      ImmutableList<ImmutableMap<String, JsonElement>> entryTag, StidData stidData,
      ImmutableList<ImmutableMap<String, JsonElement>> userRouteTrace) {
    return new Transferable(ksOrderId, entryTag, stidData, userRouteTrace);
  }

  /**
   * The values of later where it has them, else those of earlier; null when both are null.
   */
  public static Transferable merge(Transferable earlier, Transferable later) {
    // With one side null, the other side is returned as is and not copied, so merge(null, x) == x.
    if (earlier == null) {
      return later;
    }
    if (later == null) {
      return earlier;
    }
    // Each field is chosen on its own. If later has only an order id and earlier has tags and stid
    // data, the result has later's id and earlier's tags and stid data. An empty list from later
    // still wins, because only null lets the earlier value through.
    return new Transferable(
        later.mKsOrderId != null ? later.mKsOrderId : earlier.mKsOrderId,
        later.mEntryTag != null ? later.mEntryTag : earlier.mEntryTag,
        later.mStidData != null ? later.mStidData : earlier.mStidData,
        later.mUserRouteTrace != null ? later.mUserRouteTrace : earlier.mUserRouteTrace);
  }

  /**
   * transferable with entryTags and userRouteTrace appended to its own; null when there is nothing.
   */
  public static Transferable mergeEntryTags(Transferable transferable,
      ImmutableList<ImmutableMap<String, JsonElement>> entryTags,
      ImmutableList<ImmutableMap<String, JsonElement>> userRouteTrace) {
    // An empty list counts as nothing to add. When both are empty, the same instance is returned
    // (possibly null) and no new one is built.
    boolean noTags = entryTags == null || entryTags.isEmpty();
    boolean noTrace = userRouteTrace == null || userRouteTrace.isEmpty();
    if (noTags && noTrace) {
      return transferable;
    }
    ImmutableList<ImmutableMap<String, JsonElement>> tags =
        transferable == null ? null : transferable.mEntryTag;
    ImmutableList<ImmutableMap<String, JsonElement>> trace =
        transferable == null ? null : transferable.mUserRouteTrace;
    // Old entries stay first: existing tags [A] plus entryTags [B, C] give [A, B, C]. A null
    // transferable counts as having no fields, so its order id and stid data come out null.
    return new Transferable(
        transferable == null ? null : transferable.mKsOrderId,
        noTags ? tags : concat(tags, entryTags),
        transferable == null ? null : transferable.mStidData,
        noTrace ? trace : concat(trace, userRouteTrace));
  }

  private static ImmutableList<ImmutableMap<String, JsonElement>> concat(
      ImmutableList<ImmutableMap<String, JsonElement>> first,
      ImmutableList<ImmutableMap<String, JsonElement>> second) {
    // second is never empty on any call from mergeEntryTags, so returning it alone is enough when
    // there is no first list.
    if (first == null) {
      return second;
    }
    return ImmutableList.<ImmutableMap<String, JsonElement>>builder()
        .addAll(first).addAll(second).build();
  }

  public boolean hasStidData() {
    // Stid data without a container counts as absent here, though stidData() and getStidData()
    // still return it.
    return mStidData != null && mStidData.getStidContainer() != null;
  }

  public StidData stidData() {
    return mStidData;
  }

  public StidData getStidData() {
    return mStidData;
  }

  public String ksOrderId() {
    return mKsOrderId;
  }

  public ImmutableList<ImmutableMap<String, JsonElement>> entryTag() {
    return mEntryTag;
  }

  public ImmutableList<ImmutableMap<String, JsonElement>> userRouteTrace() {
    return mUserRouteTrace;
  }
}
