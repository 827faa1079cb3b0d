/*
 * Loads a Google native ad with the AdMob AdLoader, keeps the newest one and draws it into a
 * container through a TemplateView layout. startLoadAd may first run startLoadInterceptor, which
 * asks the listener and AdLimitChecker for consent and may show an ad already held instead of
 * making a request. The load callback replaces the held ad, notifies the listener and can show the
 * ad at once. isLoading is set before each request and cleared on success or failure. The
 * lifecycle hook overrides log each event and most send a Firebase Analytics event with common
 * parameters, and destroyAd releases the held ad.
 */
package ads.interstitial

import ad.base.BaseAdLoad
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import ads.util.AdLimitChecker
import ads.listener.AdStatusListener
import ads.style.AdStyle
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.mibenia.lorveno.R
import com.mibenia.lorveno.view.TemplateView

class GoogleNativeLoader(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener) :
    BaseAdLoad(context, adLoadInfo, listener) {
    /**
     * The single ad currently held: null until the first load and again after destroyAd, and
     * replaced on each load. showAd and startLoadInterceptor both decide on whether it is null.
     */
    private var nativeAd: NativeAd? = null
    private fun inflateAdView(
        nativeAd: NativeAd,
        @LayoutRes adLayoutId: Int,
        parent: ViewGroup?
    ) {
        val styles = AdStyle.AdStyleBuilder().build()
        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout is added to parent directly, in place of what parent
        // showed before. With a null parent the inflated view is not attached anywhere.
        parent?.removeAllViews()
        val adView = layoutInflater.inflate(adLayoutId, parent, true)
        // The layout named by googleNativeLayoutId must contain a TemplateView with this id,
        // because the style and the ad are set on it without a null check.
        val templateView =
            adView.findViewById<TemplateView>(R.id.native_banner_ad_container)
        templateView.setStyles(styles)
        templateView.setNativeAd(nativeAd)
    }

    /**
     *  1 加载广告
     */
    override fun startLoadAd(isPreload: Boolean) {
        // Preloads skip the interceptor, so they need no listener consent, skip the limit check
        // and never show an ad that is already held.
        if (!isPreload) {
            val shouldInterceptor = startLoadInterceptor()
            if (shouldInterceptor) {
                return
            }
        }
        // Stays true until the load callback or onAdFailedToLoad clears it.
        isLoading = true

        val adLoader = AdLoader.Builder(context, adLoadInfo.adId ?: "")
            .forNativeAd { nativeAd: NativeAd ->
                this.nativeAd?.destroy()
                // The previous ad is destroyed just before this line, so only the newest one is
                // held. onAdLoaded fires before the optional immediate show, and isLoading is
                // cleared only after both.
                this.nativeAd = nativeAd
                listener?.onAdLoaded()
                if (adLoadInfo.isLoadedShowImmediately) {
                    showAd(adLoadInfo.adContainer)
                }
                isLoading = false
            }
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    listener?.onAdClick()
                }

                override fun onAdFailedToLoad(errorInfo: LoadAdError) {
                    super.onAdFailedToLoad(errorInfo)
                    // On failure the held ad is left unchanged, so an earlier ad can still be
                    // shown by a later showAd.
                    listener?.onAdLoadError(
                        errorInfo.code,
                        errorInfo.message
                    )
                    isLoading = false
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setRequestCustomMuteThisAd(true)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build()
            )
            .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    // Returns true when no new load should start: either limited, or an already loaded ad was shown.
    override fun startLoadInterceptor(): Boolean {
        // A null listener counts as consent, and both the listener and AdLimitChecker must agree.
        // For example, with consent given and an ad held, the ad is shown and true stops the new
        // request; with consent refused, error -1 is reported.
        if ((listener == null || listener!!.onAdStartLoad()) && AdLimitChecker.canLoadAd(context.applicationContext)) {
            if (nativeAd != null) {
                Log.w(TAG, "Banner is not null, showAdView.")
                showAd(adLoadInfo.adContainer)
                return true
            } else {
                return false
            }
        } else {
            listener?.onAdLoadError(-1, "startLoadAd but is limit")
            return true
        }
    }

    /**
     *  3 加载广告错误
     */
    override fun onAdLoadError(errCode: Int?, msg: String?) {
        super.onAdLoadError(errCode, msg)
        val adInfo = "onAdLoadError = ${errCode}__$msg"
        Log.w(TAG, adInfo)
        printInfo(nativeAd, adLoadInfo)
        FirebaseAnalytics.getInstance(context).let {
            val bundle = Bundle()
            getCommonFirebaseParam(bundle)
            // A null code or message is sent as the text "null" through string templating.
            bundle.putString("error_code", "$errCode")
            bundle.putString("error_msg", "$msg")
            it.logEvent("ad_google_native_failed", bundle)
        }
    }
    override fun onAdClick() {
        super.onAdClick()
        Log.w(TAG, "onAdClick")
        printInfo(nativeAd, adLoadInfo)
        FirebaseAnalytics.getInstance(context).let {
            val adClickBundle = Bundle()
            getCommonFirebaseParam(adClickBundle)
            it.logEvent("ad_google_native_click", adClickBundle)
        }
        // Every click is counted in AdClickLimit after its analytics event is sent.
        AdClickLimit.onAdClick()
    }

    /**
     *  7 销毁广告
     */
    override fun onAdDestroy() {
        super.onAdDestroy()
        Log.w(TAG, "destroyAd")
        printInfo(nativeAd, adLoadInfo)
    }

    /**
     * Always returns true after it logs and sends is_ad_can_show.
     */
    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        Log.w(TAG, "startLoad")
        printInfo(nativeAd, adLoadInfo)
        FirebaseAnalytics.getInstance(context).let {
            val bundle = Bundle()
            getCommonFirebaseParam(bundle)
            it.logEvent("is_ad_can_show", bundle)
        }
        return true
    }

    override fun destroyAd() {
        // Destroys the held ad and drops the reference, so the next load requests a fresh one.
        nativeAd?.destroy()
        nativeAd = null
        // The listener is told only after the reference is cleared, so a reload it triggers starts
        // from an empty state.
        listener?.onAdDestroy()
    }

    override fun onAdClose() {
        super.onAdClose()
        Log.w(TAG, "onAdClose")
        printInfo(nativeAd, adLoadInfo)
    }
    /**
     *  4 广告加载成功
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        Log.w(TAG, "onAdLoaded")
        printInfo(nativeAd, adLoadInfo)
        FirebaseAnalytics.getInstance(context).let {
            val loadBundle = Bundle()
            getCommonFirebaseParam(loadBundle)
            it.logEvent("ad_google_native_loaded", loadBundle)
        }
    }
    override fun onAdShow() {
        super.onAdShow()
        Log.w(TAG, "onAdShow")
        printInfo(nativeAd, adLoadInfo)
        FirebaseAnalytics.getInstance(context).let {
            val showBundle = Bundle()
            getCommonFirebaseParam(showBundle)
            it.logEvent("ad_google_native_show", showBundle)
        }
    }

    override fun showAd(parent: ViewGroup?): Boolean {
        // Once the base reports the ad time as over, nothing is shown and false is returned, even
        // when an ad is held.
        if (isAdTimeOver()) {
            return false
        }
        val ad = nativeAd
        // Returns true only when a held ad was inflated, and onAdShow fires after the view is
        // inflated.
        return if (ad != null) {
            inflateAdView(ad, adLoadInfo.googleNativeLayoutId, parent)
            listener?.onAdShow()
            true
        } else {
            false
        }
    }

    companion object {
        fun getInstance(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener): GoogleNativeLoader {
            // Each call builds a new loader, so no instance is shared between callers.
            return GoogleNativeLoader(context, adLoadInfo, listener)
        }
    }
}
