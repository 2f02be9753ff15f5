/*
 * Shows short toasts through the global GlobalConfig.CONTEXT. Nothing is shown while that context
 * is null or the text is empty. toast and fail behave the same, and both end in show.
 */
package com.velbeno.gateway.pay.toast;

import android.widget.Toast;

import com.velbeno.utility.GlobalConfig;
import com.velbeno.utility.TextUtils;
import com.velbeno.utility.Utils;

/**
 * Short toasts of the pay flow; empty texts show nothing.
 */
public final class PayToast {

  private PayToast() {
  }

  public static void toast(String text) {
    show(text);
  }

  public static void fail(String text) {
    show(text);
  }

  public static void fail(int resId) {
    // The context is checked before getString because the lookup needs it. A resource id that does
    // not exist still throws from getString.
    if (GlobalConfig.CONTEXT != null) {
      show(GlobalConfig.CONTEXT.getString(resId));
    }
  }

  private static void show(String text) {
    // The null check runs on the calling thread, before anything is posted.
    if (TextUtils.isEmpty(text) || GlobalConfig.CONTEXT == null) {
      return;
    }
    // The toast is made inside the posted task, so callers on any thread, such as network
    // callbacks, can use these methods.
    Utils.runOnUiThread(() -> Toast.makeText(GlobalConfig.CONTEXT, text, Toast.LENGTH_SHORT).show());
  }
}
