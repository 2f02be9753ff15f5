// Routes of the stand-in SDK server (see AllinServer) for the paths this part's code calls.
package stubs.server.routes;

import stubs.server.LocalServer;

public final class PluginsRoutes {
    private PluginsRoutes() {
    }

    public static void register(LocalServer server) {
    }
}
