/*
 * Adds one more executor, returned by forRxExecutor, to the pipeline's executor supplier.
 */
package com.velbeno.image.common.executor;

import com.facebook.imagepipeline.core.ExecutorSupplier;

import java.util.concurrent.Executor;

public interface KwaiExecutorSupplier extends ExecutorSupplier {

    Executor forRxExecutor();
}
