/*
 * Checks logged client events against sampled monitoring rules and reports stid problems as custom
 * log events. init reads two rule lists from the logger switch on a background task. It indexes
 * them into two parallel sets of static lookup maps: one for the inter-stid check and one for the
 * common check. Only after both are built does it set mIsInitSuccess, which both upload methods
 * test first. Each upload method turns the event package into a StidEventInfo, requires a rule for
 * its event type and a sampled rule match, then reads recent behaviour entries from the
 * NumberFourManager. The inter check uploads those entries as they are, while the common check
 * walks them for page and stid mismatches and uploads only when it finds one.
 */
package com.velbeno.gifshow.log.stid;

import com.google.gson.JsonElement;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.protobuf.log.nano.StidContainerProto;
import com.kwai.async.Async;
import com.velbeno.gifshow.log.ILogManager;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.NumberFourManager;
import com.velbeno.gifshow.log.model.CustomNumberFourAndUrtInfo;
import com.velbeno.gifshow.log.monitor.BaseMonitorManager;
import com.velbeno.gifshow.log.urt.UrtMonitorRule;
import com.velbeno.gifshow.log.utils.FeedLogCtxScissors;
import com.velbeno.gifshow.log.utils.LogGsonUtils;
import com.velbeno.gifshow.log.utils.ProtoStringUtil;
import com.velbeno.gifshow.log.utils.SampleRateUtils;
import com.velbeno.gifshow.log.utils.StidContainerUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.TextUtils;
import com.velbeno.utility.singleton.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * All state is static, so every caller shares one set of rule tables.
 */
public class StidMonitorManager extends BaseMonitorManager {

    /**
     * Set only by the init task once both rule tables are filled; until then both upload methods
     * return without doing anything.
     */
    private static boolean mIsInitSuccess = false;

    /**
     * Inter-check rules keyed by numeric action. Each value is the same Set object stored in
     * mAction2RuleMap for the rule's action2, so later rules added under that action2 also appear
     * here. A later rule with the same action but another action2 replaces the entry.
     */
    private static Map<Integer, Set<UrtMonitorRule>> mActionRuleMap = new HashMap<>();

    /**
     * Inter-check rules keyed by action2; only rules with both action2 and page2 set are stored.
     */
    private static Map<String, Set<UrtMonitorRule>> mAction2RuleMap = new HashMap<>();

    /**
     * Event types that have at least one rule with a positive sample rate; values are only ever
     * true, so presence is what matters.
     */
    private static Map<String, Boolean> mEventTypeMap = new HashMap<>();

    /**
     * Common-check counterparts of the three maps above, filled by the same routine from the
     * common config.
     */
    private static Map<Integer, Set<UrtMonitorRule>> mActionCommonRuleMap = new HashMap<>();

    private static Map<String, Set<UrtMonitorRule>> mAction2CommonRuleMap = new HashMap<>();

    private static Map<String, Boolean> mEventTypeCommonMap = new HashMap<>();

    /**
     * Returns at once if a previous run finished. Otherwise the config is read and indexed on an
     * Async task, so callers cannot assume the rules are ready when this returns.
     */
    public static void init() {
        if (!mIsInitSuccess) {
            Async.execute(() -> {
                List<UrtMonitorRule> mStidCheckConfig = LogManager.getLoggerSwitch().getInterStidCheckConfig();
                List<UrtMonitorRule> mCommonStidCheckConfig = LogManager.getLoggerSwitch().getCommonStidCheckConfig();
                if (mStidCheckConfig != null && mStidCheckConfig.size() > 0) {
                    initStidInterceptRules(mStidCheckConfig, mAction2RuleMap, mActionRuleMap, mEventTypeMap);
                }
                if (mCommonStidCheckConfig != null && mCommonStidCheckConfig.size() > 0) {
                    initStidInterceptRules(mCommonStidCheckConfig, mAction2CommonRuleMap, mActionCommonRuleMap, mEventTypeCommonMap);
                }
                // Set even when both lists are null or empty; the upload methods then stop at
                // their empty-map checks.
                mIsInitSuccess = true;
            });
        }
    }

