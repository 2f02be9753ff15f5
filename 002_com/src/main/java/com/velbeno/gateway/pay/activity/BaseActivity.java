/*
 * Common parent of the pay activities that keeps PayLoadingManager's current page in step with the
 * page in front.
 */
package com.velbeno.gateway.pay.activity;

import androidx.fragment.app.FragmentActivity;

import com.velbeno.gateway.pay.loading.PayLoadingManager;

/**
 * Base of the pay pages: each names its page, which becomes the loading manager's current page
 * while it is in front.
 */
public abstract class BaseActivity extends FragmentActivity {

  public abstract String getPageName();

  public abstract String getPageType();

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so returning to a page makes it current again.
    PayLoadingManager.getInstance().setCurrentPage(getPageName());
  }
}
