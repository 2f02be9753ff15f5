/*
 * Declares a single inject method through which implementors are handed an IContainer instance.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.container;

public interface IContainerDelegate {

  void inject(IContainer iContainer);
}
