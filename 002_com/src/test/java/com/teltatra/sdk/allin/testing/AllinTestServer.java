/*
 * Swaps the SDK's host table by reflection. start launches the local server and passes its base
 * URL to pointHostsAt. pointHostsAt builds a Properties table that maps every listed host key to
 * that URL and writes it into the AllinHostConstant singleton. start is synchronized, so two
 * callers cannot interleave the field writes.
 */
package com.teltatra.sdk.allin.testing;

import com.teltatra.sdk.allin.core.allin.AllinHostConstant;

import java.lang.reflect.Field;
import java.util.Properties;

import stubs.server.AllinServer;
import stubs.server.LocalServer;

/**
 * Shared by the 002_com tests and the start: starts the local SDK server once and points every
 * host of the SDK's host table at it. The table is the one the code reads from its host assets
 * (insertBytecodeStatus off), filled with the server's address, so the Application's
 * parseAllHost picks it up. Call it before the Application starts (e.g. in @BeforeClass).
 */
public final class AllinTestServer {
    /**
     * Every listed key gets the same base URL. A key left off this list has no entry in the new
     * table.
     */
    private static final String[] HOST_KEYS = {"host", "host_passport", "host_hive", "host_h5", "host_privacy",
            "host_pay", "host_kwai_quick_login", "host_black_tag_quick_login", "host_gateway_pay", "host_oauth",
            "host_wiki_res", "host_wiki_h5", "api_host_ipv6"};

    private AllinTestServer() {
    }

    public static synchronized LocalServer start() {
        LocalServer server = AllinServer.start();
        pointHostsAt(server.baseUrl());
        return server;
    }

    public static void pointHostsAt(String baseUrl) {
        Properties table = new Properties();
        for (String key : HOST_KEYS) {
            table.setProperty(key, baseUrl);
        }
        try {
            // insertBytecodeStatus is cleared before the table is set, so the SDK takes its hosts
            // from hostProperties.
            AllinHostConstant hosts = AllinHostConstant.getINS();
            set(hosts, "insertBytecodeStatus", false);
            set(hosts, "hostProperties", table);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a field that is not found, stops the run with this
            // message.
            throw new IllegalStateException("cannot set the host table", e);
        }
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses, so
        // both fields must be declared there.
        Field field = target.getClass().getDeclaredField(name);
        // Lets the write reach a field that is not public.
        field.setAccessible(true);
        field.set(target, value);
    }
}
