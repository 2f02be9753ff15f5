/*
 * Holds a user profile parsed from a /user_info JSON response: plain string fields, a list of
 * bound channel names, a channel-to-nickname map and an optional passport sub-object. Parsing is
 * lenient. Missing keys become empty strings or leave collections empty, and a bad array element
 * is logged and skipped instead of aborting the whole parse. The no-argument constructor yields an
 * all-empty profile, which KSUserInfoManager returns when nothing is cached.
 */
package com.teltatra.sdk.allin.channel.ks.user.infos;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class AllinUserInfo {
    private String gameId = "";
    private String uid = "";
    private String userName = "";
    private String unionID = "";

    /**
     * Defaults to an empty list so callers can iterate without a null check, though setBindChannel
     * can replace it with any list, including null.
     */
    private List<String> bindChannelList = new ArrayList<>();

    // [{"channel":"wechat","nickname":"wechat-nickname-xx"},{"channel":"google","nickname":"google-nickname-xx"}]
    private Map<String, String> platformAccount = new HashMap<>();
    /**
     * Stays null when the response has no "passport_user_info" object, unlike the other fields,
     * which default to empty values.
     */
    private PassportUserInfo passportAccount;


    public AllinUserInfo(){
    }
    /**
     * optString returns an empty string for a missing key, so absent fields read as empty text
     * rather than null.
     */
    public AllinUserInfo(JSONObject jsonObject) {
        gameId = jsonObject.optString("game_id");
        uid = jsonObject.optString("uid");
        userName = jsonObject.optString("user_name");
        unionID = jsonObject.optString("unionID");

        JSONArray bindChannelArray = jsonObject.optJSONArray("bind_channel");
        parseBindChannel(bindChannelArray);
        JSONArray platformAccountArray = jsonObject.optJSONArray("platform_account");
        parsePlatformAccount(platformAccountArray);
        JSONObject passportAccountObject = jsonObject.optJSONObject("passport_user_info");
        parsePassportAccount(passportAccountObject);
    }

    private void parsePassportAccount(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            passportAccount = new PassportUserInfo();
            // Reads "user_name" from the nested object, the same key that fills the top-level
            // userName.
            passportAccount.setUsername(jsonObject.optString("user_name"));
            passportAccount.setPhoneNumber(jsonObject.optString("phone_number"));
        } catch (Exception e) {
            Flog.e("AllinUserInfo", "parsePassportAccount exception:" + e.getMessage());
        }
    }

    private void parseBindChannel(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        // The try sits inside the loop, so one failing element is logged and skipped while later
        // elements are still collected.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                bindChannelList.add(jsonArray.getString(i));
            } catch (Exception e) {
                Flog.e("AllinUserInfo", "parseBindChannel exception:" + e.getMessage());
            }
        }
    }

    private void parsePlatformAccount(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // getJSONObject throws JSONException when an element is not an object, and the
                // catch below skips just that element.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A repeated channel overwrites the earlier nickname: entries {wechat,a} then
                // {wechat,b} leave wechat mapped to b.
                String channel = jsonObject.optString("channel", "");
                String nickname = jsonObject.optString("nickname", "");
                platformAccount.put(channel, nickname);
            } catch (JSONException e) {
                Flog.e("AllinUserInfo", "parsePlatformAccount exception:" + e.getMessage());
            }
        }
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUnionID() {
        return unionID;
    }

    /**
     * Stores the passed reference rather than a copy, so later changes to that list show through
     * getBindChannelList.
     */
    public void setBindChannel(List<String> bindChannel) {
        this.bindChannelList = bindChannel;
    }

    public List<String> getBindChannelList() {
        return bindChannelList;
    }

    public Map<String, String> getPlatformAccount() {
        return platformAccount;
    }

    public void setPlatformAccount(Map<String, String> platformAccount) {
        this.platformAccount = platformAccount;
    }

    public PassportUserInfo getPassportAccount() {
        return passportAccount;
    }

    public void setPassportAccount(PassportUserInfo passportAccount) {
        this.passportAccount = passportAccount;
    }

    public static class PassportUserInfo {
        private String username;
        private String phoneNumber;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
