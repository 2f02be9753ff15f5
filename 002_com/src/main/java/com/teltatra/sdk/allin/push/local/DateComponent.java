/*
 * Describes a local notification schedule by calendar fields and turns it into a first fire time
 * and a repeat period. LocalPushImpl fills it from the caller's dateComponents through Gson,
 * checks paramsValid, then passes getFirstTime and getInterval to NotificationHelper. A null field
 * means unset.
 */
package com.teltatra.sdk.allin.push.local;

import java.util.Calendar;

public class DateComponent {

    private Integer dayInMonth;

    private Integer dayInWeek;

    private Integer hour;

    private Integer minute;

    private Integer second;

    /**
     * Getters unbox the Integer fields, so call one only for a field that is set; a null field
     * throws NullPointerException.
     */
    public int getDayInMonth() {
        return dayInMonth;
    }

    public void setDayInMonth(Integer dayInMonth) {
        this.dayInMonth = dayInMonth;
    }

    public int getDayInWeek() {
        return dayInWeek;
    }

    public void setDayInWeek(Integer dayInWeek) {
        this.dayInWeek = dayInWeek;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(Integer second) {
        this.second = second;
    }

    /**
     * Starts from now, overwrites each set field and zeroes an unset minute and second. Example:
     * hour 8 with now at 10:30 gives today 08:00:00, which the loop below moves 24 hours on to
     * tomorrow 08:00:00.
     */
    public long getFirstTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (dayInMonth != null) {
            calendar.set(Calendar.DATE, dayInMonth);
        }
        if (hour != null) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
        }
        calendar.set(Calendar.MINUTE, minute == null ? 0 : minute);
        calendar.set(Calendar.SECOND, second == null ? 0 : second);
        //1为星期一,7为星期日,转换为Calendar中以星期日为1的表示
        if (dayInWeek != null) {
            // Example: 1 (Monday) becomes 2, Calendar.MONDAY; 7 (Sunday) becomes 1,
            // Calendar.SUNDAY.
            calendar.set(Calendar.DAY_OF_WEEK, dayInWeek%7+1);
        }
        long interval = getInterval();
        long firingDate = calendar.getTimeInMillis();
        // With no field set the interval is 0, and a past time is returned unchanged.
        while (interval > 0 && firingDate < System.currentTimeMillis()) {
            firingDate += interval;
        }
        return firingDate;
    }

    /**
     * The first set field in the order month, week, hour, minute, second decides the period; a
     * month counts as a flat 30 days, or 2,592,000,000 ms.
     */
    public long getInterval() {
        //月重复
        if (dayInMonth != null) {
            return 30 * 24 * 60 * 60 * 1000L;
        }
        //周重复
        if (dayInWeek != null) {
            return 7 * 24 * 60 * 60 * 1000L;
        }
        //日重复
        if (hour != null) {
            return 24 * 60 * 60 * 1000L;
        }
        //时重复
        if (minute != null) {
            return 60 * 60 * 1000L;
        }
        //分重复
        if (second != null) {
            return 60 * 1000L;
        }
        return 0;
    }

    /**
     * Unset fields pass; day 31 is accepted for any month, and the lenient Calendar rolls it into
     * the next month when the month is shorter.
     */
    public boolean paramsValid() {
        try {
            if (dayInMonth != null && (dayInMonth < 1 || dayInMonth > 31)) {
                return false;
            }
            if (dayInWeek != null && (dayInWeek < 1 || dayInWeek > 7)) {
                return false;
            }
            if (hour != null && (hour < 0 || hour > 23)) {
                return false;
            }
            if (minute != null && (minute < 0 || minute > 59)) {
                return false;
            }
            if (second != null && (second < 0 || second > 59)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
