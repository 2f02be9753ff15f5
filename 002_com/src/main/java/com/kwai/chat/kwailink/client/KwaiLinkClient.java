/*
 * Static client side of the link. Callers bind the link service with the connection from
 * createServiceConnector; sendAsync then reaches the service through the IService that this
 * connection holds. The default clientSelfCallback stores the time offset and push token that
 * getTimeOffset and getPushToken return, and it reloads KConfManager when config updates arrive.
 * The shared fields are volatile, so a value written on one thread is seen by readers on other
 * threads.
 */
package com.kwai.chat.kwailink.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.kwai.chat.kwailink.IService;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.kconf.KConfManager;
import com.kwai.chat.kwailink.log.KLogKlink;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app side of the long link: the user it is signed in as, the connection to the link
 * service, and what the service tells the client about itself (time offset, push token,
 * config updates).
 */
public class KwaiLinkClient {

    private static final String TAG = "KwaiLinkClient";
    /**
     * The code every listener receives from sendAsync when the packet was not taken, whatever the
     * reason.
     */
    public static final int ERROR_SERVICE_NOT_CONNECTED = -1000;

    /** What the link service tells the client about the client itself. */
    public interface ClientSelfCallback {
        void onUpdateTimeOffset(long offset);

        void onPushTokenReady(String pushToken);

        void onKConfUpdated(long lastUpdateTime);
    }

    private static final KwaiLinkClient INSTANCE = new KwaiLinkClient();
    /**
     * A set, so adding the same listener twice keeps one entry. Being copy-on-write, it can be
     * iterated while listeners are added or removed.
     */
    private static final Set<ServiceCreatedListener> SERVICE_CREATED_LISTENERS = new CopyOnWriteArraySet<>();
    private static volatile String sAppUserId;
    private static volatile ServiceConnector sServiceConnector;
    private static volatile long sTimeOffset;
    private static volatile String sPushToken;

    /**
     * Public and replaceable. A replacement that does not store the offset and token leaves
     * getTimeOffset and getPushToken at their last values.
     */
    public static volatile ClientSelfCallback clientSelfCallback = new ClientSelfCallback() {
        @Override
        public void onUpdateTimeOffset(long offset) {
            sTimeOffset = offset;
        }

        @Override
        public void onPushTokenReady(String pushToken) {
            sPushToken = pushToken;
        }

        @Override
        public void onKConfUpdated(long lastUpdateTime) {
            KConfManager.getInstance().reload(lastUpdateTime);
        }
    };

    private KwaiLinkClient() {
    }

    public static KwaiLinkClient getInstance() {
        return INSTANCE;
    }

    public static Set<ServiceCreatedListener> getServiceCreatedListenerSet() {
        // Returns the live set itself, so changes made through it affect every holder.
        return SERVICE_CREATED_LISTENERS;
    }

    public static void addServiceCreatedListener(ServiceCreatedListener listener) {
        SERVICE_CREATED_LISTENERS.add(listener);
    }

    public static void removeServiceCreatedListener(ServiceCreatedListener listener) {
        SERVICE_CREATED_LISTENERS.remove(listener);
    }

    /** The connection to the link service, or null before one is made. */
    public static ServiceConnector getServiceConnector() {
        return sServiceConnector;
    }

    /** Makes the connection to pass to bindService. */
    public static ServiceConnector createServiceConnector() {
        // Each call replaces the connector that getServiceConnector and sendAsync use. A connector
        // bound earlier keeps its own state but is no longer consulted.
        sServiceConnector = new ServiceConnector();
        return sServiceConnector;
    }

    public static String getAppUserId() {
        return sAppUserId;
    }

    public static void setAppUserId(String appUserId) {
        sAppUserId = appUserId;
    }

    public static long getTimeOffset() {
        return sTimeOffset;
    }

    public static String getPushToken() {
        return sPushToken;
    }

    /** The service asks for the user's token: it is re-sent with the next sign-in. */
    public void onLinkEventGetServiceToken() {
        // Only logs. The user id shown is the one set last through setAppUserId.
        KLogKlink.i(TAG, "service asks for the token, user=" + sAppUserId);
    }

    /**
     * Sends a packet over the link through the link service; when no service takes it the
     * listener is told at once.
     */
    public void sendAsync(PacketData packet, int timeout, int retryCount, SendPacketListener listener,
            boolean needResponse) {
        // Read once into a local, so a connector swapped in meanwhile cannot split the null check
        // from the use.
        ServiceConnector connector = sServiceConnector;
        IService service = connector == null ? null : connector.getRemoteService();
        // Stays false when there is no connector, no service, the service declines, or the call
        // throws; all four cases reach the failure below.
        boolean taken = false;
        try {
            taken = service != null && service.sendAsync(packet, timeout, retryCount, needResponse);
        } catch (Exception e) {
            KLogKlink.e(TAG, "sendAsync failed, e=" + e);
        }
        if (!taken) {
            KLogKlink.e(TAG, "sendAsync without link service, command=" + packet.getCommand());
            if (listener != null) {
                // Runs on the calling thread before sendAsync returns; onResponse is never called
                // from this method.
                listener.onFailed(ERROR_SERVICE_NOT_CONNECTED, "link service not connected");
            }
        }
    }

    /** The binding to the link service; holds its interface while connected. */
    public static class ServiceConnector implements ServiceConnection {
        /**
         * Volatile, so sendAsync running on another thread sees connects and disconnects.
         */
        private volatile IService mRemoteService;

        public IService getRemoteService() {
            return mRemoteService;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // queryLocalInterface returns an object only for a binder in this process that
            // attached an interface under IService's class name. Any other binder leaves
            // mRemoteService null, and sendAsync then reports the failure code.
            IInterface local = binder == null ? null : binder.queryLocalInterface(IService.class.getName());
            mRemoteService = local instanceof IService ? (IService) local : null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that later sends fail at once with the failure code instead of calling a
            // service that is gone.
            mRemoteService = null;
        }
    }
}
