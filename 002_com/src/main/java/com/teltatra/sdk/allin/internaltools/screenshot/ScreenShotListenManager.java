/*
 * Starts and stops screenshot detection for one activity and reports each outcome through
 * ScreenShotCallback. On API 34 and above it registers a platform screen capture callback on the
 * activity. Below that it watches the internal and external image collections with
 * ContentObservers. Either path ends in ScreenShotEventDispatcher.handleScreenShot(null), so
 * listeners receive no file path from here. Two flags record which mechanism is active, and
 * stopListen undoes whichever is set.
 */
package com.teltatra.sdk.allin.internaltools.screenshot;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.lang.ref.WeakReference;

public class ScreenShotListenManager {
    private static final String TAG = "ScreenShotListenManager";
    private static ScreenShotListenManager instance;
    /**
     * Flags for the media observer path and the API 34 callback path. registerObserver sets one of
     * them depending on the version, and startListen does not register again while either is set.
     */
    private boolean isHasScreenShotListen = false;
    private boolean isHasScreenShotCaptureCallback = false;
    /**
     * Time of the last accepted observer change. Both observers share it, so one debounce window
     * covers internal and external events.
     */
    private long lastTime = 0;
    /**
     * Null below API 34. It is only registered and unregistered under the same version check.
     */
    private final Activity.ScreenCaptureCallback screenCaptureCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
            ? () -> ScreenShotEventDispatcher.newInstance().handleScreenShot(null) : null;
    private final WeakReference<Activity> activityRef;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private MediaContentObserver internalObserver = null;
    private MediaContentObserver externalObserver = null;
    private ContentResolver contentResolver = null;
    private long startListenTime = 0;

    private ScreenShotListenManager() {
        // The activity is captured weakly once, at first construction. Later calls reuse it, and
        // after it is collected getActivity returns null.
        activityRef = new WeakReference<>(ActivityLifeCycleManager.ins().getLastActivity());
    }
    public static ScreenShotListenManager newInstance() {
        if (instance == null) {
            instance = new ScreenShotListenManager();
        }
        return instance;
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void startListen() {
        Flog.d(TAG, "Try to start screen shot listener: isHasScreenShotListen:" + this.isHasScreenShotListen + ",isHasScreenShotCaptureCallback:" + this.isHasScreenShotCaptureCallback);
        // A repeated start reports success again without registering a second time.
        if (isHasScreenShotListen || isHasScreenShotCaptureCallback) {
            Flog.d(TAG, "The have started screenshot monitoring");
            ScreenShotCallback.startCallback(1, "开启截屏监听成功", null);
            return;
        }
        // With no activity the method returns without sending any start callback.
        if (getActivity() == null) {
            Flog.d(TAG, "activity is null");
            return;
        }
        registerObserver();
    }

    private void registerObserver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getActivity().registerScreenCaptureCallback(getActivity().getMainExecutor(), screenCaptureCallback);
            Flog.d(TAG, getActivity().getLocalClassName() + "Start ScreenCapture API Listen");
            isHasScreenShotCaptureCallback = true;
            ScreenShotCallback.startCallback(1, "API34开启截屏监听成功", null);
        } else {
            registerMediaObserver();
        }
    }

    private void registerMediaObserver() {
        registerMediaContent(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        registerMediaContent(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Flog.d(TAG, getActivity().getLocalClassName() + "Start MediaContent Listen");
        startListenTime = System.currentTimeMillis();
        isHasScreenShotListen = true;
        ScreenShotCallback.startCallback(1, "API33以下开启截屏监听成功", null);
    }

    private void registerMediaContent(Uri contentUri) {
        MediaContentObserver mediaContentObserver = new MediaContentObserver(contentUri, uiHandler);
        // The resolver is kept in a field so unregisterMediaContentun can remove the observers
        // later.
        contentResolver = getActivity().getApplicationContext().getContentResolver();
        // notifyForDescendants is true from API 29, so changes to child URIs of the collection
        // also trigger onChange.
        contentResolver
                .registerContentObserver(contentUri, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q,
                        mediaContentObserver);
        // Keep the observer so that it can be unregistered later
        if (contentUri.equals(MediaStore.Images.Media.INTERNAL_CONTENT_URI)) {
            internalObserver = mediaContentObserver;
        } else {
            externalObserver = mediaContentObserver;
        }
    }

    public void stopListen() {
        Flog.d(TAG, "Try to shot screen shot listener: isHasScreenShotListen:" + this.isHasScreenShotListen + "isHasScreenShotCaptureCallback:" + isHasScreenShotCaptureCallback);
        // Stopping when nothing is active still reports success.
        if (!isHasScreenShotListen && !isHasScreenShotCaptureCallback) {
            ScreenShotCallback.stopCallback(1, "关闭截图监听成功", null);
            return;
        }
        if (isHasScreenShotListen) {
            unregisterObserver();
        }
        if (isHasScreenShotCaptureCallback) {
            unregisterCallback();
        }
    }

    private void unregisterCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                getActivity().unregisterScreenCaptureCallback(screenCaptureCallback);
                // The flag is cleared even when unregistering throws, and the stop callback is
                // sent in both cases.
                isHasScreenShotCaptureCallback = false;
                startListenTime = 0;
            } catch (Exception e) {
                isHasScreenShotCaptureCallback = false;
                Flog.d(TAG, "unregisterCallback e:" + e.getMessage());
            }
            ScreenShotCallback.stopCallback(1, "API34关闭截图监听成功", null);
        }
    }

    private void unregisterObserver() {
        unregisterMediaContentun(internalObserver);
        unregisterMediaContentun(externalObserver);
        // The observers are cleared after unregistering, so a later start creates fresh ones.
        internalObserver = null;
        externalObserver = null;
        isHasScreenShotListen = false;
        startListenTime = 0;
        ScreenShotCallback.stopCallback(1, "API33以下关闭截图监听成功", null);
    }

    private void unregisterMediaContentun(MediaContentObserver observer) {
        try {
            if (observer == null) {
                Flog.d(TAG, "unregisterObserver is null" + observer);
                return;
            }
            contentResolver.unregisterContentObserver(observer);
        } catch (Exception e) {
            Flog.d(TAG, "it it Exception e:" + e.getMessage());
        }
    }

    public class MediaContentObserver extends ContentObserver {
        private final Uri contentUri;

        /**
         * The handler is built on the main looper, so onChange runs on the UI thread.
         */
        public MediaContentObserver(final Uri contentUri, final Handler handler) {
            super(handler);
            this.contentUri = contentUri;
        }

        private static final String TAG = "MediaContentObserver";

        @Override
        public void onChange(final boolean selfChange) {
            super.onChange(selfChange);
            long current = System.currentTimeMillis();
            // Drops changes within 1000 ms of the last accepted one. Changes at 0, 400 and 1200 ms
            // give callbacks at 0 and 1200, because only accepted changes update lastTime.
            if (current - lastTime < 1000) {
                return;
            }
            lastTime = current;
            Flog.d(TAG, "MediaContentObserver contentUri is :" + contentUri);
            ScreenShotEventDispatcher.newInstance().handleScreenShot(null);
        }
    }
}
