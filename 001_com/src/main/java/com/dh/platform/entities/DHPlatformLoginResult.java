/*
 * Holds one platform login result as string fields, resets every field with clear, and decides
 * with isLogin whether the result counts as a login, accepting either a guest pair of fields or an
 * account pair.
 */
package com.dh.platform.entities;

import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;

public class DHPlatformLoginResult {
  public String		accountid	= "";	/* 帐号ID */
  public String		account		= "";	/* String 帐号名 */
  public String		guestid		= "";	/* String 游客ID */
  public String		token		= "";	/* String 登录验证标识符 */
  public String		logintime	= "";	/* 登录时间 时间戳 */
  public String		logintype	= "";	/* 对应登录的渠道 */


  public String		mobileinfo	= "";	/* String Json 手机信息 */
  public String		sign		= "";	/* 验证签名 */
  public String		timestamp	= "";	/* 验证时间 和验证sign一起使用 */
  public String		memo		= "";	/* String Json */
  public String		accountview	= "";	/* 根据账号ID及其他信息生成一串字符 */
  public String		bindChannel	= "";	/* 绑定渠道 */
  public String		region		= "";	/* 多语言登录后缓存的server数据 */
  /**
   * Unlike the other fields, userinfo starts as null and clear resets it to null rather than to an
   * empty string, so toString prints "null" for it until it is set.
   */
  public String		userinfo	= null;	/* 平台用户信息，这个是Json格式 */
  public String		channelType	= "";	/* 渠道类型 */

  /**
   * 清空用户信息
   */
  public void clear() {
    accountid = "";
    account = "";
    guestid = "";
    token = "";
    logintime = "";
    logintype = "";
    mobileinfo = "";
    sign = "";
    timestamp = "";
    memo = "";
    accountview = "";
    bindChannel = "";
    region = "";
    userinfo = null;
    channelType = "";
  }

  /** 判断登录结果是否有效 */
  public boolean isLogin() {
    Log.v(toString());
    // A guest login needs both guestid and mobileinfo to pass DHTextUtils.isEmpty as non-empty,
    // and an account login needs both accountid and token. Either pair is enough, so a result with
    // only accountid and guestid filled in is not a login.
    boolean isGuestLogin = !DHTextUtils.isEmpty(guestid) && !DHTextUtils.isEmpty(mobileinfo);
    boolean isAccountLogin = !DHTextUtils.isEmpty(accountid) && !DHTextUtils.isEmpty(token);
    Log.v("isGuestLogin: " + isGuestLogin + ", isAccountLogin: " + isAccountLogin);
    return isGuestLogin || isAccountLogin;
  }


  @Override
  public String toString() {
    return "DHPlatformLoginResult [accountid=" + accountid + ", account=" + account + ", guestid=" + guestid + ", token=" + token + ", logintime=" + logintime + ", logintype=" + logintype + ", mobileinfo=" + mobileinfo + ", sign="
        + sign + ", timestamp=" + timestamp + ", memo=" + memo + ", accountview=" + accountview + ", bindChannel=" + bindChannel + ", region=" + region + ", userinfo=" + userinfo + ", channelType=" + channelType + "]";
  }

}
