/*
 * Loads one 50dp Facebook banner per request, places it in a container ViewGroup and passes SDK
 * callbacks on to the AdStatusListener. startLoadAd first checks the listener's onAdStartLoad gate
 * and AdLimitChecker. It then builds a fresh AdView whose SDK listener forwards error, load and
 * click events, and shows it at once when the config asks. The status overrides run the base
 * behaviour, print info and log Firebase events. showAd refuses when the ad time is over or the
 * view is missing or invalidated.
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
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics

class FacebookBannerLoader(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener) :
    BaseAdLoad(context, adLoadInfo, listener) {
    private var bannerView: AdView? = null
    /**
     * isPreload is never read here, so preload and normal calls run the same gates and both start
     * a new load.
     */
    override fun startLoadAd(isPreload: Boolean) {
        // If either gate fails, the listener gets error code -1 and the current bannerView is left
        // untouched.
        if (listener != null && !listener!!.onAdStartLoad()) {
            listener?.onAdLoadError(-1, "startLoadAd but is limit")
            return
        }
        if (!AdLimitChecker.canLoadAd(context.applicationContext)) {
            listener?.onAdLoadError(-1, "startLoadAd but is limit")
            return
        }
        // Fixed 50dp-high banner for the configured placement. Each call destroys bannerView and
        // replaces it with a new view.
        bannerView?.destroy()
        bannerView = AdView(context, adLoadInfo.adId, AdSize.BANNER_HEIGHT_50)
        val adListener: AdListener = object : AdListener {
            // The SDK's code and message are nullable and are passed on unchanged, so the listener
            // may receive null for both.
            override fun onError(ad: Ad?, adError: AdError?) {
                listener?.onAdLoadError(adError?.errorCode, adError?.errorMessage)
            }

            override fun onAdLoaded(ad: Ad?) {
                listener?.onAdLoaded()
                // The listener hears onAdLoaded before the show attempt, so load logging happens
                // even when showAd then declines.
                if (adLoadInfo.isLoadedShowImmediately) {
                    showAd(adLoadInfo.adContainer)
                }
            }

            override fun onAdClicked(ad: Ad?) {
                listener?.onAdClick()
            }

            override fun onLoggingImpression(ad: Ad?) {
            }
        }

        // adListener travels inside the load config, so these callbacks belong to this
        // bannerView's load only.
        bannerView?.loadAd(bannerView?.buildLoadAdConfig()?.withAdListener(adListener)?.build())
    }

    override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        super.onAdLoadError(errorCode, errorMessage)
        printInfo(bannerView, adLoadInfo)
        FirebaseAnalytics.getInstance(context).logEvent("ad_facebook_banner_failed",
            Bundle().apply {
                getCommonFirebaseParam(this)
                putString("error_code", "$errorCode")
                putString("error_msg", "$errorMessage")
            }
        )
    }

    override fun onAdClick() {
        super.onAdClick()
        printInfo(bannerView, adLoadInfo)
        FirebaseAnalytics.getInstance(context).logEvent("ad_facebook_banner_click",
            Bundle().apply {
                getCommonFirebaseParam(this)
            }
        )
        AdClickLimit.onAdClick()
    }

    override fun onAdDestroy() {
        super.onAdDestroy()
        printInfo(bannerView, adLoadInfo)
    }

    /**
     * This override always returns true after logging; startLoadAd reports the limit error only
     * when the listener it calls returns false.
     */
    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        printInfo(bannerView, adLoadInfo)
        FirebaseAnalytics.getInstance(context).logEvent("is_ad_can_show",
            Bundle().apply { getCommonFirebaseParam(this) }
        )
        return true
    }

    /**
     * Destroys the SDK view, then reports onAdDestroy to the listener.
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
        FirebaseAnalytics.getInstance(context).logEvent("ad_facebook_banner_loaded",
            Bundle().apply { getCommonFirebaseParam(this) }
        )
    }

    override fun onAdShow() {
        super.onAdShow()
        printInfo(bannerView, adLoadInfo)
        FirebaseAnalytics.getInstance(context).logEvent("ad_facebook_banner_show",
            Bundle().apply { getCommonFirebaseParam(this) }
        )
    }

    override fun showAd(adContainer: ViewGroup?): Boolean {
        if (isAdTimeOver()) {
            return false
        }
        if (bannerView == null) {
            return false
        }
        // The elvis return also covers bannerView becoming null between the check above and this
        // read.
        val isInvalidated = bannerView?.isAdInvalidated ?: return false
        if (isInvalidated) {
            return false
        }
        // The container's old children are cleared so it holds only this banner.
        adContainer?.removeAllViews()
        adContainer?.addView(bannerView)
        listener?.onAdShow()
        return true
    }

    companion object {
        /**
         * Builds a new loader on every call; no instance is cached.
         */
        fun getInstance(
            context: Context,
            adLoadInfo: AdLoadInfo,
            listener: AdStatusListener
        ): FacebookBannerLoader {
            return FacebookBannerLoader(context, adLoadInfo, listener)
        }
    }
}
