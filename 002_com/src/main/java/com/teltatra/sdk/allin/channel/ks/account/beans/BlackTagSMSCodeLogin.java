package com.teltatra.sdk.allin.channel.ks.account.beans;

import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.BaseResultBean;

/**
 * Reply of the legacy SMS code login.
 */
public class BlackTagSMSCodeLogin extends BaseResultBean {
}
