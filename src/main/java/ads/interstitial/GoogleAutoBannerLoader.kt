/*
 * Loads and shows one adaptive banner through the Google Mobile Ads SDK and reports each stage of
 * its life to Firebase Analytics. startLoadAd builds a fresh AdView sized by getAdSize, attaches
 * an AdListener that forwards SDK callbacks to the status listener, then requests an ad. When the
 * load succeeds and the config asks for immediate display, showAd places the view in the
 * configured container. The onAd overrides each log one event with the common parameters, and a
 * click also counts toward AdClickLimit. bannerView is the only state held here, and every load
 * replaces it.
 */
package ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics
import ad.base.BaseAdLoad
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import ads.listener.AdStatusListener

class GoogleAutoBannerLoader(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener) :
    BaseAdLoad(context, adLoadInfo, listener) {
    /**
     * Null until the first startLoadAd, and showAd returns false while it is null.
     */
    private var bannerView: AdView? = null

    companion object {
        /**
         * Returns a new loader on every call, not a shared instance.
         */
        fun getInstance(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener) =
            GoogleAutoBannerLoader(context, adLoadInfo, listener)
    }

    /**
     * 获取AdView的尺寸
     */
    private fun getAdSize(): AdSize {
        // Ad width in dp: the container's measured width divided by the screen density.
        val display = (context as Activity).windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Throws if no container is configured, and the cast above throws unless the context is an
        // Activity. The container must already be measured, because an unmeasured view reports
        // width 0.
        val adContainer = adLoadInfo.adContainer!!
        val widthPixels = adContainer.measuredWidth.toFloat()
        val density = outMetrics.density
        // Example: a 1080 px container at density 2.75 gives 392.7, which is truncated to 392 dp.
        val adWidth = (widthPixels / density).toInt()

        // Return the ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }


    override fun startLoadAd(isPreload: Boolean) {
        listener?.onAdStartLoad()
        // Releases the previous AdView before it is replaced, so repeated loads do not leave old
        // banners alive.
        bannerView?.destroy()
        bannerView = AdView(context).apply {
            adUnitId = adLoadInfo.adId ?: ""
            // The container width is read here, so a reload after the container resizes requests
            // the new width. The size must be set before loadAd below.
            setAdSize(this@GoogleAutoBannerLoader.getAdSize())

            adListener = object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    // Inside this AdListener, listener resolves to the loader's status listener,
                    // so SDK events reach the program's callbacks.
                    listener?.onAdClick()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    listener?.onAdClose()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    listener?.onAdLoadError(error.code, error.message)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    listener?.onAdLoaded()
                    // Shows the ad only when the config asks for it. Otherwise the caller must
                    // call showAd later.
                    if (adLoadInfo.isLoadedShowImmediately) {
                        showAd(adLoadInfo.adContainer)
                    }
                }
            }
        }
        // The request is asynchronous, and its outcome arrives through the AdListener above.
        bannerView?.loadAd(AdRequest.Builder().build())
    }

    override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        super.onAdLoadError(errorCode, errorMessage)
        printInfo(bannerView, adLoadInfo)
        FirebaseAnalytics.getInstance(context).apply {
            val params = Bundle().apply {
                getCommonFirebaseParam(this)
                // A null code or message is logged as the text "null".
                putString("error_code", "$errorCode")
                putString("error_msg", "$errorMessage")
            }
            logEvent("ad_google_auto_banner_failed", params)
        }
    }

    /**
     * A click is logged as a click event, and it also counts toward the shared click limit.
     */
    override fun onAdClick() {
        super.onAdClick()
        printInfo(bannerView, adLoadInfo)
        FirebaseAnalytics.getInstance(context).apply {
            val params = Bundle().apply {
                getCommonFirebaseParam(this)
            }
            logEvent("ad_google_auto_banner_click", params)
        }
        AdClickLimit.onAdClick()
    }

    override fun onAdDestroy() {
        super.onAdDestroy()
        printInfo(bannerView, adLoadInfo)
    }

    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        printInfo(bannerView, adLoadInfo)
        FirebaseAnalytics.getInstance(context).apply {
            val params = Bundle().apply {
                getCommonFirebaseParam(this)
            }
            // Logged at every load start, and the method always returns true.
            logEvent("is_ad_can_show", params)
        }
        return true
    }

    /**
     * Destroys the AdView, then notifies the listener.
     */
    override fun destroyAd() {
        bannerView?.destroy()
        listener?.onAdDestroy()
    }

    override fun onAdClose() {
        super.onAdClose()
        printInfo(bannerView, adLoadInfo)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        printInfo(bannerView, adLoadInfo)
        FirebaseAnalytics.getInstance(context).apply {
            val params = Bundle().apply {
                getCommonFirebaseParam(this)
            }
            logEvent("ad_google_auto_banner_loaded", params)
        }
    }

    override fun onAdShow() {
        super.onAdShow()
        printInfo(bannerView, adLoadInfo)
        FirebaseAnalytics.getInstance(context).apply {
            val params = Bundle().apply {
                getCommonFirebaseParam(this)
            }
            logEvent("ad_google_auto_banner_show", params)
        }
    }

    override fun showAd(adContainer: ViewGroup?): Boolean {
        // Once isAdTimeOver reports the ad as expired, it refuses to show and leaves the container
        // untouched.
        if (isAdTimeOver()) {
            return false
        }
        val banner = bannerView ?: return false
        // Clears the container first so it holds only this banner. With a null container nothing
        // is added, but onAdShow still fires and true is returned.
        adContainer?.removeAllViews()
        adContainer?.addView(banner)
        listener?.onAdShow()
        return true
    }


}
