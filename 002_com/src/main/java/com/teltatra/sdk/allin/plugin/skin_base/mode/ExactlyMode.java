/*
 * Prefer mode that names one skin by its full name, fixed at construction and returned unchanged.
 */
package com.teltatra.sdk.allin.plugin.skin_base.mode;

public class ExactlyMode implements ISkinPreferMode {
    private final String skinFullName;

    public ExactlyMode(String skinFullName) {
        this.skinFullName = skinFullName;
    }

    public String getSkinFullName() {
        return skinFullName;
    }
}
