/*
 * Shadows NativeActivity for Robolectric by replacing only onCreate. The shadow calls
 * Activity.onCreate on the real object through a reflector and skips NativeActivity's own setup.
 * Tests pick it up with @Config(shadows = ...).
 */
package com.teltatra.sdk.allin.testing;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric host for activities extending NativeActivity: there is no game's native library to
 * load here, so onCreate does only the Activity part. The other steps run as they are (their
 * native calls do nothing under Robolectric).
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    /**
     * The real activity behind this shadow, injected by Robolectric.
     */
    @RealObject
    private NativeActivity realActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
