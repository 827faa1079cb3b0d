/*
 * Loads one full-screen Facebook interstitial, shows it on request and preloads a replacement each
 * time one is dismissed. A non-preload startLoadAd passes through startLoadInterceptor, which may
 * show the cached ad instead or stop because a load is running. A preload skips those gates and
 * resets base info. isLoading is set before each load and cleared by the SDK's loaded or error
 * callback. interstitialAd holds the current ad until an error or a dismissal drops it.
 */
package ads.facebook

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import ad.base.BaseAdLoad
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import ads.listener.AdStatusListener
import ads.util.AdLimitChecker
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class FacebookInterstitialLoader(
    context: Context,
    adLoadInfo: AdLoadInfo,
    listener: AdStatusListener
) : BaseAdLoad(context, adLoadInfo, listener) {
    private var interstitialAd: InterstitialAd? = null

    /**
     * The dismissal callback below passes true. A true value bypasses the listener gate, the limit
     * checker and the isLoading check.
     */
    override fun startLoadAd(isPreload: Boolean) {
        if (!isPreload) {
            if (startLoadInterceptor()) {
                return
            }
        } else {
            resetInfoForPreload()
        }
        // isLoading is set before the SDK call, so a second non-preload request that arrives
        // during this load is stopped by startLoadInterceptor.
        isLoading = true
        // Each load puts a new InterstitialAd in the field, so later callbacks and showAd act on
        // the newest ad.
        interstitialAd = InterstitialAd(context, adLoadInfo.adId)
        val loadAdConfig = interstitialAd
            ?.buildLoadAdConfig()
            ?.withAdListener(
                object : InterstitialAdListener {
                    override fun onAdClicked(ad: Ad?) {
                        listener?.onAdClick()
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        listener?.onAdLoaded()
                        // isLoading is cleared only after the listener has been told, and before
                        // the optional immediate show.
                        isLoading = false
                        if (adLoadInfo.isLoadedShowImmediately) {
                            showAd(adLoadInfo.adContainer)
                        }
                    }

                    override fun onError(ad: Ad?, adError: AdError?) {
                        listener?.onAdLoadError(adError?.errorCode, adError?.errorMessage)
                        // Dropping the failed ad makes the next non-preload request skip the
                        // cached-show step and load afresh.
                        this@FacebookInterstitialLoader.interstitialAd = null
                        isLoading = false
                    }

                    override fun onInterstitialDismissed(ad: Ad?) {
                        listener?.onAdClose()
                        // The dismissed ad is destroyed and dropped before the preload starts. The
                        // next non-preload call can then find a ready ad cached instead of loading.
                        this@FacebookInterstitialLoader.interstitialAd?.destroy()
                        this@FacebookInterstitialLoader.interstitialAd = null
                        // Preload the next ad once this one is dismissed
                        startLoadAd(true)
                    }

                    override fun onInterstitialDisplayed(ad: Ad?) {

                    }

                    override fun onLoggingImpression(ad: Ad?) {
                    }

                }
            )?.build()
        interstitialAd?.loadAd(loadAdConfig)
    }

    /**
     * Returns true when startLoadAd must not load. The gates run first, so a limit blocks even the
     * showing of a cached ad. Example: a request during a load finds interstitialAd set but not
     * yet loaded, so showAd returns false and the isLoading check returns true.
     */
    override fun startLoadInterceptor(): Boolean {
        if (listener != null && !listener!!.onAdStartLoad()) {
            listener?.onAdLoadError(-1, "startLoadAd but is limit")
            return true
        }
        if (!AdLimitChecker.canLoadAd(context.applicationContext)) {
            listener?.onAdLoadError(-1, "startLoadAd but is limit")
            return true
        }
        // A cached ad is shown instead of loading a new one. A cached ad that cannot be shown
        // (invalidated or timed out) lets a new load start.
        if (interstitialAd != null && showAd(null)) {
            return true
        }
        if (isLoading) {
            return true
        }
        return false
    }

    /**
     * The code and message are put in the Bundle as strings, so null values are stored as the text
     * "null".
     */
    override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        super.onAdLoadError(errorCode, errorMessage)
        printInfo(interstitialAd, adLoadInfo)
        FirebaseAnalytics.getInstance(context).logEvent("ad_facebook_interstitial_failed",
            Bundle().apply {
                getCommonFirebaseParam(this)
                putString("error_code", "$errorCode")
                putString("error_msg", "$errorMessage")
            })
    }

    override fun onAdClick() {
        super.onAdClick()
        printInfo(interstitialAd, adLoadInfo)
        FirebaseAnalytics.getInstance(context).logEvent("ad_facebook_interstitial_click",
            Bundle().apply {
                getCommonFirebaseParam(this)
            }
        )
        AdClickLimit.onAdClick()
    }

    override fun onAdDestroy() {
        super.onAdDestroy()
        printInfo(interstitialAd, adLoadInfo)
    }

    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        printInfo(interstitialAd, adLoadInfo)
        FirebaseAnalytics.getInstance(context).logEvent("is_ad_can_show",
            Bundle().apply { getCommonFirebaseParam(this) }
        )
        return true
    }

    /**
     * Destroys the current ad, then reports onAdDestroy to the listener; isLoading and
     * interstitialAd are left as they are.
     */
    override fun destroyAd() {
        interstitialAd?.destroy()
        listener?.onAdDestroy()
    }

    override fun onAdClose() {
        super.onAdClose()
        printInfo(interstitialAd, adLoadInfo)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        printInfo(interstitialAd, adLoadInfo)
        FirebaseAnalytics.getInstance(context).logEvent("ad_facebook_interstitial_loaded",
            Bundle().apply { getCommonFirebaseParam(this) }
        )
    }

    override fun onAdShow() {
        super.onAdShow()
        printInfo(interstitialAd, adLoadInfo)
        FirebaseAnalytics.getInstance(context).logEvent("ad_facebook_interstitial_show",
            Bundle().apply { getCommonFirebaseParam(this) }
        )
    }

    /**
     * adContainer is ignored because the interstitial is shown full-screen, and the interceptor
     * passes null. When any check fails, it returns false with no callback.
     */
    override fun showAd(adContainer: ViewGroup?): Boolean {
        if (isAdTimeOver()) {
            return false
        }
        interstitialAd ?: return false
        if (!interstitialAd!!.isAdLoaded()) {
            return false
        }
        if (interstitialAd!!.isAdInvalidated()) {
            return false
        }
        interstitialAd?.show()
        // onAdShow is reported right after show(), because onInterstitialDisplayed is left empty.
        listener?.onAdShow()
        return true

    }

    companion object {
        fun getInstance(
            context: Context,
            adLoadInfo: AdLoadInfo,
            listener: AdStatusListener
        ): FacebookInterstitialLoader {
            return FacebookInterstitialLoader(context, adLoadInfo, listener)
        }
    }
}
