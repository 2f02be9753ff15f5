/*
 * Toast builder interceptor, given a chain exposing the current builder and a proceed call.
 */
package com.kwai.library.widget.popup.toast;

public interface Interceptor {

    KSToast.Builder intercept(Chain chain);

    interface Chain {

        KSToast.Builder request();

        KSToast.Builder proceed(KSToast.Builder builder);
    }
}
