/*
 * Logs events through the ILogManager singleton and checks two outputs: the listener list mEvents
 * and the newest record in NumberFour's store. configure() installs a LogConfiguration proxy whose
 * only answer is a LoggerSwitch carrying the given whitelist. Tests call configure() before
 * initWhileList() and log only after that, so the rules are loaded when the event arrives. Click
 * rules name a path in the click event, or a key in its params, and the stored field it fills.
 */
package com.velbeno.gifshow.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.velbeno.gifshow.log.utils.ParseParamsUtil;
import com.velbeno.gifshow.numberfour.NumberFour;
import com.velbeno.gifshow.numberfour.NumberFourInternal;
import com.velbeno.gifshow.numberfour.model.NumberFourWhitelist;
import com.velbeno.utility.singleton.Singleton;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Event logging through the log manager as its callers reach it (Singleton.get(ILogManager.class)):
 * each event goes to the event listeners, and the fields the switch's whitelist names go to the
 * recent-event store. (The manager has no upload channel: nothing leaves the app.)
 */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

  /**
   * Five rules. evt has an initValue, and the test expects "click" for it rather than the page2
   * value. p takes page2 and e takes action2. gone points at a field the event lacks, so it is
   * never stored. The last rule has no target of its own: its paramsRules read
   * elementPackage.params, the key goods into goods and the path sku then id into sku.
   */
  private static final String CLICK_RULES = "{\"clickEventRules\":["
      + "{\"targetField\":\"evt\",\"initValue\":\"click\",\"protoRule\":[\"urlPackage\",\"page2\"]},"
      + "{\"targetField\":\"p\",\"protoRule\":[\"urlPackage\",\"page2\"]},"
      + "{\"targetField\":\"e\",\"protoRule\":[\"elementPackage\",\"action2\"]},"
      + "{\"targetField\":\"gone\",\"protoRule\":[\"urlPackage\",\"noSuchField\"]},"
      + "{\"protoRule\":[\"elementPackage\",\"params\"],\"paramsRules\":["
      + "{\"paramsRule\":[\"goods\"],\"targetField\":\"goods\"},"
      + "{\"paramsRule\":[\"sku\",\"id\"],\"targetField\":\"sku\"}]}]}";

  /**
   * Every event handed to the listeners, in order; tests read the last one.
   */
  private final List<ClientLog.ReportEvent> mEvents = new CopyOnWriteArrayList<>();
  private ILogManager mManager;

  @Before
  public void setUp() {
    // The store is initialised before the manager is fetched, and latestStored reads from that
    // store.
    NumberFourInternal.getInstance().init(RuntimeEnvironment.getApplication(), "nf");
    mManager = Singleton.get(ILogManager.class);
    mManager.addOnEventAddedListener(mEvents::add);
  }

  /** The app's configuration; only its switch is read by the event path. */
  private static void configure(NumberFourWhitelist whitelist) {
    // A null whitelist gives a null switch. This lets a test check that a later null switch does
    // not clear the one already loaded.
    LoggerSwitch loggerSwitch = whitelist == null ? null : new LoggerSwitch() {
      @Override
      public NumberFourWhitelist getNumberFourWhitelist() {
        return whitelist;
      }

      @Override
      public boolean enableLogStringNullMonitor() {
        return true;
      }
    };
    // Every method other than getLoggerSwitch returns null. If a LogConfiguration method with a
    // primitive return type were called, the proxy would throw NullPointerException.
    LogManager.setConfiguration((LogConfiguration) Proxy.newProxyInstance(
        LogManagerTest.class.getClassLoader(), new Class<?>[] {LogConfiguration.class},
        (proxy, method, args) -> "getLoggerSwitch".equals(method.getName()) ? loggerSwitch : null));
  }

  private static ClientEvent.ClickEvent click(String page2, String action2, String params) {
    ClientEvent.ClickEvent click = new ClientEvent.ClickEvent();
    click.urlPackage = new ClientEvent.UrlPackage();
    click.urlPackage.page2 = page2;
    click.elementPackage = new ClientEvent.ElementPackage();
    click.elementPackage.action2 = action2;
    click.elementPackage.params = params;
    return click;
  }

  private static Map<String, JsonElement> latestStored() {
    // The first entry of the store's answer, which the tests treat as the most recent record.
    return NumberFour.getInstance().getTopBeforeTs(0, 1).get(0);
  }

  @Test
  public void loggedClickReachesListenersAndItsWhitelistedFieldsTheStore() {
    configure(new Gson().fromJson(CLICK_RULES, NumberFourWhitelist.class));
    mManager.initWhileList();

    ClientEvent.ClickEvent click = click("SHOP", "BUY", "goods=42&from=feed");
    mManager.logEvent("shop", click, null, false, null, null, null);

    // The listener gets the same ClickEvent instance that was logged.
    assertSame(click, mEvents.get(mEvents.size() - 1).eventPackage.clickEvent);
    Map<String, JsonElement> stored = latestStored();
    // evt comes from its initValue "click", while p, on the same page2 path, gets "SHOP".
    assertEquals("click", stored.get("evt").getAsString());
    assertEquals("SHOP", stored.get("p").getAsString());
    assertEquals("BUY", stored.get("e").getAsString());
    // The params are key-value text, so the goods key gives "42". The sku rule finds no sku key
    // there and stores nothing.
    assertEquals("42", stored.get("goods").getAsString());
    assertFalse(stored.containsKey("gone"));
    assertFalse(stored.containsKey("sku"));
  }

  @Test
  public void jsonParamsRuleOnAnArrayKeepsItsText() {
    ImmutableMap.Builder<String, JsonElement> builder = ImmutableMap.builder();
    // The value at the rule's path is a JSON array, and its JSON text "[1,2]" is stored unchanged.
    ParseParamsUtil.parseJsonParams("CLICK", "buy", Collections.singletonList("ids,ids"), "{\"ids\":[1,2]}", builder);
    assertEquals("[1,2]", builder.build().get("ids").getAsString());
  }

  @Test
  public void whitelistRulesPersistAndOnlyWhitelistedEventTypesAreStored() {
    configure(new Gson().fromJson(CLICK_RULES, NumberFourWhitelist.class));
    // Loads the click rules. The two calls below, first with empty rule lists and then with no
    // switch, must not replace them.
    mManager.initWhileList();
    // A later whitelist without click rules, and then a switch without any, keep the click rules.
    configure(new Gson().fromJson("{\"clickEventRules\":[],\"elementShowEventRules\":[]}",
        NumberFourWhitelist.class));
    mManager.initWhileList();
    configure(null);
    // Even with the configuration now giving a null switch, the manager still has a switch.
    assertNotNull(LogManager.getLoggerSwitch());
    mManager.initWhileList();

    // Params that are no key-value text are read as JSON along the rule's path; a page2 left empty
    // still logs.
    mManager.logEvent("shop", click("", "PAY", "{\"sku\":{\"id\":7}}"), null, false, null, null, null);
    Map<String, JsonElement> stored = latestStored();
    assertEquals("7", stored.get("sku").getAsString());
    assertEquals("PAY", stored.get("e").getAsString());
    assertFalse(stored.containsKey("p"));

    // A show event has no rules: its listeners hear of it, the store keeps the click on top.
    ClientEvent.ShowEvent show = new ClientEvent.ShowEvent();
    mManager.logEvent("shop", show, null, false, null, null, null);
    assertSame(show, mEvents.get(mEvents.size() - 1).eventPackage.showEvent);
    // The show event matched no rule, so the newest record is still the PAY click.
    assertEquals("PAY", latestStored().get("e").getAsString());
  }
}
