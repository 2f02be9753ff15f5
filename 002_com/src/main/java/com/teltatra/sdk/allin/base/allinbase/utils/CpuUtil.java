/*
 * Reports CPU details for the running app: a usage figure worked out from the change between
 * successive calls, a cached CPU model string, cpu0 frequency strings and a core count. Usage
 * keeps its previous sample in static fields, so the first call returns 0 and each later call
 * measures the span since the call before. Below API 26 it reads jiffy counters from /proc; from
 * API 26 it compares Process.getElapsedCpuTime with elapsed realtime. The model lookup tries
 * /proc/cpuinfo, then ROM-specific system properties, then ro.hardware, and caches what it finds.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * CPU相关工具
 */
public class CpuUtil {
    private static final String TAG = "CpuUtil";
    /**
     * Previous millisecond sample for the API 26+ path; zero in either field means no sample has
     * been taken yet.
     */
    private static long lastCpuTime;
    private static long lastElapsedTime;
    /**
     * Previous jiffy totals for the pre-API 26 path; null until the first sample stores a
     * baseline.
     */
    private static Long mLastCpuTime;
    private static Long mLastAppCpuTime;
    private static String mCpuName = "";
    /**
     * Null means not looked up yet; once set, even to an empty string, getCpuType returns it
     * without looking again.
     */
    private static String mCpuType;
    private static final int DEVICEINFO_UNKNOWN = -1;

    /**
     * The branches return different scales: below API 26 a percentage of all device CPU time, from
     * API 26 a ratio of app CPU time to wall time with no factor of 100.
     */
    public static float getCPUUsage() {
        float cpu;
        if (Build.VERSION.SDK_INT < 26) {
            cpu = getCPUDataUnderO();
        } else {
            cpu = getCpuDataForO();
        }
        return cpu;
    }

    private static float getCPUDataUnderO() {
        float cpu = 0f;
        RandomAccessFile memoryInfo = null;
        RandomAccessFile processInfo = null;
        try {
            memoryInfo = new RandomAccessFile("/proc/stat", "r");
            processInfo = new RandomAccessFile("/proc/" + Process.myPid() + "/stat", "r");

            String memoryLine = memoryInfo.readLine();
            String processLine = processInfo.readLine();

            // The first /proc/stat line has two spaces after "cpu", so index 1 is empty and
            // indices 2 to 8 hold user, nice, system, idle, iowait, irq and softirq.
            String[] memoryLines = memoryLine.split(" ");
            String[] processLines = processLine.split(" ");

            long totalTime = Long.parseLong(memoryLines[2])
                    + Long.parseLong(memoryLines[3]) + Long.parseLong(memoryLines[4])
                    + Long.parseLong(memoryLines[5]) + Long.parseLong(memoryLines[6])
                    + Long.parseLong(memoryLines[7]) + Long.parseLong(memoryLines[8]);
            // Indices 13 and 14 of the process stat line are utime and stime in jiffies.
            long appTime = Long.parseLong(processLines[13]) + Long.parseLong(processLines[14]);
            // The first call only stores a baseline and returns 0.
            if (mLastCpuTime == null && mLastAppCpuTime == null) {
                mLastCpuTime = totalTime;
                mLastAppCpuTime = appTime;
                return cpu;
            }
            // Example: app jiffies 500 to 520 and total 10000 to 10400 give 20 / 400 * 100 = 5.0.
            // If the total has not changed, float division yields NaN or Infinity rather than
            // throwing.
            cpu = ((float) (appTime - mLastAppCpuTime) / (float) (totalTime - mLastCpuTime)) * 100F;
            mLastCpuTime = totalTime;
            mLastAppCpuTime = appTime;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(memoryInfo);
            closeQuietly(processInfo);
        }


        return cpu;
    }

