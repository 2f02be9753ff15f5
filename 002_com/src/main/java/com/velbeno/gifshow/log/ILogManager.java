/*
 * Defines the logging manager's contract: reporting client events, tracking log pages and their
 * stacks, reading stid and snapshot data, and updating log configuration. Most logEvent overloads
 * are default methods that fill in missing arguments and forward to one abstract method per event
 * type. That means an implementation only has to write the fullest overload. Deprecated forms
 * without a tag pass an empty tag and a null log page. Shorter forms pass false for realShow and
 * null for the url package, common params and view. For example, logEvent(clickEvent) goes through
 * four defaults and reaches the seven-argument click method as ("", clickEvent, null, false, null,
 * null, null).
 */
package com.velbeno.gifshow.log;

import android.app.Activity;
import android.content.Context;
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
import com.velbeno.gifshow.log.urt.RestDyeConfig;
import com.velbeno.gifshow.log.whitelist.IMappingManager;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * An implementation must also supply the abstract methods of the five parent interfaces.
 * INumberFourManager's two methods already have defaults.
 */
public interface ILogManager extends PageStateCallback, ActivityStackProvider, RecordStackManager,
    IMappingManager, INumberFourManager {
    String INNER_LOG_CTX = "inner_log_ctx";
    String COMMON_LOG_CTX = "common_log_ctx";
    String CLIPPED_STID_CTX = "clipped_stid_ctx";

    /**
     * Callback that is registered through addOnEventAddedListener and receives a ReportEvent.
     */
    interface EventAddedListener {
        void onEventAddedListener(ClientLog.ReportEvent event);
    }

    /**
     * The two-argument form always passes includePage as false.
     */
    default void setEntryIdWithSource(String entryId, boolean overrideSolidCode) {
        setEntryIdWithSource(entryId, overrideSolidCode, false);
    }

    void setEntryIdWithSource(String entryId, boolean overrideSolidCode, boolean includePage);

    void addOnEventAddedListener(EventAddedListener listener);

    void addLogPageListener(LogPageListener listener);

    void removeLogPageListener(LogPageListener listener);

    /**
     * Chain: logEvent(statPackage) → logEvent(statPackage, false) → logEvent("", statPackage,
     * null, false, null).
     */
    @Deprecated()
    default void logEvent(ClientStat.StatPackage statPackage) {
        logEvent(statPackage, false);
    }

    default void logEvent(String tag, ClientStat.StatPackage statPackage, ILogPage logPage) {
        logEvent(tag, statPackage, logPage, false);
    }

    @Deprecated()
    default void logEvent(ClientStat.StatPackage statPackage, boolean realShow) {
        logEvent("", statPackage, null, realShow, null);
    }

    default void logEvent(String tag, ClientStat.StatPackage statPackage, ILogPage logPage, boolean realShow) {
        logEvent(tag, statPackage, logPage, realShow, null);
    }

    /**
     * Abstract end of the StatPackage chain. Every default stat overload lands here, so changes to
     * stat logging belong in this one method.
     */
    void logEvent(String tag, ClientStat.StatPackage statPackage, ILogPage logPage, boolean realShow, CommonParams commonParams);

    @Deprecated()
    default void logEvent(ClientEvent.ShareEvent shareEvent) {
        logEvent(shareEvent, null);
    }

    default void logEvent(String tag, ClientEvent.ShareEvent shareEvent) {
        logEvent(tag, shareEvent, null);
    }

    /**
     * Both untagged share overloads end at logEvent("", shareEvent, urlPackage). The one-argument
     * form supplies a null urlPackage.
     */
    @Deprecated()
    default void logEvent(ClientEvent.ShareEvent shareEvent, ClientContentWrapper.ContentWrapper urlPackage) {
        logEvent("", shareEvent, urlPackage);
    }

    /**
     * Abstract end of the ShareEvent chain. The tagged two-argument form reaches it with a null
     * urlPackage.
     */
    void logEvent(String tag, ClientEvent.ShareEvent shareEvent, ClientContentWrapper.ContentWrapper urlPackage);

    @Deprecated()
    default void logEvent(ClientEvent.ClickEvent clickEvent) {
        logEvent(clickEvent, false);
    }

    default void logEvent(String tag, ClientEvent.ClickEvent clickEvent, ILogPage logPage) {
        logEvent(tag, clickEvent, logPage, false);
    }

    @Deprecated()
    default void logEvent(ClientEvent.ClickEvent clickEvent, boolean realShow) {
        logEvent(clickEvent, realShow, null);
    }

    default void logEvent(String tag, ClientEvent.ClickEvent clickEvent, ILogPage logPage, boolean realShow) {
        logEvent(tag, clickEvent, logPage, realShow, null);
    }

    @Deprecated()
    default void logEvent(ClientEvent.ClickEvent clickEvent, boolean realShow,
        ClientContentWrapper.ContentWrapper urlPackage) {
        logEvent(clickEvent, realShow, urlPackage, null);
    }

    default void logEvent(String tag, ClientEvent.ClickEvent clickEvent, ILogPage logPage, boolean realShow,
        ClientContentWrapper.ContentWrapper urlPackage) {
        logEvent(tag, clickEvent, logPage, realShow, urlPackage, null);
    }

    @Deprecated()
    default void logEvent(ClientEvent.ClickEvent clickEvent, boolean realShow,
        ClientContentWrapper.ContentWrapper urlPackage, CommonParams commonParams) {
        logEvent(clickEvent, realShow, urlPackage, commonParams, null);
    }

    default void logEvent(String tag, ClientEvent.ClickEvent clickEvent, ILogPage logPage, boolean realShow,
        ClientContentWrapper.ContentWrapper urlPackage, CommonParams commonParams) {
        logEvent(tag, clickEvent, logPage, realShow, urlPackage, commonParams, null);
    }

    @Deprecated()
    default void logEvent(ClientEvent.ClickEvent clickEvent, boolean realShow,
        ClientContentWrapper.ContentWrapper urlPackage, CommonParams commonParams, View view) {
        logEvent("", clickEvent, null, realShow, urlPackage, commonParams, view);
    }

    /**
     * Abstract end of every ClickEvent overload. Here view is the only extra argument that no
     * shorter overload can supply; defaults always pass it as null.
     */
    void logEvent(String tag, ClientEvent.ClickEvent clickEvent, ILogPage logPage, boolean realShow,
        ClientContentWrapper.ContentWrapper urlPackage, CommonParams commonParams, View view);

    @Deprecated()
    default void logEvent(ClientEvent.ShowEvent showEvent) {
        logEvent(showEvent, false);
    }

    default void logEvent(String tag, ClientEvent.ShowEvent showEvent, ILogPage logPage) {
        logEvent(tag, showEvent, logPage, false);
    }

    @Deprecated()
    default void logEvent(ClientEvent.ShowEvent showEvent, boolean realShow) {
        logEvent(showEvent, realShow, null);
    }

    default void logEvent(String tag, ClientEvent.ShowEvent showEvent, ILogPage logPage, boolean realShow) {
        logEvent(tag, showEvent, logPage, realShow, null);
    }

    @Deprecated()
    default void logEvent(ClientEvent.ShowEvent showEvent, boolean realShow,
        ClientContentWrapper.ContentWrapper urlPackage) {
        logEvent(showEvent, realShow, urlPackage, null);
    }

    default void logEvent(String tag, ClientEvent.ShowEvent showEvent, ILogPage logPage, boolean realShow,
        ClientContentWrapper.ContentWrapper urlPackage) {
        logEvent(tag, showEvent, logPage, realShow, urlPackage, null);
    }

    @Deprecated()
    default void logEvent(ClientEvent.ShowEvent showEvent, boolean realShow,
        ClientContentWrapper.ContentWrapper urlPackage, CommonParams commonParams) {
        logEvent("", showEvent, null, realShow, urlPackage, commonParams, null);
    }

    default void logEvent(String tag, ClientEvent.ShowEvent showEvent, ILogPage logPage, boolean realShow,
        ClientContentWrapper.ContentWrapper urlPackage, CommonParams commonParams) {
        logEvent(tag, showEvent, logPage, realShow, urlPackage, commonParams, null);
    }

    /**
     * Abstract end of every ShowEvent overload, with the same argument order as the click version.
     */
    void logEvent(String tag, ClientEvent.ShowEvent showEvent, ILogPage logPage, boolean realShow,
        ClientContentWrapper.ContentWrapper urlPackage, CommonParams commonParams, View view);

    @Deprecated()
    default void logEvent(ClientEvent.LaunchEvent launchEvent) {
        logEvent("", launchEvent);
    }

    void logEvent(String tag, ClientEvent.LaunchEvent launchEvent);

    @Deprecated()
    default void logEvent(ClientEvent.FirstLaunchEvent firstLaunchEvent, CommonParams commonParams) {
        logEvent("", firstLaunchEvent, commonParams);
    }

    void logEvent(String tag, ClientEvent.FirstLaunchEvent firstLaunchEvent, CommonParams commonParams);

    @Deprecated()
    default void logEvent(ClientEvent.ODOTEvent odotEvent) {
        logEvent("", odotEvent);
    }

    void logEvent(String tag, ClientEvent.ODOTEvent odotEvent);

    /**
     * Not deprecated, yet it forwards through the deprecated three-argument form, which becomes
     * logEvent("", exceptionEvent, false, null).
     */
    default void logEvent(ClientEvent.ExceptionEvent exceptionEvent) {
        logEvent(exceptionEvent, false, null);
    }

    default void logEvent(String tag, ClientEvent.ExceptionEvent exceptionEvent) {
        logEvent(tag, exceptionEvent, false, null);
    }

    @Deprecated()
    default void logEvent(ClientEvent.ExceptionEvent exceptionEvent, boolean realShow, CommonParams commonParams) {
        logEvent("", exceptionEvent, realShow, commonParams);
    }

    /**
     * Abstract end of the ExceptionEvent chain. Both the tagged and untagged short forms arrive
     * with realShow false and null commonParams.
     */
    void logEvent(String tag, ClientEvent.ExceptionEvent exceptionEvent, boolean realShow, CommonParams commonParams);

    /**
     * Crash events have their own entry point, separate from logEvent(ExceptionEvent). Exceptions
     * reach different abstract methods depending on which one the caller uses.
     */
    default void logCrashEvent(ClientEvent.ExceptionEvent exceptionEvent) {
        logCrashEvent("", exceptionEvent);
    }

    void logCrashEvent(String tag, ClientEvent.ExceptionEvent exceptionEvent);

    /**
     * The task and search builder forms each forward with an empty tag and a null log page.
     */
    @Deprecated()
    default void logEvent(LogEventBuilder.TaskEventBuilder taskEventBuilder) {
        logEvent("", taskEventBuilder, null);
    }

    void logEvent(String tag, LogEventBuilder.TaskEventBuilder taskEventBuilder, ILogPage logPage);

    @Deprecated()
    default void logEvent(LogEventBuilder.SearchEventBuilder searchResultBuilder) {
        logEvent("", searchResultBuilder, null);
    }

    void logEvent(String tag, LogEventBuilder.SearchEventBuilder searchResultBuilder, ILogPage logPage);

    void logClick2(Click2MetaData click2MetaData);

    void logRealShow(RealShowMetaData realShowMetaData);

    @Deprecated()
    default void logCustomEvent(String event, String tid) {
        logCustomEvent("", event, tid);
    }

    @Deprecated()
    void logCustomEvent(String tag, String event, String tid);

    /**
     * Supplies type 0 and ends at the typed four-argument method.
     */
    @Deprecated()
    default void logCustomEvent(String event, String tid, CommonParams commonParams) {
        logCustomEvent(event, tid, 0, commonParams);
    }

    /**
     * Passes null commonParams to the typed four-argument method.
     */
    default void logCustomEvent(String event, String tid, int type) {
        logCustomEvent(event, tid, type, null);
    }

    void logCustomEvent(String event, String tid, int type, CommonParams commonParams);

    default void logFixAppEvent(ClientEvent.FixAppEvent fixAppEvent) {
        logFixAppEvent("", fixAppEvent);
    }

    void logFixAppEvent(String tag, ClientEvent.FixAppEvent fixAppEvent);

    /**
     * Fills in an empty eventName and a null log page.
     */
    @Deprecated()
    default void logEventOnDestroy(String activeTag, ClientEvent.EventPackage eventPackage) {
        logEventOnDestroy(activeTag, "", eventPackage, null);
    }

    void logEventOnDestroy(String activeTag, String eventName, ClientEvent.EventPackage eventPackage, ILogPage logPage);

    void initLogBinderHook(Context context);

    void initWhileList();

    /**
     * 某些降级过程中 Channel 会被废弃，需要重新创建 Channel
     * @param channel 废弃的 Channel
     */
    void recreateChannelIfDegraded(Channel channel);

    void startListenNetworkOnUIThread();

    String getCurrentStidDataInfo(String seq);

    String getCurrentStidSnapInfo(String seq, String actionId);

    String getCurrentUrtSnapInfo(String key, String coPage);

    String getCurrentPageSnapInfo();

    String getSessionId();

    void agreePrivacyPolicy(boolean needReport);

    void uploadLatestLogs();

    void registerLogTransparentActivity(String name);

    void markForegroundStatChanged(boolean background);

    void reportHeartBeat(int appstate, String identifier);

    /**
     * Passes an empty identifier. A literal null here would be ambiguous, because both (int,
     * String) and (int, ReportEvent) overloads exist.
     */
    default void reportHeartBeat(int appstate) {
        reportHeartBeat(appstate, "");
    }

    /**
     * Overload that takes a ReportEvent in place of the identifier string.
     */
    void reportHeartBeat(int appstate, ClientLog.ReportEvent reportEvent);

    void logDBCacheCount();

    void updateLogControlConfig(String config);

    void updateUrtConfig(RestDyeConfig config);

    void logEvent(MiniProgramCommonPackage commonPackage, MiniProgramStatPackage statPackage);

    /**
     * @param logPage LogPage
     */
    void setCurrentPage(LogPage logPage);

    /**
     * @return topmost page record in log page stack or null
     */
    @CheckForNull
    PageRecord getStackTopPage();

    /**
     * Returns a PageRecord looked up by both the activity and the log page.
     */
    PageRecord getRecentPageRecord(Activity activity, ILogPage logPage);

    String getSourceTopPage();

    void setCustomEntryTag(Activity activity, ILogPage logPage, ImmutableList<ImmutableMap<String, JsonElement>> customEntryTags);

    ImmutableList<ImmutableMap<String, JsonElement>> getEntryTagList();

    void setCustomKsOrderList(Activity activity, ILogPage logPage, ImmutableList<String> ksOrderList);

    List<String> getKsOrderList();

    void onLaunchFinish(Context context);

    void setLogDebugTestListener(ILogDebugTestListener listener);

    /**
     * Deprecated and may return null, like getStackTopPage. Callers must check for null.
     */
    @Deprecated()
    @CheckForNull
    PageRecord getCurrentPage();

    /**
     * Takes a start page and a co-page to close, both as strings.
     */
    void closeCoPage(String startPage, String closeCoPage);

    /**
     * 扩展字段截断剪裁场景
     * @param url 需要截断的当前页面
     * @return 截断的stid
     */
    String getClippedStidString(FeedLogCtx feedLogCtx, String url);

}
