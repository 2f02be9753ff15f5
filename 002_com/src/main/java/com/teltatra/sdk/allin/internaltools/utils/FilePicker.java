/*
 * Connects a web page's file chooser request to the system image picker. showImagePickerV5 stores
 * the page's callback and launches a GET_CONTENT chooser, and the host activity must forward its
 * onActivityResult here so the picked URIs reach the page. The one shared instance holds at most
 * one pending callback. deliver clears that callback before calling it, so this class answers each
 * callback no more than once.
 */
package com.teltatra.sdk.allin.internaltools.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

/**
 * 网页文件选择: 打开系统图片选择器, 把结果交回网页的回调
 */
public class FilePicker {

    private static final String TAG = "FilePicker";

    /**
     * onActivityResult uses this to pick out its own result; results with any other request code
     * are ignored.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x1235;

    private static final FilePicker sInstance = new FilePicker();

    private ValueCallback<Uri[]> mFilePathCallback;

    public static FilePicker ins() {
        return sInstance;
    }

    /**
     * 打开图片选择器, 一次只等待一个回调, 上一个未完成的回调以null结束
     */
    public void showImagePickerV5(Activity activity, ValueCallback<Uri[]> filePathCallback) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_PICK_IMAGE);
        } catch (Exception e) {
            Flog.e(TAG, "showImagePickerV5 failed: " + e.getMessage());
            // If the chooser fails to launch, the page is answered with null at once, so the web
            // view is not left waiting on a chooser that never opened.
            deliver(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK_IMAGE || mFilePathCallback == null) {
            return;
        }
        deliver(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
    }

    private void deliver(Uri[] result) {
        ValueCallback<Uri[]> callback = mFilePathCallback;
        mFilePathCallback = null;
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
