package com.teltatra.sdk.allin.plugin.customerservice;

/**
 * Supplies a no-op preRequestPassport. TeltatraCustomerService calls it only on plugins that
 * extend this class.
 */
public abstract class AbsCustomerService implements ICustomerService {
    public void preRequestPassport() {

    }
}
