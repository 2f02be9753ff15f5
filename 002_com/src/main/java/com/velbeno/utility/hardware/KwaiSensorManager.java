/*
 * A process-wide singleton that routes register and unregister calls to one ISensorRegister,
 * chosen lazily on first use. The choice comes from a KwaiSensorConfig taken from the supplier if
 * one was set, or else from the JSON that onLaunchFinished saved in SharedPreferences on an
 * earlier run; outside the main process the plain pass-through register is used. init runs once,
 * guarded by a volatile flag and a lock, so config changes made afterwards do not swap the
 * register. It also owns the single worker HandlerThread that the optimized registers share.
 */
package com.velbeno.utility.hardware;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velbeno.utility.GlobalConfig;
import com.velbeno.utility.KLogger;
import com.velbeno.utility.SystemUtil;
import com.velbeno.utility.function.Supplier;

/**
 * 传感器管理类
 */
public class KwaiSensorManager {

    private static final String TAG = "KwaiSensorManager";
    private static final String SP_NAME = "Global_Default";
    private static final String KEY_OPT_CONFIG = "KwaiSensorManagerConfig";

    private ISensorRegister mKwaiSensorRegister;
    /**
     * Read without a lock in ensureInited; volatile so a thread that sees true also sees the
     * register assigned before it.
     */
    private volatile boolean mInited = false;
    private KwaiSensorConfig mConfig;
    private volatile Supplier<KwaiSensorConfig> mConfigSupplier;
    private volatile ExceptionHandler mExceptionHandler;
    private Handler mWorkerHandler;

    /**
     * Recorded when init finds no supplier, and reported once an exception handler is set, since
     * none may exist at init time.
     */
    private Exception registerBeforeInitConfigException;


    private KwaiSensorManager() {
        mConfig = new KwaiSensorConfig();
    }

    private static final class InstanceHolder {
        private static final KwaiSensorManager INSTANCE = new KwaiSensorManager();
    }

    public static KwaiSensorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void ensureInited() {
        if (mInited) {
            return;
        }
        init();
    }

    private synchronized void init() {
        if (mInited) {
            return;
        }
        // Non-main processes skip config loading and register straight with the system.
        if (!SystemUtil.isInMainProcess(GlobalConfig.CONTEXT)) {
            mKwaiSensorRegister = new OriginalSensorRegister();
            mInited = true;
            return;
        }
        if (mConfigSupplier != null) {
            KwaiSensorConfig config = mConfigSupplier.get();
            if (config != null) {
                mConfig = config;
            }
        } else {
            KLogger.e(TAG, "init before setConfigSupplier()!");
            registerBeforeInitConfigException = new IllegalStateException("init before setConfigSupplier()!");
            SharedPreferences sp = GlobalConfig.obtainSharedPreferences(GlobalConfig.CONTEXT, SP_NAME,
                    Context.MODE_PRIVATE);
            String result = sp.getString(KEY_OPT_CONFIG, null);
            if (!TextUtils.isEmpty(result)) {
                KwaiSensorConfig config = new Gson().fromJson(result, KwaiSensorConfig.class);
                if (config != null) {
                    mConfig = config;
                }
            }
        }
        if (!mConfig.enableSensorOpt) {
            mKwaiSensorRegister = new OriginalSensorRegister();
        } else {
            // enableSingleListener picks SingleListenerSensorRegister; otherwise
            // NormalSensorRegister applies the frequency, thread and context flags.
            if (mConfig.enableSingleListener) {
                mKwaiSensorRegister = new SingleListenerSensorRegister(mConfig);
            } else {
                mKwaiSensorRegister = new NormalSensorRegister(mConfig);
            }
        }
        KLogger.i(TAG, "inited, config:" + mConfig);
        // Set last so the unlocked check in ensureInited cannot see true before
        // mKwaiSensorRegister is assigned.
        mInited = true;
    }

    public synchronized void onLaunchFinished() {
        if (!SystemUtil.isInMainProcess(GlobalConfig.CONTEXT)) {
            return;
        }
        // Saves the supplier's current config for the next launch's init, or clears it when the
        // supplier returns null, so an outdated config does not linger.
        if (mConfigSupplier != null) {
            SharedPreferences sp = GlobalConfig.obtainSharedPreferences(GlobalConfig.CONTEXT, SP_NAME,
                    Context.MODE_PRIVATE);
            KwaiSensorConfig config = mConfigSupplier.get();
            if (config != null) {
                String result = new Gson().toJson(config);
                sp.edit().putString(KEY_OPT_CONFIG, result).apply();
            } else {
                sp.edit().remove(KEY_OPT_CONFIG).apply();
            }
        }
    }


    /**
     * 此方法需要在首次调用 {@link KwaiSensorHooker#registerListener(SensorManager, SensorEventListener, Sensor, int)} 之前调用，
     * 否则config内容将不会生效。{@link Supplier#get()} 返回 null 时使用默认配置。
     */
    public synchronized void setConfigSupplier(Supplier<KwaiSensorConfig> configSupplier){
        mConfigSupplier = configSupplier;
    }

    /**
     *
     * @return For performance optimization, we don't guarantee that the listener will ever be activated. True就表示这次操作"可能"生效了.
     */
    public boolean registerListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, int maxReportLatencyUs, Handler handler) {
        // A null sensor is rejected here, unlike unregisterListener where it means all sensors;
        // KwaiSensorParams also calls getType on it.
        if (sensorManager == null || listener == null || sensor == null) {
            return false;
        }
        ensureInited();
        KwaiSensorParams params = new KwaiSensorParams(sensorManager, listener, sensor, samplingPeriodUs, maxReportLatencyUs, handler);
        return mKwaiSensorRegister.registerListener(params);
    }

    public void unregisterListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor) {
        if (sensorManager == null || listener == null) {
            return;
        }
        ensureInited();
        mKwaiSensorRegister.unregisterListener(sensorManager, listener, sensor);
    }

    /**
     * Lazily starts one HandlerThread and returns the same Handler on every later call, so all
     * registers share one worker looper.
     */
    synchronized Handler getWorkerHandler(){
        if(mWorkerHandler == null) {
            HandlerThread handlerThread = new HandlerThread("KwaiSensorThread");
            handlerThread.start();
            mWorkerHandler = new Handler(handlerThread.getLooper());
        }
        return mWorkerHandler;
    }


    /**
     * 设置异常处理类
     */
    public synchronized void setExceptionHandler(ExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
        // Replays the missing-supplier error recorded by init; the field stays set, so each later
        // call to this setter reports it again.
        if (registerBeforeInitConfigException != null) {
            onHandleException(registerBeforeInitConfigException);
        }
    }

    /**
     * 将异常交给已设置的异常处理类
     */
    void onHandleException(Exception e) {
        if (mExceptionHandler != null) {
            mExceptionHandler.onHandleException(e);
        }
    }

    public interface ExceptionHandler {
        void onHandleException(Exception e);
    }

}
