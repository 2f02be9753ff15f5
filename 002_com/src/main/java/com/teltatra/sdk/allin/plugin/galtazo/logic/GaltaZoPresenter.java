/*
 * Validates a jump key, looks it up in the config list supplied by the model, and either only
 * answers whether it exists (checkGaltaZoEnable) or reports and runs the matching jump (galtaZo).
 * Both paths use the same model callback shape: onSuccess searches the list with
 * matchJumpConfigByKey, and onFailure passes the model's code and message on to the listener.
 * galtaZo also makes sure the configured image ratio has been parsed into width and height before
 * fetching. dispatch then picks a handler by the entry's function type, with report events sent
 * through JumpReport along the way.
 */
package com.teltatra.sdk.allin.plugin.galtazo.logic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.plugin.galtazo.JumpReport;
import com.teltatra.sdk.allin.plugin.galtazo.GaltaZoDelegate;
import com.teltatra.sdk.allin.plugin.galtazo.data.FunctionType;
import com.teltatra.sdk.allin.plugin.galtazo.data.JumpType;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoConfigBean;
import com.teltatra.sdk.allin.plugin.galtazo.internal.InternalCallback;
import com.teltatra.sdk.allin.plugin.galtazo.internal.GaltaZoListener;
import com.teltatra.sdk.allin.plugin.galtazo.model.GaltaZoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Resolves a jump key against the config list held by GaltaZoModel and routes it by function
 * type. init() must run before checkGaltaZoEnable or galtaZo, because model stays null until
 * then.
 */
public class GaltaZoPresenter {
    private static final String TAG = "GaltaZoPresenter";
    /**
     * Set by init(); the public methods use it without a null check.
     */
    private GaltaZoModel model;
    /**
     * Created on the first photo-type dispatch and reused by later ones, so it outlives a single
     * call.
     */
    private PhotosFunction photosFunction;

    public void init() {
        model = GaltaZoDelegate.getInstance().getModel();
    }

