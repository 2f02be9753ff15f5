/*
 * Receives broadcasts from the link service process and forwards each action to the client-side
 * routers and callbacks. register() builds a filter of link actions and registers the one shared
 * receiver, adding a broadcast permission name when config enables it. onReceive hands every
 * intent to a lazily created single-thread executor, so broadcasts are handled one at a time, in
 * order, and off the thread that delivered them. Packets go through PacketAssembler to
 * PacketRouter, push notifiers go to PushNotifierRouter, link events go to LinkEventRouter, and
 * time offset, push token and config updates go to KwaiLinkClient.clientSelfCallback. Most actions
 * are dropped unless they are handled within VALID_TIME_INTERVAL of the time stamped by the
 * sender.
 */
package com.kwai.chat.kwailink.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kwai.chat.kwailink.IService;
import com.kwai.chat.kwailink.base.KwaiLinkGlobal;
import com.kwai.chat.kwailink.client.internal.ClientLinkEventCallback;
import com.kwai.chat.kwailink.config.ConfigManager;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.data.PushNotifierData;
import com.kwai.chat.kwailink.log.KLogKlink;
import com.kwai.chat.kwailink.thread.CustomThreadFactory;
import com.kwai.chat.kwailink.utils.AndroidUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 用于接收内部进程push过来的广播，包括好多种类型的
 */
