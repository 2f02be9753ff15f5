/*
 * Drives the whole game on the uc channel through AppActivity's static JS entry points, checking
 * both the JS the bridge is asked to evaluate and the requests the local GameServer receives. Each
 * test builds a new GameHarness, which clears the bridge log and the UCGameSdk state and marks the
 * agreement unaccepted. Most tests then call launchAndAgree, so init has finished before any entry
 * point is used. The JS count is taken just before each trigger so awaitJs matches only the reply
 * to that trigger.
 */
package org.cocos2dx.javascript;

import android.content.DialogInterface;
import android.content.Intent;

import cn.uc.gamesdk.UCGameSdk;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.platform.DHPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The game's jobs through AppActivity's JS entry points, as the start joins them (uc channel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameFlowTest {
    private GameHarness game;

    @Before
    public void setUp() {
        game = new GameHarness();
    }

    @After
    public void tearDown() {
        game.close();
    }

    @Test
    public void firstRunShowsAgreementThenInitsSdk() {
        game.launch();
        // On a first run the agreement dialog shows and SDK init waits until it is accepted.
        assertNotNull(game.fragment("UserAgreedDialog"));
        assertFalse(AppActivity.isInit());
        game.clickDialog("UserAgreedDialog", DialogInterface.BUTTON_POSITIVE);
        assertTrue(GameHarness.await(AppActivity::isInit));
        assertEquals("true", CacheManager.getString("user_perm_confirm"));
        // the activity-phase init classes ran after consent (device id SDK)
        assertFalse(CacheManager.getString("shumei_deviceid").isEmpty());
    }

    @Test
    public void loginVerifiesWithServerAndKeepsAccount() throws Exception {
        game.launchAndAgree();
        int from = game.js().size();
        AppActivity.login();
        String js = game.awaitJs(from, "cc.director.emit(\"DH.Login\"");
        // Success is emitted as true followed by a single-quoted string argument.
        assertTrue(js, js.startsWith("cc.director.emit(\"DH.Login\", true, '"));
        String uid = game.activity.getSdkCallback().uid;
        assertFalse(uid.isEmpty());
        // The uid kept by the SDK callback is also the account id the activity reports.
        assertEquals(uid, game.activity.getAccountId());
        assertTrue(DHPlatform.getInstance().getSDKCfg().isLogin());
        // The first request under /Native is the login verification.
        assertEquals("/Native/AjaxVerifyLogin.ashx", game.server.requests().stream()
                .filter(r -> r.path.startsWith("/Native")).findFirst().get().path);
    }

    @Test
    public void loginFailsWhenServerRefuses() {
        game.launchAndAgree();
        // With the server stopped, verification cannot complete and login emits false with a
        // single-space argument.
        game.server.stop();
        int from = game.js().size();
        AppActivity.login();
        assertEquals("cc.director.emit(\"DH.Login\", false, ' ')", game.awaitJs(from, "cc.director.emit(\"DH.Login\""));
    }

    @Test
    public void roleInfoGoesToChannel() {
        game.launchAndAgree();
        // Level "12" arrives in the channel's role data as the long 12, and the role id as given.
        AppActivity.setGameUserInfo("LEVEL_UP", "1", "100", "S1", "r-9", "Hero", "12", "0", "", "0", "1700000000");
        // Idling runs any work queued on the main looper before the role data is read.
        GameHarness.idle();
        assertEquals(12L, UCGameSdk.defaultSdk().getLastRoleData().get("roleLevel"));
        assertEquals("r-9", UCGameSdk.defaultSdk().getLastRoleData().get("roleId"));
    }

    @Test
    public void payIsUnpaidUntilPaidThenOrderCarriesServerSign() {
        game.launchAndAgree();
        int from = game.js().size();
        AppActivity.login();
        game.awaitJs(from, "cc.director.emit(\"DH.Login\", true");
        from = game.js().size();
        AppActivity.pay("gem60", 1, 6, "100", "60 gems", "10", "CNY", "", "1");
        assertEquals("cc.director.emit(\"DH.Pay\", false)", game.awaitJs(from, "cc.director.emit(\"DH.Pay\""));
        // The channel answers unpaid until setPaid(true), so the first pay emits false and the
        // second true.
        UCGameSdk.defaultSdk().setPaid(true);
        from = game.js().size();
        AppActivity.pay("gem60", 1, 6, "100", "60 gems", "10", "CNY", "", "1");
        assertEquals("cc.director.emit(\"DH.Pay\", true)", game.awaitJs(from, "cc.director.emit(\"DH.Pay\""));
        // the order carries the uid and name the login kept
        String uid = game.activity.getSdkCallback().uid;
        // The price 6 appears in the order request as "600", 100 times the value passed, beside
        // the kept uid and a uname starting with uc_uc-sid-.
        assertTrue(game.server.requests().stream().anyMatch(r -> "600".equals(r.param("price"))
                && uid.equals(r.param("uid")) && r.param("uname").startsWith("uc_uc-sid-")));
    }

    @Test
    public void payBeforeLoginIsRefusedByServer() {
        game.launchAndAgree();
        // Logged out, the pay emits false even though the channel is set to paid.
        DHPlatform.getInstance().getSDKCfg().logout();
        UCGameSdk.defaultSdk().setPaid(true);
        int from = game.js().size();
        AppActivity.pay("gem60", 1, 6, "100", "60 gems", "10", "CNY", "", "1");
        assertEquals("cc.director.emit(\"DH.Pay\", false)", game.awaitJs(from, "cc.director.emit(\"DH.Pay\""));
    }

    @Test
    public void logoutAndAccountSwitchLogOut() {
        game.launchAndAgree();
        int from = game.js().size();
        AppActivity.logout();
        assertEquals("cc.director.emit(\"DH.LoginOut\", true)", game.awaitJs(from, "cc.director.emit(\"DH.LoginOut\""));
        from = game.js().size();
        // An account switch on the channel side also emits DH.LoginOut true, the same as a logout
        // from the game.
        UCGameSdk.defaultSdk().switchAccount("uc-sid-9");
        assertEquals("cc.director.emit(\"DH.LoginOut\", true)", game.awaitJs(from, "cc.director.emit(\"DH.LoginOut\""));
    }

    @Test
    public void exitFinishesActivity() {
        game.launchAndAgree();
        int from = game.js().size();
        AppActivity.exit();
        assertEquals("cc.director.emit(\"DH.Exit\", true)", game.awaitJs(from, "cc.director.emit(\"DH.Exit\""));
        // Exit both emits DH.Exit true and finishes the activity.
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void rewardAdIsReadyThenRewards() {
        game.launchAndAgree();
        adIsReadyThenRewards();
    }

    @Test
    public void variableAdChannelPlaysAdmiAd() {
        game.launchAndAgree();
        android.os.Bundle conf = DHFramework.getInstance().getConf(game.activity).DATA;
        // With the ad name "variable", the real channel and class name come from the two keys that
        // follow.
        conf.putString("dh_adName", "variable");
        conf.putString("dh_ad_variable_channel", "admi");
        conf.putString("dh_ad_variable_classname", "DHAd2admi");
        adIsReadyThenRewards();
    }

    /** Inits the configured ad channel; a reward ad is ready, then plays to its reward. */
    private void adIsReadyThenRewards() {
        // Idling after initAd runs queued main-looper work before readiness is asked.
        AppActivity.initAd();
        GameHarness.idle();
        int from = game.js().size();
        AppActivity.isAdReady("reward", 1);
        assertEquals("cc.director.emit(\"DH.AdReady\", true,'AD ready')", game.awaitJs(from, "cc.director.emit(\"DH.AdReady\""));
        from = game.js().size();
        AppActivity.playAd("reward", 1);
        assertEquals("cc.director.emit(\"DH.Ad\", true,'AD reward')", game.awaitJs(from, "cc.director.emit(\"DH.Ad\""));
    }

    @Test
    public void playAdBeforeInitAdReportsAdFailed() {
        game.launchAndAgree();
        int from = game.js().size();
        // Without initAd, playAd still answers, with DH.Ad false.
        AppActivity.playAd("reward", 1);
        assertTrue(game.awaitJs(from, "cc.director.emit(\"DH.Ad\"").startsWith("cc.director.emit(\"DH.Ad\", false"));
    }

    @Test
    public void relaunchBroughtToFrontKeepsChannelEvents() {
        game.launchAndAgree();
        // A second launch intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT makes the new activity finish
        // itself.
        Intent again = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<AppActivity> dup = Robolectric.buildActivity(AppActivity.class, again).setup();
        GameHarness.idle();
        assertTrue(dup.get().isFinishing());
        // Destroying the duplicate leaves the first activity's channel events working, so a later
        // account switch still emits DH.LoginOut.
        dup.pause().stop().destroy();
        int from = game.js().size();
        UCGameSdk.defaultSdk().switchAccount("uc-sid-9");
        assertEquals("cc.director.emit(\"DH.LoginOut\", true)", game.awaitJs(from, "cc.director.emit(\"DH.LoginOut\""));
    }

    @Test
    public void adWithoutConfiguredChannelReportsInitParamsFail() {
        game.launchAndAgree();
        // An empty dh_adName makes DHAd init report request 0 with result 1 before init returns.
        // The key is set back to aduc afterwards.
        DHFramework.getInstance().getConf(game.activity).DATA.putString("dh_adName", "");
        int[] result = new int[2];
        com.dh.ad.DHAd.getInstance().init(game.activity, (req, res, data) -> {
            result[0] = req;
            result[1] = res;
        });
        assertEquals(0, result[0]);
        assertEquals(1, result[1]);
        DHFramework.getInstance().getConf(game.activity).DATA.putString("dh_adName", "aduc");
    }

    @Test
    public void jsStringsAreEscaped() throws Exception {
        game.launchAndAgree();
        int from = game.js().size();
        // Request 25 maps to DH.AdReady, and the quote and newline in the data are escaped so the
        // JS string literal stays intact.
        game.activity.getSdkCallback().onDHSDKResult(25, 1, "it's\nbad");
        assertEquals("cc.director.emit(\"DH.AdReady\", false,'it\\'s\\nbad')", game.awaitJs(from, "cc.director.emit(\"DH.AdReady\""));
    }
}
