/*
 * Holds the upload host and a callback that supplies the app id, game id and game token each time
 * they are asked for, so those values can change between uploads without a new config.
 */
package com.teltatra.sdk.allin.plugin.uploader;

public class UploaderInitConfig {

    private String host;

    private IDynamicParamListener listener;


    public String getHost() {
        return host;
    }

    public UploaderInitConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public IDynamicParamListener getListener() {
        return listener;
    }

    public UploaderInitConfig setListener(IDynamicParamListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each getter asks the callback with its action string and casts the answer to String; without
     * a callback, all three return null.
     */
    public String getAppId() {
        if (listener != null) {
           return (String) listener.getParam(IDynamicParamListener.APP_ID);
        }
        return null;
    }

    public String getGameId() {
        if (listener != null) {
            return (String) listener.getParam(IDynamicParamListener.GAME_ID);
        }
        return null;
    }

    /**
     * FileUploader checks this on every attempt to choose between its two token requests.
     */
    public String getGameToken() {
        if (listener != null) {
            return (String) listener.getParam(IDynamicParamListener.GAME_TOKEN);
        }
        return null;
    }

    public interface IDynamicParamListener {
        String APP_ID = "getAppId";

        String GAME_ID = "getGameId";

        String GAME_TOKEN = "getGameToken";

        Object getParam(String action);
    }
}
