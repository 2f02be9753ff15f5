/*
 * Builder-style holder: each setter returns this, so the three values can be set in one chained
 * expression. Nothing is checked or copied on the way in.
 */
package com.teltatra.sdk.allin.plugin.customerservice;

/**
 * Settings handed to the customer-service plugin: the game host, the SDK root dir and a
 * listener that answers dynamic values (app id, user id, game token, game id, language,
 * "openFeedback").
 */
public class CustomerInitConfig {
    private String host;
    private String rootDir;
    private IDynamicParamListener dynamicParamListener;

    public interface IDynamicParamListener {
        /**
         * Answers a key with any object, or null. CustomerApiProxy turns most answers into strings
         * and expects a HashMap for the cookie key.
         */
        Object getParam(String key);
    }

    public String getHost() {
        return host;
    }

    public CustomerInitConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getRootDir() {
        return rootDir;
    }

    public CustomerInitConfig setRootDir(String rootDir) {
        this.rootDir = rootDir;
        return this;
    }

    public IDynamicParamListener getDynamicParamListener() {
        return dynamicParamListener;
    }

    public CustomerInitConfig setDynamicParamListener(IDynamicParamListener dynamicParamListener) {
        this.dynamicParamListener = dynamicParamListener;
        return this;
    }
}
