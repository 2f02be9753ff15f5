/*
 * Gives static access to Plugin instances held in one AsukaInstanceManager, which builds them
 * through IOCProviderHelper.createPlugin. get(Class) maps the class to an integer type. When no
 * mapping exists, it registers a fallback factory, so callers receive a do-nothing proxy instead
 * of failing.
 */
package com.velbeno.utility.plugin;

import com.smile.gifshow.annotation.plugin.Factory;
import com.smile.gifshow.annotation.plugin.InterfaceFactory;
import com.velbeno.utility.core.AsukaInstanceManager;
import com.velbeno.utility.core.IOCProviderHelper;
import com.velbeno.utility.core.IOCState;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.List;

public final class PluginManager {

  private static final AsukaInstanceManager<Plugin> sManager =
      new AsukaInstanceManager<Plugin>(IOCProviderHelper::createPlugin);

  private PluginManager() {

  }

  public static <T extends Plugin> T get(Class<T> cls) {
    int type = IOCProviderHelper.mapPlugin(cls);
    // A type of 0 means the class has no mapping. The hash of its fully qualified name then serves
    // as the key, so repeated calls for the same class use the same type.
    if (type == 0) {
      type = cls.getName().hashCode();
      // This registration runs on every unmapped call, before get(type) below looks the type up.
      // The proxy's handler reads element 0 of a new one-element array of the return type, which
      // yields 0, false or the zero char for primitives. Void and object returns give null.
      PluginManager.registerFactory(type, new InterfaceFactory<Plugin>() {
        @Override
        public Plugin create() {
          // No implementation: a proxy of cls answering each call with its return type's default.
          return (Plugin) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[] {cls},
              (proxy, method, args) -> method.getReturnType().isPrimitive()
                  && method.getReturnType() != void.class
                  ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
        }
      });
    }
    return get(type);
  }

  public static <T extends Plugin> T get(int type) {
    // This is an unchecked cast: T must match what this type's factory produced, or a
    // ClassCastException appears where the caller assigns the result.
    return (T) sManager.get(type);
  }

  public static List<IOCState> dumpState() {
    return sManager.dumpIocStates();
  }

  public static void registerFactory(int plugin, Factory<? extends Plugin> pluginFactory) {
    sManager.registerFactory(plugin, pluginFactory);
  }

  public static void registerFactory(int plugin, Factory<? extends Plugin> pluginFactory, boolean replace) {
    sManager.registerFactory(plugin, pluginFactory, replace);
  }
}
