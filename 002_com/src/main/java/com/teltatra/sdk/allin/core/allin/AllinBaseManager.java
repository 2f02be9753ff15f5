/*
 * Eager singleton holding the Application and an optional separate Context. getContext prefers the
 * explicit context and falls back to the application, so it returns null only when neither has
 * been set.
 */
package com.teltatra.sdk.allin.core.allin;

import android.app.Application;
import android.content.Context;

import java.io.File;

/**
 * Holds the application and its context for the whole SDK; set once by the application delegate
 * before any module attaches.
 */
public class AllinBaseManager {

    private static final AllinBaseManager sInstance = new AllinBaseManager();

    private Application mApplication;
    private Context mContext;

    public static AllinBaseManager getInstance() {
        return sInstance;
    }

    private AllinBaseManager() {
    }

    public void setApplication(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext != null ? mContext : mApplication;
    }

    /**
     * The SDK's own files directory (filesDir/allin), made on first use.
     */
    public String getAllinRootDir() {
        // Needs getContext to be non-null. The folder is created only when it is absent, and its
        // path is returned either way.
        File dir = new File(getContext().getFilesDir(), "allin");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
