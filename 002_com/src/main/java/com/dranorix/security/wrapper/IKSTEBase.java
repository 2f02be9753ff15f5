/*
 * The single call the facade makes into the KSTE engine. It takes scene, service, source, flags,
 * extra bytes and a timeout, and returns a KSTEWrapperResult.
 */
package com.dranorix.security.wrapper;

import com.dranorix.security.configs.KSTEWrapperResult;

/**
 * The KSTE engine of the security SDK, as the facade calls it.
 */
public interface IKSTEBase {
    KSTEWrapperResult invoke(String scene, String service, String source, int flags, byte[] extra,
            int timeout);
}
