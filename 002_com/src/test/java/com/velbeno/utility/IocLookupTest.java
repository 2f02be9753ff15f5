/*
 * Checks lookups through the app's locators. The log manager taken from Singleton keeps a page
 * stack that unwinds when a page below the top is set again. PluginManager still returns an object
 * for a plugin with no implementation, and its methods answer with defaults. ImplManager returns
 * null for an unmapped type but builds objects from factories registered by int key.
 */
package com.velbeno.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.smile.gifshow.annotation.plugin.Factory;
import com.velbeno.gifshow.log.ILogManager;
import com.velbeno.gifshow.log.PageRecord;
import com.velbeno.gifshow.log.model.LogPage;
import com.velbeno.utility.impl.ImplManager;
import com.velbeno.utility.plugin.Plugin;
import com.velbeno.utility.plugin.PluginManager;
import com.velbeno.utility.singleton.Singleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PluginManager and ImplManager lookups of apis the app's IOC provider doesn't map, and the log
 * manager's page records as its callers reach it (Singleton.get(ILogManager.class)).
 */
@RunWith(RobolectricTestRunner.class)
public class IocLookupTest {

  /** A plugin api that no provider implements. */
  public interface ShareApi extends Plugin {
    /**
     * With no implementation, the test expects false, 0 and null from these three methods.
     */
    boolean isAvailable();

    int count();

    String name();
  }

  @Test
  public void returningToAPagePopsThePagesAboveIt() {
    ILogManager manager = Singleton.get(ILogManager.class);
    manager.setCurrentPage(LogPage.builder().setPage2("HOME").build());
    manager.setCurrentPage(LogPage.builder().setPage2("SHOP").build());
    PageRecord shop = manager.getCurrentPage();
    // HOME is already on the stack below SHOP, so setting it again is expected to pop SHOP rather
    // than push a second HOME.
    manager.setCurrentPage(LogPage.builder().setPage2("HOME").build());

    assertEquals("HOME", manager.getCurrentPage().mPage2);
    assertEquals("HOME", manager.getStackTopPage().mPage2);
    assertEquals("HOME", manager.getSourceTopPage());
    // The popped SHOP record is expected to report that it is no longer entered or resumed.
    assertFalse(shop.hasEnteredOrResumed());
  }

  @Test
  public void unmappedApisFallBackOrGiveNothing() {
    // A plugin without an implementation answers with its return types' defaults.
    ShareApi share = PluginManager.get(ShareApi.class);
    assertFalse(share.isAvailable());
    assertEquals(0, share.count());
    assertNull(share.name());
    assertNull(ImplManager.create(Runnable.class));

    // A hand-registered impl factory makes a new instance per create.
    ImplManager.registerFactory(42, new Factory<StringBuilder>() {
      @Override
      public StringBuilder create() {
        return new StringBuilder("made");
      }
    });
    StringBuilder first = ImplManager.create(42);
    assertEquals("made", first.toString());
    // Each create returns a different object, so the factory is called every time rather than its
    // result kept.
    assertFalse(first == ImplManager.create(42));
  }
}
