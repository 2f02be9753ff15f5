/*
 * Prefer mode that points to one given skin file, stored exactly as passed, which may be null.
 */
package com.teltatra.sdk.allin.plugin.skin_base.mode;

import java.io.File;

public class SpecifiedFileMode implements ISkinPreferMode {
    private File skinFile;

    public SpecifiedFileMode(File skinFile) {
        this.skinFile = skinFile;
    }

    public File getSkinFile() {
        return skinFile;
    }
}
