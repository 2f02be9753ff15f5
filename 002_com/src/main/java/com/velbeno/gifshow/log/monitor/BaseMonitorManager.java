/*
 * Static helpers that walk recent-event records, each a map from short keys (evt, pa, pid, p, ea)
 * to JSON values, with index 0 the newest. All reads go through text, which turns a JSON value
 * into a string, so numeric and string forms compare alike; pa 1 reads as "1".
 */
package com.velbeno.gifshow.log.monitor;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the log module's monitors: reading recent-event records, newest first. A page show is a
 * record with evt "p_show"; its pa is "1" when the page is entered and "3" when it is resumed.
 */
public abstract class BaseMonitorManager {

  protected static final String EVENT_PAGE_SHOW = "p_show";
  protected static final String PAGE_ENTER = "1";
  protected static final String PAGE_RESUME = "3";

  /**
   * Index of the first page show, or -1.
   */
  protected static int findFirstPageShowIndex(List<Map<String, JsonElement>> records) {
    // Records are newest first, so the index is the number of newer records above the latest page
    // show: [click, click, p_show] gives 2, and an empty list gives -1.
    for (int i = 0; i < records.size(); i++) {
      if (EVENT_PAGE_SHOW.equals(text(records.get(i), "evt"))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The records without those between a resumed page and the entry into that page: what was done
   * on other pages in between does not belong to the resumed page's trail.
   */
  protected static List<Map<String, JsonElement>> deleteLogBetweenResume(
      List<Map<String, JsonElement>> records) {
    List<Map<String, JsonElement>> result = new ArrayList<>();
    String resumed = null;
    for (Map<String, JsonElement> record : records) {
      boolean pageShow = EVENT_PAGE_SHOW.equals(text(record, "evt"));
      String page = text(record, "pid") + "/" + text(record, "p");
      // While skipping, only an entry with the same pid/p ends the skip, and that entry is kept;
      // everything else, including another resume, is dropped. Example: [A resume, B click, B
      // enter, A enter, X] gives [A resume, A enter, X]. With no matching entry, every record
      // after the resume is lost.
      if (resumed != null) {
        if (pageShow && PAGE_ENTER.equals(text(record, "pa")) && resumed.equals(page)) {
          resumed = null;
          result.add(record);
        }
        continue;
      }
      result.add(record);
      if (pageShow && PAGE_RESUME.equals(text(record, "pa"))) {
        resumed = page;
      }
    }
    return result;
  }

  /**
   * The record when it is the entry into a page, else null.
   */
  protected static Map<String, JsonElement> findPageShowEnter(Map<String, JsonElement> record) {
    return EVENT_PAGE_SHOW.equals(text(record, "evt")) && PAGE_ENTER.equals(text(record, "pa"))
        ? record : null;
  }

  /**
   * The record when it is an element action (it has "ea") right after a page show (status 0),
   * else null.
   */
  protected static Map<String, JsonElement> findClickEvent(int previousStatus,
      Map<String, JsonElement> record) {
    // A JSON null stored under ea still counts, since only a missing key makes get return null.
    return previousStatus == 0 && record.get("ea") != null ? record : null;
  }

  private static String text(Map<String, JsonElement> record, String key) {
    JsonElement value = record.get(key);
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }
}
