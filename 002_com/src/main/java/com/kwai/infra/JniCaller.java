/*
 * Runs a native call through a callback and, on UnsatisfiedLinkError, runs it exactly once more; a
 * second failure propagates, and objectCall hands back the callback's result uncast.
 */
package com.kwai.infra;

class JniCaller {
    interface ObjectCaller {
        public Object call();
    }

    static Object objectCall(ObjectCaller caller) {
        Object result = null;
        try {
            result = caller.call();
        } catch (UnsatisfiedLinkError error) {
            result = caller.call();
        }
        return result;
    }

    interface VoidCaller {
        public void call();
    }

    static void voidCall(VoidCaller caller) {
        try {
            caller.call();
        } catch (UnsatisfiedLinkError error) {
            caller.call();
        }
    }
}
