/*
 * Checks that asking the singleton registry for ILogManager gives a LogManager, and that a second
 * request returns the very same object, so the registry creates it once and keeps it.
 */
package com.kwai.asuka.ioc;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velbeno.gifshow.log.ILogManager;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.utility.singleton.Singleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class IOCProviderTest {

    /** The log pages ask the singleton registry for the log manager: one, made by the provider. */
    @Test
    public void logManagerSingletonComesFromTheProvider() {
        ILogManager manager = Singleton.get(ILogManager.class);
        assertTrue(manager instanceof LogManager);
        assertSame(manager, Singleton.get(ILogManager.class));
    }
}