    /**
     * Indexes valid rules into the three maps passed in. A rule is skipped when it is null, when
     * its eventType is empty, or when sampleRate is not above zero; the negated comparison also
     * rejects NaN. Any rule with a usable eventType is recorded in the event-type map even without
     * action2 or page2, so it can pass hasEventRule yet never be found by isUploadStidMonitorInfo.
     */
    private static void initStidInterceptRules(List<UrtMonitorRule> rules, Map<String, Set<UrtMonitorRule>> mAction2RuleMap, Map<Integer, Set<UrtMonitorRule>> mActionRuleMap, Map<String, Boolean> mEventTypeMap) {
        for (int i = 0; i < rules.size(); i++) {
            try {
                UrtMonitorRule rule = rules.get(i);
                if (rule == null || TextUtils.isEmpty(rule.eventType) || !(rule.sampleRate > 0.0f)) {
                    continue;
                }
                // Both action2 and page2 are needed to index a rule; page2 is required again at
                // lookup.
                if (!TextUtils.isEmpty(rule.action2) && !TextUtils.isEmpty(rule.page2)) {
                    Set<UrtMonitorRule> set = mAction2RuleMap.get(rule.action2);
                    // Reuses the existing set for this action2, so two rules with action2 "A" end
                    // up in one set.
                    if (set == null) set = new HashSet<>();
                    set.add(rule);
                    mAction2RuleMap.put(rule.action2, set);

                    // Action values -1 and 0 are not indexed by number; 0 is also what
                    // StidEventInfo holds when no action was read.
                    if (rule.action != -1 && rule.action != 0) {
                        mActionRuleMap.put(rule.action, set);
                    }
                }
                mEventTypeMap.put(rule.eventType, true);
            } catch (Exception e) {
                Log.i("UrtMonitorManager", "init error：" + e.getMessage());
            }
        }
    }

    /**
     * Null-safe lookup: an event type that was never indexed reads as false.
     */
    private static boolean hasEventRule(Map<String, Boolean> mEventTypeMap, String eventType) {
        Boolean exist = mEventTypeMap.get(eventType);
        return exist == null ? false : exist;
    }

