/*
 * Page tracking lives in PagesHolder. setCurrentPage adds or refreshes a PageRecord and stamps its
 * enter time, and the holder's callback stamps leave times. Activity lifecycle calls go to a
 * PageStateDelegate that exists only after initLogBinderHook, so earlier calls do nothing. Click
 * and show events pass through addEvent to the listeners and then through writeNumberFour, which
 * stays idle until NumberFourInternal reports it is initialized. The configuration is static and
 * shared by every instance, while the session id is fixed per instance.
 */
package com.velbeno.gifshow.log;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.view.View;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonElement;
import com.kuaishou.android.vader.Channel;
import com.kuaishou.client.log.content.packages.nano.ClientContentWrapper;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.mp.client.log.packages.nano.MiniProgramCommonPackage;
import com.mp.client.log.stat.packages.nano.MiniProgramStatPackage;
import com.velbeno.gifshow.log.model.Click2MetaData;
import com.velbeno.gifshow.log.model.CommonParams;
import com.velbeno.gifshow.log.model.FeedLogCtx;
import com.velbeno.gifshow.log.model.LogEventBuilder;
import com.velbeno.gifshow.log.model.LogPage;
import com.velbeno.gifshow.log.model.RealShowMetaData;
import com.velbeno.gifshow.log.stid.StidData;
import com.velbeno.gifshow.log.urt.RestDyeConfig;
import com.velbeno.gifshow.numberfour.NumberFourConfigFactory;
import com.velbeno.gifshow.numberfour.NumberFourEventType;
import com.velbeno.gifshow.numberfour.NumberFourInternal;
import com.velbeno.gifshow.numberfour.NumberFourMapping;
import com.velbeno.gifshow.numberfour.NumberFourParseRule;
import com.velbeno.utility.Log;
import com.velbeno.utility.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The log manager (what Singleton.get(ILogManager.class) returns): it keeps the page records,
 * hands each event to the event listeners as a report event, and writes shows and clicks that the
 * whitelist maps into the recent-event store. This build has no log upload channel, so what is not
 * handed on is only written to the local log.
 */
public class LogManager implements ILogManager {

  private static final String TAG = "LogManager";
  /**
   * An anonymous subclass with no overrides, so every method keeps LoggerSwitch's own behavior.
   * One shared instance serves all callers while no configuration gives a switch.
   */
  private static final LoggerSwitch DEFAULT_SWITCH = new LoggerSwitch() {
  };
  /**
   * Volatile, so a configuration set on one thread is seen by loggers on other threads. Readers
   * copy it to a local first, so the null check and the use see the same value.
   */
  private static volatile LogConfiguration sConfiguration;

  /**
   * Each PageRecord the holder passes to this callback gets the current clock time as its leave
   * time.
   */
  private final PagesHolder mPages = new PagesHolder(record -> record.onLeave(System.currentTimeMillis()));
  private final ActivityStack mActivityStack = new ActivityStack();
  /**
   * Copy-on-write lists let listeners be added or removed while addEvent iterates. Each loop walks
   * a snapshot, and every change copies the list.
   */
  private final List<EventAddedListener> mEventListeners = new CopyOnWriteArrayList<>();
  private final List<LogPageListener> mPageListeners = new CopyOnWriteArrayList<>();
  /**
   * Random per instance, so each new LogManager starts a new session id that stays fixed for its
   * life.
   */
  private final String mSessionId = UUID.randomUUID().toString();
  /**
   * Null until initLogBinderHook runs, and the lifecycle methods below skip their work while it is
   * null.
   */
  private PageStateCallback mPageState;
  private ILogDebugTestListener mDebugTestListener;
  /**
   * Holds the first entry id given unless a later call asks to override it.
   */
  private String mEntryId;

  /**
   * The app's configuration: its switch, ids and providers.
   */
  public static void setConfiguration(LogConfiguration configuration) {
    sConfiguration = configuration;
  }

  /**
   * The app's switch, or one with every default when the app gives none.
   */
  public static LoggerSwitch getLoggerSwitch() {
    LogConfiguration configuration = sConfiguration;
    // A configuration without a switch also falls back to DEFAULT_SWITCH, so this never returns
    // null.
    LoggerSwitch loggerSwitch = configuration != null ? configuration.getLoggerSwitch() : null;
    return loggerSwitch != null ? loggerSwitch : DEFAULT_SWITCH;
  }

  public IExpTagListProvider getExpTagListBuilder() {
    LogConfiguration configuration = sConfiguration;
    // Unlike the switch, this returns null when no configuration or no provider is set, so callers
    // must check.
    return configuration != null ? configuration.getExpTagListProvider() : null;
  }

  // ---- pages ----

