/*
 * Tests the link client's receiving side in one process. Packets, link events, config updates and
 * notices travel as package-scoped broadcasts that KwaiLinkBroadcastReceiver routes to listeners
 * set through the router classes. setUp sets the global context before registering that receiver.
 * Delivery is asynchronous, so each test collects answers in a blocking queue and reads them with
 * await. The probe tests run ProbeWorker against a ServerSocket and a LocalServer on loopback, so
 * they use real sockets and wait on a result queue with a timeout.
 */
package com.kwai.chat.kwailink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.kuaishou.infra.klink.nano.LinkProbe;
import com.kwai.chat.kwailink.base.KwaiLinkGlobal;
import com.kwai.chat.kwailink.client.KwaiLinkBroadcastReceiver;
import com.kwai.chat.kwailink.client.LinkEventListener;
import com.kwai.chat.kwailink.client.LinkEventRouter;
import com.kwai.chat.kwailink.client.PacketRouter;
import com.kwai.chat.kwailink.client.PushNotifierListener;
import com.kwai.chat.kwailink.client.PushNotifierRouter;
import com.kwai.chat.kwailink.config.ConfigManager;
import com.kwai.chat.kwailink.kconf.KConfKeyListener;
import com.kwai.chat.kwailink.kconf.KConfManager;
import com.kwai.chat.kwailink.utils.PropertyUtils;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.probe.ProbeWorker;
import com.kwai.chat.kwailink.session.PacketDispatcher;
import com.kwai.chat.kwailink.session.PacketDivider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.LocalServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class KwaiLinkTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        KwaiLinkGlobal.setContext(app);
        KwaiLinkBroadcastReceiver.register();
    }

    /**
     * Tries up to 400 times, each time draining the main looper, where broadcasts are delivered,
     * and then waiting up to 50 ms. That gives about 20 seconds before null is returned, and a
     * null then fails whichever assertion uses it.
     */
    private static <T> T await(LinkedBlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = queue.poll(50, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** A pushed packet handed out by broadcast reaches the listener of its command. */
    @Test
    public void receiverRoutesPacketsAndLinkEvents() throws Exception {
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Listeners are keyed by command prefix, so "Push.Chat." catches Push.Chat.Message. If the
        // Push.Feed listener fired instead, its line would carry the "other" prefix and break the
        // equality.
        PacketRouter.setPacketReceiveListener(packets -> received.add(packets.get(0).getCommand()), "Push.Chat.");
        PacketRouter.setPacketReceiveListener(packets -> received.add("other " + packets.get(0).getCommand()), "Push.Feed");

        PacketData packet = new PacketData();
        packet.setCommand("Push.Chat.Message");
        packet.setData(new byte[] {1, 2, 3});
        // deliveryPacketByBroadcast answers true for the sent broadcast. The packet reaches the
        // listener only after the looper runs, which await does.
        assertTrue(PacketDispatcher.deliveryPacketByBroadcast(packet));
        assertEquals("Push.Chat.Message", await(received));

        LinkEventRouter.setLinkEventListener(new LinkEventListener() {
            @Override public void onLinkEventInvalidPacket() { }
            @Override public void onLinkEventConnectStateChanged(int oldState, int newState) { }
            @Override public void onLinkEventInvalidServiceToken() { }
            @Override public void onLinkEventRelogin(int code, String msg) {
                received.add("relogin " + code + " " + msg);
            }
            @Override public void onLinkEventIgnoreActionDueToLogoff() { }
            @Override public void onLinkEventAppIdUpdated(int appId) { }
            @Override public void onLinkEventLogoff() { }
        });
        // The intent is stamped with the current elapsedRealtime so the receiver does not treat it
        // as stale. The code and message reach onLinkEventRelogin unchanged.
        app.sendBroadcast(new Intent("com.kwai.chat.kwailink.ACTION_RELOGIN").setPackage(app.getPackageName())
                .putExtra("extra_act_time", SystemClock.elapsedRealtime())
                .putExtra("extra_code", 401).putExtra("extra_msg", "token expired"));
        assertEquals("relogin 401 token expired", await(received));
    }

    /** A large pushed packet goes out in fragments and reaches its listener whole, once. */
    @Test
    public void largePacketArrivesReassembled() throws Exception {
        LinkedBlockingQueue<PacketData> received = new LinkedBlockingQueue<>();
        PacketRouter.setPacketReceiveListener(packets -> received.addAll(packets), "Push.Gift.");
        PacketData packet = new PacketData();
        packet.setCommand("Push.Gift.Batch");
        packet.setSeqNo(42);
        // 350 KiB filled with i % 251, so the bytes vary along the array and any misplaced
        // fragment fails the array comparison.
        byte[] data = new byte[350 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 251);
        }
        packet.setData(data);
        // The size of the data alone makes needDivide true.
        assertTrue(PacketDivider.needDivide(packet));
        List<PacketData> out = new ArrayList<>(Collections.singletonList(packet));
        // divideData takes the packet out of the list and sends it as fragments, which leaves the
        // list empty. The listener later gets one reassembled packet.
        PacketDivider.divideData(out);
        assertTrue(out.isEmpty());

        PacketData whole = await(received);
        assertNotNull(whole);
        assertArrayEquals(data, whole.getData());
        // An empty second poll shows that no further packet reached the listener after the whole
        // one.
        assertEquals(null, received.poll());
    }

    /** A config update notice reloads the stored config: changed keys are told, dropped ones too. */
    @Test
    public void configUpdateNoticeReloadsConfig() throws Exception {
        LinkedBlockingQueue<String> changes = new LinkedBlockingQueue<>();
        // Only the two keys named in the set are reported to this listener.
        KConfManager.getInstance().setKConfKeyListener(new KConfKeyListener() {
            @Override public void onKeyUpdated(String key, String newVal) {
                changes.add(key + "=" + newVal);
            }

            @Override public void onKeyRemoved(String key) {
                changes.add(key + " removed");
            }
        }, new HashSet<>(Arrays.asList("klink_dns_timeout_ms", "klink_probe")));
        // The stored config must carry the app's own version, because a different version gets the
        // whole config dropped, as the third update shows.
        String version = PropertyUtils.getAppVersion();
        String dns = "{'key': 'klink_dns_timeout_ms', 'content': '3000', 'hash': 5}";
        // globalHash 1 with both keys. The two notices may arrive in either order, so they are
        // sorted before comparing.
        configUpdate(1, version, "[" + dns + ", {'key': 'klink_probe', 'content': 'on', 'hash': 6}]");
        List<String> told = new ArrayList<>(Arrays.asList(await(changes), await(changes)));
        Collections.sort(told);
        assertEquals("[klink_dns_timeout_ms=3000, klink_probe=on]", told.toString());
        // The dns key's content, 3000, becomes the DNS timeout.
        assertEquals(3000, ConfigManager.getDnsTimeout());

        // Same hash: no news for the timeout; the probe key is gone.
        configUpdate(2, version, "[" + dns + "]");
        assertEquals("klink_probe removed", await(changes));
        // A config stored by another app version is dropped whole.
        configUpdate(3, version + ".old", "[" + dns + "]");
        assertEquals("klink_dns_timeout_ms removed", await(changes));
        // With the stored config dropped, getDnsTimeout falls back to 5000.
        assertEquals(5000, ConfigManager.getDnsTimeout());
    }

    /**
     * Saves the JSON first and only then broadcasts the update with the same hash in extra_data.
     * The receiver reloads what was saved, so the update must be stored before the notice goes
     * out.
     */
    private void configUpdate(long hash, String appVersion, String configs) {
        // configs is a JSON string nested inside the outer object, which is why it is wrapped in
        // escaped double quotes.
        KConfManager.saveValue("{'globalHash': " + hash + ", 'appVersion': '" + appVersion + "', 'configs': \""
                + configs + "\"}");
        app.sendBroadcast(new Intent("com.kwai.chat.kwailink.ACTION_UPDATE_KCONF").setPackage(app.getPackageName())
                .putExtra("extra_act_time", SystemClock.elapsedRealtime()).putExtra("extra_data", hash));
    }

    /** Server notices reach the notifier listener: a log upload request apart; stale ones are dropped. */
    @Test
    public void receiverRoutesNotifierNotices() throws Exception {
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        PushNotifierRouter.setPushNotifierListener(new PushNotifierListener() {
            @Override public void onUploadLog(String extraData) {
                received.add("upload " + extraData);
            }

            @Override public void onOtherPushNotifierData(String action, String extraData) {
                received.add(action + " " + extraData);
            }
        });
        // The first notice is stamped 1000 ms in the past, and the other two are stamped with now.
        long now = SystemClock.elapsedRealtime();
        notice("{'action': 'uploadLog', 'extra': 'today'}", now - 1000);
        notice("{'action': 'uploadLog', 'extra': 'today'}", now);
        notice("{'action': 'kick', 'extra': 'device2'}", now);
        // The receiver handles intents in order: the stale notice was dropped.
        assertEquals("upload today", await(received));
        assertEquals("kick device2", await(received));
    }

    /**
     * Each notice is a package-scoped broadcast carrying the JSON and its act time.
     */
    private void notice(String json, long actTime) {
        app.sendBroadcast(new Intent("com.kwai.chat.kwailink.ACTION_PUSH_NOTIFIER").setPackage(app.getPackageName())
                .putExtra("extra_act_time", actTime).putExtra("extra_data", json));
    }

    /** The probe connects to a local port, pings and resolves the local host, fetches a local page,
     *  then reports all four. */
    @Test
    public void probeRunsTcpAndHttpChecks() throws Exception {
        // Serves a JSON body at /probe so the HTTP check gets status 200.
        LocalServer server = new LocalServer()
                .route("/probe", request -> LocalServer.Response.json("{\"ok\":true}")).start();
        // Port 0 lets the system pick a free port. The open ServerSocket accepts the probe's TCP
        // connect, and try-with-resources closes it only after the result has been checked.
        try (ServerSocket socket = new ServerSocket(0)) {
            LinkProbe.ProbeTarget target = new LinkProbe.ProbeTarget();
            target.ip = "127.0.0.1";
            target.port = socket.getLocalPort();
            target.domain = "localhost";
            target.request = new LinkProbe.HttpRequest();
            target.request.url = "http://127.0.0.1:" + server.port() + "/probe";
            target.request.ip = "";
            LinkProbe.ProbePingInfo pingInfo = new LinkProbe.ProbePingInfo();
            // Two ping rounds with a 2000 ms timeout each. The assertions count rounds, not
            // successes.
            pingInfo.count = 2;
            pingInfo.timeout = 2000;
            LinkProbe.ProbeHttpInfo httpInfo = new LinkProbe.ProbeHttpInfo();
            httpInfo.callTimeout = 3000;

            LinkedBlockingQueue<LinkProbe.ProbeResult> results = new LinkedBlockingQueue<>();
            // The worker runs on its own and reports through the callback, which puts the result
            // on the queue.
            new ProbeWorker.Builder().setTaskId(7).setTarget(target)
                    .setConnectInfo(new LinkProbe.ProbeConnectInfo())
                    .setPingInfo(pingInfo)
                    .setDnsInfo(new LinkProbe.ProbeDNSInfo())
                    .setHttpInfo(httpInfo)
                    .setCallback((taskId, result, worker) -> results.add(result))
                    .build().start();
            // Waits up to 15 seconds, and a null result fails at assertNotNull.
            LinkProbe.ProbeResult result = results.poll(15, TimeUnit.SECONDS);
            assertNotNull(result);
            assertTrue(result.connectResult.success);
            assertEquals(2, result.pingResult.count);
            // Whether the system's echo answers depends on the machine; each round is counted either way.
            assertEquals(2, result.pingResult.successCount + result.pingResult.timeoutCount);
            assertTrue(result.dnsResult.success);
            assertEquals(200, result.httpResult.response.status.code);
        } finally {
            server.stop();
        }
    }

    /** A connect to a closed port is reported as failed, not as a hang. */
    @Test
    public void probeReportsFailedConnect() throws Exception {
        // Opening and then closing a ServerSocket yields a port that was just free and is now
        // closed, so the connect is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        LinkProbe.ProbeTarget target = new LinkProbe.ProbeTarget();
        target.ip = "127.0.0.1";
        target.port = closedPort;
        LinkProbe.ProbeConnectInfo connectInfo = new LinkProbe.ProbeConnectInfo();
        // A 1000 ms connect timeout bounds the check even if the refusal does not come at once.
        connectInfo.timeout = 1000;
        LinkedBlockingQueue<LinkProbe.ProbeResult> results = new LinkedBlockingQueue<>();
        new ProbeWorker.Builder().setTaskId(8).setTarget(target).setConnectInfo(connectInfo)
                .setCallback((taskId, result, worker) -> results.add(result)).build().start();
        // Only connect info is set, and the failure must still reach the callback within 10
        // seconds.
        LinkProbe.ProbeResult result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertFalse(result.connectResult.success);
    }
}
