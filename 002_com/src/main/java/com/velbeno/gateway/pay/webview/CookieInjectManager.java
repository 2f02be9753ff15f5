/*
 * Writes a fixed set of session and device cookies, plus extra parameters from PayManager, into
 * the WebView cookie store for a page's domain and for configured extra hosts. injectCookie
 * prepares the CookieManager, expires cookies on a retired host, handles the extra hosts and then
 * the page URL. Each domain is first cleared by writing the same names with an expiry in the past
 * and then set with an expiry a year ahead. Both expiry strings are built once and kept in static
 * fields for the life of the process. injectCookieForUrl ends with a sync or flush, which also
 * persists what the earlier steps wrote.
 */
package com.velbeno.gateway.pay.webview;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.sdk.pay.api.WebviewInitConfig;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.gateway.pay.utils.GatewayPayUtils;
import com.velbeno.gateway.pay.utils.LogUtils;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.LocaleUSUtil;
import com.velbeno.utility.NetworkUtils;
import com.velbeno.utility.TextUtils;
import com.velbeno.utility.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class CookieInjectManager {

  private static final String TAG = "CookieInjectManager";

  /**
   * Built on the first setCookie and reused afterwards, so later cookies get the same expiry as
   * the first ones.
   */
  private static String sExpiresTime;
  /**
   * Built on the first clearCookie and reused; it stays in the past, so writing a cookie with it
   * deletes that cookie.
   */
  private static String sAlreadyExpiredTime;

  private CookieInjectManager() {
  }

  public static void injectCookie(WebView webView, String url) {
    // Any Throwable is logged and swallowed, so callers never get an error from this method.
    try {
      // Before Lollipop, syncOrFlushCookie calls CookieSyncManager.getInstance, which throws
      // unless createInstance has already run; creating it here covers that.
      CookieSyncManager.createInstance(webView.getContext());
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      // From Lollipop on, a WebView rejects third-party cookies by default; this opts this WebView
      // in.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // 第三方cookie
        cookieManager.setAcceptThirdPartyCookies(webView, true);
      }

      //清除不在可注入域范围内的cookie
      removeOverInjectCookies();

      //支持额外返回host的注入
      injectExtraHost();

      //注入cookie
      injectCookieForUrl(url);
    } catch (Throwable throwable) {
      PayLogger.e(TAG, "injectCookie", throwable, "url", url);
    }
  }

  public static void injectCookieForUrl(String url) {
    try {
      // Only URLs that PayManager's URL check accepts get cookies; on this early return the
      // finally block still syncs.
      if (TextUtils.isEmpty(url) || !PayManager.getInstance().isKwaiUrl(url)) {
        return;
      }

      String host = NetworkUtils.getHost(url);
      if (TextUtils.isEmpty(host)) {
        return;
      }

      String domain = getWildcardDomain(host);
      List<String> forcedRootDomainList = PayManager.getInstance().getCookieForceRootHosts();
      if (!CollectionUtils.isEmpty(forcedRootDomainList)) {
        // Forced roots are checked in list order and the first hit ends the loop: an entry equal
        // to the domain keeps it unchanged, and a suffix match moves the cookies up to that root.
        for (String rootDomain : forcedRootDomainList) {
          rootDomain = getWildcardDomain(rootDomain);
          if (TextUtils.equals(rootDomain, domain)) {
            break;
          }
          if (domain.endsWith(rootDomain)) {
            LogUtils.i("change injectCookie domain to root, domain:" + domain + ", root:" + rootDomain);

            clearCookie(domain);
            domain = rootDomain;
            break;
          }
        }
      }

      LogUtils.i("injectCookie: " + domain);
      // Clearing first expires earlier values for the same names before the new ones are written.
      clearCookie(domain);
      setCookie(domain);
    } catch (Exception e) {
      PayLogger.e(TAG, "injectCookieForUrl", e, "url", url);
    } finally {
      // Also runs on the early returns above, since finally executes on return.
      syncOrFlushCookie();
    }
  }

  private static void syncOrFlushCookie() {
    // Before Lollipop cookies are persisted through CookieSyncManager; from Lollipop on, flush
    // writes the in-memory cookies to storage.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      CookieSyncManager.getInstance().sync();
      return;
    }
    CookieManager.getInstance().flush();
  }

  private static void removeOverInjectCookies() {
    try {
      // 删除旧域名下的cookie
      clearCookie("www.pay-gateway.example");
    } catch (Exception e) {
      // A failure here only logs a message and does not stop the steps that follow.
      LogUtils.i("removeOverInjectCookies falied, " + e.getMessage());
    }
  }

  private static void injectExtraHost() {
    try {
      List<String> extraHosts = PayManager.getInstance().getExtraCookieList();
      // A null or empty list means no extra hosts; blank entries are skipped.
      if (!GatewayPayUtils.listIsEmpty(extraHosts)) {
        for (String host : extraHosts) {
          if (TextUtils.isEmpty(host)) {
            continue;
          }
          // Each extra host is widened like the page host and goes through the full clear-then-set
          // cycle, without the forced-root mapping.
          String domain = getWildcardDomain(host);
          LogUtils.i("injectExtraHost: " + domain);
          clearCookie(domain);
          setCookie(domain);
        }
      }
    } catch (Exception e) {
      PayLogger.e(TAG, "injectExtraHost", e);
    }
  }

  private static boolean getCookieSecure() {
    WebviewInitConfig config = PayManager.getInstance().getWebInitConfig();
    // With no config the cookies get the secure flag.
    return config == null || config.cookieSecure();
  }

  private static List<String> getHttpOnlyKeys() {
    WebviewInitConfig config = PayManager.getInstance().getWebInitConfig();
    // A new list is returned, empty when there is no config or no keys, so callers can call
    // contains without null checks.
    List<String> httpOnlyKeys = new ArrayList<>();
    if (config != null && config.getHttpOnlyKeys() != null) {
      httpOnlyKeys.addAll(config.getHttpOnlyKeys());
    }
    return httpOnlyKeys;
  }

  /**
   * The names written here must match those clearCookie expires; a name added to only one method
   * is either never cleared or never set.
   */
  private static void setCookie(String domain) throws UnsupportedEncodingException {
    if (sExpiresTime == null) {
      sExpiresTime = createExpiresTime();
    }

    boolean httpsOnly = getCookieSecure();
    List<String> httpOnlyList = getHttpOnlyKeys();
    LogUtils.i("setCookie, host = " + domain + ", secure=" + httpsOnly);

    InitCommonParams initCommonParams = PayManager.getInstance().getInitCommonParams();

    // The cookie named by the service id carries the user token and is always HttpOnly, whatever
    // the config list says.
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie(PayManager.getInstance().getServiceId(), PayManager.getInstance().getUserToken(), domain,
                sExpiresTime, true, httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("token", PayManager.getInstance().getApiServiceToken(), domain, sExpiresTime,
                httpOnlyList.contains("token"), httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("userId", initCommonParams.getUserId(), domain, sExpiresTime,
                httpOnlyList.contains("userId"), httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("did", initCommonParams.getDeviceId(), domain, sExpiresTime, httpOnlyList.contains("did"),
                httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("sys", initCommonParams.getSysRelease(), domain, sExpiresTime, httpOnlyList.contains("sys"),
                httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("c", initCommonParams.getChannel(), domain, sExpiresTime, httpOnlyList.contains("c"),
                httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("mod", initCommonParams.getManufacturerAndModel(), domain, sExpiresTime,
                httpOnlyList.contains("mod"), httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("country_code", initCommonParams.getCountryIso(), domain, sExpiresTime,
                httpOnlyList.contains("country_code"), httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("appver", initCommonParams.getAppVersion(), domain, sExpiresTime,
                httpOnlyList.contains("appver"), httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("lat", PayManager.getInstance().getLatitude(), domain, sExpiresTime,
                httpOnlyList.contains("lat"), httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("lon", PayManager.getInstance().getLongitude(), domain, sExpiresTime,
                httpOnlyList.contains("lon"), httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("kpn", initCommonParams.getProductName(), domain, sExpiresTime,
                httpOnlyList.contains("kpn"), httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("kpf", initCommonParams.getPlatform(), domain, sExpiresTime, httpOnlyList.contains("kpf"),
                httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("language", Utils.getAcceptLanguage(), domain, sExpiresTime,
                httpOnlyList.contains("language"), httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("net", NetworkUtils.getActiveNetworkTypeName(initCommonParams.getContext()), domain,
                sExpiresTime, httpOnlyList.contains("net"), httpsOnly));
    // The SDK cookie and kspay_encode are never HttpOnly, so page scripts can read them.
    CookieManager.getInstance()
        .setCookie(domain, encodeWebCookie("Kspay-Client-SDK", "4.3.9", domain, sExpiresTime, false,
            httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain,
            encodeWebCookie("os", "android", domain, sExpiresTime, httpOnlyList.contains("os"), httpsOnly));
    CookieManager.getInstance()
        .setCookie(domain, encodeWebCookie("kspay_encode", "true", domain, sExpiresTime, false, httpsOnly));

    // Each extra URL parameter becomes a cookie of the same name; a key equal to one of the fixed
    // names above replaces that cookie.
    Map<String, String> extraMap = PayManager.getInstance().getExtraUrlParams();
    if (!CollectionUtils.mapIsEmpty(extraMap)) {
      for (String key : extraMap.keySet()) {
        CookieManager.getInstance()
            .setCookie(domain,
                encodeWebCookie(key, extraMap.get(key), domain, sExpiresTime, httpOnlyList.contains(key), httpsOnly));
      }
    }
  }

  /**
   * Writes each known name with an empty value and a past expiry, which makes the cookie store
   * drop the cookie with that name, domain and path; host must be spelled as it was when the
   * cookie was set.
   */
  private static void clearCookie(String host) throws UnsupportedEncodingException {
    if (sAlreadyExpiredTime == null) {
      sAlreadyExpiredTime = createAlreadyExpiredTime();
    }
    LogUtils.i("clearCookie, host = " + host);

    CookieManager.getInstance()
        .setCookie(host, buildInvaildCookie(PayManager.getInstance().getServiceId(), null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("token", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("userId", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("did", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("sys", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("c", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("mod", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("country_code", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("appver", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("lat", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("lon", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("kpn", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("kpf", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("language", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("net", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance()
        .setCookie(host, buildInvaildCookie("Kspay-Client-SDK", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("os", null, host, sAlreadyExpiredTime));
    CookieManager.getInstance().setCookie(host, buildInvaildCookie("kspay_encode", null, host, sAlreadyExpiredTime));

    Map<String, String> extraMap = PayManager.getInstance().getExtraUrlParams();
    if (!CollectionUtils.mapIsEmpty(extraMap)) {
      for (String key : extraMap.keySet()) {
        CookieManager.getInstance().setCookie(host, buildInvaildCookie(key, null, host, sAlreadyExpiredTime));
      }
    }
  }

  private static String
  buildInvaildCookie(String key, String value, String domain, String expiresTime) throws UnsupportedEncodingException {
    // Always HttpOnly. The secure flag is set unless a config exists and turns on
    // isUseSecureConfigClearCookie, in which case it follows getCookieSecure; with no config the
    // expiring cookie is secure.
    WebviewInitConfig config = PayManager.getInstance().getWebInitConfig();
    return encodeWebCookie(key, value, domain, expiresTime, true,
        config == null || !config.isUseSecureConfigClearCookie() || getCookieSecure());
  }

  private static String encodeWebCookie(String key,
      String value,
      String domainForCookie,
      String expires,
      boolean isHttpOnly, boolean isSecure) throws UnsupportedEncodingException {

    // A null key or value becomes an empty string; the value is URL-encoded as UTF-8, so a space
    // becomes + and a ; or = inside it cannot split the cookie.
    key = TextUtils.emptyIfNull(key);
    value = URLEncoder.encode(TextUtils.emptyIfNull(value), "UTF-8");

    // Example: key did, value a b, secure and HttpOnly give "did=a+b; Domain=.shop.example;
    // Path=/; expires=<cached time>; secure; HttpOnly". Path is always /, so the cookie covers
    // every path on the domain.
    String text =
        LocaleUSUtil.format("%s=%s; Domain=%s; Path=/; expires=%s" + (isSecure ? "; secure" : "") + (isHttpOnly
                ? "; HttpOnly"
                : ""),
            key, value, domainForCookie, expires);

    // 只记录cookie名，不记录包含凭证的值
    LogUtils.i("cookie key=" + key + ", domain=" + domainForCookie);

    return text;
  }

  // 去掉"www"前缀，保留开头的"."作为通配域
  private static String getWildcardDomain(String domain) {
    if (domain.startsWith("www.")) {
      return domain.substring(3);
    } else {
      return domain;
    }
  }

  private static String createExpiresTime() {
    // Locale.US keeps the month names in English, and the GMT time zone matches the literal GMT
    // suffix whatever the device locale and zone are.
    SimpleDateFormat wdFormat = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    wdFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

    Calendar calendar = Calendar.getInstance();
    // One calendar year after the current time.
    calendar.add(Calendar.YEAR, 1);
    return wdFormat.format(new Date(calendar.getTimeInMillis()));
  }

  private static String createAlreadyExpiredTime() {
    SimpleDateFormat wdFormat = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    wdFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

    // 10000 ms is ten seconds before now, so the expiry has already passed when the cookie is
    // written.
    return wdFormat.format(new Date(System.currentTimeMillis() - 10000L));
  }
}
