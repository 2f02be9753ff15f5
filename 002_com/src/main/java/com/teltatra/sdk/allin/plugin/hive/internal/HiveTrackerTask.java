/*
 * Runs event storage and upload on one background looper thread: insert, upload and interval
 * requests become messages that thread handles in order. Inserted events are written as JSON rows
 * to the database. An upload reads a batch of rows, sends them and deletes the rows the server
 * accepted, leaving rejected or unsent rows for a later batch. A self-rescheduling interval
 * message triggers uploads, and enough inserts trigger one early; a shared flag lets only one
 * batch be in flight while its reply and retries run on another thread.
 */
package com.teltatra.sdk.allin.plugin.hive.internal;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.GsonUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.hive.bean.ResponseBean;
import com.teltatra.sdk.allin.plugin.hive.bean.TrackerBean;
import com.teltatra.sdk.allin.plugin.hive.db.DBHelper;
import com.teltatra.sdk.allin.plugin.hive.network.HiveUploadRequestV2;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志存储与上报的后台线程
 */
public class HiveTrackerTask extends HandlerThread implements Handler.Callback {
    private static final String TAG = "HiveTrackerTask";

    private Handler mHandler;
    private static final int UPLOAD = 1;
    private static final int INTERVAL = 2;
    private static final int INSERT = 3;

    /**
     * Set from the start of a batch until an early return or the deletion of its accepted rows;
     * while it is set, upload requests are skipped.
     */
    private AtomicBoolean mUploading = new AtomicBoolean(false);
    /**
     * An in-memory count of inserts since the last early upload; rows already in the database are
     * not counted.
     */
    private AtomicInteger insertCount = new AtomicInteger(0);
    private KwaiTrackerTaskListener mKwaiTrackerTaskListener;

    public HiveTrackerTask() {
        super("kwai_tracker_log_task");
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The handler must exist before any message can be posted; insert, upload and interval all
        // return early while it is null, so events reported before this point are dropped.
        mHandler = new Handler(getLooper(), this);

        // The first periodic upload runs 10 seconds after start; intervalImpl then reschedules
        // with the configured report interval.
        interval(10 * 1000);

        // Called after the handler exists, so once the init flag is true, inserts are accepted.
        if (mKwaiTrackerTaskListener != null) {
            mKwaiTrackerTaskListener.onLooperPrepared();
        }
    }

    public void setKwaiTrackerTaskListener(KwaiTrackerTaskListener listener) {
        mKwaiTrackerTaskListener = listener;
    }

    public void insert(TrackerBean bean) {
        if (this.mHandler == null) {
            Flog.d(HiveTrackerInternal.TAG, "insert handler is null");
            return;
        }
        Message msg = mHandler.obtainMessage(INSERT);
        msg.obj = bean;
        mHandler.sendMessage(msg);
    }

    /**
     * 立即上报
     */
    public void upload() {
        if (this.mHandler == null) {
            Flog.d(HiveTrackerInternal.TAG, "upload handler is null");
            return;
        }

        // Removing any queued UPLOAD first collapses repeated requests into a single pending
        // message.
        if (mHandler.hasMessages(UPLOAD)) {
            mHandler.removeMessages(UPLOAD);
        }
        Message msg = mHandler.obtainMessage(UPLOAD);
        mHandler.sendMessage(msg);
    }

