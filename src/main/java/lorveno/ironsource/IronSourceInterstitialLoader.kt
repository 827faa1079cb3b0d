/*
 * Loads and shows IronSource interstitials through the SDK's static interstitial API and turns its
 * callbacks into AdStatusListener calls. The object listener is registered in init, so callbacks
 * reach this loader from construction on. For a preload, startLoadAd goes straight to
 * IronSource.loadInterstitial. Otherwise it first asks startLoadInterceptor, which may show a
 * cached ad, wait for a load already running, or refuse because of limits. The isLoading flag
 * links these steps: it is set before each load and cleared by the ready and failed callbacks,
 * while closing an ad triggers a preload of the next one.
 */
package lorveno.ironsource

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import ads.config.AdLoadInfo
import ad.base.BaseAdLoad
import ads.limit.AdClickLimit
import ads.listener.AdStatusListener
import ads.util.AdLimitChecker
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

class IronSourceInterstitialLoader : BaseAdLoad {

    constructor(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener) :
        super(context, adLoadInfo, listener)

    /**
     * This property must stay above init, because Kotlin runs property initializers and init
     * blocks in source order. If init were placed earlier, it would hand an uninitialized null to
     * the SDK.
     */
    private val interstitialListener = object : InterstitialListener {
        override fun onInterstitialAdReady() {
            // Clearing isLoading lets startLoadInterceptor start a new load later. When
            // isLoadedShowImmediately is set, an ad that the interceptor chose to wait for is
            // shown here.
            isLoading = false
            listener?.onAdLoaded()
            if (adLoadInfo.isLoadedShowImmediately) {
                showAd(adLoadInfo.adContainer)
            }
        }

        override fun onInterstitialAdLoadFailed(e: IronSourceError?) {
            // Action when the interstitial ad fails to load
            isLoading = false
            // With a null error, both the code and the message reach the listener as null.
            listener?.onAdLoadError(e?.errorCode, e?.errorMessage)
        }

        override fun onInterstitialAdOpened() {
            // Called before the interstitial ad content is displayed
        }

        override fun onInterstitialAdClosed() {
            // Called after the interstitial ad is closed
            listener?.onAdClose()
            // This preload bypasses startLoadInterceptor, so no limit check runs; it only prepares
            // the next ad for the following request.
            startLoadAd(true)
        }

        override fun onInterstitialAdShowSucceeded() {
            // Called after interstitial has been displayed on the screen
            listener?.onAdShow()
        }

        override fun onInterstitialAdShowFailed(e: IronSourceError?) {
            // Action when the ad is displayed and fails
            listener?.onAdLoadError(e?.errorCode, e?.errorMessage)
        }

        override fun onInterstitialAdClicked() {
            // Called when interstitial is clicked
            listener?.onAdClick()
        }
    }

    init {
        // setInterstitialListener is a static SDK call, so the loader constructed last is the one
        // that receives the interstitial callbacks.
        IronSource.setInterstitialListener(interstitialListener)
    }


    companion object {
        fun getInstance(
            context: Context,
            adLoadInfo: AdLoadInfo,
            listener: AdStatusListener
        ): IronSourceInterstitialLoader {
            return IronSourceInterstitialLoader(context, adLoadInfo, listener)
        }
    }

    override fun startLoadAd(isPreload: Boolean) {

        // A true result means the interceptor already handled the request, so no new load starts.
        if (!isPreload && startLoadInterceptor()) {
            return
        }

        if (isPreload) {
            resetInfoForPreload()
        }
        // isLoading is set before the SDK call so that a request arriving during the load is
        // caught by the isLoading branch of startLoadInterceptor.
        isLoading = true
        IronSource.loadInterstitial()
    }


    /**
     * Returns true to stop startLoadAd. For example, if limits pass, no ad is ready and isLoading
     * is true, it logs and returns true. Once the ad is ready, the next call shows it through
     * showAd(null) and also returns true. False comes back only when limits pass, nothing is
     * cached and nothing is loading.
     */
    override fun startLoadInterceptor(): Boolean {
        //check xem load ads có hợp lệ hay không
        //check xem ads có đang được load dở hay không
        if (listener?.onAdStartLoad() == false || !AdLimitChecker.canLoadAd(context.applicationContext)) {
            listener?.onAdLoadError(-1, "startLoadAd but is limit")
            return true
        } else {
            if (IronSource.isInterstitialReady()) {
                logi { "is_ad_can_show: use cache" }
                // showAd never reads its container argument, so null is enough here.
                showAd(null)
                return true
            } else {
                if (isLoading) {
                    logi { "is_ad_can_show: is loading" }
                    return true
                } else {
                    return false
                }
            }
        }
    }

    override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        super.onAdLoadError(errorCode, errorMessage)
        loge { "onAdLoadError = $errorCode" + "__" + errorMessage}
        printInfo(null, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        // Null codes or messages become the text "null".
        bundle.putString("error_code", "" + errorCode)
        bundle.putString("error_msg", "" + errorMessage)
        firebaseAnalytics.logEvent("ad_iron_source_interstitial_failed", bundle)
    }

    override fun onAdClick() {
        super.onAdClick()
        logi { "onAdClick" }
        printInfo(null, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("ad_iron_source_interstitial_click", bundle)
        // The click is also counted through AdClickLimit.
        AdClickLimit.onAdClick()
    }

    override fun onAdDestroy() {
        super.onAdDestroy()
        logi { "destroyAd" }
        printInfo(null, adLoadInfo)
    }

    /**
     * Shows only when isAdTimeOver() is false and the SDK has an interstitial ready, passing
     * adLoadInfo.adId to showInterstitial; adContainer is not read. A false result does not start
     * a new load.
     */
    override fun showAd(adContainer: ViewGroup?): Boolean {
        if (isAdTimeOver()) {
            return false
        }
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial(adLoadInfo.adId)
            return true
        }
        return false
    }

    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        logi { "startLoadInterceptor2" }
        printInfo(null, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("is_ad_can_show", bundle)
        // Always returns true after logging, so on its own it never blocks a load.
        return true
    }

    override fun destroyAd() {
        // Only notifies the listener; the interstitial listener stays registered with IronSource.
        listener?.onAdDestroy()
    }

    override fun onAdClose() {
        super.onAdClose()
        logi { "onAdClose" }
        printInfo(null, adLoadInfo)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        logi { "onAdShow" }
        printInfo(null, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("ad_iron_source_interstitial_loaded", bundle)
    }

    override fun onAdShow() {
        super.onAdShow()
        logi { "onAdShow" }
        printInfo(null, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("ad_iron_source_interstitial_show", bundle)
    }

}
