package com.velbeno.utility.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

/**
 * 传感器代理类，异步注册、注销，控制回调频率等
 */
public class KwaiSensorHooker {

    /**
     * Registers a listener for given sensor.
     * @see SensorManager#registerListener(SensorEventListener, Sensor, int)
     */
    public static boolean registerListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs){
        // Zero latency and a null handler match the plain SensorManager overloads.
        return registerListener(sensorManager, listener, sensor, samplingPeriodUs, 0, null);
    }

    /**
     * Registers a listener for given sensor.
     * @see SensorManager#registerListener(SensorEventListener, Sensor, int, Handler)
     */
    public static boolean registerListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, Handler handler){
        return registerListener(sensorManager, listener, sensor, samplingPeriodUs, 0, handler);
    }

    /**
     * Registers a listener for given sensor.
     * @see SensorManager#registerListener(SensorEventListener, Sensor, int, int)
     */
    public static boolean registerListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, int maxReportLatencyUs){
        return registerListener(sensorManager, listener, sensor, samplingPeriodUs, maxReportLatencyUs, null);
    }

    /**
     * Registers a listener for given sensor.
     * @see SensorManager#registerListener(SensorEventListener, Sensor, int, int, Handler)
     */
    public static boolean registerListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, int maxReportLatencyUs, Handler handler){
        // True can mean the registration was only queued. False means a null manager, listener or
        // sensor.
        return KwaiSensorManager.getInstance().registerListener(sensorManager, listener, sensor, samplingPeriodUs, maxReportLatencyUs, handler);
    }


    /**
     * Removes the listener from all sensors, since a null sensor is passed down.
     */
    public static void unregisterListener(SensorManager sensorManager, SensorEventListener listener){
        unregisterListener(sensorManager, listener, null);
    }

    /**
     * A null sensor is allowed here and means all sensors. A null manager or listener is ignored.
     */
    public static void unregisterListener(SensorManager sensorManager, SensorEventListener  listener, Sensor sensor){
        KwaiSensorManager.getInstance().unregisterListener(sensorManager, listener, sensor);
    }


}
