package com.teltatra.sdk.allin.plugin.monitor.performance;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Background task of a scene: samples the frame rate (frames drawn on the main thread) and the
 * app's memory at the print intervals, and reports the samples gathered at the report
 * intervals. Intervals are in seconds. quite() ends the scene's sampling and reports what is left;
 * the thread itself keeps running for the next scene.
 */
public class ReportTask extends HandlerThread {
    public static final String EVENT_FPS = "allin_sdk_performance_fps";
    public static final String EVENT_PERFORMANCE_INFO = "allin_sdk_performance_Info";

    private static final int FPS_PRINT = 1;
    private static final int FPS_REPORT = 2;
    private static final int PERFORMANCE_PRINT = 3;
    private static final int PERFORMANCE_REPORT = 4;

    private volatile int fpsPrintInterval = 10;
    private volatile int fpsReportInterval = 120;
    private volatile int performancePrintInterval = 20;
    private volatile int performanceReportInterval = 300;

    private Handler mHandler;
    private volatile boolean isStart;
    private final List<Integer> mFpsList = new ArrayList<>();
    private final List<Long> mMemoryList = new ArrayList<>();

    private int mFrameCount;
    private long mFrameStartNanos;
    private boolean isCountingFrames;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            synchronized (ReportTask.this) {
                if (!isCountingFrames) {
                    return;
                }
                mFrameCount++;
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public ReportTask() {
        super("allin_performance_report");
    }

    private synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper(), msg -> {
                handle(msg.what);
                return true;
            });
        }
        return mHandler;
    }

    public void setFPSPrintInterval(int seconds) {
        fpsPrintInterval = seconds;
    }

    public void setFPSReportInterval(int seconds) {
        fpsReportInterval = seconds;
    }

    public void setPerformancePrintInterval(int seconds) {
        performancePrintInterval = seconds;
    }

    public void setPerformanceReportInterval(int seconds) {
        performanceReportInterval = seconds;
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * Starts sampling for the current scene; a scene already sampling keeps going.
     */
    public void startScene() {
        if (isStart) {
            return;
        }
        isStart = true;
        startFrameCounting();
        Handler handler = getHandler();
        handler.sendEmptyMessageDelayed(FPS_PRINT, fpsPrintInterval * 1000L);
        handler.sendEmptyMessageDelayed(FPS_REPORT, fpsReportInterval * 1000L);
        handler.sendEmptyMessageDelayed(PERFORMANCE_PRINT, performancePrintInterval * 1000L);
        handler.sendEmptyMessageDelayed(PERFORMANCE_REPORT, performanceReportInterval * 1000L);
    }

    /**
     * Ends the scene's sampling and reports the samples not yet sent.
     */
    public void quite() {
        if (!isStart) {
            return;
        }
        isStart = false;
        stopFrameCounting();
        Handler handler = getHandler();
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> {
            report(EVENT_FPS, getFPSMap(), mFpsList);
            report(EVENT_PERFORMANCE_INFO, getPerformanceInfoMap(), mMemoryList);
        });
    }

    public synchronized HashMap<String, Object> getFPSMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("allinFpsList", join(mFpsList));
        int min = 0;
        int max = 0;
        long sum = 0;
        for (int i = 0; i < mFpsList.size(); i++) {
            int fps = mFpsList.get(i);
            min = i == 0 ? fps : Math.min(min, fps);
            max = Math.max(max, fps);
            sum += fps;
        }
        map.put("allinFpsMin", "" + min);
        map.put("allinFpsMax", "" + max);
        map.put("allinFpsAvg", "" + (mFpsList.isEmpty() ? 0 : sum / mFpsList.size()));
        map.put(PerformanceManager.KEY_SCENE, PerformanceManager.get().getSceneName());
        return map;
    }

    public synchronized HashMap<String, Object> getPerformanceInfoMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("allinMemoryList", join(mMemoryList));
        long max = 0;
        for (long memory : mMemoryList) {
            max = Math.max(max, memory);
        }
        map.put("allinMemoryMax", "" + max);
        map.put(PerformanceManager.KEY_SCENE, PerformanceManager.get().getSceneName());
        return map;
    }

    private void handle(int what) {
        if (!isStart) {
            return;
        }
        switch (what) {
            case FPS_PRINT:
                sampleFps();
                getHandler().sendEmptyMessageDelayed(FPS_PRINT, fpsPrintInterval * 1000L);
                break;
            case FPS_REPORT:
                report(EVENT_FPS, getFPSMap(), mFpsList);
                getHandler().sendEmptyMessageDelayed(FPS_REPORT, fpsReportInterval * 1000L);
                break;
            case PERFORMANCE_PRINT:
                long memory = DeviceUtil.getAppMemorySync(PerformanceManager.get().getActivity());
                synchronized (this) {
                    mMemoryList.add(memory);
                }
                getHandler().sendEmptyMessageDelayed(PERFORMANCE_PRINT, performancePrintInterval * 1000L);
                break;
            case PERFORMANCE_REPORT:
                report(EVENT_PERFORMANCE_INFO, getPerformanceInfoMap(), mMemoryList);
                getHandler().sendEmptyMessageDelayed(PERFORMANCE_REPORT, performanceReportInterval * 1000L);
                break;
        }
    }

    private synchronized void sampleFps() {
        long now = System.nanoTime();
        long elapsed = now - mFrameStartNanos;
        if (elapsed > 0) {
            mFpsList.add((int) (mFrameCount * 1000000000L / elapsed));
        }
        mFrameCount = 0;
        mFrameStartNanos = now;
        PerformanceManager.get().printLog("fps: " + mFpsList);
    }

    private void report(String event, HashMap<String, Object> map, List<?> samples) {
        synchronized (this) {
            if (samples.isEmpty()) {
                return;
            }
            samples.clear();
        }
        PerformanceReport.report(event, map);
    }

    private void startFrameCounting() {
        synchronized (this) {
            mFrameCount = 0;
            mFrameStartNanos = System.nanoTime();
            isCountingFrames = true;
        }
        mMainHandler.post(() -> Choreographer.getInstance().postFrameCallback(mFrameCallback));
    }

    private void stopFrameCounting() {
        synchronized (this) {
            isCountingFrames = false;
        }
        mMainHandler.post(() -> Choreographer.getInstance().removeFrameCallback(mFrameCallback));
    }

    private static String join(List<?> list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }
}
