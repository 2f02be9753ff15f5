/*
 * Drives the network activation helper through its refusals and its success path under the
 * connectivity shadow. Every answer the helper gives reaches the shared callback, which records it
 * as text in answers, so each stage asserts on that list and then clears it. The request helper
 * finds the NetworkCallback that the helper registered, and the test then plays the system's part
 * by calling onAvailable or onLost on it. initialize is called again between stages to change the
 * flag and the config JSON, and later requests see the newest values.
 */
package com.kuaishou.aegon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class NetworkActivationTest {

    /**
     * Answers in arrival order: a status name, "error", or "info" followed by the score and the
     * speed cost.
     */
    private final List<String> answers = new ArrayList<>();
    private final NetworkSwitchCallback callback = new NetworkSwitchCallback() {
        @Override public void switchNetwork(Status status) {
            answers.add(status.name());
        }

        @Override public void onError(String message) {
            answers.add("error");
        }

        @Override public void onNetworkInfo(int nqeScore, long speedCost) {
            answers.add("info " + nqeScore + " " + speedCost);
        }
    };

    /** Requests a network and answers with the callback the helper registered with the system. */
    private ConnectivityManager.NetworkCallback request(ConnectivityManager manager, int transport,
            boolean activateOnly) {
        // A snapshot is taken before and after the request and subtracted, which leaves only the
        // callbacks this request added. If it added none, next() throws NoSuchElementException and
        // the test fails.
        Set<ConnectivityManager.NetworkCallback> before = new HashSet<>(shadowOf(manager).getNetworkCallbacks());
        NetworkActivationHelper.networkActivationRequest(transport, activateOnly, "", callback);
        Set<ConnectivityManager.NetworkCallback> after = new HashSet<>(shadowOf(manager).getNetworkCallbacks());
        after.removeAll(before);
        return after.iterator().next();
    }

    /** Switching needs the config's consent and the permission; an offered network is then checked
     *  (activate only, the quality score) before the process is bound to it, and unbound when lost. */
    @Test
    public void activationRequestAnswersEachCase() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same Network object is offered on every request, and the bound-network check below
        // compares against it.
        Network offered = ShadowNetwork.newInstance(7);

        // With initialize's flag false, a request is answered NETWORK_SWITCH_CLOSE. With the flag
        // true but ACCESS_NETWORK_STATE denied, the next request is answered
        // NETWORK_NO_PERMISSION.
        NetworkActivationHelper.initialize(app, false, null);
        NetworkActivationHelper.networkActivationRequest(NetworkCapabilities.TRANSPORT_WIFI, true, "", callback);
        NetworkActivationHelper.initialize(app, true, "{'network_switch_time_limit': 600000}");
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        NetworkActivationHelper.networkActivationRequest(NetworkCapabilities.TRANSPORT_WIFI, true, "", callback);
        // The permission is granted again before the next stage, because later requests must get
        // past the permission check to register a callback.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertEquals("[NETWORK_SWITCH_CLOSE, NETWORK_NO_PERMISSION]", answers.toString());
        answers.clear();

        // An activate-only Wi-Fi request answers NETWORK_ACTIVATE_ONLY when a network is offered,
        // with no info line before it.
        request(manager, NetworkCapabilities.TRANSPORT_WIFI, true).onAvailable(offered);
        // Without the native estimator the score is unknown (-1): cellular is refused by default.
        request(manager, NetworkCapabilities.TRANSPORT_CELLULAR, false).onAvailable(offered);
        assertEquals("[NETWORK_ACTIVATE_ONLY, info -1 -1, NETWORK_NQE_NOT_POOR]", answers.toString());
        answers.clear();

        // Reinitialising with allow_network_switch_without_nqe_score lets the unknown -1 score
        // through, so the same cellular request now ends in NETWORK_SWITCH_SUCCESS.
        NetworkActivationHelper.initialize(app, true, "{'allow_network_switch_without_nqe_score': true}");
        ConnectivityManager.NetworkCallback cellular = request(manager, NetworkCapabilities.TRANSPORT_CELLULAR, false);
        cellular.onAvailable(offered);
        assertEquals("[info -1 -1, NETWORK_SWITCH_SUCCESS]", answers.toString());
        // A successful switch binds the whole process to the offered network. Losing that network
        // unbinds it, which leaves getBoundNetworkForProcess null.
        assertEquals(offered, manager.getBoundNetworkForProcess());
        cellular.onLost(offered);
        assertNull(manager.getBoundNetworkForProcess());
    }
}
