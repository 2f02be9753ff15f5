/*
 * Holds the jump feature's Android context, init config, presenter, model and image filter in one
 * process-wide singleton. initConfig must run first: it creates the collaborators, hands the
 * config to the model and then initializes the presenter. initData, checkGaltaZoEnable and galtaZo
 * only forward to the model or presenter, so calling them before initConfig throws a
 * NullPointerException. Other classes reach the shared state through the getters.
 */
package com.teltatra.sdk.allin.plugin.galtazo;

import android.content.Context;

import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoInitConfig;
import com.teltatra.sdk.allin.plugin.galtazo.internal.GaltaZoListener;
import com.teltatra.sdk.allin.plugin.galtazo.logic.QuickImageFilter;
import com.teltatra.sdk.allin.plugin.galtazo.logic.GaltaZoPresenter;
import com.teltatra.sdk.allin.plugin.galtazo.model.GaltaZoModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片跳转流程控制中心
 */
public class GaltaZoDelegate {

    private Context context;
    private GaltaZoInitConfig initConfig;
    private GaltaZoPresenter presenter;
    private GaltaZoModel model;
    private QuickImageFilter filter;

    /**
     * The JVM creates the holder's INSTANCE once, when the holder class is first loaded, which
     * happens on the first call here.
     */
    public static GaltaZoDelegate getInstance() {
        return GameJumpDelegateHolder.INSTANCE;
    }

    /**
     * Every call builds a new presenter, model and filter, so anything the old ones held is
     * dropped.
     */
    public void initConfig(Context context, GaltaZoInitConfig galtaZoInitConfig) {

        this.context = context;
        this.initConfig = galtaZoInitConfig;

        this.presenter = new GaltaZoPresenter();
        this.model = new GaltaZoModel();
        this.filter = new QuickImageFilter();

        // The model receives the config before presenter.init runs, which takes no arguments.
        this.model.init(galtaZoInitConfig);
        this.presenter.init();
    }

    public void initData() {

        model.initData();
    }

    public void checkGaltaZoEnable(String params, GaltaZoListener listener) {

        presenter.checkGaltaZoEnable(params, listener);
    }

    public void galtaZo(String params, GaltaZoListener listener) {

        presenter.galtaZo(params, listener);
    }

    public Context getContext() {
        return context;
    }

    public GaltaZoPresenter getPresenter() {
        return presenter;
    }

    public GaltaZoModel getModel() {
        return model;
    }

    public GaltaZoInitConfig getInitConfig() {
        return initConfig;
    }

    public QuickImageFilter getFilter() {
        return filter;
    }

    private static class GameJumpDelegateHolder {
        private static final GaltaZoDelegate INSTANCE = new GaltaZoDelegate();
    }

    /**
     * Builds {"key": key}; with a null key org.json's put removes the mapping instead, so the
     * result is {}.
     */
    public static JSONObject wrapperKey(String key) {
        JSONObject o = new JSONObject();
        try {
            o.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }
}
