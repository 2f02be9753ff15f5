/*
 * Decides from a set of rules whether the stid merge value should be kept out of a report.
 * setContext must come first, because init does nothing without a context. init reads rules from
 * the logger switch, falls back to the assets JSON file when that yields nothing, and parses them
 * into two static maps: one keyed by action2 and one keyed by the numeric action. Both isIntercept
 * overloads return false until init has succeeded; after that they look up rules for the event's
 * action and match them against its page. Once init succeeds it never runs again, so rules are not
 * reloaded.
 */
package com.velbeno.gifshow.log.stid;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kwai.async.Async;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.log.utils.AssertsFileUtils;
import com.velbeno.utility.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 根据规则判断上报是否需要拦截 stid_merge。
 * <p>
 * 拦截逻辑：按 action2（无有效 action2 时按 action）找到规则，再判断 page
 * <p>
 * 规则1：page2 = app_general，命中拦截
 * 规则2：page2 与上报的 page2 相同（或 page 相同），命中拦截
 * <p>
 * 规则优先取开关下发的配置，为空时读取 assets 中的 stid_intercept_config.json
 */
public class StidMergeInterceptManager {
    private static final String STID_INTERCEPT_CONFIG_FILE_NAME = "stid_intercept_config.json";

    private static final String TAG = "StidMergeInterceptManager";

    /**
     * Volatile because init may run on an Async thread, which has to see a context set on the
     * caller's thread and publish the success flag back.
     */
    private static volatile Context mContext;
    private static volatile boolean mIsInitSuccess = false;

    private static Gson mGson = null;

    /**
     * Rules grouped by action2; the action map below reuses the very same set objects rather than
     * copies.
     */
    private static Map<String, Set<StidInterceptRule>> mAction2RuleMap;
    private static Map<Integer, Set<StidInterceptRule>> mActionRuleMap;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static void initAsync() {
        if (!mIsInitSuccess) {
            Async.execute(StidMergeInterceptManager::init);
        }
    }