    /**
     * Decides whether one event is reported. When action2 is empty or "UNKNOWN2", the numeric
     * action picks the rule set, and action 0 means no rule; otherwise action2 alone picks it. A
     * rule applies if its eventType is empty or equal to the event's, and its page2 is non-empty
     * and is "app_general", equals the event's page2, or its page equals the event's page. The
     * first applicable rule settles the answer, and HashSet order decides which that is.
     */
    private static boolean isUploadStidMonitorInfo(String eventType, String page2, int page, String action2, int action, Map<String, Set<UrtMonitorRule>> mAction2RuleMap, Map<Integer, Set<UrtMonitorRule>> mActionRuleMap) {
        Set<UrtMonitorRule> set = null;
        if (TextUtils.isEmpty(action2) || "UNKNOWN2".equals(action2)) {
            if (action == 0) {
                return false;
            }
            set = mActionRuleMap.get(action);
        } else {
            set = mAction2RuleMap.get(action2);
        }
        if (set != null && set.size() != 0) {
            for (UrtMonitorRule rule : set) {
                if (rule == null || (!TextUtils.isEmpty(rule.eventType) && !rule.eventType.equals(eventType))) {
                    continue;
                }
                if (TextUtils.isEmpty(rule.page2)) {
                    continue;
                }
                // Example: a rule with page2 "app_general" matches any page; a rule with page2 "X"
                // and page 5 matches an event with page2 "Y" and page 5.
                if ("app_general".equals(rule.page2) || rule.page2.equals(page2) || (rule.page == page)) {
                    // The sampling result is returned directly, so a failed sample ends the search
                    // rather than trying the next rule.
                    if (SampleRateUtils.sampleRateByEvent(rule.sampleRate)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs only on events whose interStidContainer is null. Show, click and task are tried in that
     * order, so a show event that has a container falls through to the click event of the same
     * package.
     */
    public static void uploadStidMonitorInfo(NumberFourManager mgr, ClientEvent.EventPackage ep) {
        if (!mIsInitSuccess) {
            return;
        }
        // Only the inter-check maps are tested here; rules in the common maps do not enable this
        // path.
        if (mAction2RuleMap.isEmpty() && mActionRuleMap.isEmpty()) {
            return;
        }
        StidEventInfo info;
        if (ep.showEvent != null && ep.showEvent.interStidContainer == null) {
            info = getElementShowEventInfo(ep.showEvent);
        } else if (ep.clickEvent != null && ep.clickEvent.interStidContainer == null) {
            info = getClickEventInfo(ep.clickEvent);
        } else if (ep.taskEvent != null && ep.taskEvent.interStidContainer == null) {
            info = getTaskEventInfo(ep.taskEvent);
        } else {
            return;
        }

        // 判断有无对应的匹配规则
        if (hasEventRule(mEventTypeMap, info.eventType) == false) {
            return;
        }
        try {
            if (isUploadStidMonitorInfo(info.eventType, info.page2, info.page, info.action2, info.action, mAction2RuleMap, mActionRuleMap) == false) {
                return;
            }
            // The entries from getTopBeforeTs(0L, 50) are uploaded unchanged as the "ua" field.
            List<Map<String, JsonElement>> mUaList = mgr.getTopBeforeTs(0L, 50);
            // When the event carried no page2 or action2 string, the numeric page and action are
            // converted to names instead.
            String page2Value = TextUtils.isEmpty(info.page2) ? ProtoStringUtil.getPage(info.page) : info.page2;
            String action2Value = TextUtils.isEmpty(info.action2) ? ProtoStringUtil.getTaskAction(info.action) : info.action2;

            JSONObject obj = new JSONObject();
            obj.put("p", page2Value);
            obj.put("ea", action2Value);
            obj.put("et", info.eventType);
            obj.put("ua", mUaList);
            Singleton.get(ILogManager.class).logCustomEvent("INTER_STID_MONITOR", obj.toString(), 1);
        } catch (Exception e) {
            Log.i("StidMonitorManager", "stid monitor upload error：" + e.getMessage());
        }
    }

    /**
     * Unlike the inter check, this ignores interStidContainer, and the whole body sits inside the
     * try. Any exception, such as a missing key in an entry, is logged and ends the check.
     * mOldStidContainer supplies the stid expected before the first entry; when it is null, an
     * empty string is expected.
     */
    public static void uploadCommonStidMonitorInfo(NumberFourManager mgr, List<String> newPageList, ClientEvent.EventPackage ep, StidContainerProto.StidContainer mOldStidContainer) {
        try {
            if (!mIsInitSuccess) {
                return;
            }
            if (mAction2CommonRuleMap.isEmpty() && mActionCommonRuleMap.isEmpty()) {
                return;
            }
            StidEventInfo info = null;
            if (ep.showEvent != null) {
                info = getElementShowEventInfo(ep.showEvent);
            } else if (ep.clickEvent != null) {
                info = getClickEventInfo(ep.clickEvent);
            } else if (ep.taskEvent != null) {
                info = getTaskEventInfo(ep.taskEvent);
            }

            // 判断有无对应的匹配规则
            if (info == null || hasEventRule(mEventTypeCommonMap, info.eventType) == false) {
                return;
            }
            if (isUploadStidMonitorInfo(info.eventType, info.page2, info.page, info.action2, info.action, mAction2CommonRuleMap, mActionCommonRuleMap) == false) {
                return;
            }
            // 行为切片未初始化时不做常规stid的校验
            if (mgr.isInitNumberFour() == false) {
                // Rule matching has already run by the time this check returns early for an
                // uninitialised manager.
                return;
            }
            CustomNumberFourAndUrtInfo result = new CustomNumberFourAndUrtInfo();
            // newPageList and the limit 800 go straight to the manager. result.mNumberFourInfo is
            // filled here, but result is only uploaded at the end.
            List<Map<String, JsonElement>> numberFourInfo = mgr.getTopBeforeTs(newPageList, 800);
            result.mNumberFourInfo = numberFourInfo;
            if (numberFourInfo == null || numberFourInfo.size() <= 0) {
                return;
            }
            // Entries before the index from findFirstPageShowIndex are dropped; -1 means no such
            // entry and nothing is checked.
            int index = findFirstPageShowIndex(numberFourInfo);
            if (index == -1) {
                return;
            }
            // subList is a view of numberFourInfo; the list returned by deleteLogBetweenResume is
            // the one used from here on.
            List<Map<String, JsonElement>> mFilterList = numberFourInfo.subList(index, numberFourInfo.size());
            if (mFilterList.size() <= 0) {
                return;
            }
            mFilterList = deleteLogBetweenResume(mFilterList);

            // 找到每次pShow,click的出现
            List<Map<String, JsonElement>> numberFourFilterInfo = new ArrayList<>();
            // 上个事件状态（没有为-1, pShow为0， click为1）
            int priEventStatus = -1;
            // Builds numberFourFilterInfo in order. A page-show entry found in an element is added
            // and sets the status to 0. The same element is then checked for a click, with the
            // current status passed in.
            for (int i = 0; i < mFilterList.size(); i++) {
                Map<String, JsonElement> findEvent = findPageShowEnter(mFilterList.get(i));
                if (findEvent != null) {
                    numberFourFilterInfo.add(findEvent);
                    priEventStatus = 0;
                }
                // 找到click事件
                Map<String, JsonElement> foundClick = findClickEvent(priEventStatus, mFilterList.get(i));
                if (foundClick != null) {
                    // 判断是否走白名单拦截切滤
                    if (StidMergeInterceptManager.isIntercept(mFilterList.get(i).get("p").getAsString(), mFilterList.get(i).get("ea").getAsString()) == false) {
                        numberFourFilterInfo.add(foundClick);
                        priEventStatus = 1;
                    }
                }
            }
            // 数据校验
            String expectedPageId = TextUtils.isEmpty(info.page2) ? ProtoStringUtil.getPage(info.page) : info.page2;
            String ea2Str = TextUtils.isEmpty(info.action2) ? ProtoStringUtil.getTaskAction(info.action) : info.action2;

            // Three lists of entry indexes: page changes without a p_show in between, stid changes
            // on such a page show, and click merges that do not reproduce the preceding stid.
            List<Integer> floatPageId = new ArrayList<>();
            List<Integer> mergeCellVec = new ArrayList<>();
            List<Integer> consistencyId = new ArrayList<>();

            // 初始容器的stid
            String expectedEssentialStidStr = "";
            if (mOldStidContainer != null) {
                expectedEssentialStidStr = getCommonStidStr(mOldStidContainer);
            }

            // pageId and essentialStidStr hold the previous entry's page and common stid. Before
            // the first entry, they are the event's expected page and the old container's stid.
            String pageId = expectedPageId;
            String essentialStidStr = expectedEssentialStidStr;
            boolean pShowStart = false; // 上个事件是否为pShow
            for (int i = 0; i < numberFourFilterInfo.size(); i++) {
                String pId = numberFourFilterInfo.get(i).get("p").getAsString();
                String evt = numberFourFilterInfo.get(i).get("evt").getAsString();

                // 判断stid容器是否一致
                StidContainerProto.StidContainer tempClickStidContainer = convertStidContainer(numberFourFilterInfo.get(i), true);
                String tempEssentialStidStr = getCommonStidStr(tempClickStidContainer);  // 常规链路的stid
                // Page and stid are checked only on a p_show that does not follow another p_show,
                // and the index recorded is i - 1, the entry before it. Example: expected page "A"
                // and a first entry p_show "B" give floatPageId [-1]. A p_show "B" at index 3
                // after a click on page "A" at index 2 records 2.
                if (pShowStart == false) {
                    if ("p_show".equals(evt)) {
                        if (!pageId.equals(pId)) {
                            floatPageId.add(i - 1);
                        }
                        if (!tempEssentialStidStr.equals(essentialStidStr)) {
                            consistencyId.add(i - 1);
                        }
                    }
                }
                // A click right after a p_show merges this entry's c_ and i_ containers. If the
                // merged stid differs from the p_show's common stid, this entry's own index i is
                // recorded. A null merge result compares as an empty string.
                if (pShowStart == true && "p_show".equals(evt) == false) {  // click事件合并
                    // 本次端上的stid合并
                    StidContainerProto.StidContainer tempMergeStidContainer = StidContainerUtils.mergeStidContainer(tempClickStidContainer, convertStidContainer(numberFourFilterInfo.get(i), false));
                    String tempMergeEssentialStidStr = tempMergeStidContainer == null ? "" : getCommonStidStr(tempMergeStidContainer);
                    // merge结果如和上一个事件的stid不一致，则合并错误
                    if (tempMergeEssentialStidStr.equals(essentialStidStr) == false) {
                        mergeCellVec.add(i);
                    }
                }
                // The previous-entry state is updated after every entry, page shows and clicks
                // alike.
                pShowStart = "p_show".equals(evt);
                pageId = pId;
                essentialStidStr = tempEssentialStidStr;
            }
            // Nothing is uploaded when all three lists are empty.
            if (floatPageId.size() == 0 && mergeCellVec.size() == 0 && consistencyId.size() == 0) {
                return;
            }
            result.eventType = info.eventType;
            result.page2 = expectedPageId;
            result.action2 = ea2Str;
            result.mNumberFourFilterInfo = numberFourFilterInfo;
            result.mFloatErr = floatPageId;
            result.mMergeErr = mergeCellVec;
            result.mConsistencyErr = consistencyId;
            // The result object carries the full and filtered entries and the three index lists,
            // and is serialised with the shared Gson instance.
            Singleton.get(ILogManager.class).logCustomEvent("COMMON_STID_MONITOR", LogGsonUtils.getGson().toJson(result), 1);
        } catch (Exception e) {
            Log.i("StidMonitorManager", "common stid monitor upload error：" + e.getMessage());
        }
    }

    /**
     * Page fields come from urlPackage and action fields from elementPackage; each stays at its
     * default when its package is null.
     */
    private static StidEventInfo getClickEventInfo(ClientEvent.ClickEvent event) {
        StidEventInfo info = new StidEventInfo();
        info.eventType = "clickEvent";
        if (event.urlPackage != null) {
            info.page2 = event.urlPackage.page2;
            info.page = event.urlPackage.page;
        }
        if (event.elementPackage != null) {
            info.action2 = event.elementPackage.action2;
            info.action = event.elementPackage.action;
        }
        return info;
    }

    /**
     * Task events carry action2 and action on the event itself, so only urlPackage is
     * null-checked.
     */
    private static StidEventInfo getTaskEventInfo(ClientEvent.TaskEvent event) {
        StidEventInfo info = new StidEventInfo();
        info.eventType = "taskEvent";
        if (event.urlPackage != null) {
            info.page2 = event.urlPackage.page2;
            info.page = event.urlPackage.page;
        }
        info.action2 = event.action2;
        info.action = event.action;
        return info;
    }

    /**
     * Same mapping as for clicks, tagged "elementShow"; rule eventType values must use these exact
     * strings to match.
     */
    private static StidEventInfo getElementShowEventInfo(ClientEvent.ShowEvent event) {
        StidEventInfo info = new StidEventInfo();
        info.eventType = "elementShow";
        if (event.urlPackage != null) {
            info.page2 = event.urlPackage.page2;
            info.page = event.urlPackage.page;
        }
        if (event.elementPackage != null) {
            info.action2 = event.elementPackage.action2;
            info.action = event.elementPackage.action;
        }
        return info;
    }

    /**
     * Joins seven stid fields into one comparison string. Five pass through
     * FeedLogCtxScissors.getStidABC first, the push and deeplink ids are used as they are, and
     * nulls become empty. Pieces are joined without separators, so "ab" + "" and "a" + "b" give
     * the same string.
     */
    private static String getCommonStidStr(StidContainerProto.StidContainer tempCsStidContainer) {
        String recoIdStr = TextUtils.emptyIfNull(FeedLogCtxScissors.getStidABC(tempCsStidContainer.stRecoId));
        String adIdStr = TextUtils.emptyIfNull(FeedLogCtxScissors.getStidABC(tempCsStidContainer.stAdId));
        String ssidStr = TextUtils.emptyIfNull(FeedLogCtxScissors.getStidABC(tempCsStidContainer.stSsid));
        String ksOrderStr = TextUtils.emptyIfNull(FeedLogCtxScissors.getStidABC(tempCsStidContainer.stKsOrderId));
        String pushIdStr = TextUtils.emptyIfNull(tempCsStidContainer.stPushId);
        String dplinkIdStr = TextUtils.emptyIfNull(tempCsStidContainer.stDplinkId);
        String recoStgyStr = TextUtils.emptyIfNull(FeedLogCtxScissors.getStidABC(tempCsStidContainer.stRecoStgyId));
        return recoIdStr + adIdStr + ssidStr + ksOrderStr + pushIdStr + dplinkIdStr + recoStgyStr;
    }

    /**
     * Rebuilds a StidContainer from one behaviour entry: isCommon true reads the c_ keys, false
     * the i_ keys, and a missing key gives an empty field. The suffix maps r to stRecoId, a to
     * stAdId, s to stSsid, k to stKsOrderId, p to stPushId, d to stDplinkId and rs to
     * stRecoStgyId.
     */
    private static StidContainerProto.StidContainer convertStidContainer(Map<String, JsonElement> stringJsonElementMap, boolean isCommon) {
        StidContainerProto.StidContainer tempStidContainer = new StidContainerProto.StidContainer();
        if (isCommon) { // 常规链路的
            tempStidContainer.stRecoId = stringJsonElementMap.get("c_r") == null ? "" : stringJsonElementMap.get("c_r").getAsString();
            tempStidContainer.stAdId = stringJsonElementMap.get("c_a") == null ? "" : stringJsonElementMap.get("c_a").getAsString();
            tempStidContainer.stSsid = stringJsonElementMap.get("c_s") == null ? "" : stringJsonElementMap.get("c_s").getAsString();
            tempStidContainer.stKsOrderId = stringJsonElementMap.get("c_k") == null ? "" : stringJsonElementMap.get("c_k").getAsString();
            tempStidContainer.stPushId = stringJsonElementMap.get("c_p") == null ? "" : stringJsonElementMap.get("c_p").getAsString();
            tempStidContainer.stDplinkId = stringJsonElementMap.get("c_d") == null ? "" : stringJsonElementMap.get("c_d").getAsString();
            tempStidContainer.stRecoStgyId = stringJsonElementMap.get("c_rs") == null ? "" : stringJsonElementMap.get("c_rs").getAsString();
        } else { // 端上的
            tempStidContainer.stRecoId = stringJsonElementMap.get("i_r") == null ? "" : stringJsonElementMap.get("i_r").getAsString();
            tempStidContainer.stAdId = stringJsonElementMap.get("i_a") == null ? "" : stringJsonElementMap.get("i_a").getAsString();
            tempStidContainer.stSsid = stringJsonElementMap.get("i_s") == null ? "" : stringJsonElementMap.get("i_s").getAsString();
            tempStidContainer.stKsOrderId = stringJsonElementMap.get("i_k") == null ? "" : stringJsonElementMap.get("i_k").getAsString();
            tempStidContainer.stPushId = stringJsonElementMap.get("i_p") == null ? "" : stringJsonElementMap.get("i_p").getAsString();
            tempStidContainer.stDplinkId = stringJsonElementMap.get("i_d") == null ? "" : stringJsonElementMap.get("i_d").getAsString();
            tempStidContainer.stRecoStgyId = stringJsonElementMap.get("i_rs") == null ? "" : stringJsonElementMap.get("i_rs").getAsString();
        }
        return tempStidContainer;
    }

    /**
     * Defaults of empty strings and 0 are what the rule lookup and the page and action name
     * fallbacks see when a package was null.
     */
    private static class StidEventInfo {
        public String page2 = "";
        public String action2 = "";
        public int page = 0;
        public int action = 0;
        public String eventType = "";
    }
}
