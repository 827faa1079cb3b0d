/*
 * Holds one ad loader per helper and drives its load, show and teardown. init stores the request
 * info and the caller's listener, and wraps them in an inner AdLoadListener. A network-specific
 * load method then either reuses the loader already held or picks one by adType, and starts it.
 * The loader reports back through AdLoadListener, which first updates the loader, then the
 * caller's listener, and counts shows with AdShowLimit. limitCheck and onAdStartLoad share
 * isLimitWorked and limitResult, so a limit check made just before a load is used once instead of
 * being repeated; init must precede any load call because adLoadInfo and adLoadListener are
 * lateinit.
 */
package com.mibenia.lorveno

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import ad.base.BaseAdLoad
import ads.facebook.FacebookBannerLoader
import ads.facebook.FacebookInterstitialLoader
import ads.facebook.FacebookNativeBannerLoader
import ads.facebook.FacebookNativeLoader
import ads.interstitial.GoogleAutoBannerLoader
import ads.interstitial.GoogleBannerLoader
import ads.interstitial.GoogleInterstitialLoader
import ads.interstitial.GoogleNativeLoader
import com.mibenia.lorveno.google.GoogleOpenLoader
import ads.interstitial.GoogleRewardedLoader
import lorveno.ironsource.IronSourceBannerLoader
import lorveno.ironsource.IronSourceInterstitialLoader
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import ads.limit.AdShowLimit
import ads.listener.AdStatusListener
import com.mibenia.lorveno.listener.AdStatusSimpleListener
import ads.toutiao.TTBannerLoader
import ads.toutiao.ToutiaoFullScreenVideoLoader
import com.example.adcore.toutiao.TTNativeLoader

class AdLoadHelper(var context: Context) {
    /**
     * Once set, later load calls reuse this loader through updateInfo instead of choosing a new
     * one by adType, until destroyAd clears it.
     */
    private var baseAdLoad: BaseAdLoad? = null
    private var adListener: AdStatusSimpleListener? = null
    /**
     * Set by limitCheck and reset by every onAdStartLoad, so an explicit check's result is
     * consumed by the next start-of-load callback only.
     */
    private var isLimitWorked = false
    /**
     * Last limit verdict; true means a click or show limit was reached and loading is refused.
     */
    private var limitResult = false
    private lateinit var adLoadListener: AdLoadListener
    lateinit var adLoadInfo: AdLoadInfo
        private set

    enum class AdType {
        NONE,
        FACEBOOK_NATIVE,
        FACEBOOK_NATIVE_BANNER,
        FACEBOOK_INTERSTITIAL,
        FACEBOOK_BANNER,
        GOOGLE_NATIVE,
        GOOGLE_NATIVE_BANNER,
        GOOGLE_INTERSTITIAL,
        GOOGLE_BANNER,
        GOOGLE_AUTO_BANNER,
        GOOGLE_OPEN,
        GOOGLE_REWARDED,
        TT_FULL_VIDEO,
        TT_NATIVE,
        TT_BANNER,
        IS_INTERSTITIAL,
        IS_BANNER,
    }

    /**
     * Clearing baseAdLoad makes the next load pick a fresh loader by adType; the isInitialized
     * guard lets this run before init without throwing.
     */
    fun destroyAd() {
        baseAdLoad?.let {
            it.destroyAd()
            baseAdLoad = null
        }
        adListener = null
        if (::adLoadInfo.isInitialized) {
            adLoadInfo.onNext = null
        }
    }

    /**
     * Must run before any load method, which reads adLoadInfo and adLoadListener; calling it again
     * builds a new bridge bound to the new info and listener.
     */
    fun init(adLoadInfo: AdLoadInfo, adListener: AdStatusSimpleListener) {
        this.adLoadInfo = adLoadInfo
        this.adListener = adListener
        adLoadListener = AdLoadListener(adLoadInfo, adListener)
    }

