/*
 * Fetches an image's bytes from a URL on a background pool and reports the outcome to a listener
 * on the main thread. loadThumbImage stores the listener and starts the fetch, and the worker
 * posts a success or failure message to a main-looper handler, which calls the listener. The
 * listener field is shared by all calls on one instance, so a result goes to whichever listener
 * was set last.
 */
package com.teltatra.sdk.allin.plugin.share.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.teltatra.sdk.allin.base.allinbase.utils.BitmapUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;

/**
 * 下载辅助类
 */
public class DownLoader {
  private static final int WHAT_SUCCESS = 1;
  private static final int WHAT_FAILED = 2;

  private DownLoaderListener mDownLoaderListener;
  /**
   * Bound to the main looper, so callbacks run on the UI thread whatever thread sent the message.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {

    @Override
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        case WHAT_FAILED:
          if (mDownLoaderListener != null) {
            mDownLoaderListener.onLoadThumbFailed();
          }
          break;
        case WHAT_SUCCESS:
          if (mDownLoaderListener != null) {
            // A success message without a byte array is reported as a failure.
            if (msg.obj instanceof byte[]) {
              mDownLoaderListener.onLoadThumbSuccess((byte[]) msg.obj);
            } else {
              mDownLoaderListener.onLoadThumbFailed();
            }
          }
          break;
        default:
          break;
      }
    }
  };

  public void loadThumbImage(final String url, DownLoaderListener downLoaderListener) {
    if (downLoaderListener == null) {
      sendFailed();
      return;
    }
    mDownLoaderListener = downLoaderListener;
    ThreadUtil.execute(new Runnable() {
      @Override
      public void run() {
        byte[] bytes = null;
        try {
          bytes = BitmapUtils.getHtmlByteArray(url);
        } catch (Exception e) {

        }
        // A thrown exception and a null result both end here as a failure.
        if (bytes == null) {
          sendFailed();
          return;
        }
        Message message = Message.obtain();
        message.what = WHAT_SUCCESS;
        message.obj = bytes;
        mHandler.sendMessage(message);
      }
    });
  }

  private void sendFailed() {
    Message failedMessage = Message.obtain();
    failedMessage.what = WHAT_FAILED;
    mHandler.sendMessage(failedMessage);
  }

  public interface DownLoaderListener {
    void onLoadThumbSuccess(byte[] buffer);

    void onLoadThumbFailed();
  }
}
