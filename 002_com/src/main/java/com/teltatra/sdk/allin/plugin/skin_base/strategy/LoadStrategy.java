/*
 * Base strategy that holds the prefer mode for subclasses to consult in preferSkinFile. The
 * default is a PriorityMode without a comparator.
 */
package com.teltatra.sdk.allin.plugin.skin_base.strategy;

import com.teltatra.sdk.allin.plugin.skin_base.mode.ISkinPreferMode;
import com.teltatra.sdk.allin.plugin.skin_base.mode.PriorityMode;

abstract public class LoadStrategy implements ILoadStrategy {
    protected ISkinPreferMode skinPreferMode = new PriorityMode();

    public LoadStrategy() {
    }

    /**
     * Passing null replaces the default mode with null.
     */
    public LoadStrategy(ISkinPreferMode skinPreferMode) {
        this.skinPreferMode = skinPreferMode;
    }

    public ISkinPreferMode getSkinPreferMode() {
        return skinPreferMode;
    }
}