  @Override
  public void setCurrentPage(LogPage logPage) {
    // A page the holder already knows is updated and moved to latest rather than added twice. A
    // new page gets the current latest record as its third constructor argument.
    PageRecord record = mPages.get(logPage).orNull();
    if (record == null) {
      record = new PageRecord(null, logPage, mPages.getLatest().orNull(), null);
      mPages.add(logPage, record);
    } else {
      record.update(logPage);
      mPages.moveToLatest(record);
    }
    // Both paths stamp a fresh enter time, so entering the same page again renews it.
    record.onEnter(System.currentTimeMillis());
  }

  @Override
  public PageRecord getStackTopPage() {
    ImmutableList<PageRecord> stack = mPages.getStackView();
    // The last element of the stack view is its top, and an empty stack gives null.
    return stack.isEmpty() ? null : stack.get(stack.size() - 1);
  }

  @Override
  public PageRecord getCurrentPage() {
    return mPages.getLatest().orNull();
  }

  @Override
  public PageRecord getRecentPageRecord(Activity activity, ILogPage logPage) {
    // The record comes from the holder's recent-page search for logPage.
    return mPages.getRecentPage(logPage).orNull();
  }

  @Override
  public String getSourceTopPage() {
    ImmutableList<PageRecord> stack = mPages.getStackView();
    // Reads the bottom stack entry's mPage2, and gives empty text when the stack is empty or that
    // field is null.
    return stack.isEmpty() ? "" : TextUtils.emptyIfNull(stack.get(0).mPage2);
  }

  @Override
  public void setCustomEntryTag(Activity activity, ILogPage logPage,
      ImmutableList<ImmutableMap<String, JsonElement>> customEntryTags) {
    PageRecord record = getRecentPageRecord(activity, logPage);
    // A page without a record is ignored silently, here and in setCustomKsOrderList.
    if (record != null) {
      record.setCustomEntryTag(customEntryTags);
    }
  }

  @Override
  public ImmutableList<ImmutableMap<String, JsonElement>> getEntryTagList() {
    PageRecord record = getCurrentPage();
    // No current page, or a tag list that was never set, gives an empty immutable list rather than
    // null.
    return record != null ? record.getCustomEntryTag().or(ImmutableList.of()) : ImmutableList.of();
  }

  @Override
  public void setCustomKsOrderList(Activity activity, ILogPage logPage, ImmutableList<String> ksOrderList) {
    PageRecord record = getRecentPageRecord(activity, logPage);
    if (record != null) {
      record.setCustomKsOrderList(ksOrderList);
    }
  }

  @Override
  public List<String> getKsOrderList() {
    PageRecord record = getCurrentPage();
    return record != null ? record.getCustomKsOrderList().or(ImmutableList.of()) : ImmutableList.of();
  }

  @Override
  public void closeCoPage(String startPage, String closeCoPage) {
    Log.i(TAG, "closeCoPage " + startPage + " -> " + closeCoPage);
  }

  @Override
  public void setEntryIdWithSource(String entryId, boolean overrideSolidCode, boolean includePage) {
    // For example, a first call with "A" sets "A". A later call with "B" and overrideSolidCode
    // false keeps "A", and with true it becomes "B".
    if (overrideSolidCode || mEntryId == null) {
      mEntryId = entryId;
    }
  }

  @Override
  public void addLogPageListener(LogPageListener listener) {
    // Duplicates are allowed, so a listener added twice hears each change twice. Remove drops one
    // occurrence at a time.
    mPageListeners.add(listener);
  }

  @Override
  public void removeLogPageListener(LogPageListener listener) {
    mPageListeners.remove(listener);
  }

  @Override
  public void setLogDebugTestListener(ILogDebugTestListener listener) {
    mDebugTestListener = listener;
  }

  // ---- page lifecycle ----

  @Override
  public void initLogBinderHook(Context context) {
    // Each call builds a fresh delegate, and the ActivityStack handed in is always this instance's
    // same stack.
    mPageState = new PageStateDelegate(context, null, mActivityStack);
  }

  @Override
  public void onPageCreate(Activity pageKey) {
    if (mPageState != null) {
      mPageState.onPageCreate(pageKey);
    }
  }

  @Override
  public void beforePageCreate() {
    if (mPageState != null) {
      mPageState.beforePageCreate();
    }
  }

  @Override
  public void onPageDestroy(Activity pageKey) {
    if (mPageState != null) {
      mPageState.onPageDestroy(pageKey);
    }
  }

  @Override
  public boolean isLastPage() throws RemoteException {
    // With no delegate yet, every page counts as the last one, so the result is true.
    return mPageState == null || mPageState.isLastPage();
  }

