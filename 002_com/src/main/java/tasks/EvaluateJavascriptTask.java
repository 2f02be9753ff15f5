/*
 * Captures a web view, a JSON payload, a function name and a result callback, and run passes all
 * four to AllinWebView.executeJavascript. As a Runnable it can be posted to the main thread, where
 * WebView calls must run.
 */
package tasks;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

import org.json.JSONObject;

/**
 * Runs a JavaScript function with its data on the web view, on the main thread.
 */
public final class EvaluateJavascriptTask implements Runnable {
    private final WebView webView;
    private final JSONObject data;
    private final String funName;
    private final ValueCallback<String> callback;

    public EvaluateJavascriptTask(WebView webView, JSONObject data, String funName, ValueCallback<String> callback) {
        this.webView = webView;
        this.data = data;
        this.funName = funName;
        this.callback = callback;
    }

    @Override
    public void run() {
        // All fields are final and set once, so the task can be built on any thread and run later.
        AllinWebView.executeJavascript(webView, data, funName, callback);
    }
}
