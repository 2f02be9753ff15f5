/*
 * Shows the loading view that the app's PayCustomLoadingViewConfig renders, and reports its state
 * through the default EventBus. startPayLoadingActivity passes the params in the intent. onCreate
 * reads them, asks the config to render, and posts the outcome. A PayLoadingCloseEvent posted from
 * elsewhere finishes the page.
 */
package com.velbeno.gateway.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.kwai.sdk.pay.api.PayCustomLoadingViewConfig;
import com.kwai.sdk.pay.api.callback.PayCustomLoadingViewCallback;
import com.kwai.sdk.pay.api.parmas.PayCustomLoadingViewParams;
import com.velbeno.gateway.pay.PayLoadingCloseEvent;
import com.velbeno.gateway.pay.PayLoadingResultEvent;
import com.velbeno.gateway.pay.api.PayManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the app's custom (popup) loading view; its state goes out as PayLoadingResultEvent
 * (1 shown, 2 failed, 3 cancelled) and a PayLoadingCloseEvent closes it.
 */
public class PayLoadingActivity extends FragmentActivity {

  private static final String KEY_PARAMS = "loading_params";

  public static void startPayLoadingActivity(FragmentActivity activity,
      PayCustomLoadingViewParams params) {
    Intent intent = new Intent(activity, PayLoadingActivity.class);
    // params travel as a Serializable extra and are read back by onCreate under the same key.
    intent.putExtra(KEY_PARAMS, params);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered before any early finish, so the unregister in onDestroy always has a matching
    // register.
    EventBus.getDefault().register(this);
    PayCustomLoadingViewParams params =
        (PayCustomLoadingViewParams) getIntent().getSerializableExtra(KEY_PARAMS);
    PayCustomLoadingViewConfig config = PayManager.getInstance().getPayCustomLoadingViewConfig();
    // Without a config from PayManager or params in the intent there is nothing to draw, so
    // failure (2) is posted and the page closes.
    if (config == null || params == null) {
      EventBus.getDefault().post(new PayLoadingResultEvent(2));
      finish();
      return;
    }
    config.renderLoadingView(this, params, new PayCustomLoadingViewCallback() {
      @Override
      public void onSuccess(@Nullable ViewGroup view) {
        // A null view leaves the default content, yet shown (1) is still posted.
        if (view != null) {
          setContentView(view);
        }
        EventBus.getDefault().post(new PayLoadingResultEvent(1));
      }

      @Override
      public void onCancel() {
        // 3 is posted before finishing, so listeners hear of it as the page closes.
        EventBus.getDefault().post(new PayLoadingResultEvent(3));
        finish();
      }

      @Override
      public void onFailed(@Nullable Throwable throwable) {
        EventBus.getDefault().post(new PayLoadingResultEvent(2));
        finish();
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PayLoadingCloseEvent event) {
    finish();
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
}
