/*
 * A no-op Segment: every create call returns this instance or a fresh no-op span, every getter
 * returns an empty string, and commit and the server context setter do nothing.
 */
package com.kwai.infra;

/**
 * The segment handed out while the native trace library is not loaded: it records nothing and
 * calls no native code; its sub segments and spans are dummies too.
 */
public class DummySegment extends Segment {

    /**
     * The given native context is ignored, and 0 is passed to the parent constructor instead.
     */
    public DummySegment(long nativeContext) {
        super(0);
    }

    @Override
    public Segment createSegment() {
        // Returning itself lets callers nest segments freely while all share one no-op instance.
        return this;
    }

    @Override
    public Segment createSegment(String sub) {
        return this;
    }

    @Override
    public Span createSpan(String sub) {
        // A new span on each call, all of whose methods do nothing.
        return new DummySpan();
    }

    @Override
    public Span getTopSpan() {
        return new DummySpan();
    }

    @Override
    public String getTraceContext() {
        return "";
    }

    @Override
    public String getTraceId() {
        return "";
    }

    @Override
    public void setServerTraceContext(String serverTraceContext) {
    }

    @Override
    public String getServerTraceId() {
        return "";
    }

    @Override
    public void commit() {
    }

    /** A span that records nothing. */
    private static final class DummySpan extends Span {
        DummySpan() {
            // Constructed with 0, like the segment.
            super(0);
        }

        @Override
        public void release() {
        }

        @Override
        public void stopSpan() {
        }

        @Override
        public void setErrorOccurred() {
        }

        @Override
        public void addTag(String key, String value) {
        }
    }
}
