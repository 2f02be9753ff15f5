/*
 * Settings read when the payment webview container starts. Every method has a default: font size
 * not fixed, secure cookies on, URL passed through unchanged, CDN host switching off with a retry
 * count of 2, null cookie host and httponly lists, and the older per-key cookie clearing.
 */
package com.kwai.sdk.pay.api;

import java.util.List;

/**
 * webview容器初始化
 *
 */
public interface WebviewInitConfig {

  /**
   * 是否固定字体大小
   */
  default boolean needFixedFontSize() {
    return false;
  }

  /**
   * cookie是否设置secure
   * @return
   */
  default boolean cookieSecure() {
    return true;
  }

  /**
   * 组装url，默认返回原始source
   *
   * @return
   */
  default String composeUrl(String source, String url) {
    // The default ignores url and returns source as given.
    return source;
  }

  /**
   * 是否开启cdn域名置换机制
   */
  default boolean isEnableSwitchHost() {
    return false;
  }

  /**
   * cdn域名切换重试
   */
  default void switchCdnHost(String originUrl, String switchUrl) {
  }

  /**
   * 切换cdn域名次数
   */
  default int getSwitchHostRetryCount() {
    // Default retry count used when host switching is enabled.
    return 2;
  }

  /**
   * 强制使用根域名写cookie的host列表
   */
  default List<String> getCookieForceRootHosts() {
    return null;
  }

  /**
   * 需要开启 httponly 的cookie key列表
   */
  default List<String> getHttpOnlyKeys() {
    return null;
  }

  /**
   * 使用新版本安全配置的clearcookie和清理cookie机制，将key的逐个清理改成domain级别全量清理
   */
  default boolean isUseSecureConfigClearCookie() {
    return false;
  }
}
