/*
 * Bundle the host passes to the Java holder's init: the common, camera and API requester params,
 * and the sdkConfigRequestBkgIntervalMs interval.
 */
package com.kwai.middleware.azeroth.configs;

import com.kwai.middleware.azeroth.network.InitApiRequesterParams;

/**
 * What the host app hands the middleware at init.
 */
public interface InitParams {
  InitCommonParams getCommonParams();

  InitCameraSdkParams getCameraSdkParams();

  InitApiRequesterParams getApiRequesterParams();

  long sdkConfigRequestBkgIntervalMs();
}
