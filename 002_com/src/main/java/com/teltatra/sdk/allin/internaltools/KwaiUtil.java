/*
 * Static helpers for the tools module. It keeps a shared, thread-safe list of activity lifecycle
 * listeners that avoids duplicate entries, plus a weak reference to a main activity set by
 * initMain. The other helpers convert byte counts and dp values for display, read screen size from
 * an activity, resolve a media content Uri to a file path, and fetch the game activity from
 * ActivityStackManager.
 */
package com.teltatra.sdk.allin.internaltools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KwaiUtil {

    /**
     * CopyOnWriteArrayList lets listeners be iterated from one thread while another adds or
     * removes them, without a ConcurrentModificationException.
     */
    private static List<ActivityLifeCycleListenerImpl> sActivityLifeCycleListener = new CopyOnWriteArrayList<>();
    /**
     * A weak reference, so holding the activity here does not stop it from being garbage-collected
     * after it is destroyed.
     */
    private static WeakReference<Activity> weakMainActivity;

    /**
     * 保存mainActivity的弱引用
     */
    public static void initMain(Activity activity) {
        // A null argument is ignored and keeps any reference stored before.
        if (activity != null) {
            weakMainActivity = new WeakReference<>(activity);
        }
    }

    /**
     * Returns the shared list itself, so callers iterate the same instance that add and remove
     * change.
     */
    public static List<ActivityLifeCycleListenerImpl> getActivityLifeCycleListener() {
        return sActivityLifeCycleListener;
    }

    public static void addActivityLifeCycleListener(ActivityLifeCycleListenerImpl listener) {
        // The contains check keeps each listener at most once; registering the same instance twice
        // has no further effect.
        if (!sActivityLifeCycleListener.contains(listener)) {
            sActivityLifeCycleListener.add(listener);
        }
    }

    /**
     * Chooses the largest unit that the size reaches and prints two decimals: 1536 gives "1.50K",
     * 5 * 1024 * 1024 gives "5.00M", and sizes under 1024 still show in K, such as 512 giving
     * "0.50K".
     */
    public static String getFileSizeStr(long size) {
        // The limits use int arithmetic; 1024 * 1024 * 1024 is 1073741824, which still fits in an
        // int before it is compared with the long.
        if (size >= 1024 * 1024 * 1024) {
            return String.format("%.2fG", size * 1.0f / (1024 * 1024 * 1024));
        } else if (size >= 1024 * 1024) {
            return String.format("%.2fM", size * 1.0f / (1024 * 1024));
        } else {
            return String.format("%.2fK", size * 1.0f / 1024);
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public static void removeActivityLifeCycleListener(ActivityLifeCycleListenerImpl listener) {
        if (sActivityLifeCycleListener.contains(listener)) {
            sActivityLifeCycleListener.remove(listener);
        }
    }

    /**
     * Uses the system display metrics rather than an activity's, and the cast truncates: with
     * density 1.5, 3 dp gives 4.5 and returns 4.
     */
    public static int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Reads the default display's metrics into a fresh DisplayMetrics; the activity must be
     * non-null and attached to a window manager.
     */
    public static int getScreenHeight(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Same measurement as getScreenHeight, returning the width in pixels.
     */
    public static int getScreenWidth(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Looks up the MediaStore DATA column for the Uri and returns its first row's value, or null
     * when the lookup fails.
     */
    public static String parseFilePath(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        String path = null;

        try {
            // query may return null, and any exception that follows, such as from a null cursor,
            // is caught below and leaves path null.
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // The result of moveToFirst is not checked, so an empty cursor makes getString throw,
            // and that is handled by the same catch.
            cursor.moveToFirst();
            // getColumnIndex returns -1 if the column is absent, which makes getString throw and
            // gives a null path.
            int columnIndexOrThrow = cursor.getColumnIndex(projection[0]);
            path = cursor.getString(columnIndexOrThrow);
        } catch (Exception e) {
            // Only the Uri is logged, not the exception; a null Uri is logged as an empty string.
            Log.e("AllInSdkUtil", "error parse uri:" + (uri!=null?uri.toString():""));
        } finally {
            // The cursor is closed on both the success and failure paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null means the path could not be resolved; callers must check for it.
        return path;
    }

    /**
     * 获取mainActivity
     */
    public static Activity getMainActivity() {
        // The activity comes from ActivityStackManager's game activity, not from the weak
        // reference stored by initMain.
        return ActivityStackManager.getInstance().getGameActivity();
    }
}
