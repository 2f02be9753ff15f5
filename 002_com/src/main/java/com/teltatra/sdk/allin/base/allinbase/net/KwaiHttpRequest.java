/*
 * Collects one HTTP call's method, url, params, path params, cookies, headers, JSON flag and
 * response type, which KwaiHttpRequestFactory fills in. url() derives the final address. GET
 * requests get their params appended as a query string, and POST requests with path params use the
 * url as a format string. Default cookies and headers are read from the proxy in KwaiHttp's
 * current config.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Cookie;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.HttpUrl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class KwaiHttpRequest {

    public static final int METHOD_GET = 2;
    public static final int METHOD_POST = 1;
    private Map<String, String> cookies;
    private Map<String, String> headers;
    private boolean isFormatParams2Json;
    private Type mResType;
    private Map<String, Object> params;
    private List<String> paramsInPath;
    private int requestMethod;
    private String url;

    /**
     * Starts as a GET with an empty url and empty collections, so url() works even if no setter
     * has run.
     */
    public KwaiHttpRequest() {
        this.requestMethod = METHOD_GET;
        this.isFormatParams2Json = false;
        this.url = "";
        this.params = new HashMap();
        this.cookies = new HashMap();
        this.headers = new HashMap();
        this.paramsInPath = new ArrayList();
    }

    /**
     * Builds one host-only cookie per default cookie name, bound to httpUrl's host; a null map
     * from the proxy yields an empty list.
     */
    public static List<Cookie> getDefaultCookie(HttpUrl httpUrl) {
        Cookie.Builder builder;
        Map<String, String> defaultCookies = KwaiHttp.ins().getKwaiHttpConfig().getKwaiHttpProxy().getDefaultCookies();
        if (defaultCookies == null) {
            defaultCookies = new HashMap();
        }
        LinkedList<Cookie> cookieList = new LinkedList<>();
        for (String name : defaultCookies.keySet()) {
            builder = new Cookie.Builder();
            cookieList.add(builder.hostOnlyDomain(httpUrl.host()).name(name).value(defaultCookies.get(name)).build());
        }
        return cookieList;
    }

    public Map<String, String> getCookies() {
        return this.cookies;
    }

    public Map<String, String> getDefaultHeaders() {
        HashMap<String, String> defaultHeaders = KwaiHttp.ins().getKwaiHttpConfig().getKwaiHttpProxy().getDefaultHeaders();
        return defaultHeaders == null ? new HashMap<>() : defaultHeaders;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public Type getResType() {
        return this.mResType;
    }

    public boolean isFormatParams2Json() {
        return this.isFormatParams2Json;
    }

    public int method() {
        return this.requestMethod;
    }

    public Map<String, Object> params() {
        return this.params;
    }

    /**
     * Empty or null names are ignored, and a repeated name replaces the earlier value.
     */
    public void setCookie(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        this.cookies.put(name, value);
    }

    public void setFormatParams2Json(boolean formatParams2Json) {
        this.isFormatParams2Json = formatParams2Json;
    }

    public void setGetUrl(String url) {
        this.url = url;
        this.requestMethod = METHOD_GET;
    }

    public void setHeader(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        this.headers.put(name, value);
    }

    /**
     * Prepends host to whatever url is already set, so it must run after setGetUrl or setPostUrl,
     * which overwrite the url. The factory keeps that order by reading method annotations first.
     */
    public void setHostUrl(String host) {
        this.url = host + this.url;
    }

    /**
     * A null value is kept in params but left out of the GET query string.
     */
    public void setParam(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.params.put(key, value);
    }

    public void setParamInPath(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.paramsInPath.add(value);
    }

    public void setPostUrl(String url) {
        this.url = url;
        this.requestMethod = METHOD_POST;
    }

    public void setRespType(Type type) {
        this.mResType = type;
    }

    public String url() {
        try {
            // Each non-null param adds key=value&, and the last character is then dropped. With
            // url /p and params {a=1}, the builder holds /p?a=1& and returns /p?a=1; with no
            // usable params, the lone ? is dropped. Values are not encoded here, and their order
            // follows the HashMap.
            if (this.requestMethod == METHOD_GET) {
                StringBuilder sb = new StringBuilder(this.url);
                sb.append("?");
                for (Map.Entry<String, Object> entry : this.params.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    } else {
                        sb.append(entry.getKey());
                        sb.append("=");
                        sb.append(entry.getValue().toString());
                        sb.append("&");
                    }
                }
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            } else if (this.requestMethod != METHOD_POST) {
                return this.url;
            } else {
                if (this.paramsInPath.isEmpty()) {
                    return this.url;
                }
                // Path params fill format specifiers in order, for example /u/%s with [42] gives
                // /u/42. A mismatch throws, and the catch below logs it before returning the raw
                // url.
                return String.format(this.url, this.paramsInPath.toArray());
            }
        } catch (Exception e) {
            Flog.e("KwaiHttpRequest", Log.getStackTraceString(e));
        }
        return this.url;
    }
}
