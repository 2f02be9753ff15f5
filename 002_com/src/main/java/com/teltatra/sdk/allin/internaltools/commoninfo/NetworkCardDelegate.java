/*
 * Dual network card support for the commonComp module. monitorNetworkCardState must run first: it
 * registers a cellular network request whose callback keeps the current cellular Network in a
 * volatile field. Until then, readNetworkCardState and bindNetworkCard refuse with the
 * unregistered code. Afterwards, reading reports whether the active network is Wi-Fi and whether
 * cellular is up, and binding attaches a game socket to the cellular network. Every outcome,
 * success or failure, goes out through wrapperCallback instead of being returned.
 */
package com.teltatra.sdk.allin.internaltools.commoninfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.internaltools.Constants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双网卡: 监测蜂窝网络, 读取网卡状态, 把游戏的socket绑定到蜂窝网络
 */
public class NetworkCardDelegate {

    private static final String TAG = "NetworkCardDelegate";

    /**
     * Non-null once monitoring has started, and doubles as the started flag that the other two
     * calls check.
     */
    private ConnectivityManager.NetworkCallback mCellularCallback;

    /**
     * Written by the system callback and read by the game's calls, so volatile makes the latest
     * value visible across threads. null means no cellular network is available.
     */
    private volatile Network mCellularNetwork;

    /**
     * 开始监测蜂窝网卡
     *
     * @param params 参数
     */
    public void monitorNetworkCardState(Map<String, Object> params) {
        // getActiveNetwork and Network.bindSocket(FileDescriptor) need API 23, so older systems
        // get the unsupported-system code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback("monitorNetworkCardState", Constants.CODE_NETWORK_CARD_MONITOR_UNSUPPORT_SYSTEM,
                    "system version not support", null);
            return;
        }
        // A repeated call registers nothing new and still reports success.
        if (mCellularCallback == null) {
            mCellularCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Flog.d(TAG, "cellular network available");
                    mCellularNetwork = network;
                }

                @Override
                public void onLost(Network network) {
                    Flog.d(TAG, "cellular network lost");
                    // Clears the field only when the lost network is the stored one, so a late
                    // loss of an older network cannot wipe a newer one.
                    if (network.equals(mCellularNetwork)) {
                        mCellularNetwork = null;
                    }
                }
            };
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
            // requestNetwork, unlike a plain listen, asks the system to bring up cellular even
            // while Wi-Fi is the active network.
            getConnectivityManager().requestNetwork(request, mCellularCallback);
        }
        callback("monitorNetworkCardState", 1, "success", null);
    }

    /**
     * 读取网卡状态
     *
     * @param params 参数
     */
    public void readNetworkCardState(Map<String, Object> params) {
        if (mCellularCallback == null) {
            callback("readNetworkCardState", Constants.CODE_NETWORK_CARD_MONITOR_UNREGISTERED,
                    "monitorNetworkCardState not called", null);
            return;
        }
        ConnectivityManager manager = getConnectivityManager();
        // When no capabilities come back, wifi reads as false.
        NetworkCapabilities active = manager.getNetworkCapabilities(manager.getActiveNetwork());
        JSONObject data = new JSONObject();
        try {
            data.put("wifi", active != null && active.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
            // cellular reflects only the monitored network, so it can be true while Wi-Fi is the
            // active one.
            data.put("cellular", mCellularNetwork != null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback("readNetworkCardState", 1, "success", data);
    }

    /**
     * 把游戏传入的socket fd绑定到蜂窝网络
     *
     * @param params 参数, fd: socket文件描述符
     */
    public void bindNetworkCard(Map<String, Object> params) {
        if (mCellularCallback == null) {
            callback("bindNetworkCard", Constants.CODE_NETWORK_CARD_MONITOR_UNREGISTERED,
                    "monitorNetworkCardState not called", null);
            return;
        }
        Object fdObj = params == null ? null : params.get("fd");
        // fd must be a non-negative Number. A String such as "5", a missing key, or -1 is refused
        // with the invalid-fd code.
        if (!(fdObj instanceof Number) || ((Number) fdObj).intValue() < 0) {
            callback("bindNetworkCard", Constants.CODE_INVALID_FD, "invalid fd", null);
            return;
        }
        // Read once into a local, so a concurrent onLost cannot null it between the check and the
        // bind.
        Network network = mCellularNetwork;
        if (network == null) {
            callback("bindNetworkCard", Constants.CODE_NETWORK_CARD_BIND_FAILED,
                    "cellular network unavailable", null);
            return;
        }
        // fromFd duplicates the descriptor. Closing the wrapper at the end of the try closes only
        // the copy, so the game's socket stays open, while binding the copy acts on the same
        // underlying socket.
        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(((Number) fdObj).intValue())) {
            network.bindSocket(pfd.getFileDescriptor());
            callback("bindNetworkCard", 1, "success", null);
        } catch (Exception e) {
            callback("bindNetworkCard", Constants.CODE_NETWORK_CARD_BIND_FAILED,
                    "bind failed: " + e.getMessage(), null);
        }
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) AllinBaseManager.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void callback(String func, int code, String msg, JSONObject data) {
        // Every result goes out under module commonComp, with the calling function's name.
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", func, code, msg, data);
    }
}
