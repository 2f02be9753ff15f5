/*
 * Gives static access to shared objects kept by one AsukaInstanceManager, which builds missing
 * ones through IOCProviderHelper.createSingleton. get(Class) maps the class to an integer type
 * with mapSingleton and fetches it. registerFactory lets other code supply the Factory for a type
 * or, with replace, swap it.
 */
package com.velbeno.utility.singleton;

import com.smile.gifshow.annotation.plugin.Factory;
import com.velbeno.utility.core.AsukaInstanceManager;
import com.velbeno.utility.core.IOCProviderHelper;
import com.velbeno.utility.core.IOCState;

import java.util.List;

public class Singleton {
    private static final AsukaInstanceManager<Object> sManager= new AsukaInstanceManager<>(IOCProviderHelper::createSingleton);
    private Singleton() {

    }

    public static <T> T get(Class<T> cls) {
        int type = IOCProviderHelper.mapSingleton(cls);
        return get(type);
    }

    /**
     * Unlike PluginManager.get, there is no fallback for an unmapped class, and the type is passed
     * on unchanged.
     */
    public static <T> T get(int type) {
        return sManager.get(type);
    }

    public static List<IOCState> dumpState() {
        return sManager.dumpIocStates();
    }

    public static void registerFactory(int singleton, Factory singletonFactory) {
        sManager.registerFactory(singleton, singletonFactory);
    }

    public static void registerFactory(int singleton, Factory singletonFactory, boolean replace) {
        sManager.registerFactory(singleton, singletonFactory, replace);
    }
}