  // ---- events ----

  @Override
  public void addOnEventAddedListener(EventAddedListener listener) {
    // Like page listeners, a listener added twice receives each event twice.
    mEventListeners.add(listener);
  }

  @Override
  public void logEvent(String tag, ClientEvent.ClickEvent clickEvent, ILogPage logPage,
      boolean realShow, ClientContentWrapper.ContentWrapper urlPackage, CommonParams commonParams,
      View view) {
    ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
    // Only the click field of the package is set. The show path below sets only showEvent.
    eventPackage.clickEvent = clickEvent;
    // Listeners run synchronously on the caller's thread before the store write. An exception from
    // a listener ends the loop and skips writeNumberFour.
    addEvent(eventPackage);
    writeNumberFour(NumberFourEventType.CLICK_EVENT, clickEvent);
  }

  @Override
  public void logEvent(String tag, ClientEvent.ShowEvent showEvent, ILogPage logPage,
      boolean realShow, ClientContentWrapper.ContentWrapper urlPackage, CommonParams commonParams,
      View view) {
    ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
    eventPackage.showEvent = showEvent;
    addEvent(eventPackage);
    writeNumberFour(NumberFourEventType.ELEMENT_SHOW, showEvent);
  }

  @Override
  public void logEventOnDestroy(String activeTag, String eventName,
      ClientEvent.EventPackage eventPackage, ILogPage logPage) {
    // The given package is passed on as it is, with no recent-event store write.
    addEvent(eventPackage);
  }

  @Override
  public void logEvent(String tag, LogEventBuilder.TaskEventBuilder taskEventBuilder, ILogPage logPage) {
    localLog(tag, "task event");
  }

  @Override
  public void logEvent(String tag, LogEventBuilder.SearchEventBuilder searchResultBuilder, ILogPage logPage) {
    localLog(tag, "search event");
  }

  @Override
  public void logEvent(String tag, ClientStat.StatPackage statPackage, ILogPage logPage,
      boolean realShow, CommonParams commonParams) {
    // Only the stat path puts its package's toString into the log line, while the neighbouring
    // paths log a fixed label.
    localLog(tag, "stat " + statPackage);
  }

  @Override
  public void logEvent(String tag, ClientEvent.ShareEvent shareEvent,
      ClientContentWrapper.ContentWrapper urlPackage) {
    localLog(tag, "share event");
  }

  @Override
  public void logEvent(String tag, ClientEvent.LaunchEvent launchEvent) {
    localLog(tag, "launch event");
  }

  @Override
  public void logEvent(String tag, ClientEvent.FirstLaunchEvent firstLaunchEvent, CommonParams commonParams) {
    localLog(tag, "first launch event");
  }

  @Override
  public void logEvent(String tag, ClientEvent.ODOTEvent odotEvent) {
    localLog(tag, "odot event");
  }

  @Override
  public void logEvent(String tag, ClientEvent.ExceptionEvent exceptionEvent, boolean realShow,
      CommonParams commonParams) {
    localLog(tag, "exception event");
  }

  @Override
  public void logCrashEvent(String tag, ClientEvent.ExceptionEvent exceptionEvent) {
    localLog(tag, "crash event");
  }

  @Override
  public void logFixAppEvent(String tag, ClientEvent.FixAppEvent fixAppEvent) {
    localLog(tag, "fix app event");
  }

  @Override
  public void logClick2(Click2MetaData click2MetaData) {
    localLog("", "click2 " + click2MetaData);
  }

  @Override
  public void logRealShow(RealShowMetaData realShowMetaData) {
    localLog("", "real show " + realShowMetaData);
  }

  @Override
  public void logCustomEvent(String tag, String event, String tid) {
    // event and tid go into the log text as they are, so a null prints as "null".
    localLog(tag, "custom event " + event + ": " + tid);
  }

  @Override
  public void logCustomEvent(String event, String tid, int type, CommonParams commonParams) {
    localLog("", "custom event " + event + " (" + type + "): " + tid);
  }

  @Override
  public void logEvent(MiniProgramCommonPackage commonPackage, MiniProgramStatPackage statPackage) {
    localLog("", "mini program stat");
  }

  @Override
  public void reportHeartBeat(int appstate, String identifier) {
    localLog("", "heart beat " + appstate + " " + identifier);
  }

  @Override
  public void reportHeartBeat(int appstate, ClientLog.ReportEvent reportEvent) {
    localLog("", "heart beat " + appstate);
  }

