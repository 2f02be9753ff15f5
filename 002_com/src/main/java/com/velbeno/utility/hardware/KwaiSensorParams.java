/*
 * One registration request: the caller's manager, listener, sensor, rates and handler, plus the
 * throttling state LimitSensorListener keeps per entry. delay is the requested period in
 * microseconds and lastDispatchTime the time of the last forwarded event, and the two are compared
 * in onSensorChanged.
 */
package com.velbeno.utility.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

class KwaiSensorParams {
    SensorManager sensorManager;
    SensorEventListener listener;
    /**
     * Cached from sensor so removal and dispatch match entries by type rather than by Sensor
     * instance.
     */
    int sensorType;
    int samplingPeriodUs;
    int maxReportLatencyUs;
    Handler handler;
    Sensor sensor;
    int delay;
    /**
     * Starts at 0 and is overwritten with each forwarded event's time in microseconds.
     */
    long lastDispatchTime;


    public KwaiSensorParams(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, int maxReportLatencyUs, Handler handler) {
        this.sensorManager = sensorManager;
        this.listener = listener;
        this.sensor = sensor;
        this.sensorType = sensor.getType();
        this.samplingPeriodUs = samplingPeriodUs;
        this.maxReportLatencyUs = maxReportLatencyUs;
        this.handler = handler;
        delay = getDelayUs(samplingPeriodUs);
    }

    // Maps the SENSOR_DELAY_* constants to microseconds; other values are already microseconds.
    private static int getDelayUs(int samplingPeriod){
        // The SENSOR_DELAY_* constants are the small values 0 to 3, so a raw period in that range
        // is read as a constant; for example SENSOR_DELAY_GAME becomes 20000 µs, while 5000 stays
        // 5000.
        int index = samplingPeriod;
        switch (samplingPeriod){
            case SensorManager.SENSOR_DELAY_FASTEST:
                index = 0;
                break;
            case SensorManager.SENSOR_DELAY_GAME:
                index = 20000;
                break;
            case SensorManager.SENSOR_DELAY_UI:
                index = 66667;
                break;
            case SensorManager.SENSOR_DELAY_NORMAL:
                index = 200000;
                break;
        }
        return index;
    }

    @Override
    public String toString() {
        return "KwaiSensorParams{" +
                "sensorManager=" + sensorManager +
                ", listener=" + listener +
                ", sensorType=" + sensorType +
                ", samplingPeriodUs=" + samplingPeriodUs +
                ", maxReportLatencyUs=" + maxReportLatencyUs +
                ", handler=" + handler +
                ", delay=" + delay +
                '}';
    }
}
