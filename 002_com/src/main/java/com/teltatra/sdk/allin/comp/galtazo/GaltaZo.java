/*
 * Bridges the host's commonComp calls to GaltaZoDelegate and returns the delegate's results
 * through BaseWrapperManager.wrapperCallback. init builds a GaltaZoInitConfig with host, app and
 * channel data plus three listeners, hands it to the delegate, and subscribes to the event bus so
 * that a role update with timing "0" reloads the delegate's data. Each galtaZo call first rewrites
 * the display settings (width scale, image ratio, mask colour and alpha) on the delegate's shared
 * init config, then starts the request. checkGaltaZoEnable sends the key without touching those
 * settings. One instance is shared through getInstance.
 */
package com.teltatra.sdk.allin.comp.galtazo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.core.eventbus.impl.KwaiEventHandler;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.plugin.galtazo.GaltaZoDelegate;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoInitConfig;
import com.teltatra.sdk.allin.plugin.galtazo.internal.OnClickAppMarketListener;
import com.teltatra.sdk.allin.plugin.galtazo.internal.OnInnerJumpListener;
import com.teltatra.sdk.allin.plugin.galtazo.internal.GaltaZoListener;

import java.util.Map;

import org.json.JSONObject;

public class GaltaZo extends CommonCompTemplate {

    private static final String TAG = "GaltaZo";

    /**
     * Fallback width scale, used when the caller gives no scale or one outside 20–100.
     */
    private static final double WIDTH_SCALE = 75.0;

    /**
     * Fallback image ratio, used when the caller's imageRatio is missing or empty.
     */
    private static final String DEFAULT_IMAGE_RATIO = "16_9";

    /**
     * Backed by Holder, so the instance is created on the first call and the same object is
     * returned afterwards.
     */
    public static GaltaZo getInstance() {
        return GaltaZo.Holder.INS;
    }

    @Override
    public String getName() {
        return "comp-quick-jump";
    }

    @Override
    public String getVersion() {
        return "3.7.40";
    }

