/*
 * Maps API classes to integer ids for the IOC lookup. Only ILogManager gets an id; every other
 * class, and every class passed to mapPlugin or mapImpl, maps to null.
 */
package com.kwai.asuka.ioc;

import com.velbeno.gifshow.log.ILogManager;
import com.velbeno.utility.core.IOCMapper;

/**
 * The api ids of this app, which IOCProviderHelper loads by name: the log manager is the one
 * singleton; there are no plugins or impls.
 */
public class IOCMapperImpl implements IOCMapper {
  public static final int SINGLETON_LOG_MANAGER = 1;

  @Override
  public Integer mapPlugin(Class cls) {
    return null;
  }

  @Override
  public Integer mapSingleton(Class cls) {
    // Compared by identity, so a subclass of ILogManager maps to null.
    return cls == ILogManager.class ? SINGLETON_LOG_MANAGER : null;
  }

  @Override
  public Integer mapImpl(Class cls) {
    return null;
  }
}
