/*
 * Eager singleton for server setup. initAliyunDNS only sets the static DhHttpDns.initAliDns flag
 * and logs, so its effect depends on the code that reads that flag.
 */
package com.dh.server;

import android.content.Context;

import com.dh.framework.utils.DhHttpDns;
import com.dh.logsdk.log.Log;

/**
 * 服务相关初始化
 */
public final class DHServer {
    private static final DHServer instance = new DHServer();

    private DHServer() {
    }

    public static DHServer getInstance() {
        return instance;
    }

    /**
     * Turns on the public HTTP-DNS resolver as the fallback of the HTTP client.
     */
    public void initAliyunDNS(Context context) {
        DhHttpDns.initAliDns = true;
        Log.d("DHServer", "aliyun dns on");
    }
}
