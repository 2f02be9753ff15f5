/*
 * Shows a web page in a full-screen dialog and reports results through mCallback. newInstance puts
 * the URL into the arguments, onCreate reads it back, and onCreateView sets up the WebView and
 * then loads it. Clicked links are intercepted. Non-http schemes become ACTION_VIEW intents for
 * other apps. http(s) links load in place, except the pay callback path, which closes the dialog
 * and passes the URL on. The back key, onBack and webClose share goBackIfPossible, so history is
 * walked back before the dialog is cancelled. JsBridge gets this dialog as its
 * PlatformDialogListener, so page script can trigger onBack and webClose.
 */
package com.dh.api.web;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.JsBridge;
import com.dh.platform.listener.PlatformDialogListener;
import com.dh.platform.widget.DHPlatformBaseDialog;

public class WebDialog extends DHPlatformBaseDialog implements PlatformDialogListener{
	private WebView webView;
	private ProgressBar progressBar;
	private boolean urlReloaded = false;
	private String placeholder = "";
	private String pageUrl = "";
	@SuppressLint("NewApi")
	public static WebDialog newInstance(String url) {
		WebDialog dialog = new WebDialog();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1: no title
		this.setStyle(1, android.R.style.Theme_NoTitleBar_Fullscreen);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// With no arguments pageUrl stays "", and that empty URL is what gets loaded.
			pageUrl = bundle.getString("url");
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Only the ACTION_UP of the back key is consumed. It steps back in page history, or
		// cancels the dialog when there is none, instead of the default dismiss.
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean isConsume = false;
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (!goBackIfPossible()) {
							cancelDialog();
						}
						isConsume = true;
					}
				}
				return isConsume;
			}
		});
		return dialog;
	}
	
	public void clearWebHistory() {
		if (webView != null) {
			webView.clearHistory();
		} else {
			Log.d("tryClearHistory", "webView is null");
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflates the "dh_pay_web_dialog" layout through the base dialog; the three views below
		// are looked up in it by resource name.
		View view = super.onCreateView(inflater, container, false, "dh_pay_web_dialog");
		view.setBackgroundResource(android.R.color.transparent);
		progressBar = (ProgressBar) DHUIHelper.findViewById(view, "dh_web_pb", mCtx);
		webView = (WebView) DHUIHelper.findViewById(view, "dh_web", mCtx);
		ImageView mClose = (ImageView) DHUIHelper.findViewById(view, "dh_web_close", mCtx);
		if (mClose != null) {
			mClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing with the button reports (2, 1) after dismissing.
					dismiss();
					if (mCallback != null) {
						mCallback.onDHSDKResult(2, 1, "user close web");
					}
				}
			});
		}

		// Setup runs before loadUrl so the clients and the JS bridge are in place for the first
		// page.
		setupWebView(webView);
		
		if (getDialog() != null && getDialog().getWindow() != null) {
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		
		webView.loadUrl(pageUrl);
		Log.d("loadUrl:" + pageUrl);
		return view;
	}
	
	private void reloadUrl(WebView webview, String url) {
		urlReloaded = true;
		Log.d("reloadUrl:" + url);
		webview.loadUrl(url);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(WebView webView) {
		// 激活WebView为活跃状态，能正常执行网页的响应
		webView.requestFocus();
		webView.setInitialScale(100);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 支持js
		settings.setJavaScriptEnabled(true);
		// 关闭缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setBlockNetworkImage(false);
		// 关闭“保存密码”提示框
		settings.setSavePassword(false);
		// 禁用WebView中的File协议
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		// 移除系统默认注入的JS接口
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		// Load errors are only logged and the failed page stays visible.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				String result = "errorCode:" + errorCode + ", desc:" + description + ", failingUrl:" + failingUrl; 
				Log.d("onReceiveError: " + result);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that load, with no prompt.
				handler.cancel();
			}

			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("shouldOverrideUrlLoading: " + url);
				// Returning true means this code decided the navigation itself. The only false is
				// the offline case, where WebView goes on and loads the URL after the toast.
				boolean handled = true;
				// The "http" prefix covers https as well; every other scheme is handed to the
				// system.
				if (!url.startsWith("http")) {
					try{
						if(url.startsWith("momo:")){
							// For "momo:" URLs, braces and backslashes are percent-encoded before
							// parsing, e.g. "momo:{a}" becomes "momo:%7Ba%7D".
							url = url.replace("{", "%7B").replace("}", "%7D").replace("\\", "%5C").replace("\\", "%5C");
							Log.d("momo转义后url:"+url);
						}
						Context context = view.getContext();
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						if (intent != null) {
							view.stopLoading(); 
							// If no app handles the intent, startActivity throws
							// ActivityNotFoundException, which is caught and printed below.
							context.startActivity(intent);
						} else {
							Log.d( "parseUri is null");
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (!DHDeviceUtils.isNetConnected(mCtx)) {
						DHUIHelper.ShowToast(mCtx, DHResourceUtils.getString("dh_err_no_connection", mCtx));
						return false;
					}
					if (!DHTextUtils.isEmpty(url)) {
						// Matching this path closes the dialog and gives the full URL to the
						// callback as (100, 100, url); the page itself is never loaded.
						if (url.contains("/app_pay/GamePayCallback.aspx")) {
							dismiss();
							if (mCallback != null) {
								mCallback.onDHSDKResult(100, 100, url);
							}
						} else {
							// Loaded by hand because true is returned, so WebView would otherwise
							// not follow the link.
							view.loadUrl(url);
						}
					}
				}
				return handled;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("onPageStarted --->>> " + url); 
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("onPageFinished --->>> " + url); 
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.v("progress: " + newProgress);
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Returning false after the toast lets WebView show its default alert as well.
				DHUIHelper.ShowToast(mCtx, message);
				// 显示Toast后交由WebView默认处理
				return false;
			}
			
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				StringBuilder builder = new StringBuilder();
				builder.append("onConsoleMessage, ");
				builder.append("msg:").append(consoleMessage.message())
						.append(", ").append("lineNumber: ").append(consoleMessage.lineNumber()).append(", ")
						.append("sourceId: ").append(consoleMessage.sourceId());
				Log.d(builder.toString());
				return super.onConsoleMessage(consoleMessage);
			}
		});
		// Page script reaches the bridge as "CDLAndroid"; passing this gives it the onBack and
		// webClose hooks.
		webView.addJavascriptInterface(new JsBridge(mCtx, webView, this), "CDLAndroid");
	}

	private void setErrorPageVisible(boolean flag) {
		webView.setVisibility(flag ? View.GONE : View.VISIBLE);
		Log.d("shouldShowErrorPage:" + flag);
	}

	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		if (window != null) {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}
	
	/**
	 * Returns true after stepping back one page. With no history it clears the history and returns
	 * false, and the callers then cancel the dialog.
	 */
	private boolean goBackIfPossible() {
		boolean canGoBack = false;
		if (webView.canGoBack()) {
			canGoBack = true;
			Log.d("canGoBack:true");
			webView.goBack();
		} else {
			Log.d("canGoBack:tryClearHistory");
			clearWebHistory();
		}
		return canGoBack;
	}
	
	@Override
	public void onBack() {
		if (!goBackIfPossible()) {
			cancelDialog();
		}
	}
	
	@Override
	public void webClose() {
		clearWebHistory();
		cancelDialog();
	}
}
