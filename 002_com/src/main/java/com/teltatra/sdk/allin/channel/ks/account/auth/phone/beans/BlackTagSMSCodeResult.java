package com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans;

/**
 * Reply of the legacy SMS code request.
 */
public class BlackTagSMSCodeResult extends BaseResultBean {
}
