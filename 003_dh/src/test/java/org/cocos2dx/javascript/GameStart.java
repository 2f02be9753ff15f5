/*
 * Walks the whole game once on the uc channel and prints what happens rather than asserting. The
 * activity is launched and the agreement accepted, then login, role info, two pays, the ad calls,
 * a log event, the FAQ, logout and exit run in order. The screen and the requests the server saw
 * are printed along the way. Each step records the JS count, triggers its call and waits for the
 * expected emit, so the steps never overlap. close in finally destroys the activity and stops the
 * server even when a step throws.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import stubs.server.LocalServer;

/**
 * Start runner of the game (not a test): starts the local GameServer, points the config's hosts at
 * it, starts the manifest's Application and the launcher AppActivity as Android would, and walks
 * through the game's calls, printing what the screen shows and the JS callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameStart {
    private GameHarness game;
    /**
     * Holds the JS count as of the last step; js() updates it after each step.
     */
    private int shown;

    @Test
    public void start() {
        game = new GameHarness();
        try {
            say("application: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName());
            say("server: " + game.server.baseUrl());
            game.launch();
            screen();
            say("-> the player agrees");
            // Accepting is what lets init go on, and isInit is then polled.
            game.clickDialog("UserAgreedDialog", DialogInterface.BUTTON_POSITIVE);
            GameHarness.await(AppActivity::isInit);
            say("isInit = " + AppActivity.isInit());
            js();

            step("login", () -> AppActivity.login(), "cc.director.emit(\"DH.Login\"");
            say("account kept: uid=" + game.activity.getSdkCallback().uid + ", analytics account=" + game.activity.getAccountId());

            say("-> setGameUserInfo(CREATE_ROLE)");
            AppActivity.setGameUserInfo("CREATE_ROLE", "1", "100", "S1", "r-1", "Hero", "1", "0", "", "0", "1700000000");
            GameHarness.idle();
            say("channel got role data: " + UCGameSdk.defaultSdk().getLastRoleData());

            step("pay 6 (unpaid)", () -> AppActivity.pay("gem60", 1, 6, "100", "60 gems", "10", "CNY", "", "1"), "cc.director.emit(\"DH.Pay\"");
            // Paying once while unpaid and once after setPaid(true) prints both outcomes.
            UCGameSdk.defaultSdk().setPaid(true);
            step("pay 6 (paid)", () -> AppActivity.pay("gem60", 1, 6, "100", "60 gems", "10", "CNY", "", "1"), "cc.director.emit(\"DH.Pay\"");

            // initAd emits nothing to wait for, so this step only idles.
            step("initAd", AppActivity::initAd, null);
            step("isAdReady", () -> AppActivity.isAdReady("reward", 1), "cc.director.emit(\"DH.AdReady\"");
            step("playAd", () -> AppActivity.playAd("reward", 1), "cc.director.emit(\"DH.Ad\"");

            say("-> trackEvent 100200::SDK_ROLE_CREATE (log)");
            AppActivity.trackEvent("100200::SDK_ROLE_CREATE", "{\"track_platform\":\"log\",\"log\":\"role created\",\"roleId\":\"r-1\"}");
            say("-> showFaqs");
            AppActivity.showFaqs();
            screen();

            step("logout", AppActivity::logout, "cc.director.emit(\"DH.LoginOut\"");
            step("exit", AppActivity::exit, "cc.director.emit(\"DH.Exit\"");
            say("activity finishing: " + game.activity.isFinishing());

            // Waits until the server has seen at least one request before printing them.
            GameHarness.await(() -> false == game.server.requests().isEmpty());
            say("requests the server saw:");
            for (LocalServer.Request r : game.server.requests()) {
                say("  " + r.method + " " + r.path + " " + r.params);
            }
        } finally {
            game.close();
        }
    }

    private interface Call {
        void run();
    }

    /**
     * Prints the name, notes the JS count, runs the call, then awaits the first JS after that
     * count starting with expect, or just idles when expect is null.
     */
    private void step(String name, Call call, String expect) {
        say("-> " + name);
        int from = game.js().size();
        call.run();
        if (expect != null) {
            game.awaitJs(from, expect);
        } else {
            GameHarness.idle();
        }
        js();
    }

    /**
     * The engine bridge prints each script itself ("[JS] ..."); this only waits for them.
     */
    private void js() {
        shown = game.js().size();
    }

    /**
     * Prints the visible text of the activity window, then of each of three known dialog fragments
     * that currently has a dialog, adding the positive and negative button labels for alert
     * dialogs.
     */
    private void screen() {
        GameHarness.idle();
        say("screen: " + text(game.activity.getWindow().getDecorView()));
        for (String tag : new String[]{"UserAgreedDialog", "alert", "DHFaq"}) {
            Fragment f = game.activity.getFragmentManager().findFragmentByTag(tag);
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                Dialog d = ((DialogFragment) f).getDialog();
                String buttons = "";
                if (d instanceof AlertDialog) {
                    for (int b : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                        // getButton gives null for a button the dialog lacks, and such a button is
                        // skipped.
                        if (((AlertDialog) d).getButton(b) != null) {
                            buttons += " [" + ((AlertDialog) d).getButton(b).getText() + "]";
                        }
                    }
                }
                say("dialog " + tag + ": " + text(d.getWindow().getDecorView()) + buttons);
            }
        }
    }

    /**
     * Walks the view tree depth first: a WebView gives its URL, a TextView its quoted text or
     * nothing when empty, and a group the joined text of its visible children; any other view
     * gives an empty string.
     */
    private static String text(View v) {
        if (v instanceof android.webkit.WebView) {
            return "<web " + ((android.webkit.WebView) v).getUrl() + "> ";
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            return t == null || t.length() == 0 ? "" : "\"" + t + "\" ";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Children that are not VISIBLE are skipped along with everything under them.
                if (g.getChildAt(i).getVisibility() == View.VISIBLE) {
                    sb.append(text(g.getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    private static void say(String line) {
        // The [game] prefix sets these lines apart from the bridge's own [JS] output.
        System.out.println("[game] " + line);
    }
}
