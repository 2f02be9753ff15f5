/*
 * Pairs each carrier with a fixed numeric value and a lowercase type string; UNKNOWN holds value 0
 * and type "unknown" for any carrier outside the other three.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model;

/**
 * Mobile carriers of the one-tap login. The value keys the option "communication_operator" and
 * the reports; the type keys the property "telecom_operator_config".
 */
public enum OperatorType {
    UNKNOWN(0, "unknown"),
    CMCC(1, "cmcc"),
    CUCC(2, "cucc"),
    CTCC(3, "ctcc");

    private final int value;
    private final String type;

    OperatorType(int value, String type) {
        this.value = value;
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
