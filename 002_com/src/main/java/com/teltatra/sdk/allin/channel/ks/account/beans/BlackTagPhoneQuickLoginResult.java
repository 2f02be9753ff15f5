package com.teltatra.sdk.allin.channel.ks.account.beans;

import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.BaseResultBean;

/**
 * Reply of the legacy phone one-tap login.
 */
public class BlackTagPhoneQuickLoginResult extends BaseResultBean {
}
