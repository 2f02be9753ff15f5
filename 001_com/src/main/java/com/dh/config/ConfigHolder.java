/*
 * Has no members, and its private constructor blocks any instance.
 */
package com.dh.config;

public final class ConfigHolder {
    private ConfigHolder() {}
}
