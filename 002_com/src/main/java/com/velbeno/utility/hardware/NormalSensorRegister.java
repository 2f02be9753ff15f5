/*
 * Wraps the caller's registration to add three optional behaviours: the application's
 * SensorManager, system callbacks on the shared worker looper, and per-listener throttling. With
 * throttling on, each caller listener maps to one LimitSensorListener that is registered with the
 * system in its place and fans events out to the KwaiSensorParams added for it, dropping events
 * that arrive sooner than the scaled period. Register and unregister are synchronized because,
 * without async register, they run on callers' threads.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NormalSensorRegister extends BaseOptSensorRegister{

    private static final String TAG = "NormalSensorRegister";
    /**
     * Keyed by the caller's listener so registrations for further sensors reuse one wrapper, and
     * unregister finds the wrapper the system actually knows.
     */
    private final Map<SensorEventListener, LimitSensorListener> mListenerMap = new HashMap<>();
    private SensorManager mAppSensorManager;


    NormalSensorRegister(KwaiSensorConfig config) {
        super(config);
        if (mConfig.enableApplicationContext) {
            mAppSensorManager = (SensorManager) GlobalConfig.CONTEXT.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    @Override
    synchronized boolean registerListenerInternal(KwaiSensorParams params) {
        KLogger.i(TAG, "registerListener " + params);
        SensorManager sensorManager = params.sensorManager;
        SensorEventListener finalListener = params.listener;
        Handler finalHandler = params.handler;
        // The same swap happens on unregister, so both calls reach the same manager.
        if (mConfig.enableApplicationContext) {
            sensorManager = mAppSensorManager;
        }
        boolean ret;
        if (mConfig.enableLimitFrequency) {
            LimitSensorListener limitListener = mListenerMap.get(params.listener);
            if (limitListener == null) {
                limitListener = createListener();
                mListenerMap.put(params.listener, limitListener);
            }
            limitListener.addParams(params);
            finalListener = limitListener;
        }
        // Routes system callbacks to the worker looper; with throttling on, LimitSensorListener
        // reposts them to the caller's handler or the main thread, otherwise the caller's listener
        // runs on the worker.
        if (mConfig.enableSingleSensorThread) {
            finalHandler = mWorkHandler;
        }
         ret = ISensorRegister.registerCompat(sensorManager, finalListener, params.sensor, params.samplingPeriodUs,
                params.maxReportLatencyUs, finalHandler);
        return ret;
    }


    @Override
    @SuppressWarnings("WeakerAccess")
    synchronized void unregisterListenerInternal(SensorManager sensorManager, SensorEventListener listener, Sensor sensor) {
        KLogger.i(TAG, "unregisterListener sensorManager:" + sensorManager + " listener:" + listener + " sensorType:" + (sensor == null ? null : sensor.getType()));
        SensorEventListener finalListener = listener;
        // The system only knows the wrapper, so unregistering must target it; an unknown listener
        // is logged and the system call is skipped.
        if (mConfig.enableLimitFrequency) {
            LimitSensorListener mListener = mListenerMap.get(listener);
            if (mListener == null) {
                KLogger.e(TAG, "unregisterListenerInternal error, unregister a listener that is not registered. listener is:" + listener);
                return;
            }
            // A null sensor drops the whole wrapper; otherwise entries of that sensor's type go
            // and the map entry is removed only when none remain, e.g. a listener on accelerometer
            // and gyroscope keeps its wrapper after removing the gyroscope.
            if (sensor == null) {
                mListenerMap.remove(listener);
            } else if (mListener.removeParamsBySensor(sensor)) {
                mListenerMap.remove(listener);
            }
            finalListener = mListener;
        }
        if (mConfig.enableApplicationContext) {
            sensorManager = mAppSensorManager;
        }

        ISensorRegister.unregisterCompat(sensorManager, finalListener, sensor);
    }

    private LimitSensorListener createListener() {
        // With both flags on, registration, unregistration and system callbacks all run on the one
        // worker looper, so the params list needs no lock; otherwise the synchronized subclass
        // guards it.
        if (mConfig.enableSingleSensorThread && mConfig.enableAsyncRegister) {
            return new LimitSensorListener(mMainHandler, mConfig);
        } else {
            return new LockLimitSensorListener(mMainHandler, mConfig);
        }
    }

    /**
     * Serializes list changes and dispatch on the wrapper's own monitor for when they run on
     * different threads.
     */
    static class LockLimitSensorListener extends LimitSensorListener {

        LockLimitSensorListener(Handler mainHandler, KwaiSensorConfig config) {
            super(mainHandler, config);
        }

        @Override
        synchronized void addParams(KwaiSensorParams params) {
            super.addParams(params);
        }

        @Override
        synchronized boolean removeParamsBySensor(Sensor sensor) {
            return super.removeParamsBySensor(sensor);
        }

        @Override
        public synchronized void onSensorChanged(final SensorEvent event) {
            super.onSensorChanged(event);
        }

        @Override
        public synchronized void onAccuracyChanged(Sensor sensor, int accuracy) {
            super.onAccuracyChanged(sensor, accuracy);
        }
    }

    static class LimitSensorListener implements SensorEventListener {

        private final List<KwaiSensorParams> mParamsList = new ArrayList<>();
        private final Handler mMainHandler;
        private final KwaiSensorConfig mConfig;

        LimitSensorListener(Handler handler, KwaiSensorConfig config) {
            mMainHandler = handler;
            mConfig = config;
        }

        void addParams(KwaiSensorParams params) {
            mParamsList.add(params);
        }

        /**
         * Matches by sensor type, removing every entry of that type, and reports whether no
         * entries are left.
         */
        boolean removeParamsBySensor(Sensor sensor) {
            Iterator<KwaiSensorParams> iterator = mParamsList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().sensorType == sensor.getType()) {
                    iterator.remove();
                }
            }
            return mParamsList.isEmpty();
        }

        @Override
        public void onSensorChanged(final SensorEvent event) {
            if (event == null || event.sensor == null) {
                return;
            }
            // From JELLY_BEAN_MR1 the arrival time comes from elapsedRealtimeNanos, otherwise from
            // the event, converted to microseconds to compare with delay.
            long timestamp;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                timestamp = (SystemClock.elapsedRealtimeNanos()) / 1000L;
            } else {
                timestamp = event.timestamp / 1000L;
            }
            for (KwaiSensorParams params : mParamsList) {
                if (params.sensorType != event.sensor.getType()) {
                    continue;
                }
                // SENSOR_DELAY_NORMAL gives delay 200000, and intervalFactor 0.8 gives 160000;
                // with events every 50000 µs, after one is forwarded at t the next passes at
                // t+200000.
                int delay = (int) (params.delay * mConfig.intervalFactor);
                if (timestamp - params.lastDispatchTime < delay) {
                    continue;
                }
                params.lastDispatchTime = timestamp;
                // Posting defers the callback, so a copy is attempted per entry to keep its values
                // fixed after this callback returns; without a caller handler, delivery goes to
                // the main thread.
                if (mConfig.enableSingleSensorThread) {
                    Handler handler = params.handler == null ? mMainHandler : params.handler;
                    final SensorEvent copy = copyEvent(event);
                    handler.post(() -> params.listener.onSensorChanged(copy));
                } else {
                    params.listener.onSensorChanged(event);
                }
            }
        }

        @Override
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
            if (sensor == null) {
                return;
            }
            for (KwaiSensorParams params : mParamsList) {
                if (params.sensorType != sensor.getType()) {
                    continue;
                }
                if (mConfig.enableSingleSensorThread) {
                    Handler handler = params.handler == null ? mMainHandler : params.handler;
                    handler.post(() -> params.listener.onAccuracyChanged(sensor, accuracy));
                } else {
                    params.listener.onAccuracyChanged(sensor, accuracy);
                }
            }
        }
    }


}
