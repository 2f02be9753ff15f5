/*
 * Three lookups from a class to an Integer id, one for each registration kind: plugin, singleton
 * and implementation.
 */
package com.velbeno.utility.core;

/**
 * Maps an api class to its id; implemented by the generated com.kwai.asuka.ioc.IOCMapperImpl.
 * Null means the class is unknown to this mapper.
 */
public interface IOCMapper {
  Integer mapPlugin(Class cls);

  Integer mapSingleton(Class cls);

  Integer mapImpl(Class cls);
}
