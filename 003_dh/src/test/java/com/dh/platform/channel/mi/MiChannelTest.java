/*
 * Sets the config's channel name to "mi" after a launch that accepted the agreement, inits the
 * platform for that channel, then drives login, pay and exit through AppActivity's JS entry
 * points. Results are read from what the bridge emits. Teardown sets the name back to "uc" and
 * clears the paid flag, because the config bundle and the MiCommplatform singleton outlive each
 * test.
 */
package com.dh.platform.channel.mi;

import com.dh.DHSDKHelper;
import com.dh.framework.DHFramework;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mi channel when the config names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MiChannelTest {
    private GameHarness game;

    @Before
    public void setUp() {
        game = new GameHarness();
        game.launchAndAgree();
        // The name has to be in place before init below, so the platform sets up the mi channel
        // rather than uc.
        DHFramework.getInstance().getConf(game.activity).DATA.putString("dh_channelName", "mi");
        DHSDKHelper.getInstance().getPlatform().init(game.activity, (req, res, data) -> { });
    }

    @After
    public void tearDown() {
        DHFramework.getInstance().getConf(game.activity).DATA.putString("dh_channelName", "uc");
        MiCommplatform.getInstance().setPaid(false);
        game.close();
    }

    @Test
    public void loginChecksWithServerThenPayAndExit() {
        // Taking the JS count first makes awaitJs look only at calls made after this point, so an
        // earlier DH.Login cannot satisfy it.
        int from = game.js().size();
        AppActivity.login();
        String login = game.awaitJs(from, "cc.director.emit(\"DH.Login\"");
        assertTrue(login, login.contains("mi_mi-uid-"));
        assertTrue(game.server.requests().stream().anyMatch(r -> r.path.equals("/Native/AjaxCheckLogin.ashx")));

        // Role info goes in before pay; the order's cp user info is later checked to contain this
        // role id r-1.
        AppActivity.setGameUserInfo("LOGIN_GAME", "1", "100", "S1", "r-1", "Hero", "3", "0", "", "0", "1700000000");
        from = game.js().size();
        // The channel starts unpaid, so this pay emits false, and the price 6 is passed through
        // unchanged as the buy amount.
        AppActivity.pay("gem60", 1, 6, "100", "60 gems", "10", "CNY", "", "1");
        assertEquals("cc.director.emit(\"DH.Pay\", false)", game.awaitJs(from, "cc.director.emit(\"DH.Pay\""));
        assertEquals(6, MiCommplatform.getInstance().getLastBuyInfo().getAmount());
        assertTrue(MiCommplatform.getInstance().getLastBuyInfo().getCpUserInfo().contains("r-1"));
        MiCommplatform.getInstance().setPaid(true);
        from = game.js().size();
        AppActivity.pay("gem60", 1, 6, "100", "60 gems", "10", "CNY", "", "1");
        assertEquals("cc.director.emit(\"DH.Pay\", true)", game.awaitJs(from, "cc.director.emit(\"DH.Pay\""));

        from = game.js().size();
        AppActivity.exit();
        assertEquals("cc.director.emit(\"DH.Exit\", true)", game.awaitJs(from, "cc.director.emit(\"DH.Exit\""));
    }

    @Test
    public void initReportsOnlyOnce() {
        // A one-element array holds the count because the lambda can only capture effectively
        // final locals.
        int[] count = {0};
        // A second init after the one in setUp must not call its callback at all.
        DHSDKHelper.getInstance().getPlatform().init(game.activity, (req, res, data) -> count[0]++);
        assertEquals(0, count[0]);
    }
}
