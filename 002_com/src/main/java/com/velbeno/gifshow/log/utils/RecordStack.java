/*
 * Two pending lists are filled by the add methods and drained by the getAndReset methods, all
 * under the object's lock, so an add and a drain never interleave. Each add passes only its new
 * batch to the callback, not the whole pending list.
 */
package com.velbeno.gifshow.log.utils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry tags and user-route trace a page collects until its next event takes them. Each addition
 * is also reported to the page through the callback.
 */
public class RecordStack {

  public interface CustomEntryTagCallback {
    void onCustomEntryTagUpdated(List<ImmutableMap<String, JsonElement>> entryTag);

    void onCustomUserRouteTraceUpdated(List<ImmutableMap<String, JsonElement>> userRouteTrace);
  }

  private final CustomEntryTagCallback mCallback;
  private final List<ImmutableMap<String, JsonElement>> mPendingEntryTags = new ArrayList<>();
  private final List<ImmutableMap<String, JsonElement>> mPendingUserRouteTrace = new ArrayList<>();

  /**
   * callback must not be null; otherwise an add would append its batch and then throw.
   */
  public RecordStack(CustomEntryTagCallback callback) {
    mCallback = callback;
  }

  public synchronized void addEntryTags(List<ImmutableMap<String, JsonElement>> entryTags) {
    // Guava's ImmutableList.copyOf rejects null elements, so a batch containing null makes the
    // next drain throw.
    mPendingEntryTags.addAll(entryTags);
    mCallback.onCustomEntryTagUpdated(entryTags);
  }

  public synchronized void addUserRouteTrace(List<ImmutableMap<String, JsonElement>> trace) {
    mPendingUserRouteTrace.addAll(trace);
    mCallback.onCustomUserRouteTraceUpdated(trace);
  }

  public synchronized ImmutableList<ImmutableMap<String, JsonElement>> getAndResetPendingEntryTags() {
    // The list is copied before it is cleared, so the returned list is unaffected; a second call
    // with no adds in between returns an empty list.
    ImmutableList<ImmutableMap<String, JsonElement>> result = ImmutableList.copyOf(mPendingEntryTags);
    mPendingEntryTags.clear();
    return result;
  }

  public synchronized ImmutableList<ImmutableMap<String, JsonElement>> getAndResetPendingUserRouteTrace() {
    ImmutableList<ImmutableMap<String, JsonElement>> result = ImmutableList.copyOf(mPendingUserRouteTrace);
    mPendingUserRouteTrace.clear();
    return result;
  }
}
