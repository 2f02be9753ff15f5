// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which Maven Central does not serve: only the members the share plugin calls.

package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public String callerLocalEntry;

    public abstract int getType();
}
