/*
 * Captures logcat output for the DHUnion tag on a background thread and passes it in chunks to a
 * listener. begin stores a uuid and a finish marker, installs a text listener that forwards each
 * chunk to DHLogger, and calls open. open clears logcat, starts the process and starts the reader
 * thread. run collects bytes, hands them on in chunks, and calls finish once a line holds both
 * markers. finish closes capture and flushes what remains. getInstance returns one static
 * instance.
 */
package com.dh.platform.utils;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

public class DHLogcat implements Runnable {

  private int perLogMaxLength = 448 * 1024;

  private byte[] buffer;
  private int length;

  /**
   * Set by open and close on the caller's thread and read by the reader loop, so it is volatile.
   */
  private volatile boolean alive;
  private Process logcat;
  private InputStream stream;
  private InputStreamReader streamReader;
  private BufferedReader bufferReader;
  private LogDataListener listener;

  private CopyOnWriteArrayList<String> logLineList = new CopyOnWriteArrayList<>();
  private String uuid;
  private String finishLogType;

  private static final DHLogcat INSTANCE = new DHLogcat();

  public static DHLogcat getInstance() {
    return INSTANCE;
  }

  private final String cmd;

  public DHLogcat() {
    this(android.os.Process.myPid());
  }

  public DHLogcat(int pid) {
    cmd = "logcat -s DHUnion";
  }

  @Override
  public void run() {
    // 缓冲超过该长度时按行分段交给监听器
    int limit = 11 * 1024;
    // limit is 11 KB and each read takes at most 10 KB. After a drain, length is at most 11264, so
    // at most 21504 bytes are held, which fits the initial 64 KB buffer without doubling.
    try {
      byte[] temp = new byte[10 * 1024];
      while (alive) {
        int num = stream.read(temp);
        if (num == -1) {
          return;
        }
        if (length + num > buffer.length) {
          int newLength = buffer.length << 1;
          byte[] n = new byte[newLength];
          System.arraycopy(buffer, 0, n, 0, buffer.length);
          buffer = n;
        }
        System.arraycopy(temp, 0, buffer, length, num);

        boolean result = false;
        // The whole array is decoded and each line is checked for both finishLogType and uuid, so
        // begin must set both. A null value makes contains throw, and the empty catch ends the
        // thread.
        String[] logmsgSplit = new String(buffer, StandardCharsets.UTF_8).split("\n");
        for (int i = 0; i < logmsgSplit.length; i++) {
          String message = logmsgSplit[i];
          if (message.contains(finishLogType) && message.contains(uuid)) {
            result = true;
            break;
          }
        }

        if ((length += num) > limit) {
          do {
            // Each chunk ends just after the last newline in the first limit bytes, or at exactly
            // limit bytes if there is none. Example: with length 15000 and a newline at byte 9000,
            // 9000 bytes go out and 6000 move to the front.
            int end = limit;
            while (end > 0 && buffer[end - 1] != '\n') {
              end--;
            }
            if (end == 0) {
              end = limit;
            }
            if (null != listener) {
              listener.onLogData(buffer, end);
            }
            length -= end;
            System.arraycopy(buffer, end, buffer, 0, length);
          } while (length > limit);
          // finish runs after draining, so its final flush sends only the leftover bytes.
          if (result) {
            finish();
          }
        } else if (result) {
          finish();
        }
        if (!alive) {
          return;
        }
        if (num > 0) {
          Thread.sleep(100);
        }
      }
    } catch (Exception e) {

    }
  }

  public void open() {
    synchronized (this) {
      if (alive) {
        return;
      }
      alive = true;
    }
    try {
      length = 0;
      // Clearing logcat first means capture starts from new entries only.
      Runtime.getRuntime().exec("logcat -c");
      logcat = Runtime.getRuntime().exec(cmd);
      // The buffer is kept across opens, while length is reset, so old bytes are overwritten.
      if (buffer == null) {
        buffer = new byte[1024 * 64];
      }
      stream = logcat.getInputStream();
      streamReader = new InputStreamReader(stream, StandardCharsets.UTF_8);
      bufferReader = new BufferedReader(streamReader);
      new Thread(this).start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void close() {
    synchronized (this) {
      if (!alive) {
        return;
      }
      // The flag is flipped under the lock so only one caller tears down. The reader loop then
      // sees alive false and exits.
      alive = false;
    }
    if (null != logcat) {
      logcat.destroy();
      logcat = null;
    }
    if (null != stream) {
      try {
        stream.close();
        stream = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void begin(String uuid, String finishLogType) {
    this.uuid = uuid;
    this.finishLogType = finishLogType;
    // Each begin replaces the listener; finish sets it to null so later data is dropped.
    listener = new TextLogListener() {

      @Override
      public void onLogText(String buffer) {
        DHLogger.d("000000::SDK_CLIENT_LOGCAT", "401", DHLogJson.Json().log(buffer).toJson());
      }


    };
    open();
    Log.d("begin logcat");
  }

  private void finish() {
    Log.d("finish logcat");
    close();
    // Capture is closed before the flush, so no new bytes arrive while the leftover length bytes
    // go out.
    if (length > 0 && null != listener) {
      listener.onLogData(buffer, length);
    }
    length = 0;
    listener = null;
  }

  public interface LogDataListener {

    void onLogData(byte[] buffer, int end);

  }

  public static abstract class TextLogListener implements LogDataListener {
    @Override
    public final void onLogData(byte[] buffer, int end) {
      // Only the first end bytes are decoded as UTF-8 text.
      onLogText(new String(buffer, 0, end, StandardCharsets.UTF_8));
    }

    public abstract void onLogText(String buffer);
  }

}