    @Override
    public void init() {
        // The parent init runs before the config is built and handed to the delegate.
        super.init();
        GaltaZoInitConfig config = new GaltaZoInitConfig();
        config.setHost(AllinHostConstant.getINS().getHostGame())
                .setAppId(AllinDataManager.getInstance().getAppId())
                .setChannel(AllinDataManager.getInstance().getChannel())
                .setOnClickAppMarketListener(new OnClickAppMarketListener() {
                    @Override
                    public void onClick(int type, Map<String, Object> params) {
                        Flog.d(TAG, "onClickAppMarket, action = " + type + ", params = " + params);
                        // Only action -1 opens the custom feedback page through the customService
                        // component; every other action is only logged.
                        if (type == -1) {
                            AllinSDK.invoke(
                                    "customService",
                                    "showCustomFeedbackPage",
                                    null
                            );
                        }
                    }
                })
                .setGaltaZoDynamicParamListener(new GaltaZoInitConfig.IGaltaZoDynamicParamListener() {
                    @Override
                    public Object getParam(String funcName) {
                        // Answers the delegate's requests for runtime values by function name.
                        // Each value is read at call time, so it reflects the latest game data.
                        // Unknown names get null.
                        if ("getServerId".equals(funcName)) {
                            return AllinDataManager.getInstance().getGameData().serverId;
                        } else if ("getRoleLevel".equals(funcName)) {
                            return AllinDataManager.getInstance().getGameData().roleLevel;
                        } else if ("getGlobalConfig".equals(funcName)) {
                            return ConfigTask.getConfigAsJSONString();
                        } else if ("getAppName".equals(funcName)) {
                            return AllinSystemUtils.getAppName(AllinBaseManager.getInstance().getContext());
                        } else if ("isFeedBackEnable".equals(funcName)) {
                            // Reports whether the customService component supports the custom
                            // feedback page.
                            boolean isFeedback = AllinSDK.invokeBool(
                                    "customService",
                                    "isSupportCustomFeedbackPage",
                                    null
                            );
                            Flog.d(TAG, "isFeedbackEnable = " + isFeedback);
                            return isFeedback;
                        } else if ("getZoneId".equals(funcName)) {
                            return AllinDataManager.getInstance().getGameData().zoneId;
                        }
                        return null;
                    }
                })
                .setOnInnerJumpListener(new OnInnerJumpListener() {
                    @Override
                    public void onInnerJump(JSONObject params) {
                        // Forwards the jump params to the host as onInnerJumpCallback, with code 1
                        // and an empty message.
                        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onInnerJumpCallback", 1, "", params);
                    }
                });
        // The delegate receives the config with the application context. galtaZo later reads the
        // same config back through getInitConfig and changes its display settings.
        GaltaZoDelegate.getInstance().initConfig(AllinBaseManager.getInstance().getContext(), config);

        KwaiEventBus.register(new KwaiEventHandler.FunEventListener() {
            @Override
            public void onFunEventReceive(KwaiEventHandler.FunEvent event) {
                Flog.d(TAG,  event.tag());
                // Events with any other tag are only logged.
                if (event.tag().equals("platform_role_update")) {
                    try {
                        // A missing update_timing leaves timing null, so the equals call throws.
                        // The catch prints the exception and no reload happens. A non-String value
                        // fails the cast in the same way. Only "0" triggers initData.
                        String timing = (String) event.getVal("update_timing");
                        Flog.d(TAG,  "快跳收到 updateRoleInfo " + " timing:" + timing);
                        if (timing.equals("0")) {
                            GaltaZoDelegate.getInstance().initData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void attachBaseContext(Context context, String AppId) {
    }

    /**
     * A missing key becomes an empty string. The size and mask settings are written before
     * delegate.galtaZo starts, because the delegate reads them from the shared init config.
     */
    public void galtaZo(Map<String, Object> params) {
        Object obj = params.get("key");
        String key = obj == null ? "" : obj.toString();
        setFacePhotoSize(params.get("imageRect"));
        setMaskConfig(params.get("maskConfig"));
        GaltaZoDelegate.getInstance().galtaZo(key, new GaltaZoListener() {
            @Override
            public void result(int action, String msg, JSONObject params) {
                // The result is relayed to the host unchanged, with the same action, msg and
                // params.
                callbackGaltaZo(action, msg, params);
            }
        });
    }

    /**
     * Writes width scale and image ratio on every call, so values from an earlier call never carry
     * over. Without a Map (for example a null imageRect), both defaults apply: 75 and "16_9".
     * Example: {widthScale:"40"} gives 40 and "16_9", while {widthScale:150} gets 0 from
     * parseScale and then 75.
     */
    private void setFacePhotoSize(Object rawParams) {
        GaltaZoInitConfig initConfig = GaltaZoDelegate.getInstance().getInitConfig();
        // With no init config, nothing is stored, but galtaZo still goes on to start the request.
        if (initConfig == null) {
            Flog.d(TAG, "galtaZo init config is null");
            return;
        }

        double widthScale = 0;
        String imageRatio = "";
        if (rawParams instanceof Map) {
            Map<String, Object> params = (Map<String, Object>) rawParams;

            Object imageRatioObj = params.get("imageRatio");
            if (imageRatioObj != null) {
                imageRatio = imageRatioObj.toString();
            }
            Object rawScale = params.get("widthScale");
            int widthScaleInt = parseScale(rawScale);
            widthScale = widthScaleInt;

            Flog.d(TAG, "galtaZo input widthScale=" + widthScale + ", imageRatio=" + imageRatio);
        }
        if (TextUtils.isEmpty(imageRatio)) {
            imageRatio = DEFAULT_IMAGE_RATIO;
        }

        // Zero here means parseScale found no valid scale.
        if (widthScale == 0) {
            widthScale = WIDTH_SCALE;
        }

        initConfig.setWidthScale(widthScale);
        initConfig.setImageRatio(imageRatio);
    }

    /**
     * Accepts an Integer or a decimal-integer String. Other types, "3.5" or unparsable text stay
     * 0. The result is either 0 or a value from 20 to 100 inclusive: for example "20" gives 20 and
     * "19" gives 0.
     */
    private int parseScale(Object rawParams) {
        int parsedValue = 0;
        if (rawParams instanceof Integer) {
            parsedValue = (int) rawParams;
        } else if (rawParams instanceof String) {
            try {
                parsedValue = Integer.parseInt((String) rawParams);
            } catch (Exception exception) {
                Flog.d(TAG, "galtaZo scale parseInt Exception: " + exception.getMessage());
            }
        }

        // 范围在 20-100 之间，超出范围取 0
        if (parsedValue < 20 || parsedValue > 100) {
            parsedValue = 0;
        }
        return parsedValue;
    }

    /**
     * Unlike the size settings, the mask is only partly reset. A null maskConfig sets alpha to 50
     * but keeps the background colour from an earlier call, and a non-Map value changes neither
     * setting.
     */
    private void setMaskConfig(Object rawParams) {
        GaltaZoInitConfig initConfig = GaltaZoDelegate.getInstance().getInitConfig();
        if (initConfig == null) {
            Flog.d(TAG, "galtaZo init config is null");
            return;
        }

        // 蒙层配置
        if (rawParams == null) {
            initConfig.setBackgroundAlpha(50);
            return;
        }

        if (rawParams instanceof Map) {
            Map<String, Object> params = (Map<String, Object>) rawParams;
            int backgroundColor = parseBackgroundColor(params.get("backgroundColor"));
            // A key that is present with a null value still goes through parseAlpha, which returns
            // 50 for it.
            int alpha = params.containsKey("alpha") ? parseAlpha(params.get("alpha")) : 50;
            Flog.d(TAG, "galtaZo input alpha=" + alpha);
            initConfig.setBackgroundColor(backgroundColor);
            initConfig.setBackgroundAlpha(alpha);
        }
    }

    /**
     * Returns opaque black unless the value is a String that Color.parseColor accepts, such as
     * "#FF0000". An unparsable string is logged and black is kept. Non-String types such as
     * Integer are ignored.
     */
    private int parseBackgroundColor(Object rawParams) {
        int parsedValue = 0xFF000000; // 黑色的 ARGB 值
        if (rawParams == null) {
            return parsedValue;
        }

        if (rawParams instanceof String) {
            try {
                parsedValue = Color.parseColor((String) rawParams);
            } catch (Throwable exception) {
                Flog.d(TAG, "parseColor failed for value: " + rawParams + ", error: " + exception.getMessage());
            }
        }

        return parsedValue;
    }

    /**
     * An Integer is taken as it is. String, Double and Float values are rounded half up with
     * Math.round, so "62.5" gives 63 and 12.4 gives 12. Other types, such as Long, keep 50. The
     * result is then clamped: -5 becomes 0 and 130 becomes 100.
     */
    private int parseAlpha(Object rawParams) {
        int parsedValue = 50; // 默认值为 50%

        // 处理不同类型的输入
        if (rawParams instanceof Integer) {
            parsedValue = (int) rawParams;
        } else if (rawParams instanceof String) {
            try {
                // 支持浮点数字符串，四舍五入到整数
                double alphaDouble = Double.parseDouble((String) rawParams);
                parsedValue = (int) Math.round(alphaDouble);
            } catch (Exception exception) {
                Flog.d(TAG, "galtaZo alpha parseInt Exception: " + exception.getMessage());
            }
        } else if (rawParams instanceof Double) {
            // 处理浮点数，四舍五入到整数
            parsedValue = (int) Math.round((Double) rawParams);
        } else if (rawParams instanceof Float) {
            // 处理浮点数，四舍五入到整数
            parsedValue = Math.round((Float) rawParams);
        }

        // 严格限制在 [0, 100] 范围内，超出范围取最接近的边界值
        if (parsedValue < 0) {
            parsedValue = 0;
        } else if (parsedValue > 100) {
            parsedValue = 100;
        }

        return parsedValue;
    }

    /**
     * The delegate's action, msg and params reach the host unchanged, under the method name
     * checkGaltaZoEnable.
     */
    public void checkGaltaZoEnable(Map<String, Object> params) {
        Object obj = params.get("key");
        String key = obj == null ? "" : obj.toString();
        // Uses the same key rules as galtaZo but leaves the size and mask config untouched.
        GaltaZoDelegate.getInstance().checkGaltaZoEnable(key, new GaltaZoListener() {
            @Override
            public void result(int action, String msg, JSONObject params) {
                BaseWrapperManager.getInstance().wrapperCallback("commonComp", "checkGaltaZoEnable", action, msg, params);
            }
        });
    }

    /**
     * Shared by the galtaZo listener, so every jump result reaches the host under the "galtaZo"
     * method name.
     */
    private void callbackGaltaZo(int action, String msg, JSONObject params) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "galtaZo", action, msg, params);
    }

    /**
     * INS is initialised when Holder is first loaded, which happens only on the first getInstance
     * call.
     */
    private static class Holder {
        private static final GaltaZo INS = new GaltaZo();
    }
}