    public static void init() {
        Log.d(TAG, "init mContext=" + mContext);
        // A missing context returns without setting the success flag, so a later initAsync or init
        // can retry once setContext has been called.
        if (!mIsInitSuccess && mContext != null) {
            JsonArray jsonArray = null;
            try {
                jsonArray = LogManager.getLoggerSwitch().stidInterceptJsonConfig();
                Log.d(TAG, "init json config=" + jsonArray);
            } catch (Exception e) {
                Log.e(TAG, "stidInterceptJsonConfig whitelist config error.");
            }

            try {
                // Falls back to the assets file when the switch gives nothing usable, including
                // when reading it threw; the file is not read if the switch returns rules.
                if (jsonArray == null || !jsonArray.isJsonArray() || jsonArray.getAsJsonArray().size() == 0) {
                    jsonArray = readStidInterceptJsonConfig(mContext);
                    Log.d(TAG, "init file");
                }

                mIsInitSuccess = parseRules(jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "init is ok " + mIsInitSuccess);
        }
    }

    private static Gson getGson() {
        if (mGson == null) {
            mGson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return mGson;
    }

    private static JsonArray readStidInterceptJsonConfig(Context context) {
        try {
            String configString = AssertsFileUtils.readAssertResource(context,
                    STID_INTERCEPT_CONFIG_FILE_NAME);
            if (!TextUtils.isEmpty(configString)) {
                TypeToken<JsonElement> jsonElementTypeToken = new TypeToken<JsonElement>() {
                };
                JsonElement jsonElement = getGson().fromJson(configString, jsonElementTypeToken.getType());
                // A file whose top-level JSON is not an array fails this cast; the exception is
                // caught below and null is returned, so parseRules then reports failure.
                return (JsonArray) jsonElement;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Map<String, Set<StidInterceptRule>> getAction2RuleMap() {
        if (mAction2RuleMap == null) {
            mAction2RuleMap = new HashMap<>();
        }

        return mAction2RuleMap;
    }

    private static Map<Integer, Set<StidInterceptRule>> getActionRuleMap() {
        if (mActionRuleMap == null) {
            mActionRuleMap = new HashMap<>();
        }

        return mActionRuleMap;
    }

    /**
     * Returns true for any non-empty array, even when every element is skipped, so init can
     * succeed with empty maps.
     */
    private static boolean parseRules(JsonArray jsonArray) {
        if (jsonArray == null || jsonArray.size() == 0) {
            return false;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            try {
                JsonElement jsonElement = jsonArray.get(i);
                if (jsonElement == null || !jsonElement.isJsonObject()) {
                    continue;
                }
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                StidInterceptRule interceptRule = new StidInterceptRule(jsonObject);
                // Rules lacking action2 or page2 are dropped, so every stored rule has both; a
                // rule with no action field is stored under action -1.
                if (TextUtils.isEmpty(interceptRule.action2) || TextUtils.isEmpty(interceptRule.page2)) {
                    continue;
                }
                // StidInterceptRule keeps Object identity for equals and hashCode, so rules with
                // identical fields are all kept in the set.
                Set<StidInterceptRule> interceptRules = getAction2RuleMap().get(interceptRule.action2);
                if (interceptRules == null) {
                    interceptRules = new HashSet<>();
                }
                interceptRules.add(interceptRule);
                getAction2RuleMap().put(interceptRule.action2, interceptRules);
                // The action entry is pointed at this action2's set, so when two action2 values
                // share one action, the action map keeps the set of whichever was parsed last.
                getActionRuleMap().put(interceptRule.action, interceptRules);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * 基于 action2 与 page2 的规则进行拦截判断
     *
     * @param page1 上报的页面，与规则的 page2 比较
     * @param action2 上报的 action2
     * @return 是否命中拦截条件
     */
    public static boolean isIntercept(String page1, String action2) {
        if (!mIsInitSuccess) {
            Log.d(TAG, "isIntercept is not init");
            return false;
        }
        boolean isIntercept = false;
        Set<StidInterceptRule> rules = null;
        // Only action2 is used here; empty, "UNKNOWN" and "UNKNOWN2" find no rules and yield
        // false.
        if (!TextUtils.isEmpty(action2) && !"UNKNOWN2".equals(action2) && !"UNKNOWN".equals(action2)) {
            rules = getAction2RuleMap().get(action2);
        }

        if (rules != null) {
            // HashSet order is unspecified, but any matching rule ends the loop with true, so the
            // order only changes which log line is written.
            for (StidInterceptRule rule : rules) {
                if (rule == null || TextUtils.isEmpty(rule.page2)) {
                    continue;
                }

                // A rule whose page2 is app_general matches every page. Example: with a rule of
                // page2 "P" for action2 "X", isIntercept("P", "X") is true and isIntercept("Q",
                // "X") is false; adding an app_general rule for "X" makes both true.
                if ("app_general".equals(rule.page2)) {
                    isIntercept = true;
                    Log.d(TAG, "isIntercept 1");
                    break;
                }

                if (rule.page2.equals(page1)) {
                    isIntercept = true;
                    Log.d(TAG, "isIntercept 2");
                    break;
                }
            }
        }

        return isIntercept;
    }

    /**
     * 基于点击事件的 elementPackage 与 urlPackage 进行拦截判断
     *
     * @param clickEvent 上报事件，一般为点击事件
     * @return 是否命中拦截条件
     */
    public static boolean isIntercept(ClientEvent.ClickEvent clickEvent) {
        if (!mIsInitSuccess) {
            Log.d(TAG, "isIntercept is not init");
            return false;
        }
        boolean isIntercept = false;
        if (clickEvent == null || clickEvent.elementPackage == null || clickEvent.urlPackage == null) {
            Log.d(TAG, "isIntercept 3");
            return isIntercept;
        }

        Set<StidInterceptRule> rules = null;
        // action2 takes priority; the numeric action is tried only when action2 is unusable, and
        // an action of 0 finds no rules.
        if (!TextUtils.isEmpty(clickEvent.elementPackage.action2) && !"UNKNOWN2".equals(clickEvent.elementPackage.action2) && !"UNKNOWN".equals(clickEvent.elementPackage.action2)) {
            rules = getAction2RuleMap().get(clickEvent.elementPackage.action2);
        } else if (clickEvent.elementPackage.action != 0) {
            rules = getActionRuleMap().get(clickEvent.elementPackage.action);
        }

        if (rules != null) {
            for (StidInterceptRule rule : rules) {
                if (rule == null || TextUtils.isEmpty(rule.page2)) {
                    continue;
                }

                if ("app_general".equals(rule.page2)) {
                    isIntercept = true;
                    Log.d(TAG, "isIntercept 1");
                    break;
                }

                // Either the page2 text or the numeric page may match; a rule with no page field
                // holds -1, so it matches by number only when the event's page is also -1.
                if (rule.page2.equals(clickEvent.urlPackage.page2) || rule.page == clickEvent.urlPackage.page) {
                    isIntercept = true;
                    Log.d(TAG, "isIntercept 2");
                    break;
                }
            }
        }

        if (!isIntercept) {
            Log.d(TAG, "isIntercept 3");
        }
        return isIntercept;
    }

    private static class StidInterceptRule {
        public String action2;
        public String page2;
        public int action;
        public int page;

        /**
         * Missing fields stay null or -1; a field Gson cannot read as a string or int makes
         * getAsString or getAsInt throw, and parseRules then drops just this rule.
         */
        StidInterceptRule(JsonObject jsonObject) {
            action2 = null;
            page2 = null;
            action = -1;
            page = -1;
            JsonElement action2JsonElement = jsonObject.get("action2");
            if (action2JsonElement != null) {
                action2 = action2JsonElement.getAsString();
            }

            JsonElement page2JsonElement = jsonObject.get("page2");
            if (page2JsonElement != null) {
                page2 = page2JsonElement.getAsString();
            }

            JsonElement actionJsonElement = jsonObject.get("action");
            if (actionJsonElement != null) {
                action = actionJsonElement.getAsInt();
            }

            JsonElement pageJsonElement = jsonObject.get("page");
            if (pageJsonElement != null) {
                page = pageJsonElement.getAsInt();
            }
        }

        @Override
        public String toString() {
            return "StidInterceptRule{" +
                    "action2='" + action2 + '\'' +
                    ", page2='" + page2 + '\'' +
                    ", action=" + action +
                    ", page=" + page +
                    '}';
        }
    }
}
