/*
 * Loads each named class with static initialisation, letting it register an observer, then runs
 * every registered observer's init once in ascending initType order. The list is emptied before
 * running, so a later init call runs only observers registered since.
 */
package com.dh.framework.manager;

import android.content.Context;

import com.dh.logsdk.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 初始化管理：加载配置中的初始化类（类的静态块注册观察者），再按 initType 顺序执行各观察者一次
 */
public final class InitManager {
    private static final List<CacheManager.Observer> observers = new ArrayList<>();

    private InitManager() {
    }

    public static synchronized void registerObserver(CacheManager.Observer observer) {
        // null and duplicates by equals are ignored.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void init(Context context, List<String> classNames) {
        for (String name : classNames) {
            try {
                Class.forName(name, true, InitManager.class.getClassLoader());
                Log.d("InitManager", "loaded " + name);
            } catch (Throwable e) {
                Log.e("InitManager", "load " + name + " failed: " + e);
            }
        }
        List<CacheManager.Observer> pending;
        synchronized (InitManager.class) {
            pending = new ArrayList<>(observers);
            observers.clear();
        }
        // The sort is stable, so observers with equal initType keep their registration order.
        Collections.sort(pending, new Comparator<CacheManager.Observer>() {
            @Override
            public int compare(CacheManager.Observer a, CacheManager.Observer b) {
                return Integer.compare(a.initType(), b.initType());
            }
        });
        for (CacheManager.Observer observer : pending) {
            try {
                observer.init(context);
            } catch (Throwable e) {
                Log.e("InitManager", "init " + observer.initType() + " failed: " + e);
            }
        }
    }
}
