/*
 * A static facade over one AsukaInstanceManager that builds missing instances through
 * IOCProviderHelper.createImpl. A class is turned into an integer type by
 * IOCProviderHelper.mapImpl, and the manager is then asked to create that type. registerFactory
 * supplies a Factory for a type, optionally replacing an existing one.
 */
package com.velbeno.utility.impl;

import com.smile.gifshow.annotation.plugin.Factory;
import com.velbeno.utility.core.AsukaInstanceManager;
import com.velbeno.utility.core.IOCProviderHelper;
import com.velbeno.utility.core.IOCState;

import java.util.List;

public class ImplManager {

  private static final AsukaInstanceManager<Object> sManager =
      new AsukaInstanceManager<Object>(IOCProviderHelper::createImpl);

  private ImplManager() {
  }

  public static <T> T create(Class<T> cls) {
    int type = IOCProviderHelper.mapImpl(cls);
    return create(type);
  }

  /**
   * This calls the manager's create, whereas Singleton and PluginManager call get.
   */
  public static <T> T create(int type) {
    return sManager.create(type);
  }

  public static List<IOCState> dumpState() {
    return sManager.dumpIocStates();
  }

  public static void registerFactory(int imple, Factory pluginFactory) {
    sManager.registerFactory(imple, pluginFactory);
  }

  public static void registerFactory(int imple, Factory pluginFactory, boolean replace) {
    sManager.registerFactory(imple, pluginFactory, replace);
  }
}
