/*
 * Loads and shows a standard fixed-size banner through the Google Mobile Ads SDK and reports each
 * stage of its life to Firebase Analytics. startLoadAd creates a new AdView, wires an AdListener
 * that forwards SDK callbacks to the status listener, and requests an ad. On success, showAd runs
 * at once if the config asks for immediate display. The onAd overrides each log an event with the
 * common parameters, and clicks also feed AdClickLimit. Because the size is the constant
 * AdSize.BANNER, loading needs neither a measured container nor an Activity context.
 */
package ads.interstitial

import android.content.Context
import android.os.Bundle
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

class GoogleBannerLoader(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener) :
    BaseAdLoad(context, adLoadInfo, listener) {
    /**
     * Holds the current AdView. It is null before the first load, which makes showAd return false.
     */
    private var bannerView: AdView? = null

    companion object {
        /**
         * Builds a new loader on every call rather than returning a shared one.
         */
        fun getInstance(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener) =
            GoogleBannerLoader(context, adLoadInfo, listener)
    }

    /**
     * Each call destroys the previous AdView and builds a new one.
     */
    override fun startLoadAd(isPreload: Boolean) {
        listener?.onAdStartLoad()
        bannerView?.destroy()
        bannerView = AdView(context).apply {
            adUnitId = adLoadInfo.adId ?: ""
            // The size is fixed, so the container's width plays no part in the request.
            setAdSize(AdSize.BANNER)
            adListener = object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    // Here listener resolves to the loader's status listener, not to this
                    // AdListener, so SDK events reach the program's callbacks.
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
                    if (adLoadInfo.isLoadedShowImmediately) {
                        // This calls the loader's own showAd, so its time-over and null checks
                        // still apply.
                        showAd(adLoadInfo.adContainer)
                    }
                }
            }
        }
        // The load is asynchronous, and success or failure comes back through the AdListener
        // above.
        bannerView?.loadAd(AdRequest.Builder().build())
    }

    override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        super.onAdLoadError(errorCode, errorMessage)
        printInfo(bannerView, adLoadInfo)
        FirebaseAnalytics.getInstance(context).apply {
            val params = Bundle().apply {
                getCommonFirebaseParam(this)
                // A null code or message is stored as the text "null".
                putString("error_code", "$errorCode")
                putString("error_msg", "$errorMessage")
            }
            logEvent("ad_google_banner_failed", params)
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
            logEvent("ad_google_banner_click", params)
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
            // Uses the same event name as the other banner loader, so these starts cannot be told
            // apart by name. The method always returns true.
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
            logEvent("ad_google_banner_loaded", params)
        }
    }

    override fun onAdShow() {
        super.onAdShow()
        printInfo(bannerView, adLoadInfo)
        FirebaseAnalytics.getInstance(context).apply {
            val params = Bundle().apply {
                getCommonFirebaseParam(this)
            }
            logEvent("ad_google_banner_show", params)
        }
    }

    override fun showAd(adContainer: ViewGroup?): Boolean {
        // Returns false once the ad's time is over, without touching the container.
        if (isAdTimeOver()) {
            return false
        }
        val banner = bannerView ?: return false
        // Removes whatever the container held so only this banner remains. A null container skips
        // both steps, yet onAdShow still fires and true is returned.
        adContainer?.removeAllViews()
        adContainer?.addView(banner)
        listener?.onAdShow()
        return true
    }


}
