/*
 * Holds one factory per integer api id and hands out instances through it. Factories come from
 * registerFactory, or on first lookup from the IOCCreator passed to the constructor. Non-interface
 * factories go to mImplFactories and InterfaceFactory ones to mInterfaceFactories. getFactory
 * checks the impl map first, then asks the creator, then falls back to a registered interface
 * factory. A forced registration locks its api against any later registration.
 */
package com.velbeno.utility.core;

import com.smile.gifshow.annotation.plugin.Factory;
import com.smile.gifshow.annotation.plugin.InterfaceFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the factories of IOC apis, either registered by hand or created on demand by an {@link IOCCreator}.
 */
public class AsukaInstanceManager<BASE> {
  /**
   * Non-interface factories by api id. getFactory looks here first, and dumpIocStates reports only
   * this map.
   */
  private final Map<Integer, Factory> mImplFactories = new ConcurrentHashMap<>(512);
  private final Map<Integer, Factory> mInterfaceFactories = new ConcurrentHashMap<>(128);

  /**
   * Api ids registered with force = true; registerFactory ignores any later registration for them,
   * whether forced or not.
   */
  private final Set<Integer> mSetForcedAPIs = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

  private final IOCCreator mIOCCreator;

  public interface IOCCreator {
    Factory create(Integer api);
  }

  public AsukaInstanceManager(IOCCreator creator) {
    mIOCCreator = creator;
  }

  /**
   * register custom factory
   */
  public synchronized void registerFactory(Integer api,
                                           Factory<? extends BASE> factory) {
    registerFactory(api, factory, false);
  }

  /**
   * register custom factory
   */
  public synchronized void registerFactory(Integer api,
                                           Factory<? extends BASE> factory,
                                           boolean force) {
    // a forced api can not be registered again
    if (mSetForcedAPIs.contains(api)) {
      return;
    }
    if (force) {
      mSetForcedAPIs.add(api);
    }

    // A non-forced registration replaces an earlier one for the same api in the same map.
    if (factory instanceof InterfaceFactory) {
      mInterfaceFactories.put(api, factory);
    } else {
      mImplFactories.put(api, factory);
    }
  }

  /**
   * get singleton instance
   */
  public <T extends BASE> T get(Integer api) {
    Factory<T> factory = getFactory(api);
    return factory != null ? factory.getInstance() : null;
  }


  public <T extends BASE> T create(Integer api) {
    Factory<T> factory = getFactory(api);
    return factory != null ? factory.create() : null;
  }

  @SuppressWarnings("unchecked")
  private <T extends BASE> Factory<T> getFactory(Integer api) {
    // Double-checked lookup: the lock on mImplFactories makes the creator run once per api for
    // non-interface factories. InterfaceFactory results are never put into mImplFactories, so
    // those apis reach the creator on every lookup, and an already registered interface factory
    // wins over the newly created one.
    Factory factory = mImplFactories.get(api);
    if (factory == null) {
      synchronized (mImplFactories) {
        if ((factory = mImplFactories.get(api)) == null) {
          factory = mIOCCreator.create(api);
          if (factory != null) {
            if (factory instanceof InterfaceFactory) {
              // 存在自定义接口类型，默认不覆写自定义接口
              if (!mInterfaceFactories.containsKey(api)) {
                mInterfaceFactories.put(api, factory);
              } else {
                factory = mInterfaceFactories.get(api);
              }
            } else {
              mImplFactories.put(api, factory);
            }
          } else {
            // The creator has nothing for this api, so a registered interface factory, or null, is
            // returned.
            factory = mInterfaceFactories.get(api);
          }
        }
      }
    }
    return factory;
  }

  public List<IOCState> dumpIocStates() {
    List<IOCState> iocStates = new LinkedList<>();
    for (Map.Entry<Integer, Factory> entry : mImplFactories.entrySet()) {
      iocStates.add(new IOCState(entry.getKey().toString(), entry.getValue().getClass().getName()));
    }

    return iocStates;
  }
}
