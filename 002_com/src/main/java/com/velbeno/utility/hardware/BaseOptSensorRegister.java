package com.velbeno.utility.hardware;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;

/**
 * Funnels register and unregister through the final methods, so threading is chosen in one place.
 */
public abstract class BaseOptSensorRegister implements ISensorRegister {

    protected KwaiSensorConfig mConfig;
    protected Handler mMainHandler;
    protected Handler mWorkHandler;

    BaseOptSensorRegister(KwaiSensorConfig config) {
        mConfig = config;
        mMainHandler = new Handler(Looper.getMainLooper());
        // mWorkHandler exists only under these flags. Every use below is guarded by a subset of
        // them.
        if (mConfig.enableSingleSensorThread || mConfig.enableAsyncRegister || mConfig.enableSingleListener) {
            mWorkHandler = KwaiSensorManager.getInstance().getWorkerHandler();
        }
    }

    /**
     * @return true if it works (But not guaranteed to succeed), false otherwise.
     */
    @Override
    public final boolean registerListener(KwaiSensorParams params) {
        if (mConfig.enableAsyncRegister || mConfig.enableSingleListener) {
            // Returns true before registration runs, and the system result is dropped. Register
            // and unregister share one looper, so their call order holds.
            mWorkHandler.post(() -> registerListenerInternal(params));
            return true;
        }
        return registerListenerInternal(params);
    }

    /**
     * Runs on the worker thread when async register or single listener is enabled, otherwise on the caller's thread.
     */
    @Override
    public final void unregisterListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor) {
        if (mConfig.enableAsyncRegister || mConfig.enableSingleListener) {
            mWorkHandler.post(() -> unregisterListenerInternal(sensorManager, listener, sensor));
        } else {
            unregisterListenerInternal(sensorManager, listener, sensor);
        }
    }


    abstract boolean registerListenerInternal(KwaiSensorParams params);

    abstract void unregisterListenerInternal(SensorManager sensorManager, SensorEventListener listener, Sensor sensor);

    /**
     * Returns a private copy of the event for delivery on another thread, or the event itself
     * when no copy can be made.
     */
    static SensorEvent copyEvent(SensorEvent event) {
        try {
            Constructor<SensorEvent> constructor = SensorEvent.class.getDeclaredConstructor(int.class);
            constructor.setAccessible(true);
            SensorEvent copy = constructor.newInstance(event.values.length);
            System.arraycopy(event.values, 0, copy.values, 0, event.values.length);
            copy.sensor = event.sensor;
            copy.accuracy = event.accuracy;
            copy.timestamp = event.timestamp;
            return copy;
        } catch (Exception e) {
            return event;
        }
    }
}
