/*
 * Turns an annotated interface method and its call arguments into a KwaiHttpRequest by reflection.
 * The return type's first type argument becomes the response type, and the first GET or POST
 * method annotation sets the url and method. Each parameter's annotations then add a host prefix,
 * params, path params, cookies or headers taken from the matching argument.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.net.annotation.Cookie;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Header;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class KwaiHttpRequestFactory {

    public static KwaiHttpRequest create(Method method, Object[] args) {
        KwaiHttpRequest kwaiHttpRequest = new KwaiHttpRequest();
        parseMethodAnnotation(method, args, kwaiHttpRequest);
        return kwaiHttpRequest;
    }

    private static void parseMethodAnnotation(Method method, Object[] args, KwaiHttpRequest kwaiHttpRequest) {
        // A return type such as Result<User> yields User; a non-generic return type leaves the
        // response type null.
        Type genericReturnType = method.getGenericReturnType();
        if (genericReturnType instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) genericReturnType).getActualTypeArguments();
            if (actualTypeArguments.length > 0) {
                kwaiHttpRequest.setRespType(actualTypeArguments[0]);
            }
        }
        Annotation[] annotations = method.getAnnotations();
        if (annotations != null && annotations.length != 0) {
            // The loop stops at the first GET or POST found, so any later one is ignored;
            // paramToJson is read only from POST.
            for (Annotation annotation : annotations) {
                if (annotation instanceof POST) {
                    POST post = (POST) annotation;
                    kwaiHttpRequest.setPostUrl(post.host() + post.path());
                    kwaiHttpRequest.setFormatParams2Json(post.paramToJson());
                    break;
                } else if (annotation instanceof GET) {
                    GET get = (GET) annotation;
                    kwaiHttpRequest.setGetUrl(get.host() + get.path());
                    break;
                }
            }
        }
        // Each annotation reads the argument of the parameter it is on, so an unannotated
        // parameter, or one with two annotations, shifts no other argument.
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        int length = parameterAnnotations.length;
        for (int i = 0; i < length; i++) {
            for (Annotation paramAnnotation : parameterAnnotations[i]) {
                if (paramAnnotation instanceof HostParam) {
                    // Runs after the method annotation has set the url, so the host is placed in
                    // front of it; a null argument throws on toString().
                    kwaiHttpRequest.setHostUrl(args[i].toString());
                }
                if (paramAnnotation instanceof Param) {
                    Param param = (Param) paramAnnotation;
                    String key = param.value();
                    boolean encoded = param.encoded();
                    // An empty name falls back to the argument's class name, for example
                    // java.lang.String.
                    if (TextUtils.isEmpty(key)) {
                        key = args[i].getClass().getName();
                    }
                    boolean inPath = param.inPath();
                    // URLEncoder.encode(String) uses the platform default charset. The encoded
                    // value is a String, so the Map branch below only sees unencoded arguments.
                    Object value = encoded ? URLEncoder.encode(args[i].toString()) : args[i];
                    if (value instanceof Map) {
                        // Each entry's key must be a String, and each value is stored as its
                        // toString(), so a null value throws.
                        for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                            kwaiHttpRequest.setParam((String) entry.getKey(), entry.getValue().toString());
                            if (inPath) {
                                kwaiHttpRequest.setParamInPath(entry.getValue().toString());
                            } else {
                                kwaiHttpRequest.setParam((String) entry.getKey(), entry.getValue().toString());
                            }
                        }
                    } else if (!inPath) {
                        kwaiHttpRequest.setParam(key, value);
                    } else {
                        // Path values are kept in parameter order and later fill the POST url's
                        // format specifiers.
                        kwaiHttpRequest.setParamInPath(value.toString());
                    }
                } else if (paramAnnotation instanceof Cookie) {
                    Cookie cookie = (Cookie) paramAnnotation;
                    String cookieName = cookie.value();
                    boolean cookieEncoded = cookie.encoded();
                    if (TextUtils.isEmpty(cookieName)) {
                        cookieName = args[i].getClass().getName();
                    }
                    // The name fallback and encoding choice work as for Param; since a class name
                    // is never empty, setCookie keeps every cookie.
                    kwaiHttpRequest.setCookie(cookieName, cookieEncoded ? URLEncoder.encode(args[i].toString()) : args[i].toString());
                } else if (paramAnnotation instanceof Header) {
                    // An empty header name makes setHeader drop the value, and a null argument
                    // throws on toString().
                    kwaiHttpRequest.setHeader(((Header) paramAnnotation).value(), args[i].toString());
                }
            }
        }
    }
}
