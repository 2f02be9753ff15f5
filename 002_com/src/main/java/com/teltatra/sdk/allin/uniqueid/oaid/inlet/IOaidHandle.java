/*
 * A way of reading the OAID: supported() says whether it applies, and doHandle answers through the
 * getter.
 */
package com.teltatra.sdk.allin.uniqueid.oaid.inlet;

/**
 * One device vendor's way of reading the OAID.
 */
public interface IOaidHandle {
    boolean supported();

    void doHandle(IOaidGetter getter);
}
