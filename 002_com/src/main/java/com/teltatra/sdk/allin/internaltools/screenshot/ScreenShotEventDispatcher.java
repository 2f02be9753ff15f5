/*
 * Decides whether a change in a media image collection is a fresh screenshot and passes it to the
 * registered ScreenShotListener. handleMediaContentChange queries the newest row of the changed
 * URI on a new thread. It then requires a screenshot-like file path and a creation time inside the
 * listening window. When width and height columns exist, it also requires a size that fits the
 * screen. Accepted paths are posted to the activity's UI thread and handed to handleScreenShot,
 * which drops events while no listener is set.
 */
package com.teltatra.sdk.allin.internaltools.screenshot;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

public class ScreenShotEventDispatcher {
    private static final String TAG = "ScreenShotEventDispatch";
    /**
     * Real display size, refreshed at the start of each media change check and read by
     * isFileSizeLegal.
     */
    private Point screenRealSize = null;

    private final String[] MEDIA_PROJECTIONS_API_16 = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT
    };

    private final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    /**
     * Substrings matched anywhere in the lowercased file path. One match is enough to accept the
     * path.
     */
    private final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    private ScreenShotListener screenShotConfigListener = null;

    public void setScreenShotConfigListener(ScreenShotListener screenShotConfigListener) {
        this.screenShotConfigListener = screenShotConfigListener;
    }

    public void stopScreenShotConfigListener() {
        this.screenShotConfigListener = null;
    }

    private static ScreenShotEventDispatcher dispatcher;

    /**
     * Returns one shared instance, created on the first call, so a listener set through it is seen
     * by every caller.
     */
    public static ScreenShotEventDispatcher newInstance() {
        if (dispatcher == null) {
            dispatcher = new ScreenShotEventDispatcher();
        }
        return dispatcher;
    }

    private ScreenShotEventDispatcher() {

    }

    public void handleMediaContentChange(final Uri uri, final Activity activity, final long time) {
        new Thread(() -> {
            Activity context = activity;
            if (context == null) {
                Flog.d(TAG, "context is null");
                return;
            }

            screenRealSize = getRealScreenSize(context);
            Cursor cursor;
            try {
                cursor = getContentResolverCursor(uri, context);
            } catch (Exception e) {
                cursor = null;
                Flog.d(TAG, "getContentResolverCursor e:" + e.getMessage());
            }

            // Ends here when the query threw, returned null or found no rows.
            if (cursor == null || !cursor.moveToFirst()) {
                Flog.d(TAG, "cursor is null or move to first error");
                return;
            }

            int dataIndex =
                    cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            int dateIndex =
                    cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);

            // Width and height indexes are -1 when the query for versions below API 29 was used,
            // because that projection holds only the path and date columns.
            int widthIndex =
                    cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);

            int heightIndex =
                    cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);

            String data = cursor.getString(dataIndex);

            if (!isFilePathLegal(data)) {
                cursor.close();
                return;
            }

            long dateTaken = cursor.getLong(dateIndex);
            if (!isFileCreationTimeLegal(dateTaken, time)) {
                cursor.close();
                return;
            }

            if (widthIndex >= 0 && heightIndex >= 0) {
                int width = cursor.getInt(widthIndex);
                int height = cursor.getInt(heightIndex);
                if (!isFileSizeLegal(width, height)) {
                    cursor.close();
                    return;
                }
            } else {
                Flog.d(TAG, "widthIndex and heightIndex not satisfiable");
            }

            // The listener runs on the main thread, while the cursor is closed on this worker
            // thread once the path has been read.
            context.runOnUiThread(() -> handleScreenShot(data));

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }).start();
    }

    public void handleScreenShot(String data) {
        // Events are only logged and dropped while no listener is set, including after
        // stopScreenShotConfigListener.
        if (screenShotConfigListener == null) {
            Flog.d(TAG, "screenShotConfigListener is null");
            return;
        }
        screenShotConfigListener.onShot(data);
    }

    private boolean isFilePathLegal(String data) {
        if (android.text.TextUtils.isEmpty(data)) {
            return false;
        }

        data = data.toLowerCase();
        for (String keyWord : KEYWORDS) {
            if (data.contains(keyWord)) {
                return true;
            }
        }
        return false;
    }

    private boolean isFileCreationTimeLegal(long dateTaken, long registerTime) {
        // DATE_ADDED is in seconds, hence the factor 1000. The file must be added no earlier than
        // registerTime and at most 10 seconds ago. With dateTaken 5, registerTime 4000 and now
        // 14000, the value 5000 passes both tests. At now 16000 its age is 11000, so it fails.
        long takenMillis = dateTaken * 1000;
        return takenMillis >= registerTime && System.currentTimeMillis() - takenMillis <= 10 * 1000;
    }

    private boolean isFileSizeLegal(int width, int height) {
        // Accepts either orientation. On a 1080x2400 screen a 2400x1080 image passes through the
        // swapped test, while 1440x2560 fails both. A null screen size rejects every image.
        return screenRealSize != null && ((width <= screenRealSize.x && height <= screenRealSize.y) ||
                (height <= screenRealSize.x && width <= screenRealSize.y));
    }

    private Cursor getContentResolverCursor(Uri uri, Activity activity) {
        Cursor cursor;
        // From API 29 the sort and the limit go through query arguments, and the projection also
        // asks for width and height. Earlier versions append "limit 1" to the sort order string.
        // Both ways return only the most recently modified row.
        if (Build.VERSION.SDK_INT >= 29) {
            Bundle queryArgs = new Bundle();
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    new String[]{android.provider.MediaStore.Files.FileColumns.DATE_MODIFIED});
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
            cursor = activity.getContentResolver().query(uri, MEDIA_PROJECTIONS_API_16,
                    queryArgs, null);
        } else {
            cursor = activity.getContentResolver().query(uri, MEDIA_PROJECTIONS, null, null, "date_modified desc limit 1");
        }
        return cursor;
    }

    private Point getRealScreenSize(Activity context) {
        Point screenSize = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealSize(screenSize);
        return screenSize;
    }
}
