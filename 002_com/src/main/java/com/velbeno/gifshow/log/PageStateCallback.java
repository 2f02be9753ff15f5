/*
 * Implementations receive page creation and destruction as Activity objects; isLastPage declares
 * RemoteException, so an answer may come through a binder call.
 */
package com.velbeno.gifshow.log;

import android.app.Activity;
import android.os.RemoteException;

/**
 * Page lifecycle as the log module follows it.
 */
public interface PageStateCallback {
  void onPageCreate(Activity pageKey);

  void beforePageCreate();

  void onPageDestroy(Activity pageKey);

  boolean isLastPage() throws RemoteException;
}
