/*
 * Carries the game id, game token and the server's certification payload into a certification
 * flow, together with a report type, remaining time and a source flag. Only the id and token come
 * in through the constructor; the other fields are set afterwards. The getters never return null
 * for the ids or the payload: null or empty ids read as "", and an unset payload reads as a new
 * empty JSONObject.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 防沉迷实名认证Bean
 */
public class CertificationBean implements Serializable {

  /**
   * 游戏id
   */
  private String gameId = "";
  /**
   * 游戏token
   */
  private String gameToken = "";

  /**
   * 上报类型
   */
  private int type = 0;

  /**
   * 服务器返回的数据
   */
  private JSONObject certification = null;

  /**
   * The anti-addiction manager fills this from the server's gameTimeLeft field; it defaults to 0.
   */
  private int timeLift = 0;

  /**
   * The anti-addiction manager sets this to true; otherwise it stays false.
   */
  private boolean isFromAntiAddiction = false;

  public CertificationBean(String gameId, String gameToken) {
    this.gameId = gameId;
    this.gameToken = gameToken;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public JSONObject getCertification() {
    // A new empty object is returned on every call, so changes made to it are not kept when no
    // payload has been set.
    if (certification == null) {
      return new JSONObject();
    }
    return certification;
  }

  public int getTimeLift() {
    return timeLift;
  }

  public void setTimeLift(int timeLift) {
    this.timeLift = timeLift;
  }

  public boolean isFromAntiAddiction() {
    return isFromAntiAddiction;
  }

  public void setFromAntiAddiction(boolean fromAntiAddiction) {
    isFromAntiAddiction = fromAntiAddiction;
  }

  public void setCertification(JSONObject certification) {
    this.certification = certification;
  }

  public String getGameId() {
    if (TextUtils.isEmpty(gameId)) {
      return "";
    }
    return gameId;
  }

  public String getGameToken() {
    if (TextUtils.isEmpty(gameToken)) {
      return "";
    }
    return gameToken;
  }
}
