/*
 * Turns the ids from IOCMapperImpl into factories. Only the log manager id yields one, and its
 * create builds a new LogManager on every call. Other ids and the plugin and impl kinds give null,
 * and the preload hooks do nothing.
 */
package com.kwai.asuka.ioc;

import com.smile.gifshow.annotation.plugin.Factory;
import com.velbeno.gifshow.log.ILogManager;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.utility.core.IOCProvider;

/**
 * The factories of this app's api ids (see IOCMapperImpl), loaded by name by IOCProviderHelper.
 */
public class IOCProviderImpl implements IOCProvider {

  @Override
  public Factory createPlugin(Integer api) {
    return null;
  }

  @Override
  public Factory createSingleton(Integer api) {
    // The null check comes first because the comparison unboxes api, which would throw on null.
    if (api != null && api == IOCMapperImpl.SINGLETON_LOG_MANAGER) {
      return new Factory<ILogManager>() {
        @Override
        public ILogManager create() {
          return new LogManager();
        }
      };
    }
    return null;
  }

  @Override
  public Factory createImpl(Integer api) {
    return null;
  }

  @Override
  public void preloadClass() {
  }

  @Override
  public void preloadInstance() {
  }
}
