/*
 * The parameters the app supplies to the security facade at init.
 */
package com.dranorix.security.configs;

/**
 * What the app gives the security facade at init.
 */
public interface IMXSecInitParams {
    MXSecCommonParams getCommonParams();
}
