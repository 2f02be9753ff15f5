/*
 * Sets up the shared UploadManager and offers two flows on a singleton component. upload passes
 * the caller's params straight to UploadManager and relays progress and completion to the host
 * wrapper as JSON callbacks. feedback turns the caller's params into strings, then on a worker
 * thread zips the SDK log directory, uploads the zip and sends a feedback event through Reporter,
 * attaching the uploaded resource id only when the upload succeeds. init gives UploadManager the
 * game host and a listener that looks up app id, user id and token each time one is asked for.
 */
package com.teltatra.sdk.allin.comp.uploader;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ZipUtil;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.log.AllinLogManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.uploader.UploadManager;
import com.teltatra.sdk.allin.plugin.uploader.UploaderInitConfig;
import com.teltatra.sdk.allin.plugin.uploader.listener.OnUploadListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompUploader extends CommonCompTemplate {
    private static final String TAG = "CompUploader";
    /**
     * Private constructor: the one instance lives in Holder and is created when getInstance first
     * loads that class.
     */
    private CompUploader() {
    }

    public static CompUploader getInstance() {
        return Holder.INS;
    }

    private static class Holder {
        private static final CompUploader INS = new CompUploader();
    }

    @Override
    public void init() {
        super.init();
        UploaderInitConfig config = new UploaderInitConfig()
            .setHost(AllinHostConstant.getINS().getHostGame())
            .setListener(new UploaderInitConfig.IDynamicParamListener() {
                @Override
                public Object getParam(String key) {
                    // Values are read per request, so they follow the current user data; unknown
                    // keys give null.
                    if ("getAppId".equals(key)) {
                        return AllinDataManager.getInstance().getAppId();
                    } else if ("getGameId".equals(key)) {
                        return AllinDataManager.getInstance().getUserData().getSdkUserId();
                    } else if ("getGameToken".equals(key)) {
                        return AllinDataManager.getInstance().getUserData().getSdkToken();
                    }
                    return null;
                }
            });
        UploadManager.getInstance().init(config);
    }

    public void upload(Map<String, Object> params) {
        // Progress events go to the host with code 1 and an empty message; completion forwards the
        // uploader's own code and message.
        UploadManager.getInstance().upload(AllinBaseManager.getInstance().getContext(), params, new OnUploadListener() {
            @Override
            public void onProgress(String taskId, double progress) {
                JSONObject jsonResult = new JSONObject();
                try {
                    jsonResult.put("callback", "onProgress");
                    JSONObject uploadResult = new JSONObject();
                    uploadResult.put("taskId", taskId);
                    uploadResult.put("progress", progress);
                    jsonResult.put("result", uploadResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onUploadListener", 1, "", jsonResult);
            }

            @Override
            public void onComplete(String taskId, int code, String msg, Map<String, Object> result) {
                JSONObject jsonResult = new JSONObject();
                try {
                    jsonResult.put("callback", "onComplete");
                    JSONObject uploadResult = new JSONObject();
                    uploadResult.put("taskId", taskId);
                    if (result != null) {
                        // String.valueOf turns a missing resourceId into the text "null".
                        uploadResult.put("resourceId", String.valueOf(result.get("resourceId")));
                    }
                    jsonResult.put("result", uploadResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onUploadListener", code, msg, jsonResult);
            }
        });
    }

    private static final String EVENT_FEEDBACK_REPORT = "allin_sdk_feedBack_report"; // 游戏自定义反馈上报
    public void feedback(final Map<String, Object> params) {
        // An empty map or a missing reportType ends the call with nothing reported.
        if (params == null || params.isEmpty()) {
            Flog.e(TAG, "feedback params is null or empty");
            return;
        }


        if (params.get("reportType") == null) {
            Flog.e(TAG, "feedback params reportType is null");
            return;
        }

        // A non-map extend is replaced with an empty string in the caller's own map before
        // copying.
        if (!(params.get("extend") instanceof Map)) {
            Flog.e(TAG, "feedback params extend not dictionary type");
            params.put("extend", "");
        }

        final Map<String, Object> paramsMap = new HashMap<>();
        // 参数可能是各种类型，这里要进行转换，否则会上报失败
        //1.host层如果传入List,Map需要进行Json序列化
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String strValue = "";
            if (value instanceof Map) {
                try {
                    Map mapValue = (Map) value;
                    strValue = (new JSONObject(mapValue)).toString();
                } catch (Exception e) {
                    Flog.e(TAG, "feedback map to json exception:" + e.getMessage());
                    strValue = "";
                }
            } else if (value instanceof List) {
                try {
                    List listValue = (List) value;
                    strValue = (new JSONArray(listValue)).toString();
                } catch (Exception e) {
                    Flog.e(TAG, "feedback list to json exception:" + e.getMessage());
                    strValue = "";
                }
            } else if (value != null) {
                strValue = value.toString();
            }
            paramsMap.put(key, strValue);
        }
        // Added after the copy, so a caller-supplied reportId is replaced by a fresh UUID on every
        // call.
        paramsMap.put("reportId", UUID.randomUUID().toString());

        // Zipping and uploading run on a worker thread, so feedback returns at once.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                reportWithSDKLog(paramsMap);
            }
        });
    }

    private void reportWithSDKLog(final Map<String, Object> paramsMap) {
        // This id names both the upload task and the zip file, and is separate from reportId.
        String featTaskId = UUID.randomUUID().toString();
        Flog.d(TAG, "uploadSDKLog taskId: " + featTaskId);
        // 压缩文件日志
        final String zipFilePath = zipLogs(featTaskId);
        if (TextUtils.isEmpty(zipFilePath)) {
            Flog.e(TAG, "failed to uploadSDKLog while zipFilePath is empty");
            // A zip failure still sends the report, only without a log reference.
            Reporter.report(getName(), getVersion(), EVENT_FEEDBACK_REPORT, paramsMap);
            return;
        }

        Map<String, Object> uploadParams = new HashMap<>();
        uploadParams.put("taskId", featTaskId);
        uploadParams.put("localFilePath", zipFilePath);
        UploadManager.getInstance().upload(AllinBaseManager.getInstance().getContext(),
                uploadParams,
                new OnUploadListener() {

                    @Override
                    public void onProgress(String taskId, double progress) {

                    }

                    @Override
                    public void onComplete(String taskId, int code, String msg, Map<String, Object> result) {
                        Flog.d(TAG, "uploadSDKLog onComplete code:" + code + " msg:" + msg + " taskId: " + taskId);
                        // Only code 1 with a result adds the log reference; any other outcome
                        // reports the params as they are.
                        if (code == 1 && result != null) {
                            final String resourceId = String.valueOf(result.get("resourceId"));
                            if (!TextUtils.isEmpty(resourceId)) {
                                // A reportLogfiles value from the caller, already JSON array text
                                // after feedback's conversion, is kept and the resource id
                                // appended, so ["a"] becomes ["a","r"]; text that does not parse
                                // starts an empty array.
                                JSONArray array = new JSONArray();
                                try {
                                    if (paramsMap.containsKey("reportLogfiles")) {
                                        String strList = String.valueOf(paramsMap.get("reportLogfiles"));
                                        array = new JSONArray(strList);
                                    }
                                } catch (JSONException e) {
                                    // do nothing
                                }
                                array.put(resourceId);
                                paramsMap.put("reportLogfiles", array.toString());
                            }
                        }
                        Reporter.report(CompUploader.this.getName(), CompUploader.this.getVersion(), EVENT_FEEDBACK_REPORT, paramsMap);
                        // The zip is deleted after reporting, whatever the upload outcome.
                        File file = new File(zipFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                });
    }

    private static String zipLogs(final String featTaskId) {
        // Packs the whole log root directory into log_<taskId>.zip under the directory from
        // getAllinRootDir; an empty string signals that zipping failed.
        File logFile = new File(AllinLogManager.getInstance().getLogRootPath());
        File file = new File(AllinBaseManager.getInstance().getAllinRootDir(), "log_" + featTaskId + ".zip");
        return ZipUtil.zip(new File[]{logFile}, file) ? file.getAbsolutePath() : "";
    }

    @Override
    public void attachBaseContext(Context newBase, String bundlePath) {

    }

    /**
     * getName and getVersion identify this component in the Reporter calls for feedback.
     */
    @Override
    public String getName() {
        return "comp-uploader";
    }

    @Override
    public String getVersion() {
        return "3.7.0";
    }

}
