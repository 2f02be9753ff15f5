/*
 * Decodes images through the standard DecodeProducer with two additions. Before delegating, it
 * writes the producer context id into the request's decode options when they are of the extended
 * type. It also wraps the downstream consumer so that decode progress goes to an optional listener
 * on the extended request type. Results, failures and cancellation pass through the wrapper
 * unchanged.
 */
package com.velbeno.image.producers;

import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.ByteArrayPool;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.CloseableReferenceFactory;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.DecodeProducer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.image.metrics.KwaiRequestListenerExt;
import com.velbeno.image.request.KwaiImageDecodeOptions;
import com.velbeno.image.request.KwaiImageRequest;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public class CustomeDecodeProducer extends DecodeProducer {
    public CustomeDecodeProducer(
            ByteArrayPool byteArrayPool,
            Executor decodeExecutor,
            ImageDecoder imageDecoder,
            ProgressiveJpegConfig progressiveJpegConfig,
            boolean downsampleEnabled,
            boolean downsampleEnabledForNetwork,
            boolean decodeCancellationEnabled,
            Producer<EncodedImage> inputProducer,
            int maxBitmapSize,
            CloseableReferenceFactory closeableReferenceFactory,
            @Nullable final Runnable reclaimMemoryRunnable,
            Supplier<Boolean> recoverFromDecoderOOM) {
        // Every argument is handed to DecodeProducer as received; this class adds no state of its
        // own.
        super(byteArrayPool,
                decodeExecutor,
                imageDecoder,
                progressiveJpegConfig,
                downsampleEnabled,
                downsampleEnabledForNetwork,
                decodeCancellationEnabled,
                inputProducer,
                maxBitmapSize,
                closeableReferenceFactory,
                reclaimMemoryRunnable,
                recoverFromDecoderOOM);
    }

    @Override
    public void produceResults(Consumer<CloseableReference<CloseableImage>> consumer,
                               final ProducerContext producerContext) {
        // Wraps the caller's consumer only to intercept progress; the other three callbacks
        // forward directly.
        Consumer<CloseableReference<CloseableImage>> newConsumer = new Consumer<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResult(CloseableReference<CloseableImage> newResult, int status) {
                consumer.onNewResult(newResult, status);
            }

            @Override
            public void onFailure(Throwable t) {
                consumer.onFailure(t);
            }

            @Override
            public void onCancellation() {
                consumer.onCancellation();
            }

            @Override
            public void onProgressUpdate(float progress) {
                // Only the extended request type with a non-null listener gets the extra progress
                // report; other requests just pass progress downstream.
                ImageRequest request = producerContext.getImageRequest();
                if (request instanceof KwaiImageRequest) {
                    KwaiRequestListenerExt requestListenerExt = ((KwaiImageRequest) request).getKwaiRequestListenerExt();
                    if (requestListenerExt != null) {
                        requestListenerExt.onProgressUpdate(progress);
                    }
                }
                // The downstream consumer receives progress after the extra listener, whether or
                // not that listener exists.
                consumer.onProgressUpdate(progress);
            }
        };

        // set unique key to decode options
        ImageDecodeOptions decodeOptions = producerContext.getImageRequest().getImageDecodeOptions();
        // Decode options of any other type are left untouched.
        if (decodeOptions instanceof KwaiImageDecodeOptions) {
            // The options object from the request is changed in place, so the key set here is the
            // one decoding sees.
            String uniqueKey = producerContext.getId();
            ((KwaiImageDecodeOptions) decodeOptions).setUniqueKey(uniqueKey);
        }
        // The key is set before delegating so the decode started by the superclass already finds
        // it.
        super.produceResults(newConsumer, producerContext);
    }
}
