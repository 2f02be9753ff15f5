/*
 * Checks that the stid merge intercept manager takes its rules from the logger switch of the log
 * configuration and answers isIntercept by page and action. The test installs a configuration
 * whose only answered method is getLoggerSwitch. It checks that nothing matches before setContext
 * and init, then probes rules that name one page, name app_general, or name no page, plus an
 * unknown action.
 */
package com.velbeno.gifshow.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velbeno.gifshow.log.stid.StidMergeInterceptManager;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stid merge interception rules, as the app's logger switch hands them to the log manager.
 */
@RunWith(RobolectricTestRunner.class)
public class StidInterceptTest {

  @Test
  public void rulesMatchTheirPageOrEveryPage() {
    // The array holds a full rule with an extra action field, an app_general rule, a rule without
    // page2, and a bare string. The assertions expect only the first two to take effect.
    JsonArray rules = JsonParser.parseString("[{\"action2\":\"LIKE\",\"page2\":\"FEED\",\"action\":5},"
        + "{\"action2\":\"SHARE\",\"page2\":\"app_general\"},{\"action2\":\"DROP\"},\"bad\"]").getAsJsonArray();
    LoggerSwitch loggerSwitch = new LoggerSwitch() {
      @Override
      public JsonArray stidInterceptJsonConfig() {
        return rules;
      }
    };
    // The app's configuration; only its switch is read here.
    LogManager.setConfiguration((LogConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {LogConfiguration.class},
        (proxy, method, args) -> "getLoggerSwitch".equals(method.getName()) ? loggerSwitch : null));
    // Before setContext and init no rule is in force, so even the FEED/LIKE pair that the first
    // rule names is not intercepted.
    assertFalse(StidMergeInterceptManager.isIntercept("FEED", "LIKE"));

    StidMergeInterceptManager.setContext(RuntimeEnvironment.getApplication());
    StidMergeInterceptManager.init();
    assertTrue(StidMergeInterceptManager.isIntercept("FEED", "LIKE"));
    assertFalse(StidMergeInterceptManager.isIntercept("PROFILE", "LIKE"));
    // SHARE matches on PROFILE because its rule's page2 is app_general, which the expected result
    // treats as matching every page.
    assertTrue(StidMergeInterceptManager.isIntercept("PROFILE", "SHARE"));
    // A rule without page2 is dropped; unknown actions never match.
    assertFalse(StidMergeInterceptManager.isIntercept("FEED", "DROP"));
    assertFalse(StidMergeInterceptManager.isIntercept("FEED", "UNKNOWN2"));
  }
}
