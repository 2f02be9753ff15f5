/*
 * Fetches encoded images from the network by building a fetch state from the consumer and producer
 * context, then starting the fetcher with a callback that routes its three outcomes. A successful
 * response goes to the inherited onResponse. Failure and cancellation are handled here: they
 * report to the producer listener under the name "NetworkFetchProducer", then notify the consumer.
 * The class keeps its own reference to the fetcher for creating the fetch state, fetching, and
 * building the extra map.
 */
package com.velbeno.image.producers;

import com.facebook.common.memory.ByteArrayPool;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetchProducer;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.annotation.Nullable;

public class KwaiNetworkFetchProducer extends NetworkFetchProducer {
    private final NetworkFetcher<FetchState> mNetworkFetcher;

    public KwaiNetworkFetchProducer(
            PooledByteBufferFactory pooledByteBufferFactory,
            ByteArrayPool byteArrayPool,
            NetworkFetcher<FetchState> networkFetcher) {
        super(pooledByteBufferFactory, byteArrayPool, networkFetcher);
        mNetworkFetcher = networkFetcher;
    }

    @Override
    public void produceResults(
            final Consumer<EncodedImage> consumer,
            final ProducerContext context) {
        // Start is reported under the same producer name that the finish calls use, so the
        // listener can pair them.
        context.getProducerListener().onProducerStart(context, "NetworkFetchProducer");
        // The fetch state carries the consumer, context and listener that every callback below
        // reads back.
        final FetchState fetchState = mNetworkFetcher.createFetchState(consumer, context);
        mNetworkFetcher.fetch(
                fetchState,
                new NetworkFetcher.Callback() {
                    @Override
                    public void onResponse(InputStream response, int responseLength) throws IOException {
                        // Successful data is handled by the inherited response logic, which reads
                        // and passes on the stream.
                        KwaiNetworkFetchProducer.this.onResponse(fetchState, response, responseLength);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        KwaiNetworkFetchProducer.this.onFailure(fetchState, throwable);
                    }

                    @Override
                    public void onCancellation() {
                        KwaiNetworkFetchProducer.this.onCancellation(fetchState);
                    }
                });
    }

    private void onFailure(FetchState fetchState, Throwable e) {
        // Byte size -1 is passed because no received size is known when the fetch fails.
        Map<String, String> extraMap = getExtraMap(fetchState, -1);
        fetchState
                .getListener()
                .onProducerFinishWithFailure(
                        fetchState.getContext(), "NetworkFetchProducer", e, extraMap);
        // Marks the network as the last producer reached, with false for an unsuccessful result.
        fetchState
                .getListener()
                .onUltimateProducerReached(fetchState.getContext(), "NetworkFetchProducer", false);
        // The consumer is told last, after both listener reports.
        fetchState.getConsumer().onFailure(e);
    }

    private void onCancellation(FetchState fetchState) {

        // Unlike failure, cancellation reports no ultimate-producer event.
        Map<String, String> extraMap = getExtraMap(fetchState, -1);
        fetchState
                .getListener()
                .onProducerFinishWithCancellation(fetchState.getContext(), "NetworkFetchProducer", extraMap);
        fetchState.getConsumer().onCancellation();
    }

    @Nullable
    private Map<String, String> getExtraMap(FetchState fetchState,
                                            int byteSize) {
        // Returns null without asking the fetcher when the listener does not need extra data, so
        // the fetcher does no extra work.
        if (!fetchState.getListener().requiresExtraMap(fetchState.getContext(), "NetworkFetchProducer")) {
            return null;
        }
        return mNetworkFetcher.getExtraMap(fetchState, byteSize);
    }
}
