/*
 * Bundles three okhttp3 callbacks in one object: authentication challenges go to a_2.a, HTTP log
 * lines go to PlatformLogger.log2, and hostname lookups go to c_2.a. Each callback returns that
 * call's result unchanged. Two static helpers append a number to a prefix string.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Authenticator;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Dns;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Request;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Response;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Route;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.a_2;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.c_2;

import java.util.List;

public final class KwaiHttpAdapter implements Authenticator, HttpLoggingInterceptor.Logger, Dns {

    @Override
    public Request authenticate(Route route, Response response) {
        return a_2.a(route, response);
    }

    @Override
    public void log(String message) {
        PlatformLogger.log2(message);
    }

    @Override
    public List lookup(String hostname) {
        return c_2.a(hostname);
    }

    /**
     * For example, concatLong("id=", 5L) gives "id=5"; a null prefix throws NullPointerException
     * from the StringBuilder constructor.
     */
    public static String concatLong(String prefix, long value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concatInt(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }
}
