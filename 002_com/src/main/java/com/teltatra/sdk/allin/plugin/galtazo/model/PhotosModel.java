/*
 * Keeps per-picture show flags and exposure counts for photo jumps in one MMKV file, keyed by a
 * cache key built from the jump key and rule name. Building the model resets stale data: a new
 * calendar date clears daily show flags and exposure counts, and a new week number clears weekly
 * show flags. Getters return defaults when nothing is stored: false for show flags and 1 for the
 * exposure count.
 */
package com.teltatra.sdk.allin.plugin.galtazo.model;

import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.mmkv.MMKV;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoConfigBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PhotosModel {

    /**
     * The resets run once per instance, so an instance kept across midnight keeps yesterday's
     * values until a new one is built.
     */
    public PhotosModel() {
        handleDayCache();
        handleWeekCache();
    }

    /**
     * All keys, including the stored date and week, live in this one file; the reset loops tell
     * them apart by suffix.
     */
    private static final String KV_FILE_QUICK_JUMP_PHOTO = "sp_quick_jump_photos";
    private static final String KEY_DATE = "cache_date";
    private static final String KEY_WEEK = "cache_week";
    private static final String KEY_SUFFIX_TODAY_SHOW = "_today_show";
    private static final String KEY_SUFFIX_WEEK_SHOW = "_week_show";
    private static final String KEY_SUFFIX_EXPOSURE = "_exposure";

    public void setTodayPhotoShowStatus(String cacheKey, boolean show) {
        MMKVUtils.saveBoolean(KV_FILE_QUICK_JUMP_PHOTO, cacheKey + KEY_SUFFIX_TODAY_SHOW, show);
    }

    public boolean getTodayPhotoShowStatus(String cacheKey) {
        return MMKVUtils.getBoolean(KV_FILE_QUICK_JUMP_PHOTO, cacheKey + KEY_SUFFIX_TODAY_SHOW, false);
    }

    public void setWeekPhotoShowStatus(String cacheKey, boolean show) {
        MMKVUtils.saveBoolean(KV_FILE_QUICK_JUMP_PHOTO, cacheKey + KEY_SUFFIX_WEEK_SHOW, show);
    }

    public boolean getWeekPhotoShowStatus(String cacheKey) {
        return MMKVUtils.getBoolean(KV_FILE_QUICK_JUMP_PHOTO, cacheKey + KEY_SUFFIX_WEEK_SHOW, false);
    }

    public void increaseExposureCount(String cacheKey) {
        int exposureCount = getExposureCount(cacheKey);
        MMKVUtils.saveInt(KV_FILE_QUICK_JUMP_PHOTO, cacheKey + KEY_SUFFIX_EXPOSURE, exposureCount + 1);
    }

    public int getExposureCount(String cacheKey) {
        // Defaults to 1, so the first increaseExposureCount stores 2.
        return MMKVUtils.getInt(KV_FILE_QUICK_JUMP_PHOTO, cacheKey + KEY_SUFFIX_EXPOSURE, 1);
    }

    /**
     * Example: key "home" and rule name "banner" give "home_banner", stored as
     * "home_banner_today_show", "home_banner_week_show" and "home_banner_exposure".
     */
    public String buildUpCacheKey(String key, GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean item) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(key).append("_").append(item.getJump_rule_name());
        return stringBuilder.toString();
    }

    /**
     * When the stored date differs from today's, removes every key holding the today-show or
     * exposure suffix, then records today's date so the clear happens once per day.
     */
    private void handleDayCache() {
        MMKV mmkv = MMKVUtils.getMMKV(KV_FILE_QUICK_JUMP_PHOTO);
        String localDate = getTodayStr();
        if (!localDate.equals(mmkv.getString(KEY_DATE, ""))) {
            String[] keys = mmkv.allKeys();
            if (keys != null) {
                for (String key : keys) {
                    // Matching uses contains, not endsWith, so a key with either suffix anywhere
                    // in it is removed; KEY_DATE and KEY_WEEK contain neither and survive.
                    if (key.contains(KEY_SUFFIX_TODAY_SHOW) || key.contains(KEY_SUFFIX_EXPOSURE)) {
                        mmkv.remove(key);
                    }
                }
            }
            mmkv.putString(KEY_DATE, localDate);
        }
    }

    /**
     * The stored week is a time in milliseconds, read as 0L when absent; only WEEK_OF_YEAR of the
     * two calendars is compared, with weeks starting on Monday.
     */
    private void handleWeekCache() {
        MMKV mmkv = MMKVUtils.getMMKV(KV_FILE_QUICK_JUMP_PHOTO);
        long localWeek = mmkv.getLong(KEY_WEEK, 0L);
        Calendar currentCalendar = Calendar.getInstance();
        Calendar cacheCalendar = Calendar.getInstance();
        cacheCalendar.setTimeInMillis(localWeek);
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        cacheCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        //是否为同一周
        if (currentCalendar.get(Calendar.WEEK_OF_YEAR) != cacheCalendar.get(Calendar.WEEK_OF_YEAR)) {
            String[] keys = mmkv.allKeys();
            if (keys != null) {
                for (String key : keys) {
                    if (key.contains(KEY_SUFFIX_WEEK_SHOW)) {
                        mmkv.remove(key);
                    }
                }
            }
            // Stores the current time rather than a week number, so the next check derives its
            // week from it.
            mmkv.putLong(KEY_WEEK, currentCalendar.getTimeInMillis());
        }
    }

    private String getTodayStr() {
        // Formats in the device's default time zone, so the day boundary follows local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }
}
