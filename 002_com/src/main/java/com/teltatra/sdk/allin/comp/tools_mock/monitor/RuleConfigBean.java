/*
 * Holds one monitored method's rule as Gson reads it: its expected position (-1 for none),
 * parameter type rules, and a call counter that restart resets.
 */
package com.teltatra.sdk.allin.comp.tools_mock.monitor;

import java.util.Map;

public class RuleConfigBean {
    // 方法执行序号 -1 表示无序
    private int order;
    // 方法入参检测规则
    private Map<String, String> parameters;
    // 调用计数
    private int times;

    public int getOrder() {
        return order;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public int getTimes() {
        return times;
    }

    public void increaseTimes() {
        times++;
    }

    public void resetTimes() {
        times = 0;
    }
}
