/*
 * Loads a Google AppOpenAd for one AdLoadInfo and reports each stage to listener. The overrides of
 * BaseAdLoad's callbacks log a Firebase event after the base handling. A normal start goes through
 * startLoadInterceptor, which may show an ad already held instead of loading. After a load the
 * full-screen callback is attached, and the ad is shown at once only when the info asks. A
 * dismissal starts a preload, so the next normal start can show the held ad straight away.
 * isLoading guards against overlapping loads.
 */
package com.mibenia.lorveno.google

import ad.background.BackgroundAdManager
import ad.base.BaseAdLoad
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import ads.listener.AdStatusListener
import ads.util.AdLimitChecker
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.analytics.FirebaseAnalytics

/** Google app open ad: shown over the current activity, the next one preloaded once it closes. */
class GoogleOpenLoader(context: Context, adLoadInfo: AdLoadInfo, adStatusListener: AdStatusListener) : BaseAdLoad(context, adLoadInfo, adStatusListener) {

    /**
     * Set when a load succeeds. It is cleared when the ad is dismissed or fails to show, and while
     * it is set a normal start shows it instead of loading.
     */
    private var appOpenAd: AppOpenAd? = null

    companion object {
        fun getInstance(context: Context, adLoadInfo: AdLoadInfo, adStatusListener: AdStatusListener): GoogleOpenLoader {
            return GoogleOpenLoader(context, adLoadInfo, adStatusListener)
        }
    }

    /**
     * A preload calls resetInfoForPreload and skips the interceptor, and with it the limit,
     * held-ad and in-flight checks.
     */
    override fun startLoadAd(isPreload: Boolean) {
        if (isPreload) {
            resetInfoForPreload()
        } else if (startLoadInterceptor()) {
            return
        }
        isLoading = true
        AppOpenAd.load(context, adLoadInfo.adId ?: "", AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                // Attached before the loaded event and any show, so show, close and show-failure
                // events all reach the listener.
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        listener?.onAdClose()
                        appOpenAd = null
                        isLoading = false
                        // The ad and the flag are cleared first, so the preload starts with
                        // nothing held and no load counted as running.
                        startLoadAd(true)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        listener?.onAdLoadError(adError.code, adError.message)
                        appOpenAd = null
                        // No preload follows a failed show; the next normal start loads again.
                        isLoading = false
                    }

                    override fun onAdShowedFullScreenContent() {
                        listener?.onAdShow()
                        isLoading = false
                    }
                }
                listener?.onAdLoaded()
                // Without isLoadedShowImmediately the ad waits in appOpenAd, and the next normal
                // start shows it through the interceptor.
                if (adLoadInfo.isLoadedShowImmediately) {
                    showAd(adLoadInfo.adContainer)
                }
                isLoading = false
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                listener?.onAdLoadError(loadAdError.code, loadAdError.message)
                isLoading = false
            }
        })
    }

    override fun startLoadInterceptor(): Boolean {
        // The listener, if any, must agree to the load and AdLimitChecker must allow it, or the
        // listener hears error -1 and the start stops. Returning true stops the load: a held ad is
        // shown instead, and a load already running blocks a second. Only when neither holds does
        // it return false and the load go ahead.
        if ((listener == null || listener!!.onAdStartLoad()) && AdLimitChecker.canLoadAd(context.applicationContext)) {
            if (appOpenAd != null) {
                showAd(null)
                return true
            }
            return isLoading
        }
        listener?.onAdLoadError(-1, "startLoadAd but is limit")
        return true
    }

    /**
     * Each event carries printInfo's output and the common parameters. Names ending in "failed"
     * add the error as strings, so a null code is logged as "null".
     */
    private fun logEvent(name: String, errorCode: Int? = null, errorMsg: String? = null) {
        printInfo(appOpenAd, adLoadInfo)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        if (name.endsWith("failed")) {
            bundle.putString("error_code", "$errorCode")
            bundle.putString("error_msg", "$errorMsg")
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle)
    }

    override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        super.onAdLoadError(errorCode, errorMessage)
        logEvent("ad_google_open_failed", errorCode, errorMessage)
    }

    override fun onAdClick() {
        super.onAdClick()
        logEvent("ad_google_open_click")
        AdClickLimit.onAdClick()
    }

    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        // Always agrees to the load, whatever the base call decided.
        logEvent("is_ad_can_show")
        return true
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        logEvent("ad_google_open_loaded")
    }

    override fun onAdShow() {
        super.onAdShow()
        logEvent("ad_google_open_show")
    }

    /**
     * Only the listener is told; appOpenAd is kept.
     */
    override fun destroyAd() {
        listener?.onAdDestroy()
    }

    /** Shown over the activity that BackgroundAdManager tracks; the container is not used. */
    override fun showAd(adContainer: ViewGroup?): Boolean {
        // An ad past its time is not shown and stays held, and the call returns false.
        if (isAdTimeOver()) {
            return false
        }
        // Returns false when no activity is tracked. It returns true whenever an activity exists,
        // even with no ad held, since the safe call then skips show.
        val activity = BackgroundAdManager.getCurrentActivity() ?: return false
        appOpenAd?.show(activity)
        return true
    }
}
