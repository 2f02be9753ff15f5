/*
 * Runs an ad's load-and-play cycle on a Handler: LOAD messages call the subclass's onLoad and PLAY
 * messages call onPlay, both on the handler's looper. A throwing onLoad schedules a delayed retry
 * through delayLoad, with mTimes capped by mMax, while a throwing onPlay is reported through
 * notifyFailed. notifyReward and notifyFailed report a result and queue a fresh load. Loading,
 * notifying and playing do nothing, or report "AD is not initialized", until initialized is true.
 */
package com.dh.ad.entities;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;

public abstract class IDHADAuto extends IDHADBase {

    static final String TAG = "DHUnion#ADAuto";

    static final int LOAD = 0;
    static final int PLAY = 1;

    protected volatile boolean initialized;

    protected volatile boolean isReady;

    /**
     * Counts delayed reloads; delayLoad stops scheduling once it reaches mMax, and couldPlayAd
     * resets it to 0.
     */
    protected volatile int mTimes;
    protected volatile int mMax = 4;

    protected Activity mActivity;
    protected IDHSDKCallback mCallback;
    private final Handler mHandler;
    private final long mPeriod;

    public IDHADAuto() {
        this(-1L, null);
    }

    /**
     * A null looper falls back to the main looper and a negative period to 12000 ms, so the
     * no-argument constructor retries on the main thread every 12 seconds.
     */
    public IDHADAuto(long period, Looper looper) {
        if (null == looper) {
            looper = Looper.getMainLooper();
        }

        if (period < 0) {
            period = 12000L;
        }

        mPeriod = period;

        mHandler = new Handler(looper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                switch (message.what) {
                    case LOAD: {
                        Log.d(TAG, "onLoad");
                        try {
                            onLoad();
                        } catch (Throwable e) {
                            Log.e(TAG, "onLoad: " + e);
                            delayLoad();
                        }
                        break;
                    }
                    case PLAY: {
                        Log.d(TAG, "onPlay");
                        try {
                            onPlay();
                        } catch (Throwable e) {
                            Log.e(TAG, "onPlay: " + e);
                            notifyFailed(e.getMessage());
                        }
                        break;
                    }
                }

                return true;
            }
        });
    }

    /**
     * With these defaults getState is 1 and setState ignores its argument, so setReady's switch
     * matches no case and only the flag changes, while couldPlayAd takes its getState() > 0
     * branch.
     */
    public int getState() {
        return 1;
    }

    public void setState(int state) {

    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
        if (ready) {
            Log.d(TAG, "ready");
        }


        switch (getState()) {
            case 2: {
                setState(ready ? 1 : 0);
                break;
            }
            // State 3 reports readiness straight to mCallback with code 25, so mCallback must
            // already have been set by playAd or couldPlayAd.
            case 3: {
                if (ready) {
                    mCallback.onDHSDKResult(25, 0, "AD ready");
                } else {
                    setState(0);
                    mCallback.onDHSDKResult(25, 1, "AD wasn't ready");
                }
                break;
            }
        }
    }

    public abstract void onLoad();

    public abstract void onPlay();

    public void startLoad() {
        if (initialized) {
            isReady = false;
            Log.d(TAG, "startLoad");
            mHandler.sendEmptyMessage(LOAD);
        }
    }

    public void delayLoad() {
        if (initialized) {
            isReady = false;
            // With mMax 4, calls made while mTimes is 0 to 3 each schedule a LOAD after mPeriod;
            // from mTimes 4 on, the call only clears isReady.
            if(mMax > mTimes) {
                synchronized (this) {
                    mTimes ++;
                }
                Log.d(TAG, "delayLoad");
                mHandler.sendEmptyMessageDelayed(LOAD, mPeriod);
            }
        }
    }

    public void notifyReward() {

        if (initialized) {

            // Dropping queued LOADs keeps a pending retry from running in addition to the
            // immediate load queued below; a throwing callback is logged and does not stop that
            // reload.
            mHandler.removeMessages(LOAD);

            try {
                Log.d(TAG, "notifyReward");
                setState(2);
                mCallback.onDHSDKResult(5, 0, "AD reward");
            } catch (Throwable e) {
                Log.e(TAG, "notifyReward: " + e);
            }

            mHandler.sendEmptyMessage(LOAD);
        }
    }

    public void notifyFailed(String msg) {
        if (initialized) {

            mHandler.removeMessages(LOAD);

            try {
                Log.d(TAG, "notifyFailed");
                setState(2);
                mCallback.onDHSDKResult(5, 1,
                        "AD failed, " + msg);
            } catch (Throwable e) {
                Log.e(TAG, "notifyFailed: " + e);
            }

            mHandler.sendEmptyMessage(LOAD);
        }

    }

    @Override
    public void playAd(Activity mActivity, String placement_id, int adType,
                       IDHSDKCallback mCallback) {

        this.mActivity = mActivity;
        this.mCallback = mCallback;

        if (initialized) {
            if (isReady()) {
                // Clearing the flag before posting PLAY makes a second playAd before the next load
                // report "AD wasn't ready".
                isReady = false;
                mHandler.sendEmptyMessage(PLAY);
            } else {
                mCallback.onDHSDKResult(5, 1,
                        "AD wasn't ready");
            }
        } else {
            mCallback.onDHSDKResult(5, 1,
                    "AD is not initialized");
        }
    }

    @Override
    public void couldPlayAd(Activity mActivity, String placement_id, int adType,
                            IDHSDKCallback mCallback) {
        this.mActivity = mActivity;
        this.mCallback = mCallback;

        if (initialized) {
            if (isReady()) {

                mTimes = 0;

                mCallback.onDHSDKResult(25, 0,
                        "AD ready");
            } else if(getState() > 0) {

                // Once retries are exhausted, e.g. mTimes 4 with mMax 4, pending loads are
                // dropped, the counter reset and one LOAD posted after 636 ms, restarting the
                // cycle; the caller still hears not ready.
                if(mMax <= mTimes) {
                    mHandler.removeMessages(LOAD);
                    mTimes = 0;
                    mHandler.sendEmptyMessageDelayed(LOAD, 636);
                }

                mCallback.onDHSDKResult(25, 1,
                        "AD wasn't ready");
            }
        } else {
            mCallback.onDHSDKResult(25, 1,
                    "AD is not initialized");
        }
    }
}
