// Stand-in for the vendor open SDK com.kwai.opensdk (share to the ks app), which no registry serves: only the members the share plugin calls.

package com.kwai.opensdk.sdk.model.base;

public class BaseResp {
    /** 1 success, 0 cancel, negative values errors. */
    public int errorCode;
    public String errorMsg;
    public String transaction;
    public String command;
}
