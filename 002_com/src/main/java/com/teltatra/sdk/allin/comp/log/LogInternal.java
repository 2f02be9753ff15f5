/*
 * Turns event-bus messages and game log calls into log writes and uploads. After init, a heartbeat
 * result or the global options may carry an "upload_log" instruction, which goes to
 * LogUploadManager.reportLog. Other heartbeat results make LogUploadManager retry the stored
 * instruction, and a "zip_logs" event packs the log files. log writes a message to the game tracer
 * at the requested level and, unless turned off, also passes the parameters to the crash
 * component. Upload requests run through LogUploadManager, with results returned through listener
 * wrappers.
 */
package com.teltatra.sdk.allin.comp.log;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.KwaiTracer;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.allin.log.AllinLogManager;
import com.teltatra.sdk.allin.core.allin.log.LogReportManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInternal {
    /**
     * Uses CompLog's simple name, so this class logs under the component's tag.
     */
    private static final String TAG = CompLog.class.getSimpleName();
    private static final LogInternal sInstance = new LogInternal();
    /**
     * Prefix for every entry written to the game tracer.
     */
    private static final String TAG_GAME = "All_";
    public static final String EVENT_RECEIVED_HEART_BEAT_RESULT = "received_heart_beat_result";
    public static final String EVENT_ZIP_LOGS = "zip_logs";

    public static LogInternal getInstance() {
        return sInstance;
    }

    public void init() {
        registerEvents();
    }

    private void registerEvents() {

        KwaiEventBus.register(event -> {
          // Needed because a switch on a null String throws NullPointerException.
          if (event.tag() == null) {
            return;
          }
          HashMap<String, Object> data = event.data();
          switch (event.tag()) {
            case EVENT_RECEIVED_HEART_BEAT_RESULT:
              // instanceof also rejects a null or missing value, so the cast below cannot fail.
              if (data.get("heartBeatResultJSON") instanceof JSONObject) {
                JSONObject object = (JSONObject) data.get("heartBeatResultJSON");
                if (object != null) {
                  onHeartBeatResultReceived(object);
                }
              }
              break;
            case "global_options_received":
              // The options are read from AllinDataManager, not from the event data; a parse
              // failure is printed and the event is dropped.
              String json = AllinDataManager.getInstance().getAllinOptionJSON();
              try {
                JSONObject object = new JSONObject(json);
                onGlobalOptionsReceived(object);
              } catch (JSONException e) {
                e.printStackTrace();
              }
              break;
            case EVENT_ZIP_LOGS:
                LogUploadManager.zipLogs();
                break;
            default:break;
          }
        });
    }

    /**
     * result 1 with actions.upload_log reports that instruction; result 1 with actions but no
     * upload_log, or any other result, retries the stored one; result 1 with no actions does
     * nothing.
     */
    private void onHeartBeatResultReceived(JSONObject heartBeatResultJSON) {
        if (heartBeatResultJSON != null) {
            int result = heartBeatResultJSON.optInt("result");
            if (result == 1) {
                JSONObject actions = heartBeatResultJSON.optJSONObject("actions");
                if (actions != null) {
                    JSONObject uploadLogJSON = actions.optJSONObject("upload_log");
                    if (uploadLogJSON != null) {
                        // 内部支持根据标记、当前网络状况做不同处理
                        LogUploadManager.reportLog(uploadLogJSON);
                    } else {
                        LogUploadManager.checkNeedRetryReportLog();
                    }
                }
            } else {
                LogUploadManager.checkNeedRetryReportLog();
            }
        }
    }

    /**
     * Expects an "upload_log" object nested inside "upload_log"; a value of the wrong type throws
     * JSONException, which is caught and printed.
     */
    private void onGlobalOptionsReceived(JSONObject options) {
        try {
            if (options.has("upload_log")) {
                if (options.getJSONObject("upload_log")
                        .has("upload_log")) {
                    LogUploadManager.reportLog(options.getJSONObject("upload_log")
                            .getJSONObject("upload_log"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStartUploadLog(LogReportManager.UploadListener uploadListener) {
      // The caller's listener is told of completion first, then the CDN path is reported to the
      // server.
      LogUploadListenerWrapper listenerWrapper = new LogUploadListenerWrapper(uploadListener) {
          @Override
          public void onComplete(String fileKey, String cdnPath) {
              super.onComplete(fileKey, cdnPath);
              // A null listener here means the result of the server report reaches no caller.
              LogUploadManager.uploadLogCDNPath(cdnPath, null);
          }
      };
      // Runs off the calling thread, because zipping and the upload start are file work.
      ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                LogUploadManager.startUploadLog(listenerWrapper);
            }
        });
    }

    /**
     * params is not read; the result goes back through wrapperCallback under "commonComp" and
     * "uploadLog".
     */
    public void uploadLog(Map<String, Object> params) {
        LogUploadManager.uploadLogFile(new LogReportManager.LogUploadListener() {
            @Override
            public void onResult(int code, String msg) {
                BaseWrapperManager.getInstance().wrapperCallback("commonComp", "uploadLog", code, msg, null);
            }
        });
    }

    /**
     * Each key is read in its own try, so a wrong type or a null value is printed and keeps its
     * default: level 0, crash upload on, empty message. A null map makes every read fail, so all
     * three defaults are kept.
     */
    public void log(Map<String, Object> params) {
        int level = 0;
        try {
            if (params.containsKey("level")) {
                level = (int) params.get("level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean uploadToCrashPlatform = true;
        try {
            if (params.containsKey("uploadToCrashPlatform")) {
                uploadToCrashPlatform = (boolean) params.get("uploadToCrashPlatform");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String message = "";
        try {
            if (params.containsKey("message")) {
                message = String.valueOf(params.get("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty message logs the whole map as JSON instead, e.g. params {"level":2} writes
        // {"level":2} at warn level.
        if (TextUtils.isEmpty(message)) {
            Gson gson = new Gson();
            message = gson.toJson(params);
        }

        // 写入游戏日志
        writeToLog(level, message);
        // 上报到崩溃平台
        if (uploadToCrashPlatform) {
            writeToCrashPlatform(params);
        }
    }

    private void writeToLog(int level, String logMsg) {
        KwaiTracer mGameTracer = getGameTracer();
        if (mGameTracer == null) {
            Flog.e(TAG, "mGameTracer is null, failed to write game log");
            return;
        }
        // Levels 0 to 3 map to debug, info, warn and error; any other value, such as -1 or 4,
        // writes verbose.
        switch (level) {
            case 0:
                mGameTracer.d(TAG_GAME, logMsg);
                break;
            case 1:
                mGameTracer.i(TAG_GAME, logMsg);
                break;
            case 2:
                mGameTracer.w(TAG_GAME, logMsg);
                break;
            case 3:
                mGameTracer.e(TAG_GAME, logMsg);
                break;
            default:
                mGameTracer.v(TAG_GAME, logMsg);
                break;
        }
    }

    private KwaiTracer getGameTracer() {
        return AllinLogManager.getInstance().getGameTracer();
    }

    private void writeToCrashPlatform(Map<String, Object> params) {
        // Sends the whole map, including level and message, to the "crash" component's "log"
        // action.
        AllinSDK.invoke("crash", "log", params);
    }

}
