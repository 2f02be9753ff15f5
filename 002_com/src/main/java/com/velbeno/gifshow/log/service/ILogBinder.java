/*
 * Mirrors PageStateCallback, but pages are passed as String keys instead of Activity objects, and
 * every call may throw RemoteException.
 */
package com.velbeno.gifshow.log.service;

import android.os.RemoteException;

/**
 * Page lifecycle sent to the log process, pages keyed by the activity's hash.
 */
public interface ILogBinder {
  void onPageCreate(String key) throws RemoteException;

  void beforePageCreate() throws RemoteException;

  void onPageDestroy(String key) throws RemoteException;

  boolean isLastPage() throws RemoteException;
}