    /** Returns true when a click or show limit has been reached. */
    @Suppress("MemberVisibilityCanBePrivate")
    fun limitCheck(adLoadInfo: AdLoadInfo): Boolean {
        // The local shadows the field of the same name; the field is assigned from it below.
        var limitResult = false
        // AdShowLimit is initialised with this info before its isLimit flag is read.
        AdShowLimit.init(adLoadInfo)
        if (AdClickLimit.isLimit || AdShowLimit.isLimit) {
            limitResult = true
        }
        isLimitWorked = true
        this.limitResult = limitResult
        return limitResult
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun loadFacebookAd() {
        // TextUtils.isEmpty is true for null or "", so a missing adId reports onAdLoadError and
        // returns before any loader is touched.
        if (TextUtils.isEmpty(adLoadInfo.adId).also {
                if (it) {
                    adListener?.onAdLoadError()
                }
            }) {
            return
        }
        // Any exception while updating, creating or starting a loader becomes a plain
        // onAdLoadError on the caller's listener.
        kotlin.runCatching {
            // With a loader held, it is updated and restarted without looking at adType; the -1
            // only leaves the block early and is discarded.
            baseAdLoad?.let {
                it.updateInfo(context, adLoadInfo, adLoadListener)
                baseAdLoad?.startLoadAd()
                return@runCatching -1
            }
            // Only the four FACEBOOK_ types create a loader; any other type leaves baseAdLoad
            // null, so startLoadAd is skipped and no callback fires.
            when (adLoadInfo.adType) {
                AdType.FACEBOOK_NATIVE -> {
                    baseAdLoad = FacebookNativeLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                AdType.FACEBOOK_INTERSTITIAL -> {
                    baseAdLoad = FacebookInterstitialLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                AdType.FACEBOOK_BANNER -> {
                    baseAdLoad = FacebookBannerLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                AdType.FACEBOOK_NATIVE_BANNER -> {
                    baseAdLoad = FacebookNativeBannerLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                else -> {}
            }
            baseAdLoad?.startLoadAd()
        }.getOrElse {
            adListener?.onAdLoadError()
        }
    }

    /**
     * Same flow as loadFacebookAd, but creating loaders for the GOOGLE_ types.
     */
    fun loadGoogleAd() {
        if (TextUtils.isEmpty(adLoadInfo.adId).also {
                if (it) {
                    adListener?.onAdLoadError()
                }
            }
        ) {
            return
        }
        kotlin.runCatching {
            baseAdLoad?.let {
                it.updateInfo(context, adLoadInfo, adLoadListener)
                baseAdLoad?.startLoadAd()
                return@runCatching -1
            }
            when (adLoadInfo.adType) {
                AdType.GOOGLE_NATIVE -> {
                    baseAdLoad = GoogleNativeLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                // Shares the native loader with GOOGLE_NATIVE; the two differ only in the adType
                // carried inside adLoadInfo.
                AdType.GOOGLE_NATIVE_BANNER -> {
                    baseAdLoad = GoogleNativeLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                AdType.GOOGLE_INTERSTITIAL -> {
                    baseAdLoad = GoogleInterstitialLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                AdType.GOOGLE_BANNER -> {
                    baseAdLoad = GoogleBannerLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                AdType.GOOGLE_AUTO_BANNER -> {
                    baseAdLoad = GoogleAutoBannerLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                AdType.GOOGLE_OPEN -> {
                    baseAdLoad = GoogleOpenLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                AdType.GOOGLE_REWARDED -> {
                    baseAdLoad = GoogleRewardedLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                else -> {}
            }
            baseAdLoad?.startLoadAd()
        }.getOrElse {
            adListener?.onAdLoadError()
        }
    }

    /**
     * Same flow for the two IronSource types; every other adType creates nothing.
     */
    fun loadISAd() {
        if (TextUtils.isEmpty(adLoadInfo.adId).also {
                if (it) {
                    adListener?.onAdLoadError()
                }
            }
        ) {
            return
        }
        kotlin.runCatching {
            baseAdLoad?.let {
                it.updateInfo(context, adLoadInfo, adLoadListener)
                baseAdLoad?.startLoadAd()
                return@runCatching -1
            }
            when (adLoadInfo.adType) {
                AdType.IS_INTERSTITIAL -> {
                    baseAdLoad = IronSourceInterstitialLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                AdType.IS_BANNER -> {
                    baseAdLoad = IronSourceBannerLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                else -> {}
            }
            baseAdLoad?.startLoadAd()
        }.getOrElse {
            adListener?.onAdLoadError()
        }
    }

    /**
     * Same flow for the TT types; full-screen video is built with create, the others with
     * getInstance.
     */
    fun loadTTAd() {
        if (TextUtils.isEmpty(adLoadInfo.adId).also {
                if (it) {
                    adListener?.onAdLoadError()
                }
            }
        ) {
            return
        }

        kotlin.runCatching {
            baseAdLoad?.let {
                it.updateInfo(context, adLoadInfo, adLoadListener)
                baseAdLoad?.startLoadAd()
                return@runCatching -1
            }
            when (adLoadInfo.adType) {
                AdType.TT_FULL_VIDEO -> {
                    baseAdLoad = ToutiaoFullScreenVideoLoader.create(context, adLoadInfo, adLoadListener)
                }
                AdType.TT_NATIVE -> {
                    baseAdLoad = TTNativeLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                AdType.TT_BANNER -> {
                    baseAdLoad = TTBannerLoader.getInstance(context, adLoadInfo, adLoadListener)
                }
                else -> {}
            }
            baseAdLoad?.startLoadAd()
        }.getOrElse {
            adListener?.onAdLoadError()
        }
    }

    /**
     * Returns false when no loader is held, as before the first load or after destroyAd; otherwise
     * the loader's own result.
     */
    fun showAd(adContainer: ViewGroup? = null): Boolean = baseAdLoad?.showAd(adContainer) ?: false

    /**
     * Each callback informs the held loader first, then the listener given to init; clicks and
     * destroys do not reach that listener.
     */
    inner class AdLoadListener(
        var adLoadInfo: AdLoadInfo,
        private var adListener: AdStatusSimpleListener?
    ) : AdStatusListener {
        override fun onAdClick() {
            baseAdLoad?.onAdClick()
        }

        override fun onAdShow() {
            baseAdLoad?.onAdShow()
            adListener?.onAdShow()
            // Every show is counted here against this info, which feeds later limitCheck results.
            AdShowLimit.onAdShow(adLoadInfo)
        }

        override fun onAdClose() {
            baseAdLoad?.onAdClose()
            adListener?.onAdClose()
        }

        /**
         * Code and message go only to the loader; the caller's listener receives the bare error.
         */
        override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
            baseAdLoad?.onAdLoadError(errorCode, errorMessage)
            adListener?.onAdLoadError()
        }

        // Returns false when a limit blocks loading; a limit check done just before is reused once.
        override fun onAdStartLoad(): Boolean {
            baseAdLoad?.onAdStartLoad()
            // Example: limitCheck returns true, setting isLimitWorked; here the check is skipped,
            // the flag is reset and false is returned, and the following call checks afresh.
            if (!isLimitWorked) {
                limitResult = limitCheck(adLoadInfo)
            }
            isLimitWorked = false
            return !limitResult
        }

        override fun onAdLoaded() {
            baseAdLoad?.onAdLoaded()
            adListener?.onAdLoaded()
        }

        override fun onAdDestroy() {
            baseAdLoad?.onAdDestroy()
            // Drops only this bridge's reference; the helper's own adListener remains until
            // destroyAd, so empty-adId and exception errors still reach the caller.
            adListener = null
        }
    }
}
