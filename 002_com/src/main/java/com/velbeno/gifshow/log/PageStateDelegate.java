/*
 * Forwards activity lifecycle events to an ILogBinder, naming each activity by its hashCode as a
 * decimal string. If no binder exists or a call throws, the matching retry method creates a
 * LogBinderHook from the context when the binder is null and tries once more, printing a second
 * failure instead of throwing. isLastPage asks the binder, or counts the local ActivityStack when
 * there is none.
 */
package com.velbeno.gifshow.log;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import com.velbeno.gifshow.log.service.ILogBinder;
import com.velbeno.gifshow.log.service.LogBinderHook;

public class PageStateDelegate implements PageStateCallback {

  private final Context mContext;
  private final ActivityStack mStack;
  private ILogBinder mLogBinder;


  PageStateDelegate(Context context, ILogBinder logBinder, ActivityStack stack) {
    mLogBinder = logBinder;
    mContext = context;
    mStack = stack;
  }

  @Override
  public void onPageCreate(Activity pageKey) {
    // The same activity yields the same key in onPageCreate and onPageDestroy, which lets the
    // binder pair the two calls.
    String key = String.valueOf(pageKey.hashCode());
    try {
      if (mLogBinder != null) {
        mLogBinder.onPageCreate(key);
      } else {
        retryAddPage(key);
      }
    } catch (Exception e) {
      retryAddPage(key);
    }
  }

  @Override
  public void beforePageCreate(){
    try{
      if(mLogBinder != null){mLogBinder.beforePageCreate();}
      else{retrySaveBeforePageCreate();}
    }catch (Exception e){
      retrySaveBeforePageCreate();
    }
  }

  @Override
  public void onPageDestroy(Activity pageKey) {
    String key = String.valueOf(pageKey.hashCode());
    try {
      if (mLogBinder != null) {
        mLogBinder.onPageDestroy(key);
      } else {
        retryDestroyPage(key);
      }
    } catch (Exception e) {
      retryDestroyPage(key);
    }
  }

  /**
   * Without a binder, a missing stack or one holding at most one activity record counts as the
   * last page; a RemoteException from the binder reaches the caller.
   */
  @Override
  public boolean isLastPage() throws RemoteException {
    if (mLogBinder != null) {
      return mLogBinder.isLastPage();
    } else {
      return mStack == null || mStack.getActivityRecords().size() <= 1;
    }
  }

  private void retrySaveBeforePageCreate() {
    if (mLogBinder == null) {
      // The hook stays in mLogBinder, so later calls go to it directly.
      mLogBinder = new LogBinderHook(mContext);
    }
    try {
      mLogBinder.beforePageCreate();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private void retryAddPage(String key) {
    if (mLogBinder == null) {
      mLogBinder = new LogBinderHook(mContext);
    }

    try {
      mLogBinder.onPageCreate(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void retryDestroyPage(String key) {
    if (mLogBinder == null) {
      mLogBinder = new LogBinderHook(mContext);
    }
    try {
      mLogBinder.onPageDestroy(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
