/*
 * Declares three operations a container implementation must provide: finishing, going back, and
 * setting screen orientation.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.container;

public interface IContainer {

  void onFinish();

  void onGoBack();

  void setScreenOrientation(int orientation);
}
