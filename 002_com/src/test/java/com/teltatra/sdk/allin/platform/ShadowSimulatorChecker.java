package com.teltatra.sdk.allin.platform;

import android.content.Context;

import com.teltatra.sdk.allin.plugin.simulator_checker.SimulatorChecker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The platform tests run as on a phone: the emulator check reads the host's /proc/cpuinfo, which
 * names an x86 host's maker and not an Arm host's, so without this the SDK's carrier login and
 * device facts would differ from host to host.
 */
@Implements(SimulatorChecker.class)
public class ShadowSimulatorChecker {

    @Implementation
    public static boolean isSimulator(Context context) {
        return false;
    }
}
