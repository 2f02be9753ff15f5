// Stand-in for the game-store SDK (com.taptap.sdk): the review module's tracker with its open-log service.
package com.taptap.sdk.review.internal;

import com.taptap.sdk.kit.internal.openlog.ITapOpenlog;

public class ReviewTracker {
    public static final OpenLogService openLogService = new OpenLogService();

    public static class OpenLogService {
        public ITapOpenlog obtainOpenlog(String module, String version) {
            return (action, properties) -> {
            };
        }
    }
}