public class KwaiLinkBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "KwaiLinkBroadcastReceiver";

    // 时间差小于这个值时，认为广播有效
    private static final long VALID_TIME_INTERVAL = 100L;

    /**
     * Created on first use by getExecutor; volatile so the double-checked locking there never
     * hands another thread a half-built reference.
     */
    private static volatile ScheduledExecutorService executor;

    private static volatile KwaiLinkBroadcastReceiver sInstance;

    /**
     * Stamp of the newest accepted state-change broadcast; it is read and written only inside
     * tasks on the single executor thread, and it never decreases because it is only replaced by a
     * stamp at least as large.
     */
    private static long sLastSMStateChangedTime = 0L;

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the executor exists, and
     * the second check inside the lock stops two racing callers from each creating a thread.
     */
    private static ScheduledExecutorService getExecutor() {
        if (executor == null) {
            synchronized (KwaiLinkBroadcastReceiver.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadScheduledExecutor(new CustomThreadFactory("KwaiLinkBroadcastReceiver"));
                }
            }
        }
        return executor;
    }

    /**
     * Private so that getInstance is the only way in, and register always passes the same receiver
     * object.
     */
    private KwaiLinkBroadcastReceiver() {
    }

    /**
     * Same double-checked pattern as getExecutor, guarded by the same class lock.
     */
    private static KwaiLinkBroadcastReceiver getInstance() {
        if (sInstance == null) {
            synchronized (KwaiLinkBroadcastReceiver.class) {
                if (sInstance == null) {
                    sInstance = new KwaiLinkBroadcastReceiver();
                }
            }
        }
        return sInstance;
    }

    public static void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kwai.chat.kwailink.ACTION_LINK_SERVICE_CREATED");
        filter.addAction("com.kwai.chat.kwailink.ACTION_DISPATCH_MSG");
        filter.addAction("com.kwai.chat.kwailink.ACTION_PUSH_NOTIFIER");
        filter.addAction("com.kwai.chat.kwailink.ACTION_INVALID_SERVICE_TOKEN");
        filter.addAction("com.kwai.chat.kwailink.ACTION_RELOGIN");
        filter.addAction("com.kwai.chat.kwailink.ACTION_SESSION_MANAGER_STATE_CHANGED");
        filter.addAction("com.kwai.chat.kwailink.ACTION_INVALID_PACKET");
        filter.addAction("com.kwai.chat.kwailink.ACTION_GET_SERVICE_TOKEN");
        filter.addAction("com.kwai.chat.kwailink.ACTION_IGNORE_ACTION_DUE_TO_LOGOFF");
        filter.addAction("com.kwai.chat.kwailink.ACTION_APPID_UPDATE");
        filter.addAction("com.kwai.chat.kwailink.ACTION_UPDATE_TIME_OFFSET");
        filter.addAction("com.kwai.chat.kwailink.ACTION_PUSH_TOKEN_READY");
        filter.addAction("com.kwai.chat.kwailink.ACTION_UPDATE_KCONF");
        // When enabled, the permission name from AndroidUtils goes along with the registration;
        // otherwise null is passed in its place.
        if (ConfigManager.enablePermissionBroadcast()) {
            String permissionName = AndroidUtils.getBroadcastPermissionName(KwaiLinkGlobal.getContext());
            KLogKlink.i(TAG, "enablePermissionBroadcast ,permission=" + permissionName);
            AndroidUtils.registerReceiverWithoutException(KwaiLinkGlobal.getContext(), getInstance(), filter, permissionName);
        } else {
            AndroidUtils.registerReceiverWithoutException(KwaiLinkGlobal.getContext(), getInstance(), filter, null);
        }
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        try {
            // The intent is captured by the lambda and read later on the executor thread, so
            // onReceive returns at once; any Throwable from scheduling is caught so onReceive
            // itself never throws.
            getExecutor().execute(() -> {
                final String action = intent.getAction();
                // The sender stamps this with SystemClock.elapsedRealtime, which counts from boot
                // and so is comparable across processes; -1 means the extra is missing.
                final long actionTime = intent.getLongExtra("extra_act_time", -1L);
                KLogKlink.i(TAG, "action=" + action + ", actionTime=" + actionTime);
                // A null or empty action is logged above and then ignored.
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                if ("com.kwai.chat.kwailink.ACTION_LINK_SERVICE_CREATED".equals(action)) {
                    if (!KwaiLinkClient.getServiceCreatedListenerSet().isEmpty()) {
                        for (ServiceCreatedListener linkServiceCreatedListener : KwaiLinkClient.getServiceCreatedListenerSet()) {
                            linkServiceCreatedListener.onServiceCreated();
                        }
                    }
                } else if ("com.kwai.chat.kwailink.ACTION_DISPATCH_MSG".equals(action)) {
                    try {
                        // Packets have no freshness check; an incomplete fragment makes the
                        // assembler return null, which route ignores, and any exception from
                        // reading, assembling or routing is caught and that packet is discarded.
                        PacketData data = intent.getParcelableExtra("extra_dispatch_msg");
                        PacketData assembleData = PacketAssembler.cacheOrAssembleData(data);
                        PacketRouter.route(assembleData);
                    } catch (Exception e) {
                    }
                } else if ("com.kwai.chat.kwailink.ACTION_PUSH_NOTIFIER".equals(action)) {
                    // Freshness check used by most actions: stamped at 5000 and handled at 5080
                    // gives 80, under 100, so it is delivered; handled at 5150 it is dropped. A
                    // missing stamp of -1 gives elapsedRealtime + 1, which passes only within the
                    // first 99 ms after boot.
                    if ((SystemClock.elapsedRealtime() - actionTime) < VALID_TIME_INTERVAL) {
                        String extraData = intent.getStringExtra("extra_data");
                        // PushNotifierData is built from the raw extra string; upload-log requests
                        // go to their own listener method and everything else goes out with its
                        // action name.
                        PushNotifierData notifierData = new PushNotifierData(extraData);
                        if (notifierData.isUploadLogAction()) {
                            PushNotifierRouter.onUploadLog(notifierData.getExtraData());
                        } else {
                            PushNotifierRouter.onOtherPushNotifierData(notifierData.getAction(), notifierData.getExtraData());
                        }
                    }
                } else if ("com.kwai.chat.kwailink.ACTION_INVALID_SERVICE_TOKEN".equals(action)) {
                    if ((SystemClock.elapsedRealtime() - actionTime) < VALID_TIME_INTERVAL) {
                        LinkEventRouter.onLinkEventInvalidServiceToken();
                    }
                } else if ("com.kwai.chat.kwailink.ACTION_RELOGIN".equals(action)) {
                    if ((SystemClock.elapsedRealtime() - actionTime) < VALID_TIME_INTERVAL) {
                        // Code defaults to 0 and msg to null when the extras are missing.
                        int code = intent.getIntExtra("extra_code", 0);
                        String msg = intent.getStringExtra("extra_msg");
                        LinkEventRouter.onLinkEventRelogin(code, msg);
                    }
                } else if ("com.kwai.chat.kwailink.ACTION_SESSION_MANAGER_STATE_CHANGED".equals(action)) {
                    // State changes are ordered by stamp rather than freshness. After a stamp of
                    // 2000 is accepted, a late one stamped 1990 is dropped and another stamped
                    // 2000 still passes. A missing stamp of -1 is always dropped, because the
                    // stored value starts at 0 and never decreases.
                    if (sLastSMStateChangedTime <= actionTime) {
                        sLastSMStateChangedTime = actionTime;
                        // 切到事件回调的线程池中执行
                        ClientLinkEventCallback.getExecutor().execute(() -> {
                            // Both states default to -1 when absent.
                            int oldState = intent.getIntExtra("extra_old_state", -1);
                            int newState = intent.getIntExtra("extra_new_state", -1);
                            // newState is replaced by the remote service's live state when the
                            // connector and service are available, so listeners get the state as
                            // of delivery; if the remote call throws, the broadcast's value is
                            // kept.
                            if (KwaiLinkClient.getServiceConnector() != null) {
                                try {
                                    IService remoteService = KwaiLinkClient.getServiceConnector().getRemoteService();
                                    if (remoteService != null) {
                                        newState = remoteService.getKwaiLinkConnectState();
                                    }
                                } catch (Exception e) {
                                }
                            }
                            LinkEventRouter.onLinkEventConnectStateChanged(oldState, newState);
                        });
                    }
                } else if ("com.kwai.chat.kwailink.ACTION_INVALID_PACKET".equals(action)) {
                    if ((SystemClock.elapsedRealtime() - actionTime) < VALID_TIME_INTERVAL) {
                        LinkEventRouter.onLinkEventInvalidPacket();
                    }
                } else if ("com.kwai.chat.kwailink.ACTION_GET_SERVICE_TOKEN".equals(action)) {
                    if ((SystemClock.elapsedRealtime() - actionTime) < VALID_TIME_INTERVAL) {
                        LinkEventRouter.onLinkEventGetServiceToken();
                    }
                } else if ("com.kwai.chat.kwailink.ACTION_APPID_UPDATE".equals(action)) {
                    if ((SystemClock.elapsedRealtime() - actionTime) < VALID_TIME_INTERVAL) {
                        // The same "extra_data" key carries an int here, a long for the time
                        // offset and config actions, and a string for the notifier and push token
                        // actions; missing numbers default to 0.
                        int newAppId = intent.getIntExtra("extra_data", 0);
                        LinkEventRouter.onLinkEventAppIdUpdated(newAppId);
                    }
                } else if ("com.kwai.chat.kwailink.ACTION_UPDATE_TIME_OFFSET".equals(action)) {
                    if ((SystemClock.elapsedRealtime() - actionTime) < VALID_TIME_INTERVAL) {
                        long offset = intent.getLongExtra("extra_data", 0);
                        // The offset is passed through unchanged to the client's own callback.
                        KwaiLinkClient.clientSelfCallback.onUpdateTimeOffset(offset);
                    }
                } else if ("com.kwai.chat.kwailink.ACTION_PUSH_TOKEN_READY".equals(action)) {
                    if ((SystemClock.elapsedRealtime() - actionTime) < VALID_TIME_INTERVAL) {
                        String pushToken = intent.getStringExtra("extra_data");
                        KwaiLinkClient.clientSelfCallback.onPushTokenReady(pushToken);
                    }
                } else if ("com.kwai.chat.kwailink.ACTION_UPDATE_KCONF".equals(action)) {
                    if ((SystemClock.elapsedRealtime() - actionTime) < VALID_TIME_INTERVAL) {
                        long lastUpdateTime = intent.getLongExtra("extra_data", 0);
                        KwaiLinkClient.clientSelfCallback.onKConfUpdated(lastUpdateTime);
                    }
                }
            });
        } catch (Throwable e) {
        }
    }
}
