/*
 * Decides whether a jump image is blocked by comparing configured rules with the extra game data
 * from AllinDataManager. filter checks the rules in order and blocks at the first one that fails.
 * Each typed matcher returns false when the key is missing, the game value has the wrong type, or
 * the operator is not handled. int rules compare as long, string rules ignore case, and bool rules
 * test equality.
 */
package com.teltatra.sdk.allin.plugin.galtazo.logic;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoConfigBean;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class QuickImageFilter {
    private static final String TAG = "QuickImageFilter";

    /**
     * 任一条件不满足都要拦截
     *
     * @param ruleList 过滤规则
     * @return 是否拦截该跳转
     */
    public boolean filter(List<GaltaZoConfigBean.ImageFilterRuleBean> ruleList) {
        // Fetched once per call and shared by all rules.
        Map<String, Object> data = AllinDataManager.getInstance().getExtraGameData();

        // A rule whose declared type does not fit its value leaves result unchanged and is
        // skipped; since a false result returns at once, result is still true at that point, and
        // an empty list gives false (not blocked). Example: rules level >= 10 and vip == true,
        // with level 12 and vip false, give true then false, so filter returns true.
        boolean result = true;
        for (GaltaZoConfigBean.ImageFilterRuleBean rule : ruleList) {
            Object value = rule.getValue();
            String type = rule.getType();
            // The type name is compared ignoring case, so Int and INT match as well.
            if (type.equalsIgnoreCase("int") && isNumber(value)) {
                result = matchLong(data, rule);
            } else if (type.equalsIgnoreCase("bool") && value instanceof Boolean) {
                result = matchBoolean(data, rule);
            } else if (type.equalsIgnoreCase("string") && value instanceof String) {
                result = matchString(data, rule);
            } else {
                Flog.d(TAG, "game/jump接口 下发扩展信息类型错误，非int，bool，string，跳过");
            }
            if (!result) {
                return true;
            }
        }
        return !result;
    }


    private boolean matchLong(Map<String, Object> extraGameData, GaltaZoConfigBean.ImageFilterRuleBean rule) {
        String key = rule.getKey();
        if (!extraGameData.containsKey(key)) {
            Flog.d(TAG, "游戏透传的数据中没有字段：" + key);
            return false;
        }

        Object ruleData = extraGameData.get(rule.getKey());
        if (!isNumber(ruleData)) {
            Flog.d(TAG, String.format("游戏透传的数据，key:%s  value:%s 类型不匹配: 非%s", key, ruleData, rule.getType()));
            return false;
        }

        // Both sides pass through BigDecimal of their string form and are cut to long, so
        // fractions are dropped. Example: a rule value of 9.7 becomes 9 and a game value of 9.2
        // becomes 9, so == passes.
        long ruleDataValue = (new BigDecimal(rule.getValue().toString())).longValue();
        long extraDataValue = (new BigDecimal(ruleData.toString())).longValue();

        // The game value is on the left: for > with game value 12 and rule value 10, the rule
        // passes. Any operator outside the six listed falls through to false.
        switch (rule.getOperator()) {
            case ">":
                if (extraDataValue > ruleDataValue) {
                    return true;
                }
                break;
            case ">=":
                if (extraDataValue >= ruleDataValue) {
                    return true;
                }
                break;
            case "<":
                if (extraDataValue < ruleDataValue) {
                    return true;
                }
                break;
            case "<=":
                if (extraDataValue <= ruleDataValue) {
                    return true;
                }
                break;
            case "==":
                if (extraDataValue == ruleDataValue) {
                    return true;
                }
                break;
            case "!=":
                if (extraDataValue != ruleDataValue) {
                    return true;
                }
                break;
        }
        return false;
    }


    private boolean matchBoolean(Map<String, Object> extraGameData, GaltaZoConfigBean.ImageFilterRuleBean rule) {
        String key = rule.getKey();
        if (!extraGameData.containsKey(key)) {
            Flog.d(TAG, "游戏透传的数据中没有字段：" + key);
            return false;
        }

        Object ruleData = extraGameData.get(rule.getKey());
        if (ruleData instanceof Boolean) {
            // The cast of the rule value holds because filter only calls this when that value is a
            // Boolean.
            if ((boolean) ruleData == (boolean) rule.getValue()) {
                return true;
            }
        } else {
            Flog.d(TAG, String.format("游戏透传的数据，key:%s  value:%s 类型不匹配: 非%s", key, ruleData, rule.getType()));
            return false;
        }
        return false;
    }


    private boolean matchString(Map<String, Object> extraGameData, GaltaZoConfigBean.ImageFilterRuleBean rule) {
        String key = rule.getKey();
        if (!extraGameData.containsKey(key)) {
            Flog.d(TAG, "游戏透传的数据中没有字段：" + key);
            return false;
        }

        Object ruleData = extraGameData.get(rule.getKey());
        // Here ruleDataValue holds the game value and extraDataValue the rule value. Only == and
        // != are handled, both ignoring case, so "VIP" == "vip" passes.
        if (ruleData instanceof String) {
            String ruleDataValue = (String) ruleData;
            String extraDataValue = (String) rule.getValue();
            switch (rule.getOperator()) {
                case "==":
                    if (ruleDataValue.equalsIgnoreCase(extraDataValue)) {
                        return true;
                    }
                    break;
                case "!=":
                    if (!ruleDataValue.equalsIgnoreCase(extraDataValue)) {
                        return true;
                    }
                    break;
            }
        } else {
            Flog.d(TAG, String.format("游戏透传的数据，key:%s  value:%s 类型不匹配: 非%s", key, ruleData, rule.getType()));
            return false;
        }

        return false;
    }

    /**
     * Only boxed Double, Float, Integer and Long count. Other Number types such as Short or
     * BigDecimal make filter skip an int rule, or make matchLong fail on the game value.
     */
    private boolean isNumber(Object obj) {
        return obj instanceof Double
                || obj instanceof Float
                || obj instanceof Integer
                || obj instanceof Long;
    }


}
