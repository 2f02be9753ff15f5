/*
 * Turns dh_unified_field on and checks that both RequestFieldMapper and DHUnified rename the
 * game's login fields. It also checks that a game event given in unified names reaches the log
 * endpoint with its role id renamed. Each test puts the switch before anything reads it, since it
 * is read once per process.
 */
package com.dh.plugin;

import com.dh.framework.manager.CacheManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Field mapping with dh_unified_field on. The switch is read once per process, so this class runs
 * in its own sandbox (its own instrumented-package setting) where it is set before first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = {"com.dh.plugin"})
public class UnifiedFieldTest {

    @Test
    public void bothMappersRenameLoginFields() throws Exception {
        // This has to come before the first use of RequestFieldMapper or DHUnified in this
        // sandbox.
        CacheManager.put("dh_unified_field", "true");
        String login = "{\"account\":\"a\",\"accountid\":\"42\",\"token\":\"t\",\"memo\":\"m\",\"logintype\":\"LoginType_UC\"}";
        // For request 1, account becomes accountName, accountid becomes the integer accountId 42,
        // and memo is dropped.
        JSONObject mapped = new JSONObject(RequestFieldMapper.convertIntRequest(1, login));
        assertEquals("a", mapped.getString("accountName"));
        assertEquals(42, mapped.getInt("accountId"));
        assertFalse(mapped.has("memo"));
        JSONObject unified = DHUnified.invoke(1, new JSONObject(login));
        assertEquals("a", unified.getString("accountName"));
        // Both flags read true, so each class saw the setting.
        assertTrue(RequestFieldMapper.unifiedFieldEnabled && DHUnified.open);
    }

    @Test
    public void gameEventInUnifiedNamesReachesTheLog() {
        CacheManager.put("dh_unified_field", "true");
        GameHarness game = new GameHarness();
        try {
            game.launchAndAgree();
            AppActivity.trackEvent("100200::SDK_ROLE_CREATE", "{\"trackPlatform\":\"log\",\"logContent\":\"role created\",\"roleId\":\"r-1\"}");
            // The posted body carries roleId as role_id next to the log content.
            assertTrue(GameHarness.await(() -> game.server.requests().stream()
                    .anyMatch(r -> r.body.contains("\"role_id\":\"r-1\"") && r.body.contains("role created"))));
        } finally {
            game.close();
        }
    }
}
