/*
 * Lets many callers share one system SensorEventListener registration per sensor type and passes
 * each event back out to every caller. registerListenerInternal and unregisterOneSensor keep
 * mParamsMap in step with that registration. mParamsMap holds the list of caller params for each
 * type, and the registration is redone whenever the smallest requested delay or report latency
 * across a list changes. onSensorChanged and onAccuracyChanged read the same map. They throttle
 * each caller on its own and post the callback to the caller's handler, or to mMainHandler when
 * the caller gave none.
 */
package com.velbeno.utility.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.velbeno.utility.GlobalConfig;
import com.velbeno.utility.KLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SingleListenerSensorRegister extends BaseOptSensorRegister implements SensorEventListener {

    private static final String TAG = "SingleListenerSensorRegister";

    /**
     * Keyed by sensor type, each list holds every caller attached to that type. A list that
     * becomes empty stays in the map, so the next register for that type finds it empty and makes
     * a fresh system registration.
     */
    private final Map<Integer, List<KwaiSensorParams>> mParamsMap = new HashMap<>();
    private SensorManager mSensorManager = (SensorManager) GlobalConfig.CONTEXT.getSystemService(
            Context.SENSOR_SERVICE);

    SingleListenerSensorRegister(KwaiSensorConfig config) {
        super(config);
    }

    @Override
    boolean registerListenerInternal(KwaiSensorParams params) {
        KLogger.i(TAG, "registerListener " + params);
        List<KwaiSensorParams> list = mParamsMap.get(params.sensorType);
        if (list == null) {
            list = new LinkedList<>();
            mParamsMap.put(params.sensorType, list);
        }
        // For the first caller of a type, the listener is registered with the system directly,
        // using this caller's own rates.
        if (list.isEmpty()) {
            ISensorRegister
                    .registerCompat(mSensorManager, this, params.sensor, params.samplingPeriodUs,
                            params.maxReportLatencyUs, mWorkHandler);
        } else {
            int[] highestQualityParams = findHighestQualityParams(list);
            // Only a request for a shorter delay or a shorter latency than the current minimum
            // forces re-registration. For example, current minimums {20000, 100000} and a new
            // delay of 10000 give {10000, 100000}, while a new delay of 60000 with latency 200000
            // changes nothing.
            if (params.delay < highestQualityParams[0]
                    || params.maxReportLatencyUs < highestQualityParams[1]) {
                int newSamplingPeriod = Math.min(params.delay, highestQualityParams[0]);
                int newMaxReportLatency = Math.min(params.maxReportLatencyUs, highestQualityParams[1]);
                // The existing system registration is dropped first, so the listener is not
                // registered twice for this sensor.
                ISensorRegister.unregisterCompat(mSensorManager, this, params.sensor);
                ISensorRegister.registerCompat(mSensorManager, this, params.sensor, newSamplingPeriod,
                        newMaxReportLatency, mWorkHandler);
            }
        }
        // The caller is added only after the rate check, so findHighestQualityParams above saw
        // just the callers already present.
        list.add(params);
        return true;
    }

    @Override
    void unregisterListenerInternal(SensorManager manager, SensorEventListener listener,
            Sensor sensor) {
        KLogger.i(TAG, "unregisterListener sensorManager:" + manager +
                " listener:" + listener + " sensorType:" + (sensor == null ? null : sensor.getType()));
        // With no sensor given, each type's list is searched for this listener, and the sensor
        // stored in the matching params is the one unregistered.
        if (sensor == null) {
            for (List<KwaiSensorParams> paramsList : mParamsMap.values()) {
                KwaiSensorParams params = findParamsByListener(paramsList, listener);
                if (params != null) {
                    unregisterOneSensor(paramsList, listener, params.sensor);
                }
            }
        } else {
            // Only the list for this sensor's type is touched. A type that was never registered
            // yields null, which unregisterOneSensor logs and ignores.
            unregisterOneSensor(mParamsMap.get(sensor.getType()), listener, sensor);
        }
    }

    private void unregisterOneSensor(List<KwaiSensorParams> list, SensorEventListener listener,
            Sensor sensor) {
        if (list == null || list.isEmpty()) {
            KLogger.e(TAG, "unregisterOneSensor error, list is empty!");
            return;
        }
        List<KwaiSensorParams> removeList = new LinkedList<>();
        for (KwaiSensorParams params : list) {
            if (params.listener == listener) {
                removeList.add(params);
            }
        }
        // When every entry belongs to this listener, the shared system registration itself is
        // removed. The emptied list stays in mParamsMap.
        if (removeList.size() == list.size()) {
            list.clear();
            mSensorManager.unregisterListener(this, sensor);
        } else {
            // Minimums are taken before and after removal, and the system registration is redone
            // only if they differ. For example, removing the only caller with delay 10000 from
            // delays {10000, 50000} re-registers at 50000.
            int[] currentHighestQualityParams = findHighestQualityParams(list);
            list.removeAll(removeList);
            int[] newHighestQualityParams = findHighestQualityParams(list);
            if (currentHighestQualityParams[0] != newHighestQualityParams[0]
                    || currentHighestQualityParams[1] != newHighestQualityParams[1]) {
                ISensorRegister.unregisterCompat(mSensorManager, this, sensor);
                ISensorRegister
                        .registerCompat(mSensorManager, this, sensor, newHighestQualityParams[0],
                                newHighestQualityParams[1], mWorkHandler);
            }
        }
    }

    /**
     * Returns {smallest delay, smallest maxReportLatencyUs} over the list, each found on its own,
     * so the pair may come from different callers. For example, {20000, 300000} and {60000, 0}
     * give {20000, 0}. A null or empty list yields {MAX_VALUE, MAX_VALUE}.
     */
    private static int[] findHighestQualityParams(List<KwaiSensorParams> list) {
        if (list == null || list.isEmpty()) {
            return new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE};
        }

        int delay = Integer.MAX_VALUE, maxReportLatencyUs = Integer.MAX_VALUE;
        for (KwaiSensorParams params : list) {
            if (params.delay < delay) {
                delay = params.delay;
            }
            if (params.maxReportLatencyUs < maxReportLatencyUs) {
                maxReportLatencyUs = params.maxReportLatencyUs;
            }
        }

        return new int[]{delay, maxReportLatencyUs};
    }

    /**
     * Matches by object identity rather than equals and returns only the first matching entry, or
     * null.
     */
    private static KwaiSensorParams findParamsByListener(List<KwaiSensorParams> paramsList,
            SensorEventListener listener) {
        if (paramsList == null || paramsList.isEmpty()) {
            return null;
        }
        for (KwaiSensorParams params : paramsList) {
            if (params.listener == listener) {
                return params;
            }
        }
        return null;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (event == null || event.sensor == null) {
            return;
        }
        int sensorType = event.sensor.getType();
        List<KwaiSensorParams> paramsList = mParamsMap.get(sensorType);
        if (paramsList == null || paramsList.isEmpty()) {
            return;
        }
        long timeInMs;
        // The current time comes from elapsedRealtimeNanos where the platform provides it,
        // otherwise from the event timestamp. Both are divided by 1000 before being compared with
        // lastDispatchTime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            timeInMs = SystemClock.elapsedRealtimeNanos() / 1000;
        } else {
            timeInMs = event.timestamp / 1000;
        }

        for (final KwaiSensorParams params : paramsList) {
            // Throttle dispatch per listener according to its requested delay scaled by the config factor.
            int samplingTime = (int) (params.delay * mConfig.intervalFactor);
            // Example: delay 20000 and intervalFactor 0.5 give samplingTime 10000. An event
            // arriving 8000 after this caller's last dispatch is skipped for it, while one at
            // 10000 or later is delivered and resets lastDispatchTime.
            if (timeInMs - params.lastDispatchTime >= samplingTime) {
                params.lastDispatchTime = timeInMs;
                Handler handler = params.handler == null ? mMainHandler : params.handler;
                // Each caller gets its own copyEvent result, because the post runs later on
                // another handler and the same event object is shared by every caller in this
                // loop.
                final SensorEvent copy = copyEvent(event);
                handler.post(() -> params.listener.onSensorChanged(copy));
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, final int accuracy) {
        if (sensor == null) {
            return;
        }
        int sensorType = sensor.getType();
        List<KwaiSensorParams> paramsList = mParamsMap.get(sensorType);
        if (paramsList == null || paramsList.isEmpty()) {
            return;
        }
        // Accuracy changes are not throttled. Every caller on the type is notified through its own
        // handler or mMainHandler.
        for (final KwaiSensorParams params : paramsList) {
            Handler handler = params.handler == null ? mMainHandler : params.handler;
            handler.post(() -> params.listener.onAccuracyChanged(sensor, accuracy));
        }
    }
}
