/*
 * Forwards every broadcast this receiver gets to the NetworkStateManager singleton, which handles
 * the change.
 */
package com.teltatra.sdk.allin.base.allinbase.utils.NetworkState;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells NetworkStateManager of each connectivity change.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read, so any broadcast routed here counts as a change.
        NetworkStateManager.getInstance().onNetworkStateChange();
    }
}
