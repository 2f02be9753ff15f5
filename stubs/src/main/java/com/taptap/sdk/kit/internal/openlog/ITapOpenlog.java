// Stand-in for the game-store SDK (com.taptap.sdk): event log of a module.
package com.taptap.sdk.kit.internal.openlog;

import java.util.Map;

public interface ITapOpenlog {
    void logEvent(String action, Map<String, String> properties);
}
