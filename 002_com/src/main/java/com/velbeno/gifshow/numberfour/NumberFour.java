/*
 * Read-side singleton over NumberFourMMAPManager. Every query first asks the manager whether it is
 * initialized. If it is not, the query returns an empty list or does nothing, and it never reaches
 * the buffer. getPageTrace walks buffered records through an ILoopDataCallback and collects page
 * names. getLatestPage is just getPageTrace(1).
 */
package com.velbeno.gifshow.numberfour;

import com.google.gson.JsonElement;
import com.velbeno.utility.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能描述：4号位框架（用户上个页面事件获取类）
 */

public class NumberFour {
    /**
     * Caps how many records a single getPageTrace walk will examine, however few pages it has
     * found.
     */
    private static final int MAX_LOOP_NUM = 500;
    private static NumberFour mNumberFour = new NumberFour();

    private NumberFour() {
    }

    public static NumberFour getInstance() {
        return mNumberFour;
    }

    /**
     * 判断框架是否初始化成功
     */
    public boolean isInitNumberFour() {
        return NumberFourMMAPManager.getInstance().isInitNumberFour();
    }

    /**
     * 获取指定时间戳前top事件
     *
     * @param timestamp 时间戳
     * @param topNum    topNum
     * @return 结果集
     */
    public List<Map<String, JsonElement>> getTopBeforeTs(long timestamp, int topNum) {
        List<Map<String, JsonElement>> beforeTs = new ArrayList<>();
        if (!NumberFourMMAPManager.getInstance().isInitNumberFour()) {
            return beforeTs;
        }
        return NumberFourMMAPManager.getInstance().getTopBeforeTs(timestamp, topNum);
    }

    /**
     * 获取指定字符串前（按照tag属性过滤）指定个数事件
     *
     * @param filterArray 按tag属性过滤字符串数组
     * @param topNum      topNum
     * @return 结果集
     */
    public List<Map<String, JsonElement>> getTopBeforeTs(List<String> filterArray, int topNum) {
        List<Map<String, JsonElement>> beforeTs = new ArrayList<>();
        if (!NumberFourMMAPManager.getInstance().isInitNumberFour()) {
            return beforeTs;
        }
        return NumberFourMMAPManager.getInstance().getTopBeforeTs(filterArray, topNum);
    }

    /**
     * 读取数据
     */
    public void readDataFromBuffer(ILoopDataCallback callback) {
        if (!NumberFourMMAPManager.getInstance().isInitNumberFour()) {
            return;
        }
        NumberFourMMAPManager.getInstance().readDataFromBuffer(callback);
    }

    /**
     * 获取最近页面的页面名
     */
    public String getLatestPage() {
        List<String> pageTrace = getPageTrace(1);
        if (pageTrace.size() > 0) {
            return pageTrace.get(0);
        }
        // With the framework not initialized, or no qualifying record, this returns an empty
        // string, not null.
        return "";
    }

    /**
     * 获取请求页面n个的页面名
     *
     * @param topCount topCount
     * @return 结果集
     */
    public List<String> getPageTrace(final int topCount) {
        // AtomicInteger and final lists serve as mutable state captured by the anonymous callback,
        // which can only use effectively final locals.
        final AtomicInteger readCount = new AtomicInteger(0);
        // Holds at most one pending entry, built as "1" + pid + page name. While it is non-empty,
        // page names are not collected.
        final List<String> preResumePageInfoList = new ArrayList<>();
        final List<String> pageList = new ArrayList<>();

        if (!NumberFourMMAPManager.getInstance().isInitNumberFour()) {
            return pageList;
        }
        NumberFourMMAPManager.getInstance().readDataFromBuffer(new ILoopDataCallback() {
            @Override
            public boolean callback(Map<String, JsonElement> parseRet, Exception e) {
                // Returns true on an error, once topCount names are collected, or after
                // MAX_LOOP_NUM counted records. Every other path returns false.
                if (e != null || pageList.size() >= topCount || readCount.get() >= MAX_LOOP_NUM) {
                    return true;
                }
                // Counted before the null and field checks, so records that are skipped still use
                // up the 500-record budget.
                readCount.incrementAndGet();
                if (parseRet != null) {
                    try {
                        // A record qualifies only if it has evt, pid, pa and p, and evt is
                        // "p_show". Any other record is passed over.
                        if (parseRet.get("evt") == null
                                || parseRet.get("pid") == null
                                || parseRet.get("pa") == null) {
                            return false;
                        }
                        //判断是否是p_show事件
                        if (!"p_show".equals(parseRet.get("evt").getAsString())) {
                            return false;
                        }
                        if (parseRet.get("p") == null) {
                            return false;
                        }
                        String pageId = parseRet.get("pid").getAsString();
                        String pageAction = parseRet.get("pa").getAsString();
                        String pageName = parseRet.get("p").getAsString();
                        // The key joins action, pid and name with no separator, in the same shape
                        // as the pending entry built below.
                        String currentPageInfo = pageAction + pageId + pageName;

                        // The name is taken before the pending check. So a record that matches and
                        // clears the pending entry is itself not added. Example: (pa 3, pid 7,
                        // Home) adds Home and leaves "17Home" pending. (pa 1, pid 9, Feed) is
                        // skipped. (pa 1, pid 7, Home) only clears the entry. (pa 1, pid 5,
                        // Detail) adds Detail, giving [Home, Detail].
                        if (preResumePageInfoList.size() == 0) {
                            pageList.add(pageName);
                        }

                        //新进到页面的这个页面获取到，要删除
                        if (preResumePageInfoList.size() == 1 && currentPageInfo.equals(preResumePageInfoList.get(0))) {
                            preResumePageInfoList.clear();
                        }
                        // Only an action of "3" opens a pending entry, and only when none is open
                        // already.
                        if ("3".equals(pageAction)) {
                            if (preResumePageInfoList.size() == 0) {
                                String preResumePageInfo = "1" + pageId + pageName;
                                preResumePageInfoList.add(preResumePageInfo);
                            }
                        }
                    } catch (Exception ex) {
                        Log.i("NumberFour", "get page trace read data from buffer error" + ex.getMessage());
                    }
                }

                return false;
            }
        });
        return pageList;
    }
}
