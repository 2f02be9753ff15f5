/*
 * Declares the contract for wrappers that run named blocks of tasks. Initialization is left
 * entirely to BaseCoreWrapper. Results are returned through an OnBlockTaskCompletionListener
 * callback.
 */
package com.teltatra.sdk.allin.core.wrapper.block;

import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.wrapper.BaseCoreWrapper;

import java.util.Map;

public abstract class BlockBaseWrapper extends BaseCoreWrapper {

    @Override
    public void init(Map<String, String> config, OnWrapperListener onWrapperListener) {
        super.init(config, onWrapperListener);
    }

    /**
     * Subclasses run the tasks registered under blockName with taskParams, then report the outcome
     * to taskCompletionListener.
     */
    public abstract void runBlockTasks(String blockName, Map<String, Object> taskParams, OnBlockTaskCompletionListener taskCompletionListener);

}
