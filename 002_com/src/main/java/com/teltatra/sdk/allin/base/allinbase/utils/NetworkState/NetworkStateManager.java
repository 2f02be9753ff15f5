/*
 * Process-wide singleton that keeps a list of network-change listeners and passes a change signal
 * on to each of them. registerNetworkStateReceiver registers a NetworkStateReceiver for
 * connectivity broadcasts at most once. onNetworkStateChange calls every listener in the order it
 * was added.
 */
package com.teltatra.sdk.allin.base.allinbase.utils.NetworkState;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述：网络状态管理
 */
public class NetworkStateManager {

    private boolean isRegister = false;
    /**
     * Copy-on-write list: dispatch walks a snapshot, so a listener may add or remove listeners
     * inside its own callback without breaking the loop.
     */
    private CopyOnWriteArrayList<NetworkStateChangeListener> mListener = new CopyOnWriteArrayList<>();

   private NetworkStateManager() {

    }

    public static NetworkStateManager getInstance() {
        return Holder.INS;
    }

    public void addNetworkChangeListener(NetworkStateChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per change.
        if (listener != null && !mListener.contains(listener)) {
            mListener.add(listener);
        }
    }

    public void onNetworkStateChange() {
        for (NetworkStateChangeListener next : mListener) {
            next.onNetworkStateChange();
        }
    }

    /**
     * 注册网络状态变化接口
     */
    public void registerNetworkStateReceiver(Context context) {

        // Later calls do nothing, because the flag stays true after the first registration.
        if (isRegister) {
            return;
        }
        NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateReceiver, intentFilter);
        isRegister = true;
    }

    public void removeNetworkChangeListener(NetworkStateChangeListener listener) {
        if (listener != null && mListener.contains(listener)) {
            mListener.remove(listener);
        }
    }

    public interface NetworkStateChangeListener {
        void onNetworkStateChange();
    }

    public static class Holder {
        /**
         * The JVM initialises Holder on the first getInstance call, so the instance is created
         * lazily and exactly once.
         */
        private static NetworkStateManager INS = new NetworkStateManager();

        private Holder() {

        }
    }
}
