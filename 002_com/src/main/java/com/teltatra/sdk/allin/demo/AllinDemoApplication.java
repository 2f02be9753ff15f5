/*
 * Application subclass whose only job is to give AllinApplication the class name of the delegate
 * it should load.
 */
package com.teltatra.sdk.allin.demo;

import com.teltatra.sdk.allin.core.app.AllinApplication;

/**
 * The app's Application: an AllinApplication that loads the SDK's delegate.
 */
public class AllinDemoApplication extends AllinApplication {

    public AllinDemoApplication() {
        super("com.teltatra.sdk.allin.core.app.AllinApplicationDelegate");
    }
}
