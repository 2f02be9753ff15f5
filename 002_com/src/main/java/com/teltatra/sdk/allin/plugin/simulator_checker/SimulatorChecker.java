/*
 * Decides whether the app runs on an emulator by combining independent heuristics: whether any
 * activity answers a dial intent, patterns in Build fields, CPU vendor names in /proc/cpuinfo,
 * known emulator device paths, and a group of system-property and CPU checks. isSimulator works
 * out every check into its own local before combining them, so each result can be logged. It
 * returns true if any one check is true. No state is kept between calls, and each check reads the
 * device afresh.
 */
package com.teltatra.sdk.allin.plugin.simulator_checker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.FileUtil;
import com.teltatra.sdk.allin.plugin.simulator_checker.jni.PropertiesGet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 模拟器检测
 */
public class SimulatorChecker {

    private static final String TAG = "SimulatorChecker";

    /**
     * A single positive check is enough. For example, a device whose cpuinfo contains "amd"
     * returns true even when all other checks return false.
     */
    public static boolean isSimulator(Context context) {
        boolean isSimulator;

        // Each result is stored before the OR on purpose; folding the calls into one || expression
        // would stop at the first true and leave later results out of the log.
        boolean callResult = checkCallPhone(context);
        boolean featureResult = checkFeatures();
        boolean cpuResult = checkIsNotRealPhone();
        boolean pipeResult = checkPipes();
        boolean emulatorResult = mayOnEmulator();

        isSimulator = callResult || featureResult || cpuResult || pipeResult || emulatorResult;
        Flog.d(TAG, "模拟器检测结果（true模拟器，false手机）：" + isSimulator + "\n"
                + "拨号检测：" + callResult + "\n"
                + "特征参数设备信息检测：" + featureResult + "\n"
                + "cup信息检测：" + cpuResult + "\n"
                + "特有文件检测：" + pipeResult + "\n"
                + "JIN检测：" + emulatorResult);

        return isSimulator;
    }

    /**
     * 检测是否存在可处理拨号的应用，不存在则视为模拟器。
     * android11及以上跳过拨号检测。
     * @param context
     * @return
     */
    private static boolean checkCallPhone(Context context) {
        // SDK_INT above 29 means API level 30 and up. There this check always returns false, so it
        // never votes for an emulator on those versions.
        if(Build.VERSION.SDK_INT > 29){
            Flog.d(TAG, "android11设备 跳过拨号检测");
            return false;
        }
        try {
            Intent intent = new Intent();

            // The number itself does not matter; only the tel: scheme is used to find a dialer
            // activity.
            intent.setData(Uri.parse("tel:"+ "123456"));
            intent.setAction(Intent.ACTION_DIAL);
            // A null result means no activity can handle ACTION_DIAL, which counts as emulator
            // evidence. Any exception returns false, so a failing lookup never counts.
            return intent.resolveActivity(context.getPackageManager()) == null;

        } catch (Exception e) {
            Flog.d(TAG, "拨号检测异常，跳过：" + e.getMessage());
            return false;
        }
    }

    /**
     * 检测手机Build 等系统私有属性
     * @return
     */
    private static boolean checkFeatures() {
        // The vbox test lowercases the fingerprint, but every other test is case-sensitive. Brand
        // and device must both start with "generic" for that clause to match.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    private static boolean checkIsNotRealPhone() {
        // readCpuInfo returns an empty string when reading fails, which makes this false. The
        // match is case-sensitive here, unlike isEmulatorFromCpu, which lowercases first.
        String cpuInfo = readCpuInfo();
        return cpuInfo.contains("intel") || cpuInfo.contains("amd");
    }

    /**
     * 读取手机cpu信息
     *
     * @return
     */
    private static String readCpuInfo() {
        StringBuilder result = new StringBuilder();
        try {
            // readLine strips line endings, so "\n" is appended again. On an IO error the trace is
            // printed and whatever was read so far is returned.
            try (BufferedReader cpuReader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                String line;
                while ((line = cpuReader.readLine()) != null) {
                    result.append(line).append("\n");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * 已知模拟器特有的通道
     */
    private static final String[] known_pipes = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
    };

    /**
     * 检测模拟器特有文件
     * @return
     */
    private static boolean checkPipes() {
        // Returns on the first path that exists, and false only when none of them exist.
        for (int i = 0; i < known_pipes.length; i++) {
            String pipes = known_pipes[i];
            File qemu_socket = new File(pipes);
            if (qemu_socket.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * As in isSimulator, all four checks run before they are combined, so each result is logged.
     */
    private static boolean mayOnEmulator() {
        boolean qemuResult = mayOnEmulatorViaQEMU();
        boolean buildResult = isEmulatorViaBuild();
        boolean abiResult = isEmulatorFromAbi();
        boolean cpuResult = isEmulatorFromCpu();

        Flog.d(TAG, "JNI方法检测：" + "\nQEMU检测：" + qemuResult
                + "\nBuild检测：" + buildResult
                + "\nabi检测：" + abiResult
                + "\ncup检测：" + cpuResult);
        return  qemuResult
                || buildResult
                || abiResult
                || cpuResult;
    }

    /**
     * 通过 JNI 方法获取机器信息进行模拟器判断
     *
     * @return
     */
    private static boolean isEmulatorViaBuild() {
        // Each property is checked for emptiness before it is lowercased. getString is called
        // twice per property, once for each test.
        return (!TextUtils.isEmpty(PropertiesGet.getString("ro.product.model"))
                && PropertiesGet.getString("ro.product.model").toLowerCase().contains("sdk"))
                || (!TextUtils.isEmpty(PropertiesGet.getString("ro.product.manufacturer"))
                && PropertiesGet.getString("ro.product.manufacturer").toLowerCase().contains("unknown"))
                || (!TextUtils.isEmpty(PropertiesGet.getString("ro.product.device"))
                && PropertiesGet.getString("ro.product.device").toLowerCase().contains("generic"));
    }

    private static boolean mayOnEmulatorViaQEMU() {
        // Only the exact value "1" counts; an empty value or any other value gives false.
        return "1".equals(PropertiesGet.getString("ro.kernel.qemu"));
    }

    private static boolean isEmulatorFromCpu() {
        // Reads the same file as readCpuInfo, but lowercases it, so "Intel" matches here but not
        // in checkIsNotRealPhone.
        String cpu = FileUtil.readFile("/proc/cpuinfo");
        return !TextUtils.isEmpty(cpu) && (cpu.toLowerCase().contains("intel") || cpu.toLowerCase().contains("amd"));
    }

    private static boolean isEmulatorFromAbi() {
        String imei = PropertiesGet.getString("ro.product.cpu.abi");
        // This is a substring match, so "x86_64" also counts.
        return !TextUtils.isEmpty(imei) && imei.contains("x86");
    }
}
