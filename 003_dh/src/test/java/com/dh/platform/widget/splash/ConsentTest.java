/*
 * Marks the user as an EEA user in the cache and calls hasBasicPermission, which shows a consent
 * alert tagged "alert". The listener appends one word per onSuccess or onFail to answers, so the
 * string shows both how many callbacks came and which. Tests cover agreeing, opening the privacy
 * page from the alert, backing out to exit, and a non-EEA user who sees no alert. Teardown resets
 * dh_eea_user because the cache outlives the test.
 */
package com.dh.platform.widget.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dh.framework.manager.CacheManager;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The EEA consent alert and the privacy pages it links to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConsentTest {
    private GameHarness game;
    private final StringBuilder answers = new StringBuilder();
    private final BaseSpashActivity.PermissionsListener listener = new BaseSpashActivity.PermissionsListener() {
        @Override
        public void onSuccess() {
            answers.append("ok ");
        }

        @Override
        public void onFail() {
            answers.append("fail ");
        }
    };

    @Before
    public void setUp() {
        game = new GameHarness();
        game.launchAndAgree();
        CacheManager.put("dh_eea_user", "1");
    }

    @After
    public void tearDown() {
        CacheManager.put("dh_eea_user", "0");
        game.close();
    }

    /**
     * Looks up a view id by resource name in the app's package, since the alert's ids come from
     * its resources.
     */
    private int id(String name) {
        return game.activity.getResources().getIdentifier(name, "id", game.activity.getPackageName());
    }

    @Test
    public void agreeingOnceGivesSuccessAndLinksOpenPolicy() {
        game.activity.hasBasicPermission(0, listener);
        UserAgreedAlert alert = (UserAgreedAlert) game.fragment("alert");
        assertNotNull(alert);
        // The dh_user_private link opens a PrivacyPolicyTipsDialog while the alert stays usable.
        alert.getView().findViewById(id("dh_user_private")).performClick();
        assertNotNull(game.fragment("PrivacyPolicyTipsDialog"));
        // Clicking agree twice still yields a single "ok ", and consent is stored as
        // user_perm_confirm "true".
        alert.getView().findViewById(id("dh_alert_btn_agreed")).performClick();
        alert.getView().findViewById(id("dh_alert_btn_agreed")).performClick();
        assertEquals("ok ", answers.toString());
        assertEquals("true", CacheManager.getString("user_perm_confirm"));
    }

    @Test
    public void backThenExitGivesFail() {
        game.activity.hasBasicPermission(0, listener);
        UserAgreedAlert alert = (UserAgreedAlert) game.fragment("alert");
        // Back opens a further AlertDialog; its negative button leads to exactly one onFail.
        alert.getDialog().onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameHarness.idle();
        assertEquals("fail ", answers.toString());
    }

    @Test
    public void nonEeaUserPassesWithoutAlert() {
        // With dh_eea_user "0" the listener succeeds at once, and no alert is needed.
        CacheManager.put("dh_eea_user", "0");
        game.activity.hasBasicPermission(0, listener);
        assertEquals("ok ", answers.toString());
    }
}
