/*
 * Takes an Integer api id, the kind IOCMapper returns, and creates a Factory for each of the same
 * three kinds. It also offers two preload hooks, one for classes and one for instances.
 */
package com.velbeno.utility.core;

import com.smile.gifshow.annotation.plugin.Factory;

/**
 * Builds the factory of an api id; implemented by the generated com.kwai.asuka.ioc.IOCProviderImpl.
 * A null factory means the provider does not know the id.
 */
public interface IOCProvider {
  Factory createPlugin(Integer api);

  Factory createSingleton(Integer api);

  Factory createImpl(Integer api);

  void preloadClass();

  void preloadInstance();
}
