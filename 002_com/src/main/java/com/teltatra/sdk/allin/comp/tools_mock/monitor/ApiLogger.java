/*
 * Buffers monitor log lines in a queue and writes them to a text file in a
 * Documents/allin_api_monitor folder, all on one background HandlerThread. Callers add lines with
 * log, which posts a write once 50 lines are waiting; flush posts a final write that drains the
 * whole queue. All file work runs in handleMessage, keyed by message codes 0 write, 1 create, 2
 * close and 3 reopen, so the writer is only touched on the worker thread and messages run in
 * posting order. start must run first, since it creates the handler and queue that every other
 * method uses.
 */
package com.teltatra.sdk.allin.comp.tools_mock.monitor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.comp.tools_mock.ToolsMockTemplate;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * API监测报告日志输出类
 */
public class ApiLogger implements Handler.Callback {
    /**
     * Bound to mThread's looper, so every message given to this callback runs on that one thread,
     * one at a time.
     */
    private Handler mHandler;
    private HandlerThread mThread;

    // 待写入文件的日志集合
    private BlockingQueue<String> mQueue;

    private Context context;

    // 文件输出流
    private BufferedWriter writer;

    // 日志文件名称
    private String mLogFileName;

    // The file's MediaStore uri on Android 10 and later, where restart reopens it.
    private Uri mLogUri;

    /**
     * Set by flush; while true, each write drains every queued line rather than at most 50, and
     * nothing here sets it back to false.
     */
    private boolean writeWhole;


    /**
     * 启动日志写入线程并创建日志文件
     */
    public void start() {
        // The millisecond timestamp makes each start produce a new name of the form
        // log_<millis>.txt; restart reuses this name to find the same file.
        mLogFileName = String.format("log_%s.txt", System.currentTimeMillis());

        // 文件写入线程
        mThread = new HandlerThread("api_monitor_work_thread");
        mThread.start();
        // Passing this as the callback routes every message to handleMessage below.
        mHandler = new Handler(mThread.getLooper(), this);

        // 日志待写入队列
        mQueue = new LinkedBlockingQueue<>();

        // These two lines only enter the queue, far below the threshold of 50, so they wait for a
        // later write, which is handled after the create message posted below.
        log("开始检测！！！\n");
        log("---------------- 执行日志 --------------\n");

        context = AllinBaseManager.getInstance().getContext();

        // 开始创建文件
        sendCreateFileMsg();
    }

    /**
     * 资源释放
     */
    public void release() {
        // Closes the writer on the worker thread after any messages posted earlier; it does not
        // write lines still queued, and the thread keeps running so restart can post to it.
        mHandler.sendEmptyMessage(2);
    }

    public void restart() {
        // Uses mLogFileName and mLogUri from the last start to reopen the same file for appending.
        mHandler.sendEmptyMessage(3);
    }

    /**
     * 写入日志
     *
     * @param log 日志
     */
    public void log(String log) {
        Flog.d("mock_monitor", log);
        try {
            // The queue is unbounded, so put does not wait for space; the catch only covers an
            // interrupt of the calling thread.
            mQueue.put(log);
            // 达到批量写入的阈值
            if (mQueue.size() >= 50) {
                Flog.d("mock_monitor", "达到阈值，开始批量写入执行日志");
                // Every log call that leaves 50 or more lines queued posts its own write, so a
                // burst can post several writes; later ones drain whatever remains, possibly
                // nothing.
                sendWriteFileMsg();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新缓冲池
     */
    public void flush() {
        writeWhole = true;
        // Because the flag is set before posting, this write, and any write already posted but not
        // yet handled, drains the full queue.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 开始写入
     */
    private void sendWriteFileMsg() {
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 创建文件
     */
    private void sendCreateFileMsg() {
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 创建日志文件,并打开文件输出流
     */
    private void createLogFile() {
        try {
            // Android 10 and later create the file as a MediaStore entry; older versions create
            // the same folder and file by direct path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, mLogFileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + File.separator + "allin_api_monitor");

                ContentResolver mr = context.getContentResolver();
                Uri uri = mr.insert(MediaStore.Files.getContentUri("external"), contentValues);
                Flog.d("mock_monitor", "api_monitor日志文件地址：" + uri);
                // Kept so restart can reopen this entry in append mode.
                mLogUri = uri;
                writer = new BufferedWriter(new OutputStreamWriter(context.getContentResolver().openOutputStream(uri)));
            } else {
                String rootPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOCUMENTS;
                File dir = new File(rootPath, "allin_api_monitor");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, mLogFileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // FileWriter without append truncates, but the timestamped name makes the file new
                // anyway.
                writer = new BufferedWriter(new FileWriter(file));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the writer stays null, so later writes return early, lines stay
            // queued, and the path messages below are not shown.
            writer = null;
            return;
        }

        // Reports the file location through the tools model once the writer is open.
        ToolsMockTemplate.getInstance().getToolsMockModel().showLog("检测报告文件已创建，运行时会动态写入日志，文件路径：");
        ToolsMockTemplate.getInstance().getToolsMockModel().showLog("/storage/emulated/0/Documents/allin_api_monitor/" + mLogFileName);
    }

    /**
     * 执行日志写入
     *
     */
    private void writeLog() {
        // With no writer, because creation failed or has not been handled yet, lines stay in the
        // queue for a later write.
        if (writer == null) {
            return;
        }
        try {
            List<String> logList = new ArrayList<>();
            // 如果需要整队列写入，则说明是流程结束，剩余的日志全部写入
            int drainCount = writeWhole ? mQueue.size() : 50;
            // drainTo moves at most drainCount lines in queue order; with writeWhole the count is
            // the size read just before, so lines added in between wait for the next write. E.g.
            // 73 queued and a normal write: 50 are written and 23 stay.
            mQueue.drainTo(logList, drainCount);
            for (String text : logList) {
                writer.write(text);
                writer.newLine();
            }
            // Flushing after each batch puts lines in the file right away rather than only at
            // close.
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Flog.d("mock_monitor", "写入文件");
                writeLog();
                break;
            case 1:
                Flog.d("mock_monitor", "创建文件");
                createLogFile();
                break;
            case 2:
                Flog.d("mock_monitor", "释放资源");
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // Reopens the file in append mode so earlier content is kept: through its
                    // MediaStore uri on Android 10 and later, else by direct path. If that file does
                    // not exist, the writer stays as it was.
                    String rootPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOCUMENTS;
                    File dir = new File(rootPath, "allin_api_monitor");
                    File file = new File(dir, mLogFileName);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mLogUri != null) {
                        // Mode "wa" opens the MediaStore entry for writing in append mode.
                        writer = new BufferedWriter(new OutputStreamWriter(context.getContentResolver().openOutputStream(mLogUri, "wa")));
                    } else if (file.exists()) {
                        writer = new BufferedWriter(new FileWriter(file, true));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returning true marks the message as handled, so Handler does not also pass it to its own
        // handleMessage.
        return true;
    }
}
