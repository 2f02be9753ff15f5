/*
 * Holds the host app's settings for the jump feature: the request host and app id, listeners,
 * image ratio and scale, and popup background look. Most setters return this so calls can chain,
 * but the ratio and background setters return void. Server id, role level, zone id, global config,
 * app name and the feedback flag are not stored: each getter asks IGaltaZoDynamicParamListener
 * afresh on every call. This keeps those values current with the game state.
 */
package com.teltatra.sdk.allin.plugin.galtazo.data;

import android.graphics.Color;

import com.teltatra.sdk.allin.plugin.galtazo.internal.OnClickAppMarketListener;
import com.teltatra.sdk.allin.plugin.galtazo.internal.OnInnerJumpListener;

public class GaltaZoInitConfig {

    private String host;
    private String appId;
    private String channel;
    /**
     * Source of every value that changes at runtime; when unset, those getters fall back to "" or
     * false.
     */
    private IGaltaZoDynamicParamListener galtaZoDynamicParamListener;
    private String imageRatio;
    /**
     * 图标宽度比率
     */
    private double widthScale = 75D;
    /**
     * 应用商店点击回调
     */
    private OnClickAppMarketListener onClickAppMarketListener;
    /**
     * Stored and returned only; this class never calls it.
     */
    private OnInnerJumpListener onInnerJumpListener;
    // 图片比例分子分母
    private int widthRatio;
    /**
     * Defaults to 0, like widthRatio, until set. Neither ratio is derived from imageRatio here.
     */
    private int heightRatio;

    // 图片弹窗背景透明度
    private int backgroundAlpha = 50;
    // 图片弹窗背景颜色
    private int backgroundColor = Color.BLACK;

    public String getHost() {
        return host;
    }

    public GaltaZoInitConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public GaltaZoInitConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public GaltaZoInitConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * "" only when no listener is set. If the listener returns null, String.valueOf turns it into
     * the text "null", and a number 12 becomes "12". The next four getters behave the same way.
     */
    public String getServerId() {
        if (getGaltaZoDynamicParamListener() != null) {
            return String.valueOf(getGaltaZoDynamicParamListener().getParam(IGaltaZoDynamicParamListener.FUNC_GET_SERVER_ID));
        }
        return "";
    }

    public String getRoleLevel() {
        if (getGaltaZoDynamicParamListener() != null) {
            return String.valueOf(getGaltaZoDynamicParamListener().getParam(IGaltaZoDynamicParamListener.FUNC_GET_ROLE_LEVEL));
        }
        return "";
    }

    public String getZoneId() {
        if (getGaltaZoDynamicParamListener() != null) {
            return String.valueOf(getGaltaZoDynamicParamListener().getParam(IGaltaZoDynamicParamListener.FUNC_GET_ZONE_ID));
        }
        return "";
    }

    public String getGlobalConfig() {
        if (getGaltaZoDynamicParamListener() != null) {
            return String.valueOf(getGaltaZoDynamicParamListener().getParam(IGaltaZoDynamicParamListener.FUNC_GET_GLOBAL_CONFIG));
        }
        return "";
    }

    public String getAppName() {
        if (getGaltaZoDynamicParamListener() != null) {
            return String.valueOf(getGaltaZoDynamicParamListener().getParam(IGaltaZoDynamicParamListener.FUNC_GET_APP_NAME));
        }
        return "";
    }

    public GaltaZoInitConfig setOnClickAppMarketListener(OnClickAppMarketListener onClickAppMarketListener) {
        this.onClickAppMarketListener = onClickAppMarketListener;
        return this;
    }

    public OnClickAppMarketListener getOnClickAppMarketListener() {
        return onClickAppMarketListener;
    }

    public OnInnerJumpListener getOnInnerJumpListener() {
        return onInnerJumpListener;
    }

    public GaltaZoInitConfig setOnInnerJumpListener(OnInnerJumpListener onInnerJumpListener) {
        this.onInnerJumpListener = onInnerJumpListener;
        return this;
    }

    /**
     * A Boolean is used as given. A String goes through parseBoolean, so "TRUE" gives true and
     * "yes" gives false. Any other type, such as Integer 1, and a missing listener both give
     * false.
     */
    public boolean isFeedBackEnable() {
        if (getGaltaZoDynamicParamListener() != null) {
            Object obj = getGaltaZoDynamicParamListener().getParam(IGaltaZoDynamicParamListener.FUNC_IS_FEED_BACK_ENABLE);
            if (obj instanceof Boolean) {
                return (boolean) obj;
            } else if (obj instanceof String) {
                return Boolean.parseBoolean((String) obj);
            }
        }
        return false;
    }

    public IGaltaZoDynamicParamListener getGaltaZoDynamicParamListener() {
        return galtaZoDynamicParamListener;
    }

    public GaltaZoInitConfig setGaltaZoDynamicParamListener(IGaltaZoDynamicParamListener galtaZoDynamicParamListener) {
        this.galtaZoDynamicParamListener = galtaZoDynamicParamListener;
        return this;
    }

    public String getImageRatio() {
        return imageRatio;
    }

    public GaltaZoInitConfig setImageRatio(String imageRatio) {
        this.imageRatio = imageRatio;
        return this;
    }

    public double getWidthScale() {
        return widthScale;
    }

    public GaltaZoInitConfig setWidthScale(double widthScale) {
        this.widthScale = widthScale;
        return this;
    }

    /**
     * Returns void, so it cannot join a setter chain.
     */
    public void setWidthRatio(int widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setHeightRatio(int heightRatio) {
        this.heightRatio = heightRatio;
    }

    public int getWidthRatio() {
        return widthRatio;
    }

    public int getHeightRatio() {
        return heightRatio;
    }

    /**
     * 设置图片弹窗 背景的透明度
     */
    public void setBackgroundAlpha(int alpha) {
        // Stored without a range check; the default is 50.
        this.backgroundAlpha = alpha;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /**
     * 设置图片弹窗 背景的颜色
     */
    public void setBackgroundColor(int color) {
        // Takes an ARGB color int; the default is Color.BLACK.
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * One lookup method keyed by the FUNC_ names below; each dynamic getter in GaltaZoInitConfig
     * passes exactly one of them.
     */
    public interface IGaltaZoDynamicParamListener {

        /**
         * 服务器id
         */
        String FUNC_GET_SERVER_ID = "getServerId";

        /**
         * 角色等级
         */
        String FUNC_GET_ROLE_LEVEL = "getRoleLevel";

        /**
         * 区id
         */
        String FUNC_GET_ZONE_ID = "getZoneId";

        /**
         * 游戏的全局配置
         */
        String FUNC_GET_GLOBAL_CONFIG = "getGlobalConfig";

        /**
         * 游戏的名字
         */
        String FUNC_GET_APP_NAME = "getAppName";

        /**
         * 是否开启客服反馈，值为Boolean或字符串
         */
        String FUNC_IS_FEED_BACK_ENABLE = "isFeedBackEnable";

        /**
         * May return null or any type; callers convert the result themselves.
         */
        Object getParam(String method);
    }
}
