/*
 * Resolves IOC factories and api ids from a main generated provider and mapper, loaded by class
 * name on first use, and then from the extra providers and mappers that registerFeatureConfig adds
 * per feature. createSingleton, createImpl and createPlugin all go through createIOCFactory, which
 * asks the main provider and then each extra provider. mapSingleton, mapImpl and mapPlugin ask the
 * main mapper and then each extra mapper. All state is static, and the extra lists are
 * copy-on-write, so lookups can iterate while features register.
 */
package com.velbeno.utility.core;

import com.smile.gifshow.annotation.plugin.Factory;
import com.smile.gifshow.annotation.plugin.InterfaceFactory;
import com.velbeno.utility.Log;
import com.velbeno.utility.reflect.JavaCalls;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates IOC factories and maps classes to api ids through the generated provider and mapper classes.
 */
public final class IOCProviderHelper {

    /**
     * Type codes that pick which provider method createIOCFactory calls; any value other than
     * TYPE_PLUGIN or TYPE_SINGLETON falls through to createImpl.
     */
    private static final int TYPE_PLUGIN = 0;

    private static final int TYPE_SINGLETON = 1;

    private static final int TYPE_IMPL = 2;

    private static final String IOC_PROVIDER_CLASS = "com.kwai.asuka.ioc.IOCProviderImpl";

    private static final String IOC_MAPPER_CLASS = "com.kwai.asuka.ioc.IOCMapperImpl";

    /**
     * Mappers added by registerFeatureConfig, asked in registration order after the main mapper.
     */
    private static final List<IOCMapper> EXTRA_MAPPERS = new CopyOnWriteArrayList<>();


    // helper function
    private static volatile IOCProvider sIocProvider;

    /**
     * Creates the main provider once, lazily, with double-checked locking; the volatile field lets
     * other threads see the fully built instance. A failure to create it propagates to the caller.
     */
    private static IOCProvider getIOCProvider() {
        if (sIocProvider == null) {
            synchronized (IOC_PROVIDER_CLASS) {
                if (sIocProvider == null) {
                    try {
                        sIocProvider = (IOCProvider) JavaCalls.newInstance(IOC_PROVIDER_CLASS);
                    } catch (Throwable th) {
                        throw th;
                    }
                }
            }
        }
        return sIocProvider;
    }

    private static volatile IOCMapper sIocMapper;

    private static IOCMapper getIOCMapper() {
        if (sIocMapper == null) {
            synchronized (IOC_MAPPER_CLASS) {
                if (sIocMapper == null) {
                    try {
                        sIocMapper = (IOCMapper) JavaCalls.newInstance(IOC_MAPPER_CLASS);
                    } catch (Throwable th) {
                        throw th;
                    }
                }
            }
        }
        return sIocMapper;
    }

    private static Factory createIOCFactory(IOCProvider provider, Integer api, int type) {
        if (type == TYPE_PLUGIN) {
            return provider.createPlugin(api);
        } else if (type == TYPE_SINGLETON) {
            return provider.createSingleton(api);
        } else {
            return provider.createImpl(api);
        }
    }


    private static Factory createIOCFactory(Integer api, int type) {
        Factory interfaceFactory = null;
        Factory factory;
        // A non-interface factory is returned at once, while an InterfaceFactory is only kept as a
        // fallback and is replaced by one from a later extra provider. The result is the first
        // non-interface factory found, else the last InterfaceFactory, else null. Example: the
        // main provider gives an InterfaceFactory, the first extra provider null and the second a
        // plain factory, so the plain one is returned.
        if (getIOCProvider() != null && (factory = createIOCFactory(getIOCProvider(), api, type)) != null) {
            if (factory instanceof InterfaceFactory) {
                interfaceFactory = factory;
            } else {
                return factory;
            }
        }

        for (IOCProvider provider : EXTRA_PROVIDERS) {
            if ((factory = createIOCFactory(provider, api, type)) != null) {
                if (factory instanceof InterfaceFactory) {
                    interfaceFactory = factory;
                } else {
                    return factory;
                }
            }
        }
        return interfaceFactory;
    }

