/*
 * Collects log-library settings through chained setters, and build hands the whole object to
 * DHLogManager, which flushes queued records and reads these fields for every later upload. The
 * fields are package-private so that DHLogManager can read them directly.
 */
package com.dh.log;

import android.content.Context;

import com.dh.log.game.DHGameHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 日志库初始化参数，build() 后开始上报
 */
public class DHLogInit {
    Context context;
    String tag = "";
    Class<?> baseInfo;
    DHGameHandler handler;
    String url = "";
    /**
     * Insertion-ordered, so the game handler sees keys in put order; putting a key again replaces
     * its value.
     */
    final Map<String, String> values = new LinkedHashMap<>();
    String config = "";
    String fileDirectory = "";

    private DHLogInit() {
    }

    public static DHLogInit builder() {
        return new DHLogInit();
    }

    public DHLogInit context(Context context) {
        this.context = context;
        return this;
    }

    public DHLogInit tag(String tag) {
        this.tag = tag;
        return this;
    }

    public DHLogInit baseInfo(Class<?> baseInfo) {
        this.baseInfo = baseInfo;
        return this;
    }

    public DHLogInit register(DHGameHandler handler) {
        this.handler = handler;
        return this;
    }

    public DHLogInit url(String url) {
        this.url = url;
        return this;
    }

    public DHLogInit put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public DHLogInit config(String config) {
        // Null becomes "", so config is never null.
        this.config = config == null ? "" : config;
        return this;
    }

    public DHLogInit fileDirectory(String fileDirectory) {
        this.fileDirectory = fileDirectory;
        return this;
    }

    public DHLogInit build() {
        // Calling build again replaces the active settings for all later records.
        DHLogManager.init(this);
        return this;
    }
}