    /**
     * 开启间隔检测上传
     *
     * @param interval 间隔检测时间（毫秒）
     */
    public void interval(long interval) {
        if (this.mHandler == null) {
            Flog.d(HiveTrackerInternal.TAG, "interval handler is null");
            return;
        }
        if (mHandler.hasMessages(INTERVAL)) {
            mHandler.removeMessages(INTERVAL);
        }
        Message msg = mHandler.obtainMessage(INTERVAL);
        mHandler.sendMessageDelayed(msg, interval);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOAD:
                uploadImpl();
                break;
            case INTERVAL:
                intervalImpl();
                break;
            case INSERT:
                insertImpl((TrackerBean) msg.obj);
                break;
        }
        return true;
    }

    private void insertImpl(TrackerBean bean) {
        // Example with the default limit of 30: the 30th insert posts an UPLOAD and resets the
        // count. The upload message is queued behind this one, so the 30th event's row is written
        // before the upload reads the database.
        insertCount.getAndIncrement();
        if (insertCount.get() >= HiveTrackerInternal.get().getHiveConfig().getMaxCacheCount()) {
            upload();
            insertCount.set(0);
        }

        ContentValues values = new ContentValues();
        values.put("time_stamp", System.currentTimeMillis());
        String event = bean.getEventPackage().getAction();
        values.put("event", event);
        // The whole tracker bean is stored as Gson JSON, and uploadImpl parses it back row by row.
        String data = GsonUtil.get().toJson(bean);
        values.put("data", data);
        long result = DBHelper.getInstance().insert(values);

        // 数据插入过程中，发生未知失败
        if (result == -1) {
            Flog.d(HiveTrackerInternal.TAG, String.format("数据插入失败：%s", event));
        }
    }

    private void deleteStaleData(List<Long> ids) {
        if (ids != null && ids.size() > 0) {
            Flog.d(TAG, "deleteStaleData, ids.size: " + ids.size());
            int deleteCount = DBHelper.getInstance().delete(ids);
            Flog.d(TAG, "deleteStaleData, deleteCount: " + deleteCount);
        } else {
            Flog.d(TAG, "deleteStaleData, ids is empty ");
        }
    }

    private void uploadImpl() {
        // An earlier batch is still waiting on the network or a retry; its rows and any new ones
        // stay in the database for the next trigger.
        if (mUploading.get()) {
            Flog.d(TAG, "upload task is already running, ignore");
            return;
        }
        Flog.d(TAG, "upload task is not running, continue to upload");
        setUploading(true);

        int queryCount = HiveTrackerInternal.get().getHiveConfig().getReportCount();
        List<ContentValues> list = DBHelper.getInstance().query(queryCount);
        JSONArray array = new JSONArray();

        for (ContentValues value : list) {
            try {
                long id = value.getAsLong("_id");
                String data = value.getAsString("data");
                // Rows with no data or with text that is not JSON are left out, so this batch
                // never deletes them.
                if (data == null) {
                    continue;
                }
                JSONObject object = new JSONObject(data);
                // The row id overwrites the stored client_increment_id, and the success handler
                // reads this key back to pick the rows to delete.
                object.put(HiveConstant.TRACKER_CLIENT_INCREMENT_ID, id);
                object.put(HiveConstant.TRACKER_CLIENT_TIMESTAMP, System.currentTimeMillis());
                array.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty list gives an empty array, which the retry step treats as nothing to send, and
        // it clears the uploading flag.
        uploadTrackerData(array);

    }

    /**
     * 间隔上传
     */
    private void intervalImpl() {
        // 间隔检测执行上传方法
        upload();
        // 重置间隔检测上传
        interval(HiveTrackerInternal.get().getHiveConfig().getReportInterval());
    }

    public void uploadTrackerData(JSONArray array) {
        if (array == null) {
            return;
        }

        // The current time serves only as an id in this batch's log lines.
        retryUploadTrackerData(array, System.currentTimeMillis(), 0);
    }

    private void setUploading(boolean status) {
        mUploading.set(status);
        Flog.d(TAG, "setUploading: " + status);
    }

    /**
     * times counts the attempts so far: 0 is the first send, 1 the retry, and 2 stops. Each early
     * return clears the uploading flag, as does the success path.
     */
    private void retryUploadTrackerData(final JSONArray array, final long uploadTimesTamp, final int times) {
        if (array == null || array.length() <= 0) {
            Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 上传数据为空,等待下次上传", uploadTimesTamp));
            setUploading(false);
            return;
        }
        if (times > HiveConstant.LOG_REPORT_RETRY_TIMES) { // 已经超过重试次数，停
            Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 结束重试", uploadTimesTamp));
            setUploading(false);
            return;
        }
        if (times > 0) {
            Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 开始重试：%s", uploadTimesTamp, times));
        }

        Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 开始上传日志：日志条数：%s", uploadTimesTamp, array.length()));

        HiveConfig config = HiveTrackerInternal.get().getHiveConfig();
        if (config == null) {
            Flog.e(HiveTrackerInternal.TAG, "hiveConfig cannot be null, stop upload hive data");
            setUploading(false);
            return;
        }
        String appId = config.getAppId();
        String host = config.getHost();
        if (TextUtils.isEmpty(host)) {
            Flog.e(HiveTrackerInternal.TAG, "host cannot be empty, stop upload hive data");
            setUploading(false);
            return;
        }
        KwaiHttp.ins().create(HiveUploadRequestV2.class).uploadTrackerData(host, appId, array)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<ResponseBean>() {
                    @Override
                    public void onResponse(ResponseBean result) {
                        // Reply handling moves off the HTTP callback through ThreadUtil.execute,
                        // so deletes and retries run there and not on the looper thread.
                        ThreadUtil.execute(() -> {
                            Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 日志上传结果%s", uploadTimesTamp, result.getJson()));

                            List<Long> failList = result.getFailList();

                            // Success needs status 1 and at least one sent id missing from the
                            // fail list. Example: with 50 rows sent and a fail list of [7, 9], the
                            // other 48 rows are deleted and rows 7 and 9 wait for a later batch. A
                            // fail list of 50 entries, or any other status, resends the same 50
                            // rows.
                            if (result.getStatus() == HiveConstant.CODE_SERVER_SUCCESS
                                    && failList.size() < array.length()) {

                                //失败的日志不删除，交给后续的上传流程
                                List<Long> delList = new LinkedList<>();
                                // 移除数据库旧数据
                                for (int i = 0; i < array.length(); i++) {
                                    try {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        long id = jsonObject.optLong(HiveConstant.TRACKER_CLIENT_INCREMENT_ID, 0);
                                        if (failList.size() > 0 && failList.contains(id)) {
                                            continue;
                                        }
                                        delList.add(id);
                                        JSONObject event = jsonObject.optJSONObject(HiveConstant.TRACKER_EVENT_PACKAGE);
                                        if (event != null) {
                                            String action = event.optString("element_action");
                                            Flog.d(TAG, "report success, event: " + action);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Flog.d(TAG, "delList.size: " + delList.size());
                                // Deleting before the flag is cleared stops the next upload from
                                // reading these rows again.
                                deleteStaleData(delList);
                                setUploading(false);
                            } else {
                                retryUploadTrackerData(array, uploadTimesTamp, times + 1);
                            }
                        });
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        ThreadUtil.execute(() -> {
                            Flog.d(HiveTrackerInternal.TAG, String.format("日志上传id:%s 日志上传结果 onFailure：%s", uploadTimesTamp, e.getMessage()));
                            // A network failure resends the same batch until the retry limit is
                            // reached.
                            retryUploadTrackerData(array, uploadTimesTamp, times + 1);
                        });
                    }
                });
    }


    public interface KwaiTrackerTaskListener {
        void onLooperPrepared();
    }
}
