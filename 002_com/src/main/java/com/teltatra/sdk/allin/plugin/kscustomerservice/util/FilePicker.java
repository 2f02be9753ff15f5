package com.teltatra.sdk.allin.plugin.kscustomerservice.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Opens the system image picker for a web page's file input and hands the picked image back to
 * the page's pending chooser callback.
 */
public class FilePicker {
    public static final int REQUEST_CODE_PICK_IMAGE = 10086;

    private ValueCallback<Uri[]> mFilePathCallback;

    private FilePicker() {
    }

    public static FilePicker ins() {
        return Holder.INS;
    }

    public void showImagePickerV5(Activity activity, ValueCallback<Uri[]> filePathCallback) {
        // A chooser still pending gets an empty answer, the page allows one at a time.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        if (activity == null) {
            finish(null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_PICK_IMAGE);
        } catch (Exception e) {
            finish(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK_IMAGE || mFilePathCallback == null) {
            return;
        }
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        finish(uri == null ? null : new Uri[]{uri});
    }

    private void finish(Uri[] result) {
        ValueCallback<Uri[]> callback = mFilePathCallback;
        mFilePathCallback = null;
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }

    private static class Holder {
        private static final FilePicker INS = new FilePicker();
    }
}
