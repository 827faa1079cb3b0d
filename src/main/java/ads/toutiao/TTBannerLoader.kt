/*
 * Loads one banner express ad through TTAdSdk, renders it into a container and reports each stage
 * to the AdStatusListener. startLoadAd first asks the listener and AdLimitChecker whether loading
 * may start, then requests the ad. The load callback stores the ad in ttNativeAd and, when
 * adLoadInfo asks for it, calls showAd at once. showAd attaches interaction callbacks and renders,
 * and the view enters the container only on success. The overridden BaseAdLoad callbacks log each
 * stage to Firebase with the common parameters.
 */
package ads.toutiao

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import ad.base.BaseAdLoad
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.google.firebase.analytics.FirebaseAnalytics
import ads.listener.AdStatusListener
import ads.util.AdLimitChecker

class TTBannerLoader(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener) :
    BaseAdLoad(context, adLoadInfo, listener) {

    /**
     * Null until the first successful load; each later load replaces it, and showAd renders
     * whichever ad it holds.
     */
    private var ttNativeAd: TTNativeExpressAd? = null

    public override fun destroyAd() {
        ttNativeAd?.destroy()
        listener?.onAdDestroy()
    }

    public override fun startLoadAd(isPreload: Boolean) {
        // A null listener lets loading go ahead; otherwise its onAdStartLoad result can stop it,
        // reported with the same limit message as the checker's refusal.
        if (listener == null || listener!!.onAdStartLoad()) {
            val applicationContext = context.applicationContext
            if (AdLimitChecker.canLoadAd(applicationContext)) {
                val adLoader = TTAdSdk.getAdManager().createAdNative(context)

                val adSlot: AdSlot = AdSlot.Builder()
                    .setCodeId(adLoadInfo.adId) //广告位id
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(1080f, 50f)//期望模板广告view的size
                    .build()
                // The result arrives in these callbacks, so startLoadAd returns before any ad is
                // loaded.
                adLoader.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                    public override fun onError(code: Int, message: String?) {
                        listener?.onAdLoadError(code, message)
                    }

                    public override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                        // An empty result is reported as a load error.
                        if (ads == null || ads.isEmpty()) {
                            listener?.onAdLoadError(-1, "no ad loaded")
                            return
                        }
                        // Only the first ad is kept, matching setAdCount(1); the one it replaces is
                        // destroyed.
                        ttNativeAd?.destroy()
                        ttNativeAd = ads[0]
                        listener?.onAdLoaded()
                        // Without isLoadedShowImmediately, showAd must be called later to display
                        // the stored ad.
                        if (adLoadInfo.isLoadedShowImmediately) {
                            showAd(adLoadInfo.adContainer)
                        }
                    }
                })
            } else {
                listener?.onAdLoadError(-1, "startLoadAd but is limit")
            }
        } else {
            listener?.onAdLoadError(-1, "startLoadAd but is limit")
        }
    }

    public override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        printInfo(ttNativeAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("is_ad_can_show", bundle)
        return true
    }

    public override fun onAdLoaded() {
        super.onAdLoaded()
        printInfo(ttNativeAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("ad_tt_banner_loaded", bundle)
    }

    /**
     * A null code or message is logged as the text null through string concatenation.
     */
    public override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        super.onAdLoadError(errorCode, errorMessage)
        Log.d(TAG, "onAdLoadError = " + errorCode + "__" + errorMessage)
        printInfo(ttNativeAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        bundle.putString("error_code", "" + errorCode)
        bundle.putString("error_msg", "" + errorMessage)
        firebaseAnalytics.logEvent("ad_tt_banner_failed", bundle)
    }

    public override fun onAdClick() {
        super.onAdClick()
        printInfo(ttNativeAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("ad_tt_banner_click", bundle)
        // Each click also raises the daily count kept by AdClickLimit.
        AdClickLimit.onAdClick()
    }

    public override fun onAdShow() {
        super.onAdShow()
        printInfo(ttNativeAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("ad_tt_banner_show", bundle)
    }

    public override fun onAdClose() {
        super.onAdClose()
        printInfo(ttNativeAd, adLoadInfo)
    }

    public override fun onAdDestroy() {
        super.onAdDestroy()
        printInfo(ttNativeAd, adLoadInfo)
    }

    override fun showAd(adContainer: ViewGroup?): Boolean {
        if (isAdTimeOver()) {
            return false
        }

        val expressAdListener = object : TTNativeExpressAd.ExpressAdInteractionListener {
            public override fun onAdClicked(view: View?, type: Int) {
                listener?.onAdClick();
            }

            public override fun onAdShow(view: View?, type: Int) {
            }

            // A render failure reaches the listener as a load error with the SDK's code and
            // message.
            public override fun onRenderFail(view: View?, msg: String?, code: Int) {
                listener?.onAdLoadError(code, msg);
            }

            // The rendered view replaces everything in the container, and onAdShow is reported
            // here rather than in the SDK's onAdShow callback, so a show is only reported once a
            // view exists.
            public override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                if (view != null) {
                    adContainer?.removeAllViews()
                    adContainer?.addView(view)
                    listener?.onAdShow()
                }
            }

        }
        ttNativeAd?.setExpressInteractionListener(expressAdListener)
        // Returns true whenever the time check passes, even with no loaded ad, when both calls are
        // skipped; the rendering outcome reaches the listener only through the callbacks above.
        ttNativeAd?.render()
        return true
    }

    public companion object {
        /**
         * Any exception from construction is printed and reported as a load error, and null is
         * returned, so callers must check the result.
         */
        fun getInstance(
            context: Context,
            adLoadInfo: AdLoadInfo,
            listener: AdStatusListener
        ): TTBannerLoader? {
            var adLoader: TTBannerLoader? = null
            try {
                adLoader = TTBannerLoader(context, adLoadInfo, listener)
            } catch (e: Exception) {
                e.printStackTrace()
                listener.onAdLoadError(-1, "ad loader initialization failure. maybe no sdk or no resource")
            }
            return adLoader
        }
    }


}
