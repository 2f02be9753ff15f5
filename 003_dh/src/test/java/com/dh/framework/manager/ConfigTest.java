/*
 * Checks what the Application's start left in the config: cached asset keys, the init flag and the
 * manifest's channel ids. It then checks how plugin id and name lookups, spare-host switching and
 * HTTP error filtering read that config. The last test changes cached keys and writes empty values
 * back at its end, so later tests in the same process see no spare hosts and no filter.
 */
package com.dh.framework.manager;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.platform.plugin.PluginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the Application's start leaves in the config cache, and the rules that read it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConfigTest {

    @Test
    public void startCachesAssetConfigAndKeepsBundleChannels() {
        assertEquals("uc", CacheManager.getString("dh_channelName"));
        // A key that was never cached reads back as an empty string, not null.
        assertEquals("", CacheManager.getString("no_such_key"));
        assertTrue(DHFramework.getInstance().getConf(RuntimeEnvironment.getApplication()).isInit());
        // no dh_assets_config asset: the manifest's channel ids stay
        assertEquals(1, DHFramework.getInstance().getConf(RuntimeEnvironment.getApplication()).DATA.getInt("dh_mainchannel"));
    }

    @Test
    public void pluginIdsAndNamesComeFromConfig() {
        // Pay type "2" maps to the channel name "mi" and login name "uc" maps to id 1; unknown
        // values give "" and PluginUtils.NULL instead of throwing.
        assertEquals("mi", PluginUtils.PayType.toPayChannelName("2"));
        assertEquals(1, PluginUtils.LoginType.parseLoginType("uc"));
        assertEquals(PluginUtils.NULL, PluginUtils.LoginType.parseLoginType("none"));
        assertEquals("", PluginUtils.PayType.toPayChannelName("9"));
    }

    @Test
    public void spareHostAndErrorFilterFollowConfig() {
        // With no sparehosts map cached there is no spare, shown as "". Once login.example maps to
        // login2.example, only the host is swapped and the scheme and path /a stay.
        assertEquals("", DHHttpUtils.switchSpareUrl(RuntimeEnvironment.getApplication(), "https://login.example/a"));
        CacheManager.put("sparehosts", "{\"login.example\":\"login2.example\"}");
        assertEquals("https://login2.example/a", DHHttpUtils.switchSpareUrl(RuntimeEnvironment.getApplication(), "https://login.example/a"));
        // The error text is matched against the filter array in httpERRTrack: with no filter
        // "timeout" passes, and with ["timeout"] it is filtered.
        assertFalse(DHHttpUtils.isFiltered("url:x, timeout"));
        CacheManager.put("httpERRTrack", "{\"filter\":[\"timeout\"]}");
        assertTrue(DHHttpUtils.isFiltered("url:x, timeout"));
        // Puts back empty values so the shared cache leaves no spare hosts or filter behind for
        // other tests.
        CacheManager.put("sparehosts", "{}");
        CacheManager.put("httpERRTrack", "{\"filter\":[]}");
    }
}
