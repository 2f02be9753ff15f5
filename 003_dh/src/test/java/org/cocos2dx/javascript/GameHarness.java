/*
 * Shared test harness: each instance starts its own GameServer, clears the JS bridge log and the
 * UCGameSdk state, points urlConfig at the server and marks the agreement unaccepted, so every run
 * behaves as a first install. Callers then launch, optionally accept the agreement, trigger an
 * entry point, and call awaitJs with the JS count taken before the trigger. Everything runs on the
 * Robolectric main looper, which await pumps while it polls. close destroys the activity before
 * stopping the server.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.dh.framework.manager.CacheManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the game as Android would under Robolectric, against the local GameServer: the config's
 * hosts (urlConfig) are pointed at the server, the launcher activity is started, and the JS that
 * the engine bridge is asked to evaluate is read back.
 */
public final class GameHarness {
    /**
     * Started on construction, so a harness always has a live server until close.
     */
    public final GameServer server = new GameServer().start();
    public ActivityController<AppActivity> controller;
    public AppActivity activity;

    public GameHarness() {
        Cocos2dxJavascriptJavaBridge.clear();
        UCGameSdk.defaultSdk().reset();
        // This must happen before launch, because the hosts are taken from the cached urlConfig.
        pointHostsAt(server.baseUrl());
        // every run starts as a first install: the agreement has not been accepted yet
        CacheManager.put("user_perm_confirm", "false");
    }

    /**
     * The setting that routes the code's hosts: urlConfig's named hosts and fixed hosts.
     */
    public static void pointHostsAt(String base) {
        try {
            // The named hosts and the example domains all map to the one base URL, and faq and
            // chat get their own paths under it.
            JSONObject urls = new JSONObject()
                    .put("loginHost", base)
                    .put("payHost", base)
                    .put("security", base)
                    .put("faq", base + "/faq")
                    .put("chat", base + "/chat")
                    .put("config.example", base)
                    .put("log.example", base)
                    .put("location.example", base);
            CacheManager.put("urlConfig", urls.toString());
        } catch (Exception e) {
            // JSONObject.put declares JSONException, so it is rethrown unchecked and callers need
            // no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the launcher activity as the home screen does.
     */
    public AppActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /**
     * Launches and accepts the first-run agreement, then waits for the SDK init.
     */
    public AppActivity launchAndAgree() {
        launch();
        clickDialog("UserAgreedDialog", DialogInterface.BUTTON_POSITIVE);
        // Init finishes only after the click has been handled, so it is polled; a timeout is not
        // reported here.
        await(() -> AppActivity.isInit());
        return activity;
    }

    public Fragment fragment(String tag) {
        // Idling first lets pending fragment transactions commit before the lookup.
        idle();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    public void clickDialog(String tag, int button) {
        // A missing tag or a dialog that is not an AlertDialog makes this throw rather than
        // return.
        DialogFragment f = (DialogFragment) fragment(tag);
        ((AlertDialog) f.getDialog()).getButton(button).performClick();
        idle();
    }

    public List<String> js() {
        return Cocos2dxJavascriptJavaBridge.evaluated();
    }

    /**
     * Waits for a JS call that starts with prefix, made after the first `from` calls.
     */
    public String awaitJs(int from, String prefix) {
        // The one-element array lets the lambda hand its match out.
        String[] found = new String[1];
        await(() -> {
            List<String> all = js();
            // Starting at from skips calls made before the trigger: with 5 earlier calls, from=5
            // inspects only index 5 onward.
            for (int i = from; i < all.size(); i++) {
                if (all.get(i).startsWith(prefix)) {
                    found[0] = all.get(i);
                    return true;
                }
            }
            return false;
        });
        // This stays null if nothing matched within await's 15 s, because await's false result is
        // ignored.
        return found[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Runs the main looper until the condition holds (at most 15 s).
     */
    public static boolean await(Condition condition) {
        // Uses a wall-clock deadline. Each pass idles the looper, tests the condition, then sleeps
        // 20 ms so other threads such as the server's can answer.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.met()) {
                    return true;
                }
                Thread.sleep(20);
            }
            // One last check after the deadline decides the return value.
            return condition.met();
        } catch (Exception e) {
            // Any exception from the condition is wrapped unchecked and ends the wait.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the run as the app's end does: the activity is destroyed (the SDK drops its ad channel),
     * then the server stops.
     */
    public void close() {
        // controller is null if launch never ran.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }
}
