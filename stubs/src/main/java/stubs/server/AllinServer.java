// Stand-in for the servers of the second SDK (002_com): one local server on 127.0.0.1 with the routes each part's code calls.
package stubs.server;

import stubs.server.routes.CoreRoutes;
import stubs.server.routes.LibsRoutes;
import stubs.server.routes.PayRoutes;
import stubs.server.routes.PlatformRoutes;
import stubs.server.routes.PluginsRoutes;
import stubs.server.routes.ToolsRoutes;
import stubs.server.routes.WebRoutes;

public final class AllinServer {
    private static LocalServer server;

    private AllinServer() {
    }

    public static synchronized LocalServer start() {
        if (server == null) {
            LocalServer s = new LocalServer();
            CoreRoutes.register(s);
            PlatformRoutes.register(s);
            PluginsRoutes.register(s);
            ToolsRoutes.register(s);
            WebRoutes.register(s);
            LibsRoutes.register(s);
            PayRoutes.register(s);
            server = s.start();
        }
        return server;
    }
}