    /**
     * Answers only whether the key has a config entry: code 1 on a match, 20100 for an empty key,
     * 20101 for no match, or the model's own code on a fetch failure. Unlike galtaZo it sends no
     * report events and runs no jump.
     */
    public void checkGaltaZoEnable(final String key, final GaltaZoListener listener) {
        if (TextUtils.isEmpty(key)) {
            // The empty-key case passes a fresh empty JSONObject rather than the wrapped key.
            listener.result(20100, "快跳key不能为空，请检查传入参数", new JSONObject());
            return;
        }
        model.getGaltaZoData(new InternalCallback<List<GaltaZoConfigBean.GameJumpItemBean>>() {
            @Override
            public void onSuccess(List<GaltaZoConfigBean.GameJumpItemBean> data) {
                GaltaZoConfigBean.GameJumpItemBean matchConfig = matchJumpConfigByKey(key, data);
                if (matchConfig != null) {
                    listener.result(1, "success", GaltaZoDelegate.wrapperKey(key));
                } else {
                    listener.result(20101, "没有匹配到参数key，请检查配置", GaltaZoDelegate.wrapperKey(key));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                listener.result(errorCode, msg, GaltaZoDelegate.wrapperKey(key));
            }
        });
    }

    public void galtaZo(final String key, final GaltaZoListener listener) {
        Flog.d(TAG, "start galtaZo key=" + key);
        if (TextUtils.isEmpty(key)) {
            galtaZoErrorCallback(key, 20100, "快跳key不能为空，请检查传入参数", listener);
            return;
        }
        // A missing, malformed or unparsable ratio is replaced by "16_9" and parsed again; that
        // value fits the pattern, so the second result is not checked.
        if (!parseImageRatio()) {
            //解析失败，使用默认值
            GaltaZoDelegate.getInstance().getInitConfig().setImageRatio("16_9");
            parseImageRatio();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);
        // The call event is sent before the config is fetched, so it is recorded even when the
        // lookup later fails.
        JumpReport.report("allin_sdk_kwaijump_call", params);
        model.getGaltaZoData(new InternalCallback<List<GaltaZoConfigBean.GameJumpItemBean>>() {
            @Override
            public void onSuccess(List<GaltaZoConfigBean.GameJumpItemBean> data) {
                GaltaZoConfigBean.GameJumpItemBean matchConfig = matchJumpConfigByKey(key, data);
                if (matchConfig != null) {
                    dispatch(matchConfig, listener);
                } else {
                    galtaZoErrorCallback(key, 20101, "没有匹配到参数key，请检查配置", listener);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                galtaZoErrorCallback(key, errorCode, msg, listener);
            }
        });
    }

    /**
     * Returns true only after storing both parts of the init config's image ratio as integers.
     * Example: "16_9" gives width 16 and height 9, while "0_9", "16:9" or an empty ratio return
     * false and leave the stored width and height unchanged.
     */
    private boolean parseImageRatio() {
        String ratio = GaltaZoDelegate.getInstance().getInitConfig().getImageRatio();
        if (TextUtils.isEmpty(ratio)) {
            return false;
        }
        // Each side must be a positive integer with no leading zero, joined by one underscore, so
        // the split below yields exactly two parts.
        Pattern pattern = Pattern.compile("[1-9]\\d*_[1-9]\\d*");
        if (!pattern.matcher(ratio).matches()) {
            return false;
        }
        String ratioStr = GaltaZoDelegate.getInstance().getInitConfig().getImageRatio();
        String[] ratios = ratioStr.split("_");
        // Digits that pass the pattern can still exceed int range; parseInt then throws and the
        // method returns false.
        try {
            String widthStr = ratios[0];
            int width = Integer.parseInt(widthStr);
            String heightStr = ratios[1];
            int height = Integer.parseInt(heightStr);
            GaltaZoDelegate.getInstance().getInitConfig().setWidthRatio(width);
            GaltaZoDelegate.getInstance().getInitConfig().setHeightRatio(height);
            return true;
        } catch (Exception e) {
            Flog.d("quick_jump", "parseImageRatio() Exception " + e.getMessage());
            return false;
        }
    }

    /**
     * Called only with a matched entry. Picks a handler by function_type; a type equal to none of
     * the four listed leaves the listener uncalled.
     */
    private void dispatch(GaltaZoConfigBean.GameJumpItemBean matchConfig, GaltaZoListener listener) {
        String key = matchConfig.getConf_key();
        int type = matchConfig.getFunction_type();
        Flog.d("quick_jump", String.format("分发快跳 key：%s  类型：%s", key, type));
        // The callback event with result 1 is sent as soon as a config matches, before any
        // type-specific check, so the app-market empty-link case below still has a success report
        // and its 20103 goes only to the listener.
        reportJumpCallback(key, 1, "");
        if (type == FunctionType.DIRECT_JUMP.getType()) {
            DirectJumpFunction function = new DirectJumpFunction(key, matchConfig.getJump_detail(), listener);
            function.invoke();
        } else if (type == FunctionType.PHOTOS_JUMP.getType()) {
            if (photosFunction == null) {
                photosFunction = new PhotosFunction();
            }
            // Photo jumps go to the shared handler through setUpData rather than invoke, so that
            // handler keeps its state across dispatches.
            photosFunction.setUpData(key, matchConfig.getJump_rules(), listener);
        } else if (type == FunctionType.CAROUSEL_JUMP.getType()) {
            //轮播直跳
            CarouselFunction function = new CarouselFunction(key, matchConfig.getJump_rules(), listener);
            function.invoke();
        } else if (type == FunctionType.APP_MARKET_JUMP.getType()) {
            //应用市场
            GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean detailBean = matchConfig.getJump_detail();
            // An empty link ends the dispatch with 20103 before any view is added or dialog event
            // sent.
            if (TextUtils.isEmpty(detailBean.getJump_link())) {
                listener.result(20103, "应用评分跳转链接为空，请检查配置是否正确", GaltaZoDelegate.wrapperKey(key));
                return;
            }
            // The jump type is forced to out-of-app before the bean is bundled for
            // AppMarketFunction.
            detailBean.setJump_type(JumpType.OUT_APP_JUMP.getJumpType());
            Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            bundle.putParcelable("bean", detailBean);
            AppMarketFunction marketFunction = new AppMarketFunction(bundle, listener);
            KwaiFrameViewManager.getInstance().add(activity, marketFunction);
            // Success is given to the listener right after the view is added, without waiting for
            // any user action on it.
            listener.result(1, "success", GaltaZoDelegate.wrapperKey(key));
            Map<String, Object> params = new HashMap<>();
            params.put("jumpkey", key);
            params.put("function_type", FunctionType.APP_MARKET_JUMP.getType());
            params.put("jump_type", 0);
            params.put("jump_inapp", 0);
            JumpReport.report("allin_sdk_kwaijump_dialog_show", params);
        }
    }

    /**
     * Returns the first entry whose conf_key, trimmed, equals key exactly, or null for no match or
     * an empty list. Only the stored key is trimmed: "home " in the config matches "home", but a
     * caller key " home" does not.
     */
    private GaltaZoConfigBean.GameJumpItemBean matchJumpConfigByKey(String key, List<GaltaZoConfigBean.GameJumpItemBean> listData) {
        //根据key匹配对应的跳转配置
        GaltaZoConfigBean.GameJumpItemBean matchConfig = null;
        for (GaltaZoConfigBean.GameJumpItemBean bean : listData) {
            if (key.equals(bean.getConf_key().trim())) {
                matchConfig = bean;
                break;
            }
        }
        return matchConfig;
    }

    /**
     * Sends the callback report with the error code and message, then gives the same code and
     * message to the listener.
     */
    private void galtaZoErrorCallback(String key, int errorCode, String msg, GaltaZoListener listener) {
        //调用上报 + 回调
        reportJumpCallback(key, errorCode, msg);
        listener.result(errorCode, msg, GaltaZoDelegate.wrapperKey(key));
    }

    private void reportJumpCallback(String key, int result, String errorMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);
        params.put("result", result);
        // error_msg is left out when the message is empty, so the success report from dispatch,
        // passed "", carries only jumpkey and result.
        if (!TextUtils.isEmpty(errorMsg)) {
            params.put("error_msg", errorMsg);
        }
        JumpReport.report("allin_sdk_kwaijump_callback", params);
    }

}