    private static void closeQuietly(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeds the API 26+ baseline so that the first getCPUUsage call returns a measured value
     * instead of 0.
     */
    public static void initCpuTime(){
        lastCpuTime = Process.getElapsedCpuTime();
        lastElapsedTime = SystemClock.elapsedRealtime();
    }

    private static float getCpuDataForO() {
        float sCpu = 0;
        long cpuTime = 0;
        long elapsedTime = 0;
        long currentCpuTime = Process.getElapsedCpuTime();
        long currentElapsedTime = SystemClock.elapsedRealtime();
        if (lastCpuTime != 0 && lastElapsedTime != 0) {
            cpuTime = currentCpuTime - lastCpuTime;
            elapsedTime = currentElapsedTime - lastElapsedTime;
            lastCpuTime = currentCpuTime;
            lastElapsedTime = currentElapsedTime;
            // Example: 150 ms of CPU over 1000 ms elapsed gives 0.15; with more than one busy
            // thread the ratio can exceed 1.
            sCpu = (float) cpuTime / elapsedTime;
        } else {
            lastCpuTime = currentCpuTime;
            lastElapsedTime = currentElapsedTime;
        }
        return sCpu;
    }

    /**
     * 获取CPU名字
     */
    @Deprecated
    public static String getCpuName() {
        // Only a non-empty name is cached, so an empty property is queried again on each call.
        if (!TextUtils.isEmpty(mCpuName)) {
            return mCpuName;
        }
        mCpuName = DeviceUtil.getProperty("ro.hardware");
        return mCpuName;
    }

    /**
     * 获取CPU型号
     */

    public static String getCpuType() {
        if (mCpuType != null){
            return mCpuType;
        }
        String cpu_type = readCpuTypeFromFile();
        // Properties are tried only when /proc/cpuinfo has no Hardware value; the keys depend on
        // which ROM RomUtil detects.
        if (TextUtils.isEmpty(cpu_type)) {
            if (RomUtil.isSamsung()) {
                cpu_type = DeviceUtil.getProperty("ro.hardware.chipname");
            } else if (RomUtil.isMiui()) {
                cpu_type = DeviceUtil.getProperty("ro.soc.model");
            } else if (RomUtil.isEmui()) {
                cpu_type = DeviceUtil.getProperty("ro.product.vendor.model");
                if (TextUtils.isEmpty(cpu_type)) {
                    cpu_type = DeviceUtil.getProperty("ro.hardware.alter");
                }
                if (TextUtils.isEmpty(cpu_type)) {
                    cpu_type = DeviceUtil.getProperty("ro.mediatek.platform");
                }
            } else if (RomUtil.isOppo()) {
                cpu_type = DeviceUtil.getProperty("ro.board.platform");
                if (TextUtils.isEmpty(cpu_type)) {
                    cpu_type = DeviceUtil.getProperty("ro.product.board");
                }
            } else if (RomUtil.isVivo()) {
                cpu_type = DeviceUtil.getProperty("ro.vivo.product.platform");
            }
            // The generic fallback for every ROM, including those not matched above.
            if (TextUtils.isEmpty(cpu_type)) {
                cpu_type = DeviceUtil.getProperty("ro.hardware");
            }
        }
        mCpuType = cpu_type;
        return cpu_type;
    }

    public static String readCpuTypeFromFile(){
        String cpuName = "";
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            localBufferedReader = new BufferedReader(fr);
            String line;
            // Each line is logged, and the scan stops at the first line whose key is Hardware.
            while ((line = localBufferedReader.readLine()) != null) {
                Flog.d(TAG, line);
                if (TextUtils.isEmpty(line)){
                    continue;
                }
                // The limit of 2 keeps any later colons inside the value.
                String[] split = line.split(":\\s+", 2);
                String key = split[0].trim();
                if (TextUtils.equals(key, "Hardware")) {
                    cpuName = split[1];
                    Flog.d(TAG, "cpuName: " + cpuName);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }

                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return cpuName;
    }

    public static String getMaxCpuFreq() {
        // Reads cpu0 only, in kHz as cpufreq reports it; an empty or unreadable file gives "N/A".
        String freqValuePseudo = FileUtil.readFile("/sys/devices/system/cpu/cpu" + 0 + "/cpufreq/cpuinfo_max_freq");
        if (TextUtils.isEmpty(freqValuePseudo)) {
            return "N/A";
        }
        return freqValuePseudo.trim();
    }

    public static String getMinCpuFreq() {
        String freqValuePseudo = FileUtil.readFile("/sys/devices/system/cpu/cpu" + 0 + "/cpufreq/cpuinfo_min_freq");
        if (TextUtils.isEmpty(freqValuePseudo)) {
            return "N/A";
        }
        return freqValuePseudo.trim();
    }

    public static String getCurCpuFreq() {
        // Unlike the min and max readers, this value is returned untrimmed.
        String freqValuePseudo = FileUtil.readFile("/sys/devices/system/cpu/cpu" + 0 + "/cpufreq/scaling_cur_freq");

        if (TextUtils.isEmpty(freqValuePseudo)) {
            return "N/A";
        }
        return freqValuePseudo;
    }
    /**
     * 获取CPU核心数
     */
    public static int getNumberOfCPUCores() {
        // API level 10 and below always reports one core.
        if (Build.VERSION.SDK_INT <= 10) {
            return 1;
        }
        int cores;
        try {
            // Counts directory entries accepted by CPU_FILTER; a null listing throws
            // NullPointerException here and gives -1.
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
            cores = DEVICEINFO_UNKNOWN;
        } catch (NullPointerException e) {
            cores = DEVICEINFO_UNKNOWN;
        }
        return cores;
    }

    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                // Checks every character after the "cpu" prefix, so "cpu0" and "cpu12" pass,
                // "cpufreq" and "cpuidle" fail, and a bare "cpu" passes.
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
}
