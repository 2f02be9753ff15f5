/*
 * Pass-through register used outside the main process or when optimization is off: it logs each
 * call and hands the caller's own manager, listener, sensor, rates and handler to the compat
 * helpers unchanged.
 */
package com.velbeno.utility.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velbeno.utility.KLogger;

public class OriginalSensorRegister implements ISensorRegister {

    private static final String TAG = "OriginalSensorRegister";

    @Override
    public boolean registerListener(KwaiSensorParams params) {
        KLogger.i(TAG, "registerListener " + params);
        return ISensorRegister.registerCompat(params.sensorManager, params.listener, params.sensor, params.samplingPeriodUs,
                params.maxReportLatencyUs, params.handler);
    }

    @Override
    public void unregisterListener(final SensorManager sensorManager, final SensorEventListener listener, final Sensor sensor) {
        KLogger.i(TAG, "unregisterListener sensorManager:" + sensorManager + " listener:" + listener + " sensorType:" + (sensor == null ? null : sensor.getType()));
        ISensorRegister.unregisterCompat(sensorManager, listener, sensor);
    }
}
