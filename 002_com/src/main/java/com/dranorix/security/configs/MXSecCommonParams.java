/*
 * The app context and debug/test flags handed to the security facade.
 */
package com.dranorix.security.configs;

import android.content.Context;

/**
 * The app's context and whether it runs in debug or test mode.
 */
public interface MXSecCommonParams {
    Context getContext();

    boolean isDebugMode();

    boolean isTestMode();
}
