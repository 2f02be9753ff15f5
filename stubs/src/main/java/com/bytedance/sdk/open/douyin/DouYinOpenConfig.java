// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which Maven Central does not serve: only the members the share plugin calls.

package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
