/*
 * Reads the device GPU's OpenGL renderer, vendor, version and extension strings by attaching a
 * hidden 1x1 GLSurfaceView to an Activity window and querying GL once its surface exists, then
 * passes them to a listener. load first checks an MMKV cache; on a miss it builds the view on the
 * UI thread with a new loader as its renderer and arms a five-second timeout that falls back to
 * the cache. onSurfaceCreated and the timeout both go through callback, which lets only the first
 * call reach the listener and then detaches the view. A failed detach raises a persisted counter
 * that makes isValidEnv refuse later loads.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUInfoLoader implements GLSurfaceView.Renderer {
    private static final String TAG = GPUInfoLoader.class.getSimpleName();
    /**
     * One MMKV store holds both the cached GPU strings and the removal error counter.
     */
    private static final String KV_FILE_NAME = "allin_device_info";

    private static final String KEY_PREFIX = "allin_gpu_";
    private static final String KEY_GL_RENDERER = KEY_PREFIX + "gl_renderer";
    private static final String KEY_GL_VENDOR = KEY_PREFIX + "gl_vendor";
    private static final String KEY_ERROR_REMOVE_TIMES = "remove_surface_view_error_times";
    /**
     * With the limit at 1, a single failed view removal makes isValidEnv refuse every later load,
     * and because the count is stored in MMKV this also holds across restarts.
     */
    private static final int MAX_ERROR_REMOVE_TIMES = 1;


    /**
     * Filled on the GL thread in onSurfaceCreated.
     */
    private GPUInfo mGpuInfo = new GPUInfo();
    private static final long TIME_OUT_IN_MILLIS = 5 * 1000L;
    private OnLoadGPUInfoListener rendererListener;
    private WeakReference<Activity> activityWeakRef;
    private WeakReference<GLSurfaceView> surfaceViewWeakRef;
    /**
     * Set by the first callback so the listener hears only once, even when both the surface and
     * the timeout arrive.
     */
    private AtomicBoolean mCallback = new AtomicBoolean(false);

    /**
     * Posted by load to the UI thread with a 5 s delay and cancelled by onSurfaceCreated. It
     * reports the cached info, which is null on a first run when nothing is stored yet.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Flog.d(TAG, "timeout, force callback ");
            GPUInfo cacheInfo = getCacheInfo(activityWeakRef.get());
            callback(cacheInfo);
        }
    };

    /**
     * Weak references keep the renderer, which lives on the GL thread, from holding the Activity
     * or view alive; if either is cleared, removeGlSurfaceView fails and the failure is counted.
     */
    public GPUInfoLoader(Activity activity, GLSurfaceView surfaceView, OnLoadGPUInfoListener listener) {
        rendererListener = listener;
        activityWeakRef = new WeakReference<>(activity);
        surfaceViewWeakRef = new WeakReference<>(surfaceView);
    }

    /**
     * Runs on the GL thread once the EGL context is current, which glGetString needs. If anything
     * throws, the unread fields stay null, but the timeout is still cancelled and mGpuInfo is
     * still reported.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        Flog.d(TAG, "onSurfaceCreated");
        try {
            mGpuInfo.glRenderer = gl.glGetString(GL10.GL_RENDERER);
            mGpuInfo.glVendor = gl.glGetString(GL10.GL_VENDOR);
            mGpuInfo.glVersion = gl.glGetString(GL10.GL_VERSION);
            mGpuInfo.glExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
            saveGPUInfo(mGpuInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelled first so the timeout does not also try to report.
        ThreadUtil.removeTask(mTimeoutRunnable);
        callback(mGpuInfo);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int i, int i1) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    /**
     * Runs on the GL thread when called from onSurfaceCreated and on the UI thread when called
     * from the timeout, and the listener is invoked on that thread. Once the first call has set
     * mCallback, later calls return at once.
     */
    private void callback(GPUInfo gpuInfo) {
        Flog.d(TAG, "callback gpu info");
        if (mCallback.get()) {
            Flog.e(TAG, "already callback");
            return;
        }
        mCallback.set(true);
        if (rendererListener != null) {
            rendererListener.onFinish(gpuInfo);
        } else {
            Flog.e(TAG, "rendererListener is null");
        }
        removeGlSurfaceView();
    }

    /**
     * The removal is posted to the UI thread because changes to the view hierarchy must be made
     * there. true means the removal was posted, not that it has finished. A cleared reference or
     * an exception counts as a failed removal.
     */
    private boolean removeGlSurfaceView() {
        try {
            if (activityWeakRef != null && surfaceViewWeakRef != null) {
                final Activity activity = activityWeakRef.get();
                final GLSurfaceView glSurfaceView = surfaceViewWeakRef.get();
                if (activity != null) {
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
                            viewGroup.removeView(glSurfaceView);
                            Flog.d(TAG, "glSurfaceView has been normal removed");
                        }
                    });
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        increaseErrorTime();
        return false;
    }

    private void increaseErrorTime() {
        // Reads the stored count, starting from 0 when absent, and writes it back plus one.
        MMKVUtils.saveInt(KV_FILE_NAME, KEY_ERROR_REMOVE_TIMES, MMKVUtils.getInt(KV_FILE_NAME, KEY_ERROR_REMOVE_TIMES, 0) + 1);
    }

    private void saveGPUInfo(GPUInfo gpuInfo) {
        if (gpuInfo == null) {
            Flog.e(TAG, "failed to save gpu info, gpuInfo = null");
            return;
        }
        String cacheGLRenderer = MMKVUtils.getString(KV_FILE_NAME, KEY_GL_RENDERER, "");
        String cacheGLVendor = MMKVUtils.getString(KV_FILE_NAME, KEY_GL_VENDOR, "");
        // The write is skipped once both strings are cached. glVersion and glExtensions are never
        // stored.
        if (!TextUtils.isEmpty(cacheGLRenderer) && !TextUtils.isEmpty(cacheGLVendor)) {
            Flog.d(TAG, " avoid frequent write");
            return;
        }
        MMKVUtils.saveString(KV_FILE_NAME, KEY_GL_RENDERER, gpuInfo.glRenderer);
        MMKVUtils.saveString(KV_FILE_NAME, KEY_GL_VENDOR, gpuInfo.glVendor);

    }


    /**
     * Builds a GPUInfo from the two cached strings, or returns null if either is missing or empty.
     * glVersion and glExtensions are always null in the result.
     */
    private static GPUInfo getCacheInfo(Context context) {
        String cacheGLRenderer = MMKVUtils.getString(KV_FILE_NAME, KEY_GL_RENDERER, "");
        String cacheGLVendor = MMKVUtils.getString(KV_FILE_NAME, KEY_GL_VENDOR, "");
        if (TextUtils.isEmpty(cacheGLRenderer) || TextUtils.isEmpty(cacheGLVendor)) {
            return null;
        }
        GPUInfo cacheGPUInfo = new GPUInfo();
        cacheGPUInfo.glRenderer = cacheGLRenderer;
        cacheGPUInfo.glVendor = cacheGLVendor;
        return cacheGPUInfo;
    }


    /**
     * A cache hit calls the listener right away on the caller's thread. Otherwise the work moves
     * to the UI thread, and the listener is later called from the GL thread or the UI thread, or
     * with null when isValidEnv refuses.
     */
    public static void load(final Activity activity, final OnLoadGPUInfoListener rendererListener) {
        Flog.d(TAG, "load gpu info");
        GPUInfo cacheInfo = getCacheInfo(activity);
        if (cacheInfo != null) {
            Flog.d(TAG, "hit cache");
            if (rendererListener != null) {
                rendererListener.onFinish(cacheInfo);
            }
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (!isValidEnv(activity)) {
                    Flog.d(TAG, "invalid env, stop load gpu info");
                    if (rendererListener != null) {
                        rendererListener.onFinish(null);
                    }
                    return;
                }
                Flog.d(TAG, "load gpu info by add glsurfaceview");
                GLSurfaceView glSurfaceView = new GLSurfaceView(activity);
                // Client version 1 matches the GL10 calls in onSurfaceCreated. The chooser asks
                // for 8 bits each of red, green, blue and alpha and for no depth or stencil
                // buffer.
                glSurfaceView.setEGLContextClientVersion(1);
                glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
                GPUInfoLoader rendererUtil = new GPUInfoLoader(activity, glSurfaceView, rendererListener);
                glSurfaceView.setRenderer(rendererUtil);
                // A 1x1 size is enough for the view to get a surface and trigger onSurfaceCreated.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1, 1);
                ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
                viewGroup.addView(glSurfaceView, layoutParams);
                // The timeout is armed only after the view is attached, and it is the same
                // runnable that onSurfaceCreated removes.
                ThreadUtil.executeUIDelay(rendererUtil.mTimeoutRunnable, TIME_OUT_IN_MILLIS);
            }
        });
    }

    /**
     * A missing activity, a reached error limit, or the log tag Gpu_ being loggable at DEBUG (set
     * through the log.tag.Gpu_ system property) each stop collection.
     */
    private static boolean isValidEnv(Activity activity) {
        int errorRemoveTime = MMKVUtils.getInt(KV_FILE_NAME, KEY_ERROR_REMOVE_TIMES, 0);
        if (activity == null) {
            Flog.e(TAG, "addGLSurfaceView failed, activity cannot be null");
            return false;
        }
        if (errorRemoveTime >= MAX_ERROR_REMOVE_TIMES) {
            Flog.e(TAG, "errorRemoveTimes is over limit, errorRemoveTimes: " + errorRemoveTime);
            return false;
        }
        if (Log.isLoggable("Gpu_", Log.DEBUG)) {
            Flog.d(TAG, "debug mode, stop collect gpu info");
            return false;
        }
        return true;
    }


    public interface OnLoadGPUInfoListener {
        void onFinish(GPUInfo gpuInfo);
    }

    /**
     * Any field may be null: cached results carry only renderer and vendor, and a failed GL query
     * leaves its fields unset.
     */
    public static class GPUInfo {
        public String glRenderer;
        public String glVendor;
        public String glVersion;
        public String glExtensions;
    }
}
