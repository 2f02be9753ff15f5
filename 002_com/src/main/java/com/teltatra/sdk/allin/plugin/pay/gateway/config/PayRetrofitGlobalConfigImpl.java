package com.teltatra.sdk.allin.plugin.pay.gateway.config;

import com.velbeno.gateway.pay.api.RetrofitGlobalConfig;

/**
 * HTTP client settings handed to the pay SDK: its defaults (15 s timeout).
 */
public class PayRetrofitGlobalConfigImpl implements RetrofitGlobalConfig {
}
