/*
 * Callback that receives a path animation's phase, forwards or in reverse.
 */
package com.kwai.library.widget.refresh.utils;

/**
 * Follows the phase of a path drawing animation.
 */
public interface PathPhaseUpdateListener {
    void setPhase(float phase);

    void setPhaseReverse(float phase);
}
