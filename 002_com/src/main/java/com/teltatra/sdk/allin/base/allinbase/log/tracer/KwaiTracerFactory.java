/*
 * Gives one shared factory instance, which the nested holder class creates lazily on the first
 * getInstance call; newTracer builds a new KwaiTracer on each call.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer;

public class KwaiTracerFactory {

    private KwaiTracerFactory() {

    }

    public static KwaiTracerFactory getInstance() {
        return Holder.INS;
    }

    public KwaiTracer newTracer(KwaiTracerConfig config) {
        return new KwaiTracer(config);
    }

    public static class Holder {
        private static KwaiTracerFactory INS = new KwaiTracerFactory();

        private Holder() {
        }
    }
}
