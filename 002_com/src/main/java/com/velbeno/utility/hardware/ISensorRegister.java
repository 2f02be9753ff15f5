/*
 * The register/unregister contract that KwaiSensorManager delegates to, plus two static helpers
 * through which the registers in this package make the actual SensorManager calls.
 */
package com.velbeno.utility.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;

public interface ISensorRegister {

    boolean registerListener(KwaiSensorParams params);

    void unregisterListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor);

    /**
     * On KITKAT and later the batching latency is passed through; older releases lack that
     * overload, so maxBatchReportLatencyUs is dropped there.
     */
    static boolean registerCompat(SensorManager sensorManager, SensorEventListener l, Sensor s,int samplingPeriodUs, int maxBatchReportLatencyUs, Handler handler){
        boolean ret;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ret = sensorManager.registerListener(l, s, samplingPeriodUs, maxBatchReportLatencyUs, handler);
        } else {
            ret = sensorManager.registerListener(l, s, samplingPeriodUs, handler);
        }
        return ret;
    }

    static void unregisterCompat(SensorManager sensorManager, SensorEventListener listener, Sensor sensor){
        // A null sensor removes the listener from every sensor it is registered for.
        if (sensor == null) {
            sensorManager.unregisterListener(listener);
        } else {
            sensorManager.unregisterListener(listener, sensor);
        }
    }

}
