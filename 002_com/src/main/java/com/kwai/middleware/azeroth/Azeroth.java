package com.kwai.middleware.azeroth;

import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.logcat.ILogcatFactory;
import com.kwai.middleware.azeroth.logger.IKwaiLogger;

/**
 * The middleware's entry: holds what the host app handed at init (common params, API requester
 * params) and the logcat factory the SDKs log through.
 */
public final class Azeroth {
  private static final Azeroth INSTANCE = new Azeroth();

  private volatile InitParams mInitParams;
  private volatile ILogcatFactory mLogcatFactory;
  private volatile IKwaiLogger mLogger;

  private Azeroth() {
  }

  public static Azeroth get() {
    return INSTANCE;
  }

  public synchronized Azeroth init(InitParams initParams) {
    mInitParams = initParams;
    Azeroth2.INSTANCE.monitorAppLife(initParams.getCommonParams().getContext());
    return this;
  }

  public boolean isInitialized() {
    return mInitParams != null;
  }

  /** The params of init; throws when init has not run, as nothing else can answer. */
  public InitParams getInitParams() {
    if (mInitParams == null) {
      throw new IllegalStateException("Azeroth is not initialized, call init() first.");
    }
    return mInitParams;
  }

  public InitCommonParams getCommonParams() {
    return getInitParams().getCommonParams();
  }

  public boolean isDebugMode() {
    InitParams params = mInitParams;
    return params != null && params.getCommonParams() != null && params.getCommonParams().isDebugMode();
  }

  public Azeroth setKwaiLogcatFactory(ILogcatFactory factory) {
    mLogcatFactory = factory;
    return this;
  }

  public ILogcatFactory getKwaiLogcatFactory() {
    return mLogcatFactory;
  }

  public Azeroth setLogger(IKwaiLogger logger) {
    mLogger = logger;
    return this;
  }

  /** The logger the host set; null until it sets one. */
  public IKwaiLogger getLogger() {
    return mLogger;
  }
}
