/*
 * Supplies passport token, security value and service id, each optionally fetched from server,
 * plus an API token.
 */
package com.kwai.sdk.pay.api;

public interface PayNewTokenConfig {
  // 指定获取Token方式
  String getPassportServiceToken(boolean fromServer);

  String getPassportServiceSecurity(boolean fromServer);

  String getPassportServiceID(boolean fromServer);

  String getApiServiceToken();
}
