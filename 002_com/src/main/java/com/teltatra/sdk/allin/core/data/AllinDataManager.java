/*
 * Keeps the SDK's shared data in one eagerly built instance. Settings from the developer
 * properties are read fresh on every call, except the channel, which is read once and cached, or
 * overridden by setChannel. Session data (user, role, extra role data, real-name state) is
 * replaced on update and reset by clear. The option getters read through ConfigTask rather than
 * holding a copy. Only privacyAgree is volatile.
 */
package com.teltatra.sdk.allin.core.data;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.core.allin.option.ConfigTask;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Process-wide holder of the SDK's data: developer properties (read through BaseWrapperManager),
 * privacy consent, the logged-in user, the game's role data and platform data.
 */
public class AllinDataManager {

    private static final AllinDataManager sInstance = new AllinDataManager();

    /**
     * Volatile, so other threads see a consent change at once; it is false until the host sets it.
     */
    private volatile boolean privacyAgree = false;
    private AllinSDKUserData userData = new AllinSDKUserData();
    private AllinSDKGameData gameData = new AllinSDKGameData();
    /**
     * Builds up across submitExtraGameData calls. Later keys overwrite earlier ones, and nothing
     * is removed until clearExtraGameData or clear.
     */
    private final Map<String, Object> extraGameData = new HashMap<>();
    /**
     * Null until updatePlatformData first runs.
     */
    private AllinSDKPlatformData platformData;
    /**
     * Null until setChannelRealNameInfo runs, and null again after clear.
     */
    private ChannelRealNameData channelRealNameData;
    /**
     * Final, so it is the same object for the whole process; parse changes its flags in place.
     */
    private final AllinSDKInitParamsData initParamsData = new AllinSDKInitParamsData();
    /**
     * Null means the channel has not been read yet. The first getChannel fills it from the
     * properties.
     */
    private String channel;
    private String channelEnv = "";
    private String platformVersion = "";
    private boolean upgradeCompletedStatus = true;

    public static AllinDataManager getInstance() {
        return sInstance;
    }

    private AllinDataManager() {
    }

    /**
     * The developer properties BaseWrapperManager loaded; empty before that.
     */
    public Properties getAllinProperties() {
        Properties properties = BaseWrapperManager.getInstance().getProperties();
        // Gives a fresh empty Properties when none are loaded, so every key lookup falls back to
        // its default.
        return properties != null ? properties : new Properties();
    }

    public String getPropertiesByKey(String key, String defaultValue) {
        return getAllinProperties().getProperty(key, defaultValue);
    }

    public boolean isOverseaEnv() {
        // Only the text "true", in any letter case, turns this on. For example "TRUE" gives true,
        // while "yes" or a missing key gives false.
        return "true".equalsIgnoreCase(getPropertiesByKey("is_oversea", "false"));
    }

    public String getAppId() {
        return getPropertiesByKey("kwai_app_id", "");
    }

    public String getChannel() {
        // Only null triggers the read, so an empty value is cached too. After the first call, a
        // change to the properties is not seen.
        if (channel == null) {
            channel = getPropertiesByKey("kwai_channel_id", "");
        }
        return channel;
    }

    /**
     * Overrides the cached channel. Passing null makes the next getChannel read the properties
     * again.
     */
    public void setChannel(String channel, String channelEnv) {
        this.channel = channel;
        this.channelEnv = channelEnv;
    }

    public String getPublishAppMarket() {
        return getPropertiesByKey("publish_app_market", "");
    }

    public String getTestId() {
        return getPropertiesByKey("test_id", "");
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public AllinSDKPlatformData getPlatformData() {
        return platformData;
    }

    public void updatePlatformData(JSONObject data) {
        // Always builds a new object, so null data gives platform data with no banned channels
        // rather than null.
        platformData = new AllinSDKPlatformData(data);
    }

    public boolean isPrivacyAgree() {
        return privacyAgree;
    }

    public void setPrivacyAgree(boolean privacyAgree) {
        this.privacyAgree = privacyAgree;
    }

    public AllinSDKUserData getUserData() {
        return userData;
    }

    public void updateUserData(AllinSDKUserData userData) {
        // A null user becomes an empty one. Together with the field's initial value and clear,
        // this means getUserData never returns null.
        this.userData = userData != null ? userData : new AllinSDKUserData();
    }

    public boolean isLoginSuccess() {
        // Login depends only on a non-empty SDK user id; a token without an id does not count.
        return !TextUtils.isEmpty(userData.getSdkUserId());
    }

    public AllinSDKGameData getGameData() {
        return gameData;
    }

    /**
     * Also shares the role and server id with the web container's default headers.
     */
    public void updateGameData(AllinSDKGameData gameData) {
        this.gameData = gameData != null ? gameData : new AllinSDKGameData();
        // Reads this.gameData rather than the argument, so a null argument shares the empty
        // strings instead of null.
        SharedDataManager.getInstance().putData("roleId", this.gameData.roleId);
        SharedDataManager.getInstance().putData("serverId", this.gameData.serverId);
    }

    public void submitExtraGameData(Map<String, Object> data) {
        if (data != null) {
            extraGameData.putAll(data);
        }
    }

    public Map<String, Object> getExtraGameData() {
        // Returns the live map rather than a copy, so changes made through it change what is
        // stored.
        return extraGameData;
    }

    public void clearExtraGameData() {
        extraGameData.clear();
    }

    public ChannelRealNameData getChannelRealNameData() {
        return channelRealNameData;
    }

    public void setChannelRealNameInfo(boolean certificated, boolean adult) {
        // Each call replaces the earlier state with a new object.
        channelRealNameData = new ChannelRealNameData(certificated, adult);
    }

    public AllinSDKInitParamsData getInitParamsData() {
        return initParamsData;
    }

    public boolean getUpgradeCompletedStatus() {
        return upgradeCompletedStatus;
    }

    public void setUpgradeCompletedStatus(boolean upgradeCompletedStatus) {
        this.upgradeCompletedStatus = upgradeCompletedStatus;
    }

    /**
     * The options the server sent (ConfigTask), as a JSON string; "{}" before any arrived.
     */
    public String getAllinOptionJSON() {
        return ConfigTask.getConfigAsJSONString();
    }

    /**
     * The customer-service page address from the options, "" when none is set.
     */
    public String getNewCustomUrl() {
        Object url = ConfigTask.getConfigByKey("new_custom_url");
        // Any value that is not a string, such as a number or a JSON object, also gives "".
        return url instanceof String ? (String) url : "";
    }

    /**
     * On logout: forgets the user, the role data and the channel's real-name state.
     */
    public void clear() {
        // Platform data, channel, privacy consent, platform version and init params all survive
        // logout.
        userData = new AllinSDKUserData();
        gameData = new AllinSDKGameData();
        channelRealNameData = null;
        extraGameData.clear();
    }
}