    // interface for IOC
    public static void preloadClass() {
        // preloadClass and preloadInstance reach only the main provider, not the extra ones.
        getIOCProvider().preloadClass();
    }

    public static void preloadInstance() {
        getIOCProvider().preloadInstance();
    }

    public static Factory createSingleton(Integer api) {
        return createIOCFactory(api, TYPE_SINGLETON);
    }

    public static Factory createImpl(Integer api) {
        return createIOCFactory(api, TYPE_IMPL);
    }

    public static Factory createPlugin(Integer api) {
        return createIOCFactory(api, TYPE_PLUGIN);
    }

    /**
     * Returns 0, not null, when no mapper knows the class; mapImpl and mapPlugin use the same
     * order and fallback.
     */
    public static Integer mapSingleton(Class cls) {
        Integer apiId = getIOCMapper().mapSingleton(cls);
        if (apiId != null) return apiId;

        for (IOCMapper mapper : EXTRA_MAPPERS) {
            if ((apiId = mapper.mapSingleton(cls)) != null) {
                return apiId;
            }
        }
        return 0;
    }

    public static Integer mapImpl(Class cls) {
        Integer apiId = getIOCMapper().mapImpl(cls);
        if (apiId != null) return apiId;

        for (IOCMapper mapper : EXTRA_MAPPERS) {
            if ((apiId = mapper.mapImpl(cls)) != null) {
                return apiId;
            }
        }
        return 0;
    }

    public static Integer mapPlugin(Class cls) {
        Integer apiId = getIOCMapper().mapPlugin(cls);
        if (apiId != null) return apiId;

        for (IOCMapper mapper : EXTRA_MAPPERS) {
            if ((apiId = mapper.mapPlugin(cls)) != null) {
                return apiId;
            }
        }
        return 0;
    }

    /**
     * Providers added by registerFeatureConfig, tried in registration order after the main
     * provider.
     */
    private static final List<IOCProvider> EXTRA_PROVIDERS = new CopyOnWriteArrayList<>();

    /**
     * Loads the feature's provider and mapper as nested classes named by the main class name, '$'
     * and featureName (feature "x" gives IOC_PROVIDER_CLASS + "$x"). It uses the given loader, or
     * this class's loader when that is null. Each class is tried on its own, so a missing provider
     * is logged and the mapper is still registered. Calling this twice for one feature adds a
     * second copy to each list.
     */
    public synchronized static void registerFeatureConfig(String featureName, ClassLoader classLoader) {
        // register IOCProvider
        String iocProviderName = String.format("%s$%s", IOC_PROVIDER_CLASS, featureName);

        try {
            IOCProvider iocProvider;
            if (classLoader != null) {
                iocProvider = (IOCProvider) classLoader.loadClass(iocProviderName).newInstance();
            } else {
                iocProvider =
                        (IOCProvider) IOCProviderHelper.class
                                .getClassLoader()
                                .loadClass(iocProviderName)
                                .newInstance();
            }
            EXTRA_PROVIDERS.add(iocProvider);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("IOC", "[IOC] config for " + featureName + " not found", e);
        }

        // register IocMapper
        String iocMapperName = String.format("%s$%s", IOC_MAPPER_CLASS, featureName);
        try {
            IOCMapper iocMapper;
            if (classLoader != null) {
                iocMapper = (IOCMapper) classLoader.loadClass(iocMapperName).newInstance();
            } else {
                iocMapper =
                        (IOCMapper) IOCProviderHelper.class
                                .getClassLoader()
                                .loadClass(iocMapperName)
                                .newInstance();
            }
            EXTRA_MAPPERS.add(iocMapper);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("IOC", "[IOC] config for " + featureName + " not found", e);
        }
    }
}
