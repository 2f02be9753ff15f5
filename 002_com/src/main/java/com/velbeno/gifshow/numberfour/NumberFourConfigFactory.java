/*
 * Static holder for whitelist configuration. It keeps one rule list per event type, an optional
 * set of public rules, and a flag that is set after any call to addRules, even a null one. Each
 * non-empty list from the whitelist replaces the entry for its type. Null or empty lists keep
 * whatever an earlier call stored, so repeated calls merge by type, not reset. The getters return
 * the stored map and object themselves.
 */
package com.velbeno.gifshow.numberfour;

import com.velbeno.gifshow.numberfour.model.NumberFourPublicRules;
import com.velbeno.gifshow.numberfour.model.NumberFourWhitelist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：白名单解析类
 */

public class NumberFourConfigFactory {
    /**
     * Stores the whitelist's own list objects, and getRulesMap returns this same map, so changes
     * made by callers show up here.
     */
    private static Map<NumberFourEventType, List<NumberFourParseRule>> mRulesMap = new HashMap<>();
    private static NumberFourPublicRules numberFourPublicRules;
    private static boolean isInitWhiteListConfig = false;

    public static void addRules(NumberFourWhitelist mRules) {
        if (mRules == null) {
            // A null whitelist still counts as configured, which lets isInitConfig report that
            // loading finished with no rules.
            isInitWhiteListConfig = true;
            return;
        }
        if (mRules.pageShowEventRules != null && mRules.pageShowEventRules.size() > 0) {
            mRulesMap.put(NumberFourEventType.PAGE_SHOW, mRules.pageShowEventRules);
        }
        if (mRules.clickEventRules != null && mRules.clickEventRules.size() > 0) {
            mRulesMap.put(NumberFourEventType.CLICK_EVENT, mRules.clickEventRules);
        }
        if (mRules.elementShowEventRules != null && mRules.elementShowEventRules.size() > 0) {
            mRulesMap.put(NumberFourEventType.ELEMENT_SHOW, mRules.elementShowEventRules);
        }
        // A null value keeps public rules from an earlier call, and it stays null if no call ever
        // supplied them.
        if (mRules.numberFourPublicRules != null) {
            numberFourPublicRules = mRules.numberFourPublicRules;
        }
        isInitWhiteListConfig = true;
    }

    public static Map<NumberFourEventType, List<NumberFourParseRule>> getRulesMap() {
        return mRulesMap;
    }

    public static NumberFourPublicRules getPublicRules() {
        return numberFourPublicRules;
    }

    /**
     * 是否初始化完成配置（无论是否配置了白名单）
     */
    public static boolean isInitConfig() {
        return isInitWhiteListConfig;
    }
}
