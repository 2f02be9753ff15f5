/*
 * Contract through which the middleware logs via the host. The event objects of this package
 * (CustomEvent, CustomProtoEvent, CustomStatEvent, ExceptionEvent, ElementShowEvent, TaskEvent,
 * Page) enter through the add and set methods. PageTag values name the page that the page-scoped
 * overloads, the entry-tag calls and the package builders act on.
 */
package com.kwai.middleware.azeroth.logger;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.EventListener;

/**
 * The logger the host app gives the middleware: events, page and entry-tag tracking.
 */
public interface IKwaiLogger {
  void addCustomEvent(CustomEvent customEvent);

  void addCustomProtoEvent(CustomProtoEvent customProtoEvent);

  void addCustomStatEvent(CustomStatEvent customStatEvent);

  /**
   * The overloads from here on take loose fields instead of a built CustomStatEvent; the custom
   * params come as text, a JsonObject or a string map.
   */
  void addCustomStatEvent(String sdkName, String key, String value);

  void addCustomStatEvent(String sdkName, String customName, String key, JsonObject customParams);

  void addCustomStatEvent(String sdkName, String customName, String key, String customParams);

  void addCustomStatEvent(String sdkName, String customName, String tag, String value, String subBiz);

  void addCustomStatEvent(String sdkName, String customName, String key, Map<String, String> customParams);

  void addExceptionEvent(ExceptionEvent exceptionEvent);

  void addExceptionEvent(String sdkName, String key, String msg, int type);

  void addExceptionEvent(String sdkName, String key, Throwable throwable);

  void addExceptionEvent(String sdkName, Throwable throwable);

  void addElementShowEvent(ElementShowEvent elementShowEvent);

  void addElementShowEvent(ElementShowEvent elementShowEvent, PageTag pageTag);

  void addTaskEvent(TaskEvent taskEvent);

  void addTaskEvent(TaskEvent taskEvent, PageTag pageTag);

  /**
   * Returns an OkHttp EventListener.Factory. It is installed on an OkHttpClient.Builder through
   * eventListenerFactory, so that every call the client makes gets a listener from it.
   */
  EventListener.Factory getNetworkEventListenerFactory();

  void setCurrentPage(Page page);

  void setPendingEntryTag(EntryTagHolder entryTag);

  void setEntryTag(EntryTagHolder entryTag);

  void consumeEntryTag(PageTag pageTag, String recordName);

  void clearEntryTag(PageTag pageTag, String recordName, boolean deleteSelf);

  void reportHeartBeat(String subBiz);

  void addApiCostStatEventListener(ApiCostDetailStatEvent event);

  ElementPackage buildReferElementPackage(PageTag pageTag);

  ElementPackage buildElementPackage(String name, String params);

  UrlPackage buildUrlPackage(PageTag pageTag);

  UrlPackage buildReferUrlPackage(PageTag pageTag);

  /**
   * Returns the map list shape that EntryTagHolder keeps in tagMapList; the no-argument form names
   * no page or record.
   */
  List<Map<String, JsonElement>> getEntryTags(PageTag pageTag, String recordName);

  List<Map<String, JsonElement>> getEntryTags();

  boolean isRecordInStack(PageTag pageTag, String recordName);

  boolean handleTransJSInterfaceParams(ITransJSParamHandler paramHandler, Activity context, String url,
      boolean containMyApps);

  boolean handleTransJSInterfaceParams(Activity activity, String url, boolean containMyApps);
}
