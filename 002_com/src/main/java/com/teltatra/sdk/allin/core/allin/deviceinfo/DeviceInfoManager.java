/*
 * Builds a new map of device facts on each call: CPU, memory and disk figures from DeviceUtil,
 * model and OS version from AllinSystemUtils, and GPU renderer and vendor when they are available.
 * Keys come from TrackingConstants or fixed strings, and nothing is cached here.
 */
package com.teltatra.sdk.allin.core.allin.deviceinfo;

import android.app.Activity;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.GPUInfoLoader;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.wrapper.track.TrackingConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The device facts of the "allin_sdk_device_info" report.
 */
public class DeviceInfoManager {

    private static final DeviceInfoManager sInstance = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return sInstance;
    }

    private DeviceInfoManager() {
    }

    public Map<String, Object> getDeviceInfo(Activity activity) {
        // The memory figure takes its context from AllinBaseManager rather than from the activity,
        // so it is still filled when activity is null.
        Context context = AllinBaseManager.getInstance().getContext();
        Map<String, Object> info = new HashMap<>();
        info.put(TrackingConstants.KEY_KWAI_CPU_CORE, DeviceUtil.getCpuCores());
        info.put(TrackingConstants.KEY_KWAI_CPU_MODE, AllinSystemUtils.getCpuType());
        info.put(TrackingConstants.KEY_KWAI_CPU_FREQ, DeviceUtil.getCpuFreq());
        info.put(TrackingConstants.KEY_KWAI_ALL_MEMORY, DeviceUtil.getAllMemory(context));
        info.put(TrackingConstants.KEY_KWAI_ALL_DISK, DeviceUtil.getAllDisk());
        info.put(TrackingConstants.KEY_KWAI_RESIDUE_DISK, DeviceUtil.getResidueDisk());
        info.put("device_model", AllinSystemUtils.getDeviceModel());
        info.put("os_version", AllinSystemUtils.getSystemVersion());
        // The GPU keys are left out entirely when there is no activity or no GPU info has been
        // loaded yet; each call here also starts another GPU load.
        if (activity != null) {
            GPUInfoLoader.GPUInfo gpu = AllinSystemUtils.getGPUInfo(activity);
            if (gpu != null) {
                info.put("gl_renderer", gpu.glRenderer);
                info.put("gl_vendor", gpu.glVendor);
            }
        }
        return info;
    }
}
