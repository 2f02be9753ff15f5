package com.kwai.chat.kwailink;

import android.os.IInterface;
import android.os.RemoteException;

import com.kwai.chat.kwailink.data.PacketData;

/**
 * The link service's binder interface, as the client uses it.
 */
public interface IService extends IInterface {

    /** The service's current connect state. */
    int getKwaiLinkConnectState() throws RemoteException;

    /** Queues a packet for sending; answers whether the service took it. */
    boolean sendAsync(PacketData packet, int timeout, int retryCount, boolean needResponse)
            throws RemoteException;
}