  /**
   * A report event of the package goes to the null-string monitor and then to every listener.
   */
  private void addEvent(ClientEvent.EventPackage eventPackage) {
    ClientLog.ReportEvent reportEvent = new ClientLog.ReportEvent();
    reportEvent.eventPackage = eventPackage;
    // The monitor sees each event before any listener does, so its check runs even when no
    // listener is registered.
    LogExceptionMonitor.getInstance().stringNullMonitor(reportEvent);
    for (EventAddedListener listener : mEventListeners) {
      listener.onEventAddedListener(reportEvent);
    }
  }

  /**
   * The fields the whitelist keeps of the event, written to the recent-event store.
   */
  private void writeNumberFour(NumberFourEventType type, Object event) {
    // Rules are looked up by event type. A null event, a type without rules, or an uninitialized
    // store writes nothing.
    List<NumberFourParseRule> rules = NumberFourConfigFactory.getRulesMap().get(type);
    if (event == null || rules == null || !NumberFourInternal.getInstance().isInitNumberFour()) {
      return;
    }
    // The fields the rules pick become one JSON text, stamped with the current time and the event
    // type.
    Map<String, JsonElement> entries = NumberFourMapping.buildEntryMap(event, rules);
    NumberFourInternal.getInstance().writeToBuffer(NumberFourMapping.getGson().toJson(entries),
        System.currentTimeMillis(), type);
  }

  private void localLog(String tag, String message) {
    // A null tag logs as "[] message".
    Log.i(TAG, "[" + TextUtils.emptyIfNull(tag) + "] " + message);
  }

  // ---- state and housekeeping ----

  @Override
  public void initWhileList() {
    // The whitelist comes from the current switch, which is the default one when no configuration
    // is set yet.
    NumberFourInternal.getInstance().addRules(getLoggerSwitch().getNumberFourWhitelist());
  }

  @Override
  public String getCurrentStidDataInfo(String seq) {
    PageRecord record = getCurrentPage();
    // No current page, or no Transferable on it, leads to empty text rather than null.
    StidData stidData = record != null && record.getTransferable() != null
        ? record.getTransferable().getStidData() : null;
    return stidData != null ? stidData.toString() : "";
  }

  @Override
  public String getCurrentStidSnapInfo(String seq, String actionId) {
    // Returns the same text as getCurrentStidDataInfo for the current page.
    return getCurrentStidDataInfo(seq);
  }

  @Override
  public String getCurrentUrtSnapInfo(String key, String coPage) {
    PageRecord record = getCurrentPage();
    // An unset trace becomes the text "null" through String.valueOf, unlike the empty text
    // returned when there is no page.
    return record != null ? String.valueOf(record.getCustomUserRouteTrace().orNull()) : "";
  }

  @Override
  public String getCurrentPageSnapInfo() {
    PageRecord record = getCurrentPage();
    // The record's own toString serves as the snapshot text.
    return record != null ? record.toString() : "";
  }

  @Override
  public String getClippedStidString(FeedLogCtx feedLogCtx, String url) {
    PageRecord record = getCurrentPage();
    StidData stidData = record != null && record.getTransferable() != null
        ? record.getTransferable().getStidData() : null;
    // Missing stid data or a null url gives empty text, and so does a null clipped package.
    if (stidData == null || url == null) {
      return "";
    }
    Object clipped = stidData.toClippedStidPackage(url);
    return clipped != null ? clipped.toString() : "";
  }

  @Override
  public String getSessionId() {
    // The id is stable for this instance, whatever pages come and go.
    return mSessionId;
  }

  @Override
  public void onLaunchFinish(Context context) {
    localLog("", "launch finished");
  }

  @Override
  public void recreateChannelIfDegraded(Channel channel) {
    // The channel is only named in the log, and no channel is created or replaced.
    localLog("", "no upload channel to recreate: " + channel);
  }

  @Override
  public void startListenNetworkOnUIThread() {
    localLog("", "no upload channel listens to the network");
  }

  @Override
  public void agreePrivacyPolicy(boolean needReport) {
    // Agreeing changes no state here, and the report flag is only logged.
    localLog("", "privacy policy agreed, report=" + needReport);
  }

  @Override
  public void uploadLatestLogs() {
    localLog("", "no upload channel for the latest logs");
  }

  @Override
  public void registerLogTransparentActivity(String name) {
    localLog("", "transparent activity " + name);
  }

  @Override
  public void markForegroundStatChanged(boolean background) {
    // The flag is only logged, and the page records do not change with it.
    localLog("", "background=" + background);
  }

  @Override
  public void logDBCacheCount() {
    localLog("", "no log cache database");
  }

  @Override
  public void updateLogControlConfig(String config) {
    localLog("", "log control config " + config);
  }

  @Override
  public void updateUrtConfig(RestDyeConfig config) {
    // The config's toString goes to the log, and nothing stores it.
    localLog("", "urt config " + config);
  }
}
