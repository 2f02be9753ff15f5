/*
 * Each test launches the game, agrees, logs in through AppActivity.login and waits for the
 * DH.Login emit, so binding calls run for a logged-in account. The shared callback writes request
 * code, result and data into last. call() clears the request slot, runs the action, waits for a
 * callback, and checks the expected request code and result 0 before parsing data as JSON. Codes
 * seen here: 101 query, 102 send, 103 bind, 106 bind-safe and 107 safe query. Dialog tests fill
 * DHBindingPhoneDialog's views and inspect the stub server's request log.
 */
package com.dh.platform.channel.tools.binding;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.DHPlatform;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import stubs.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Phone binding against the server, for the account the game logged in with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DHBindingPhoneTest {
    private GameHarness game;
    /**
     * Holds request code, result code and data from the latest callback. It is overwritten on
     * every callback and cleared only by call() and before the dialog's bind.
     */
    private final Object[] last = new Object[3];
    private final IDHSDKCallback callback = (req, res, data) -> {
        last[0] = req;
        last[1] = res;
        last[2] = data;
    };

    @Before
    public void setUp() {
        game = new GameHarness();
        game.launchAndAgree();
        // The size of the JS log before login is passed on, so the wait can skip lines from before
        // it.
        int from = game.js().size();
        AppActivity.login();
        game.awaitJs(from, "cc.director.emit(\"DH.Login\", true");
    }

    @After
    public void tearDown() {
        game.close();
    }

    private JSONObject call(int req, Runnable r) throws Exception {
        // Cleared first, so the await cannot pass on the previous callback. The data must be a
        // JSON string, or the cast fails.
        last[0] = null;
        r.run();
        GameHarness.await(() -> last[0] != null);
        assertEquals(req, last[0]);
        assertEquals(String.valueOf(last[2]), 0, last[1]);
        return new JSONObject((String) last[2]);
    }

    @Test
    public void queryThenSendThenBindThenSafeQueries() throws Exception {
        JSONObject none = new JSONObject();
        // A fresh login has no bound phone, so the query answers success "2".
        assertEquals("2", call(101, () -> DHBindingPhone.query(game.activity, none, callback)).getString("success"));
        JSONObject send = new JSONObject().put("mobile", "13800000000").put("extra", "x");
        JSONObject sent = call(102, () -> DHBindingPhone.send(game.activity, send, callback));
        assertEquals("1", sent.getString("success"));
        // The extra field sent along comes back in the send answer.
        assertEquals("x", sent.getString("extra"));
        // The stub server stores codeFor(mobile) as the SMS code on send and checks bind against
        // it.
        JSONObject bind = new JSONObject().put("mobile", "13800000000").put("code", GameServer.codeFor("13800000000"));
        JSONObject bound = call(103, () -> DHBindingPhone.bind(game.activity, bind, callback));
        assertEquals("1", bound.getString("success"));
        assertEquals("13800000000", bound.getString("bindPhone"));
        // The bind answer carries the bound phone but neither the submitted code nor the mobile.
        assertTrue(!bound.has("code") && !bound.has("mobile"));
        assertEquals("1", call(101, () -> DHBindingPhone.query(game.activity, none, callback)).getString("success"));
        assertEquals("1", call(106, () -> DHBindingPhone.bindSafe(game.activity, none, callback)).getString("success"));
        // bind-safe marked the local login as bound, so the local query answers "1"
        assertEquals("1", call(107, () -> DHBindingPhone.querySafe(game.activity, none, callback)).getString("success"));
    }

    @Test
    public void wrongCodeAndMissingFieldsAreRefused() throws Exception {
        JSONObject wrong = new JSONObject().put("mobile", "13800000000").put("code", "000001");
        // A wrong code still gives callback result 0, which call() asserts, but success "2".
        assertEquals("2", call(103, () -> DHBindingPhone.bind(game.activity, wrong, callback)).getString("success"));
        // With no code, the refusal is read straight from last without waiting, so it must arrive
        // before bind returns. last[1] was 0 from the previous call, so a 1 here is new.
        DHBindingPhone.bind(game.activity, new JSONObject().put("mobile", "13800000000"), callback);
        assertEquals(1, last[1]);
        DHBindingPhone.send(game.activity, new JSONObject(), callback);
        assertEquals(102, last[0]);
        assertEquals(1, last[1]);
        // After logout, a query is refused with result 1 and the not-logged-in message as data.
        DHPlatform.getInstance().getSDKCfg().logout();
        DHBindingPhone.query(game.activity, new JSONObject(), callback);
        assertEquals(1, last[1]);
        assertEquals("用户未登录状态", last[2]);
    }

    @Test
    public void dialogPassesCaptchaSendsCodeAndBinds() {
        // delegate shows the binding dialog under the tag "dialog".
        DHBindingPhone.delegate(game.activity, new JSONObject(), callback);
        DHBindingPhoneDialog dialog = (DHBindingPhoneDialog) game.fragment("dialog");
        assertNotNull(dialog);
        dialog.mobileView.setText("13900000000");
        dialog.sendButton.performClick();
        // Waits until the send request reaches the server, then checks that a captcha validate
        // request was made as well.
        GameHarness.await(() -> game.server.requests().stream().anyMatch(r -> "sendcode".equals(r.param("action"))));
        assertTrue(game.server.requests().stream().anyMatch(r -> r.path.equals("/api/YDun/Validate")));
        dialog.codeView.setText(GameServer.codeFor("13900000000"));
        // Cleared so the wait below ends only on the bind callback.
        last[0] = null;
        dialog.bindButton.performClick();
        GameHarness.await(() -> last[0] != null);
        assertEquals(103, last[0]);
        assertEquals(0, last[1]);
    }

    @Test
    public void dialogSendsNoCodeWhenTheSecurityHostRejectsTheCaptcha() {
        // The stub's captcha check then accepts only validate values starting with
        // "another-captcha-". It answers with the desc "validate failed".
        game.server.captchaId = "another-captcha";
        DHBindingPhone.delegate(game.activity, new JSONObject(), callback);
        DHBindingPhoneDialog dialog = (DHBindingPhoneDialog) game.fragment("dialog");
        dialog.mobileView.setText("13900000000");
        dialog.sendButton.performClick();
        // A re-enabled send button marks the end of the refused attempt. The dialog shows the
        // server's desc as its tip and sends no SMS request.
        GameHarness.await(() -> dialog.sendButton.isEnabled());
        assertEquals("validate failed", dialog.tipsView.getText().toString());
        assertTrue(game.server.requests().stream().noneMatch(r -> "sendcode".equals(r.param("action"))));
    }

    @Test
    public void dialogCancelAsksThenReportsCancel() {
        HashMap<String, Object> data = new HashMap<>();
        DHBindingPhoneDialog dialog = new DHBindingPhoneDialog(data, callback);
        dialog.show(game.activity.getFragmentManager(), "dialog");
        // Lets the show transaction run so the dialog's views exist before confirmCancel.
        GameHarness.idle();
        dialog.confirmCancel();
        DHBindingPhoneAlert alert = (DHBindingPhoneAlert) game.fragment("DHBindingPhoneAlert");
        assertNotNull(alert);
        // The agree button's id is found by resource name. Agreeing to cancel ends in callback 103
        // with result 1.
        alert.getView().findViewById(game.activity.getResources().getIdentifier("dhsdk_binding_alert_agree", "id", game.activity.getPackageName())).performClick();
        assertEquals(103, last[0]);
        assertEquals(1, last[1]);
    }
}
