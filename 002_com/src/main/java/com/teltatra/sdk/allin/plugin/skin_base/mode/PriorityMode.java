/*
 * Prefer mode with an optional comparator over file name strings. The no-arg constructor leaves it
 * null, and LoadStrategy uses this mode by default.
 */
package com.teltatra.sdk.allin.plugin.skin_base.mode;

import java.util.Comparator;

public class PriorityMode implements ISkinPreferMode {
    private Comparator<String> fileComparator;

    public PriorityMode() {
    }

    public PriorityMode(Comparator<String> fileComparator) {
        this.fileComparator = fileComparator;
    }

    public Comparator<String> getFileComparator() {
        return fileComparator;
    }
}
