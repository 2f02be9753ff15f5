/*
 * Keeps the log folder under the SDK root and lazily creates one tracer, in the "game" subfolder,
 * that writes the game's log lines.
 */
package com.teltatra.sdk.allin.core.allin.log;

import com.teltatra.sdk.allin.base.allinbase.log.tracer.KwaiTracer;
import com.teltatra.sdk.allin.base.allinbase.log.tracer.KwaiTracerConfig;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;

import java.io.File;

/**
 * The SDK's log folder and the tracer that writes the game's log lines there.
 */
public class AllinLogManager {

    private static final AllinLogManager sInstance = new AllinLogManager();

    private KwaiTracer mGameTracer;

    public static AllinLogManager getInstance() {
        return sInstance;
    }

    private AllinLogManager() {
    }

    /**
     * filesDir/allin/log.
     */
    public String getLogRootPath() {
        // Built on getAllinRootDir, so it needs a context to be set, and it creates the parent
        // folder as well.
        File dir = new File(AllinBaseManager.getInstance().getAllinRootDir(), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Synchronized so that two threads asking at the same moment get the same tracer rather than
     * two writers on one folder.
     */
    public synchronized KwaiTracer getGameTracer() {
        if (mGameTracer == null) {
            KwaiTracerConfig config = new KwaiTracerConfig(new File(getLogRootPath(), "game"), "AllinGame", "allin-game-log", "main");
            mGameTracer = new KwaiTracer(config);
        }
        return mGameTracer;
    }
}
