/*
 * Loads and shows a Google Mobile Ads interstitial, passing lifecycle events to a status listener
 * and sending most of them to Firebase Analytics. startLoadAd either resets state for a preload or
 * runs startLoadInterceptor, then requests an ad. The load callback stores the ad in
 * interstitialAd and attaches full-screen callbacks that forward show, close and show-failure
 * events. Closing clears the stored ad and preloads the next one. The interstitialAd and isLoading
 * fields are the shared state the interceptor reads to avoid duplicate requests.
 */
package ads.interstitial

import ad.background.BackgroundAdManager
import ad.base.BaseAdLoad
import ads.util.AdLimitChecker
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import ads.listener.AdStatusListener
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics

class GoogleInterstitialLoader(context: Context, adLoadInfo: AdLoadInfo, adStatusListener: AdStatusListener) : BaseAdLoad(context, adLoadInfo, adStatusListener) {

    private var interstitialAd: InterstitialAd? = null

    companion object {
        /**
         * Builds a new loader on every call, so no instance is shared between callers.
         */
        fun getInstance(context: Context, adLoadInfo: AdLoadInfo, adStatusListener: AdStatusListener): GoogleInterstitialLoader {
            return GoogleInterstitialLoader(context, adLoadInfo, adStatusListener)
        }
    }

    /**
     * With isPreload true, the interceptor is skipped, so neither the listener's consent nor
     * AdLimitChecker is consulted; otherwise a true result from startLoadInterceptor ends the call
     * before any request.
     */
    override fun startLoadAd(isPreload: Boolean) {
        if (isPreload) {
            resetInfoForPreload()
        } else {
            if (startLoadInterceptor()) {
                return
            }
        }
        isLoading = true
        // A missing ad id is passed to load as an empty string.
        val adUnitId = adLoadInfo.adId ?: ""
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                super.onAdLoaded(ad)
                // Storing the ad here lets startLoadInterceptor and showAd find it later.
                interstitialAd = ad
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        listener?.onAdClose()
                        // Clearing the ad and the loading flag leaves the loader idle before the
                        // preload below begins.
                        interstitialAd = null
                        isLoading = false
                        // preload the next interstitial once this one is closed
                        startLoadAd(true)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        // A show failure is reported through the load-error path and, unlike
                        // dismissal, starts no new preload.
                        listener?.onAdLoadError(adError.code, adError.message)
                        interstitialAd = null
                        isLoading = false
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        listener?.onAdShow()
                        isLoading = false
                    }

                }
                listener?.onAdLoaded()
                // With isLoadedShowImmediately set, the ad is shown right after the listener hears
                // onAdLoaded.
                if (adLoadInfo.isLoadedShowImmediately) {
                    showAd(adLoadInfo.adContainer)
                }
                // isLoading is cleared only after the listener call and the optional show.
                isLoading = false
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                listener?.onAdLoadError(loadAdError.code, loadAdError.message)
                isLoading = false
            }
        })
    }

    /**
     * Returns true to stop the load. If consent and limits pass and an ad is stored, it is shown
     * and true is returned. If a load is in progress, true is returned with no other action.
     * Otherwise false lets the request go ahead.
     */
    override fun startLoadInterceptor(): Boolean {
        // loading goes on only if the listener allows it and no limit is reached
        if ((listener == null || listener!!.onAdStartLoad()) && AdLimitChecker.canLoadAd(context.applicationContext)) {
            if (interstitialAd != null) {
                TAG.log("startLoadAd but is loaded")
                showAd(null)
                return true
            } else if (isLoading) {
                TAG.log("startLoadAd but is loading")
                return true
            }
            return false
        }
        // Reached when the listener refuses or AdLimitChecker denies; error code -1 marks this
        // case.
        listener?.onAdLoadError(-1, "startLoadAd but is limit")
        return true
    }

    override fun onAdLoadError(errorCode: Int?, errorMsg: String?) {
        super.onAdLoadError(errorCode, errorMsg)
        TAG.log("onAdLoadError = ${errorCode}__$errorMsg")
        printInfo(interstitialAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        // Both values go into the bundle as text, so a null code or message is logged as "null".
        bundle.putString("error_code", "$errorCode")
        bundle.putString("error_msg", "$errorMsg")
        firebaseAnalytics.logEvent("ad_google_interstitial_failed", bundle)
    }

    override fun onAdClick() {
        super.onAdClick()
        TAG.log("onAdClick")
        printInfo(interstitialAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("ad_google_interstitial_click", bundle)
        // Besides analytics, each click is also counted in AdClickLimit.
        AdClickLimit.onAdClick()
    }

    override fun onAdDestroy() {
        super.onAdDestroy()
        TAG.log("destroyAd")
        printInfo(interstitialAd, adLoadInfo)
    }

    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        TAG.log("startLoad")
        printInfo(interstitialAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("is_ad_can_show", bundle)
        // Always returns true after logging, so this override never refuses a load.
        return true
    }

    /**
     * destroyAd only notifies the listener of destruction; actual loading goes through startLoadAd.
     */
    override fun destroyAd() {
        listener?.onAdDestroy()
    }

    override fun onAdClose() {
        super.onAdClose()
        TAG.log("onAdClose")
        printInfo(interstitialAd, adLoadInfo)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        TAG.log("onAdLoaded")
        printInfo(interstitialAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("ad_google_interstitial_loaded", bundle)
    }

    override fun onAdShow() {
        super.onAdShow()
        TAG.log("onAdShow")
        printInfo(interstitialAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("ad_google_interstitial_show", bundle)
    }

    override fun showAd(adContainer: ViewGroup?): Boolean {
        // The ad is shown only when isAdTimeOver is false and a current activity exists.
        if (!isAdTimeOver()) {
            if (BackgroundAdManager.getCurrentActivity() != null) {
                val activity = BackgroundAdManager.getCurrentActivity()
                activity?.let {
                    interstitialAd?.show(it)
                }
                // True is returned once an activity exists, even when no ad is stored and the show
                // call is skipped.
                return true
            }
        }
        return false
    }

}
