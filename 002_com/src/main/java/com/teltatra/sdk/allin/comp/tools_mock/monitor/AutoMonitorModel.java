/*
 * Checks calls to SDK implementation methods against rules loaded from JSON files in the assets
 * monitor folder, and reports what it finds through ApiLogger. start loads the rules, keyed by
 * module_func, and registers as an ApiMonitor listener; each matching call is then logged,
 * counted, checked for its place in the expected sequence and checked for parameter types through
 * RuleParser. generateReport lists rules that were never called, writes a summary with the error
 * count and flushes the logger. restart resets counts and sequence state for a new run, and
 * release unregisters the listener.
 */
package com.teltatra.sdk.allin.comp.tools_mock.monitor;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.reflect.TypeToken;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.monitor.ApiMonitor;
import com.teltatra.sdk.allin.core.monitor.OnMethodMonitorListener;
import com.teltatra.sdk.allin.core.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class AutoMonitorModel implements OnMethodMonitorListener {
    // 方法调用监听配置
    private Map<String, RuleConfigBean> mConfigMap;

    private ApiLogger mApiLogger;
    private SimpleDateFormat dateFormat;
    /**
     * Counts parameter failures and uncalled rules; sequence anomalies are logged but not counted
     * here.
     */
    private int errorCount;

    public AutoMonitorModel(ApiLogger apiLogger) {
        this.mApiLogger = apiLogger;
        dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        errorCount = 0;
    }

    public void start() {
        Context context = AllinBaseManager.getInstance().getContext();

        mConfigMap = new HashMap<>();
        // Created here, so handleFuncOrder and restart need start to have run first.
        mOrderSet = new TreeSet<>();

        Gson gson = new Gson();
        try {
            // 读取assset文件下monitor目录中声明的api监测规则文件
            String[] files = context.getAssets().list("monitor");
            String json;
            if (null != files) {
                for (String file : files) {
                    json = AppUtils.readFileToString(context, "monitor/" + file);
                    // 读取json文件到配置bean对象中
                    Map<String, RuleConfigBean> configMap = gson.fromJson(json,  new TypeToken<HashMap<String, RuleConfigBean>>() {}.getType());
                    if (null != configMap && !configMap.isEmpty()) {
                        // When several files declare the same key, putAll lets the file read later
                        // win.
                        mConfigMap.putAll(configMap);
                    }
                }
            }
        } catch (Exception e) {
            // An unreadable or malformed file stops loading at that point; rules read before it
            // stay, and the listener is still registered.
            e.printStackTrace();
        }

        ApiMonitor.registerMonitorListener(this);
    }

    public void generateReport() {
        for(String it: mConfigMap.keySet()) {
            RuleConfigBean bean = mConfigMap.get(it);
            // Only rules with zero calls since the last start or restart are reported; a null bean
            // is skipped.
            if (null == bean || bean.getTimes() > 0) {
                continue;
            }
            // Keys must contain '_'; only the first two pieces are used, so a key pay_init_sdk is
            // reported as module pay and method init.
            String[] tmp = it.split("_");
            String module = tmp[0];
            String func = tmp[1];
            mApiLogger.log(String.format("【未调用】模块：%s  方法：%s  %s", module, func, bean.getOrder() == -1 ? "无序" : "顺序：" + bean.getOrder()));
            increaseErrorCount();
        }

        mApiLogger.log("\n--------------------- 总结 ---------------------\n");
        String result;
        if (errorCount == 0) {
            result = "恭喜！！！本次执行没有发现问题";
        } else {
            result = String.format("共%s错误，请结合执行日志排查", errorCount);
        }

        mApiLogger.log(result);
        // flush makes the next write drain everything queued, so the summary reaches the file.
        mApiLogger.flush();
    }

    @Override
    public void beforeMethodInvoke(ApiMonitor.Section section, String module, String func, Map<String, ?> params) {
        // 仅记录sdk实现层方法
        if (section != ApiMonitor.Section.IMPL) {
            return;
        }

        // Must match the module_func keys used in the rule files exactly.
        String funcKey = module + "_" + func;
        RuleConfigBean conf = mConfigMap.get(funcKey);
        // 说明该方法不在监测范围，返回
        if (null == conf) {
            return;
        }

        mApiLogger.log(String.format("【监测方法】 模块：%s  方法：%s  %s  时间：%s  ", module, func, conf.getOrder() == -1 ? "无序" : "顺序：" + conf.getOrder(), dateFormat.format(new Date())));
        // 计数加一
        conf.increaseTimes();

        // -1表示顺序不检测
        if (conf.getOrder() != -1) {
            // Positions start at 1 and must rise by one; see handleFuncOrder.
            handleFuncOrder(conf.getOrder());
        }

        Map<String, String> ruleParams = conf.getParameters();
        if (null != ruleParams && !ruleParams.isEmpty()) {
            for (String ruleKey : ruleParams.keySet()) {
                // Each parameter rule reports at most one problem, and each report adds one error.
                RuleParser.functionParse(ruleKey, ruleParams.get(ruleKey), params, new RuleParser.Callback() {
                    @Override
                    public void onGetFunctionParseResult(String result) {
                        // 在完整log集中添加本次记录
                        mApiLogger.log(result);
                        // 错误报告集增加次数
                        increaseErrorCount();
                    }
                });
            }
        }

        mApiLogger.log("\n\n");
    }

    @Override
    public void afterMethodInvoke(ApiMonitor.Section section, String module, String func, Object result) {
    }

    // 方法执行顺序检测
    private TreeSet<Integer> mOrderSet;

    /**
     * Accepts a position only if it is 1 on an empty set or one more than the highest accepted.
     * E.g. with {1,2}, order 4 logs an anomaly with 3 expected and is not added; a later 3 is
     * accepted.
     */
    private void handleFuncOrder(int order) {
        if (mOrderSet.isEmpty()) {
            if (order == 1) {
                mOrderSet.add(order);
            } else {
                // Until a position 1 arrives, the set stays empty and every ordered call is
                // flagged against 1.
                mApiLogger.log("执行顺序异常；方法排序：" + order + "预期执顺序：" + 1);
            }
        } else {
            if (mOrderSet.contains(order)) {
                // Repeat calls at a position already accepted are ignored.
                return;
            }
            // 预期执行顺序
            int expectOrder = mOrderSet.last() + 1;
            // 顺序异常
            if (expectOrder != order) {
                mApiLogger.log("执行顺序异常；方法排序：" + order + "预期执行顺序：" + expectOrder);
            } else { // 正确顺序，加入集合
                mOrderSet.add(order);
            }
        }
    }

    private void increaseErrorCount() {
        errorCount++;
    }

    public void restart() {
        mApiLogger.log("\n\n\n\n再次开始检测！！！\n");
        mApiLogger.log("---------------- 执行日志 --------------\n");
        errorCount = 0;
        // Clears mOrderSet from start, so restart must follow start.
        mOrderSet.clear();
        for(RuleConfigBean bean : mConfigMap.values()) {
            bean.resetTimes();
        }
        // Registers again, pairing with the unregister done in release.
        ApiMonitor.registerMonitorListener(this);
    }

    public void release() {
        ApiMonitor.unregisterMonitorListener(this);
    }

}
