package com.velbeno.gateway.pay.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;

import android.app.AlertDialog;

import com.velbeno.gateway.pay.R;
import com.velbeno.gateway.pay.activity.PayYodaWebViewActivity;
import com.velbeno.utility.Utils;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONObject;

public final class WebViewUtils {
  private WebViewUtils() {
  }

  /**
   * 触发H5事件的引用方式
   */
  public static void callJS(WebView webView, String funName, Object param) {

    // Strings and numbers reach the page as a quoted string literal, so the number 5 arrives as
    // the string "5". A null param calls the function with no arguments.
    if (param instanceof CharSequence || param instanceof Number) {
      // 支持非obj的基础类型
      callJs(webView, "javascript:" + funName + "(" + JSONObject.quote(String.valueOf(param)) + ")");

    } else if (param != null) {
      // Other objects are turned into JSON with Gson and then quoted, so the function receives a
      // JSON string, not an object. The replace turns every backslash-n pair left in the quoted
      // text into a real newline character.
      callJs(
          webView,
          ("javascript:" + funName + "(" + JSONObject.quote(Gsons.KSPAY_GSON.toJson(param)) + ")").replace("\\n", "\n"));

    } else {
      callJs(webView, "javascript:" + funName + "()");
    }
  }

  private static void callJs(WebView webView, String jsMethod) {
    // evaluateJavascript exists only from KitKat on and is posted to the UI thread. Older versions
    // run the javascript: URL through loadUrl on the calling thread.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

      Utils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (webView != null) {
            webView.evaluateJavascript(jsMethod, null);
          }
        }
      });

    } else {
      webView.loadUrl(jsMethod);
    }
  }

  /**
   * Returns null for a null or unparsable URI. An activity of this app that handles the URI wins.
   * Otherwise a network URL may open in PayYodaWebViewActivity, and any other intent is returned
   * only when allowUnMatchedAnyUri is set.
   */
  public static Intent createIntentWithAnyUri(Context context, Uri uri, boolean forcePayWebViewActivity,
      boolean allowUnMatchedAnyUri) {
    if (uri == null) {
      return null;
    }
    Intent intent;
    try {
      intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME);
    } catch (URISyntaxException e) {
      return null;
    }
    // With component, selector and URI-grant flags dropped, queryIntentActivities alone picks the
    // target, and the started activity gets no URI permission from this intent.
    intent.setComponent(null);
    intent.setSelector(null);
    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    List<ResolveInfo> resolveInfos =
        context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    if (resolveInfos != null && !resolveInfos.isEmpty()) {
      for (ResolveInfo resolveInfo : resolveInfos) {
        if (context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
          intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
          return intent;
        }
      }
    }

    // 优先使用PayYodaWebViewActivity
    if (forcePayWebViewActivity && URLUtil.isNetworkUrl(uri.toString())) {
      return new PayYodaWebViewActivity.IntentBuilder(context, uri.toString()).build();
    }

    if (!allowUnMatchedAnyUri) {
      return null;
    }

    // allow unmatched uri
    if (resolveInfos != null && !resolveInfos.isEmpty()) {
      // Reached only when no activity of this app matched; the implicit intent is returned only if
      // some activity can handle it.
      return intent;
    }
    return null;
  }

  public static void showSslErrorDialog(Context context, final SslErrorHandler handler) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    // Not cancelable, so the dialog closes only through a button and the handler always gets
    // either proceed or cancel.
    builder.setTitle(R.string.pay_webview_sslerror_title)
        .setMessage(R.string.pay_webview_sslerror_msg)
        .setCancelable(false)
        .setPositiveButton(R.string.pay_webview_sslerror_confirm, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            handler.proceed();
          }
        })
        .setNegativeButton(R.string.pay_webview_sslerror_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            handler.cancel();
          }
        });

    builder.create().show();
  }
}
