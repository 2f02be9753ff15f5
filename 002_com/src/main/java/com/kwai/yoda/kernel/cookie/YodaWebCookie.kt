/*
 * Records which cookie root hosts have had cookies set for the current page, so each host is
 * injected at most once per url. setCurrentUrl clears that record and passes the url to the guard.
 * injectMainCookie and injectResourceCookie set cookies through YodaCookie and record each host. A
 * cookie update event clears the record and reinjects the main cookie on the main thread, until
 * dispose ends that subscription.
 */
package com.kwai.yoda.kernel.cookie

import android.text.TextUtils
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.scheduler.AzerothSchedulers
import com.kwai.yoda.kernel.debug.YodaLogcat
import com.kwai.yoda.kernel.idc.IDCLoadInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

open class YodaWebCookie {
    protected var url: String? = null
    protected val cookieGuard by lazy { createCookieGuard() }
    protected val injectedHost = CopyOnWriteArrayList<String>(ArrayList<String>())
    private var mCompositeDisposable = CompositeDisposable()
    /**
     * Switch value that chooses how setCurrentUrl treats a repeated url; it falls back to 0 when
     * the switch is absent.
     */
    private val cookUrlForbidSame =
        Azeroth2.switch?.getIntValue(key = "yoda_cookie_url_forbid_same", defaultValue = 0) ?: 0

    init {
        autoDispose(YodaCookie.registerUpdateCookieEvent()
            .observeOn(AzerothSchedulers.mainThread())
            .subscribe({
                injectedHost.clear()
                injectMainCookie()
            }, CookieErrorConsumer))
    }

    protected open fun createCookieGuard() = WebCookieGuard()

    fun setCurrentUrl(url: String, idcLoadInfo: IDCLoadInfo?) {
        // Mode 0 ignores any repeat of the same url. Mode 1 ignores a repeat only when neither the
        // new nor the stored IDC info is set. Any other value never ignores a repeat.
        when (cookUrlForbidSame) {
            0 -> {
                if (TextUtils.equals(this.url, url)) {
                    YodaLogcat.i("setCurrentUrl, url same:$url")
                    return
                }
            }
            1 -> {
                if (TextUtils.equals(this.url, url) && idcLoadInfo == null && cookieGuard.getIDCLoadInfo() == null) {
                    YodaLogcat.i("setCurrentUrl, url same:$url, not idc")
                    return
                }
            }
        }
        this.url = url
        // A new url empties the record, so every host gets injected again for the new page.
        injectedHost.clear()
        cookieGuard.setCurrentUrl(url, idcLoadInfo)
    }

    fun clearInjectedHost() {
        injectedHost.clear()
    }

    open fun injectMainCookie(): CookieSetResult {
        val mainCookieRootDomain = cookieGuard.getCookieRootHost()
        if (mainCookieRootDomain.isNullOrEmpty()) {
            YodaLogcat.w(("The main root domain for cookie is null or empty" + cookieGuard.getCurrentUrl()))
            return CookieSetResult(emptyMap(), emptyMap())
        }
        val result = YodaCookie.getCookieAndSetToHost(mainCookieRootDomain, false)
        // The host is recorded after cookies are set, so injectResourceCookie skips resources on
        // the same root host.
        injectedHost.add(mainCookieRootDomain)
        return result
    }

    open fun injectResourceCookie(url: String?) {
        val host = YodaCookie.getCookieHost(url, null)
        if (host.isNullOrEmpty()) {
            YodaLogcat.w("The resource root domain for cookie is null or empty")
            return
        }

        // Skips hosts set since the last clear; for example, a second image on an already injected
        // host is skipped.
        if (injectedHost.contains(host)) {
            YodaLogcat.i("The resource root domain has injected cookie, skip this time.")
            return
        }

        YodaCookie.getCookieAndSetToHost(host, false)
        injectedHost.add(host)
    }

    open fun isUrlCookieEnable() = cookieGuard.isUrlCookieEnable()

    fun dispose() {
        if (!mCompositeDisposable.isDisposed) {
            mCompositeDisposable.dispose()
        }
    }

    protected fun autoDispose(disposable: Disposable?) {
        if (disposable == null) {
            return
        }
        // After dispose, a fresh container is created, because adding to a disposed one would
        // dispose the new subscription at once.
        if (mCompositeDisposable.isDisposed) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable.add(disposable)
    }
}
