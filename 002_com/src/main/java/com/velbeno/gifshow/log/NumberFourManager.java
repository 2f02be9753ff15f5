/*
 * Each call goes straight to NumberFour.getInstance() and returns its result unchanged; the class
 * holds no state, so any instance behaves the same as any other.
 */
package com.velbeno.gifshow.log;

import com.google.gson.JsonElement;
import com.velbeno.gifshow.numberfour.NumberFour;

import java.util.List;
import java.util.Map;

/**
 * The log module's access to the recent-event store.
 */
public class NumberFourManager {

  public List<Map<String, JsonElement>> getTopBeforeTs(long timestamp, int count) {
    return NumberFour.getInstance().getTopBeforeTs(timestamp, count);
  }

  public List<Map<String, JsonElement>> getTopBeforeTs(List<String> pages, int count) {
    return NumberFour.getInstance().getTopBeforeTs(pages, count);
  }

  public boolean isInitNumberFour() {
    return NumberFour.getInstance().isInitNumberFour();
  }
}
