/*
 * Lets a caller pick photos from the device album and receive them as file paths or as compressed
 * Base64 strings in a JSON "photos" array. choosePhotos stores the caller's callback, finds the
 * current activity and makes sure the image-read permission is granted, asking for it if needed.
 * It then opens a headless picker fragment of the AndroidX or platform kind, to match the
 * activity. onActivityResult takes the picker's Intent, collects the chosen URIs, resolves each
 * one to a path and reports through the stored callback. Status 1 means success, while 20049,
 * 20050 and 20051 come with the failure messages shown beside them.
 */
package com.teltatra.sdk.allin.internaltools.photos;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.internaltools.photos.beans.OpenPhotoConfig;
import com.teltatra.sdk.allin.internaltools.photos.fragments.ChoosePhotosFragment;
import com.teltatra.sdk.allin.internaltools.photos.fragments.ChoosePhotosFragmentx;
import com.teltatra.sdk.allin.internaltools.photos.interfaces.ChoosePhotosCallback;
import com.teltatra.sdk.allin.internaltools.photos.utils.PhotoUtils;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.PermissionUnit;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoosePhotosManager {

    private static final String TAG = "ChoosePhotosManager";

    private static final String CHOOSE_PHOTOS = "CHOOSE_PHOTOS";

    /**
     * These cap how many picks are kept: up to nine when paths are returned, and only one for any
     * other result type.
     */
    private static final int CHOOSE_PHOTOS_PATH_MAX_SIZE = 9;
    private static final int CHOOSE_PHOTOS_BASE64_MAX_SIZE = 1;

    /**
     * Each map holds a fragment, keyed by its fragment manager, between its add transaction and
     * executePendingTransactions. A lookup in that window reuses that fragment instead of adding a
     * second one under the same tag.
     */
    private static final Map<FragmentManager, ChoosePhotosFragmentx> mPendingPhotosFragmentxs = new ConcurrentHashMap<>();
    private static final Map<android.app.FragmentManager, ChoosePhotosFragment> mPendingPhotosFragments = new ConcurrentHashMap<>();

    /**
     * Only the latest caller's callback is kept. A new choosePhotos call replaces it, so a pending
     * result from an earlier call is delivered to the newer callback.
     */
    private ChoosePhotosCallback mChoosePhotosCallback;

    private ChoosePhotosManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily through the JVM's thread-safe class initialization.
     */
    private static class SingletonHolder {
        private static final ChoosePhotosManager PERMISSION_MANAGER = new ChoosePhotosManager();
    }

    public static ChoosePhotosManager getInstance() {
        return SingletonHolder.PERMISSION_MANAGER;
    }

    public void choosePhotos(Map<String, Object> params, ChoosePhotosCallback callback) {
        mChoosePhotosCallback = callback;

        final OpenPhotoConfig config = new OpenPhotoConfig(params);
        final Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            Flog.d(TAG, "last activity is null or is finishing");
            // Early failures here and the permission denial below answer through the callback
            // argument directly, while picker results go through the stored field.
            callback.onResult(20049, "last activity is null or is finishing", null);
            return;
        }

        // From API 33 image reads need READ_MEDIA_IMAGES instead of the broad storage permission,
        // so the permission checked depends on the running API level.
        final String permission = Build.VERSION.SDK_INT >= 33 ?
                "android.permission.READ_MEDIA_IMAGES" :
                "android.permission.READ_EXTERNAL_STORAGE";
        if (AllinPermission.isGranted(activity, permission)) {
            openFragment(activity, config.getMaxPhotos(), config.getResultType());
        } else {
            final PermissionUnit unit = new PermissionUnit(permission, config.getPermissionDesc(), config.getGuideToSettings());
            AllinPermission.requestPermission(new RequestParams(activity)
                    .permission(unit)
                    .setRequestPermissionCallback(new OnRequestPermissionCallback() {
                        @Override
                        public void onSinglePermission(SinglePermissionResult result) {
                            if (result.isGranted) {
                                openFragment(activity, config.getMaxPhotos(), config.getResultType());
                            } else {
                                callback.onResult(20051, "open photo failed, permission denied", null);
                            }
                        }
                    }));
        }
    }

    private void openFragment(Activity activity, int max, String resultType) {
        // A FragmentActivity uses its support fragment manager, and any other Activity falls back
        // to the platform fragment manager.
        if (activity instanceof FragmentActivity) {
            Flog.d(TAG, "use androidx fragment");
            ChoosePhotosFragmentx fragment = getAndroidxPhotosFragment(((FragmentActivity) activity).getSupportFragmentManager());
            fragment.openPhotosAlbum(max, resultType);
        } else {
            Flog.d(TAG, "use android fragment");
            ChoosePhotosFragment fragment = getPhotosFragment(activity.getFragmentManager());
            fragment.openPhotosAlbum(max, resultType);
        }
    }

    public void onActivityResult(Context context, Intent data, String resultType) {
        // For example, with resultType "path" and twelve picked items the loop stops after nine.
        // With "base64", or with a null or unknown type, only the first item is kept.
        final int maxSize = "path".equals(resultType) ? CHOOSE_PHOTOS_PATH_MAX_SIZE : CHOOSE_PHOTOS_BASE64_MAX_SIZE;
        final List<Uri> uriList = new ArrayList<>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount() && uriList.size() < maxSize; i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    final Uri uri = item.getUri();
                    uriList.add(uri);
                }
            } else {
                // Without ClipData the single result comes from getData(), which may be null. A
                // null entry still makes the list non-empty and is skipped in the loop below, so
                // it can end in a success with an empty array.
                uriList.add(data.getData());
            }
        }

        if (uriList.isEmpty()) {
            Flog.d(TAG, "onActivityResult file list is empty!");
            callbackChoosePhotosResult(20050, "photo data is null", null);
            return;
        }

        final String permission = Build.VERSION.SDK_INT >= 33 ?
                "android.permission.READ_MEDIA_IMAGES" :
                "android.permission.READ_EXTERNAL_STORAGE";
        // The grant is checked again here with the given context, because this call runs apart
        // from choosePhotos.
        if (!AllinPermission.isGranted(context, permission)) {
            callbackChoosePhotosResult(20051, "open photo failed, permission denied", null);
            return;
        }

        final JSONArray array = new JSONArray();
        for (Uri uri : uriList) {
            Flog.d(TAG, "photo uri=" + uri);
            if (uri == null) {
                continue;
            }
            final String path = PhotoUtils.getFilePathByUri(context, uri);
            Flog.d(TAG, "photo uri=" + uri + ", path=" + path);
            // One unresolvable URI fails the whole batch with 20050, and any photos already
            // converted are discarded.
            if (TextUtils.isEmpty(path)) {
                callbackChoosePhotosResult(20050, "photo path is null", null);
                return;
            }
            if ("base64".equals(resultType)) {
                String base64 = PhotoUtils.compressImageToBase64(path);
                saveLog(context, base64);
                array.put(base64);
            } else {
                array.put(path);
            }
        }

        final JSONObject json = new JSONObject();
        try {
            // A failure here is only logged, and the success callback below still fires.
            json.put("photos", array);
        } catch (Throwable t) {
            Flog.d(TAG, "put photos exception: " + t);
        }
        callbackChoosePhotosResult(1, "success", json);
    }

    /**
     * Writes the string, plus a newline, to a new file under a base64 folder of the app's external
     * files directory, named by the current time in milliseconds. Any exception is printed and
     * ignored.
     */
    private void saveLog(Context context, String base64) {
        if (base64 == null) {
            return;
        }
        try {
            File file = new File(context.getExternalFilesDir(null), "base64/" + System.currentTimeMillis());
            FileWriter fileWriter = new FileWriter(file, true);
            fileWriter.append(base64).append("\n");
            fileWriter.close();
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    private void callbackChoosePhotosResult(int status, String msg, JSONObject data) {
        // With no stored callback the result is dropped silently.
        if (mChoosePhotosCallback == null) {
            return;
        }
        mChoosePhotosCallback.onResult(status, msg, data);
    }

    /**
     * Looks first for a fragment already attached under the CHOOSE_PHOTOS tag, then for one still
     * pending in the map, and only then creates and adds a new one. executePendingTransactions
     * makes the new fragment findable by its tag, so the map entry is removed right after.
     */
    private ChoosePhotosFragmentx getAndroidxPhotosFragment(FragmentManager fragmentManager) {
        ChoosePhotosFragmentx fragment = (ChoosePhotosFragmentx) fragmentManager.findFragmentByTag(CHOOSE_PHOTOS);
        if (fragment == null) {
            fragment = mPendingPhotosFragmentxs.get(fragmentManager);
            if (fragment == null) {
                fragment = ChoosePhotosFragmentx.newInstance();
                mPendingPhotosFragmentxs.put(fragmentManager, fragment);
                fragmentManager.beginTransaction()
                        .add(fragment, CHOOSE_PHOTOS)
                        .commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                mPendingPhotosFragmentxs.remove(fragmentManager);
            }
        }
        return fragment;
    }

    /**
     * Follows the same lookup and creation steps as the AndroidX version, applied to the platform
     * fragment manager and its own pending map.
     */
    private ChoosePhotosFragment getPhotosFragment(android.app.FragmentManager fragmentManager) {
        ChoosePhotosFragment fragment = (ChoosePhotosFragment) fragmentManager.findFragmentByTag(CHOOSE_PHOTOS);
        if (fragment == null) {
            fragment = mPendingPhotosFragments.get(fragmentManager);
            if (fragment == null) {
                fragment = ChoosePhotosFragment.newInstance();
                mPendingPhotosFragments.put(fragmentManager, fragment);
                fragmentManager.beginTransaction()
                        .add(fragment, CHOOSE_PHOTOS)
                        .commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                mPendingPhotosFragments.remove(fragmentManager);
            }
        }
        return fragment;
    }
}
