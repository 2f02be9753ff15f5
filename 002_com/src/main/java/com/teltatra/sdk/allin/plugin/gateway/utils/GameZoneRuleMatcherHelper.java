/*
 * Decides whether comma-separated rule strings admit this client. Each filter passes when its rule
 * is empty and otherwise tests membership in the split rule. The version filter instead checks
 * that the client's dotted version lies within a min and max, using parseVersion and
 * compareVersions.
 */
package com.teltatra.sdk.allin.plugin.gateway.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GameZoneRuleMatcherHelper {

    public static boolean filterOS(String os) {
        // An empty rule or "-1" admits every OS; otherwise entries are lowercased, so "Android,
        // iOS" matches android.
        if (TextUtils.isEmpty(os) || "-1".equals(os)) {
            return true;
        }
        List<String> list = stringToList(os);
        return list.contains("android");
    }

    public static boolean filterChannel(String channel, String selfChannel) {
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(selfChannel)) {
            return true;
        }
        // Rule entries are trimmed and lowercased before the lookup, while selfChannel is compared
        // exactly as passed.
        List<String> list = stringToList(channel);
        return list.contains(selfChannel);
    }

    public static boolean filterPackageChannel(String packageChannel, String selfPackageChannel) {
        if (TextUtils.isEmpty(packageChannel) || TextUtils.isEmpty(selfPackageChannel)) {
            return true;
        }
        List<String> list = stringToList(packageChannel);
        return list.contains(selfPackageChannel);
    }

    public static boolean filterVersion(String minVersionCode, String maxVersionCode, String selfVersionCode) {
        // If any of the three strings is empty the check passes, so a rule with only a min or only
        // a max sets no bound.
        if (TextUtils.isEmpty(minVersionCode) || TextUtils.isEmpty(maxVersionCode) || TextUtils.isEmpty(selfVersionCode)) {
            return true;
        }
        int[] minVersion = parseVersion(minVersionCode);
        int[] maxVersion = parseVersion(maxVersionCode);
        int[] version = parseVersion(selfVersionCode);

        // Both bounds are inclusive: with min 1.9 and max 2.0, self 1.10.0 gives [1,10,0] vs [1,9]
        // = 1 and vs [2,0] = -1, so it passes.
        if (compareVersions(version, minVersion) < 0 || compareVersions(version, maxVersion) > 0) {
            return false;
        } else {
            return true;
        }

    }

    // 解析版本号字符串为整数数组
    private static int[] parseVersion(String version) {
        String[] parts = version.split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that is not a plain integer, such as "2a" or the empty part in "1..2", throws
            // NumberFormatException out of filterVersion.
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }

    // 比较两个版本号，返回0表示相等，返回负数表示第一个版本号小于第二个版本号，返回正数表示第一个版本号大于第二个版本号
    private static int compareVersions(int[] version1, int[] version2) {
        int maxLength = Math.max(version1.length, version2.length);
        for (int i = 0; i < maxLength; i++) {
            // Missing trailing parts count as zero, so "1.2" and "1.2.0" compare equal.
            int num1 = (i < version1.length) ? version1[i] : 0;
            int num2 = (i < version2.length) ? version2[i] : 0;
            if (num1 != num2) {
                return num1 - num2;
            }
        }
        return 0;
    }


    private static List<String> stringToList(String str) {
        if (TextUtils.isEmpty(str)) {
            return new ArrayList<>();
        } else {
            List<String> list = new ArrayList<>();
            String[] strings = str.split(",");
            for (String s : strings) {
                String alteredStr = s.trim().toLowerCase();
                list.add(alteredStr);
            }
            return list;
        }
    }
}
