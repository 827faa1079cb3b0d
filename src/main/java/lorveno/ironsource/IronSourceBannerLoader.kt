/*
 * Loads an IronSource smart-size banner into the container held by adLoadInfo and turns the SDK's
 * banner callbacks into AdStatusListener calls. startLoadAd checks the listener and
 * AdLimitChecker, destroys any earlier banner, creates a new one against the current activity and
 * starts the load. The view is attached only when the SDK reports that the banner loaded. The
 * bannerLayout field is the state shared between loading and destroyAd. The overridden callbacks
 * call the base method and log, and most of them also send a Firebase event built on
 * getCommonFirebaseParam.
 */
package lorveno.ironsource

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.config.AdLoadInfo
import ad.background.BackgroundAdManager
import ad.base.BaseAdLoad
import ads.limit.AdClickLimit
import ads.listener.AdStatusListener
import ads.util.AdLimitChecker
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener

class IronSourceBannerLoader(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener) : BaseAdLoad(context, adLoadInfo, listener) {

    companion object{
        /**
         * Builds a new loader on every call; no instance is cached.
         */
        fun getInstance(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener): IronSourceBannerLoader {
            return IronSourceBannerLoader(context, adLoadInfo, listener)
        }
    }

    /**
     * Holds the most recent banner created by startLoadAd. It is null before the first load or
     * when createBanner gave null. Both destroyAd and the next startLoadAd pass it to
     * IronSource.destroyBanner.
     */
    private var bannerLayout: IronSourceBannerLayout? = null

    /**
     * isPreload is not read, so every call runs the same limit check and builds a fresh banner.
     */
    override fun startLoadAd(isPreload: Boolean) {
        // Report the limit instead of loading when the listener or the limit checker refuses
        if (listener?.onAdStartLoad() == false || !AdLimitChecker.canLoadAd(context.applicationContext)) {
            // The listener receives code -1 with a fixed message, and no SDK call is made.
            listener?.onAdLoadError(-1, "startLoadAd but is limit")
            return
        }

        val bannerSize: ISBannerSize = ISBannerSize.SMART

        // Destroying the previous layout first keeps only one banner alive per loader when
        // startLoadAd runs again.
        bannerLayout?.let { IronSource.destroyBanner(it) }

        // If createBanner returns null, the block below is skipped: no listener is attached, no
        // load starts and no error is reported.
        val banner = IronSource.createBanner(BackgroundAdManager.getCurrentActivity(), bannerSize)
        bannerLayout = banner

        if (banner != null) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            banner.setBannerListener(object : BannerListener {
                override fun onBannerAdLoaded() {
                    // Index 0 places the banner under any views already in the container, and the
                    // MATCH_PARENT params make it fill the container. The view is added only after
                    // a successful load.
                    adLoadInfo.adContainer?.addView(banner, 0, layoutParams)
                    adLoadInfo.adContainer?.visibility = View.VISIBLE
                    // A load is reported as both loaded and shown, because the banner is visible
                    // as soon as it is attached.
                    listener?.onAdLoaded()
                    listener?.onAdShow()
                }

                override fun onBannerAdLoadFailed(error: IronSourceError) {
                    listener?.onAdLoadError(error.errorCode, error.errorMessage)
                }

                override fun onBannerAdClicked() {
                    listener?.onAdClick()
                }

                override fun onBannerAdScreenPresented() {}
                // Only the dismissal of a full-screen view opened from the banner is forwarded,
                // and it is reported as a close.
                override fun onBannerAdScreenDismissed() {
                    listener?.onAdClose()
                }

                override fun onBannerAdLeftApplication() {}
            })
            IronSource.loadBanner(banner, adLoadInfo.adId)
        }
    }

    override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        super.onAdLoadError(errorCode, errorMessage)
        loge { "onAdLoadError = $errorCode" + "__" + errorMessage}
        printInfo(null, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        // Concatenating with "" turns a null code or message into the text "null", so both keys
        // are always present; the limit refusal arrives as "-1".
        bundle.putString("error_code", "" + errorCode)
        bundle.putString("error_msg", "" + errorMessage)
        firebaseAnalytics.logEvent("ad_iron_source_banner_failed", bundle)
    }

    override fun onAdClick() {
        super.onAdClick()
        logi { "onAdClick" }
        printInfo(null, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("ad_iron_source_banner_click", bundle)
        // Each click is also passed to AdClickLimit after the Firebase event.
        AdClickLimit.onAdClick()
    }

    override fun onAdDestroy() {
        super.onAdDestroy()

        logi { "destroyAd" }
        printInfo(null, adLoadInfo)
    }

    override fun showAd(adContainer: ViewGroup?): Boolean {
        // Returns true without using adContainer, because the banner is put on screen in
        // onBannerAdLoaded instead.
        return true
    }

    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()

        logi { "startLoadInterceptor2" }
        printInfo(null, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("is_ad_can_show", bundle)
        // Always returns true after logging the is_ad_can_show event.
        return true
    }

    /**
     * Destroys the banner and removes every child of the container, not only this banner.
     */
    override fun destroyAd() {
        bannerLayout?.let { IronSource.destroyBanner(it) }
        adLoadInfo.adContainer?.removeAllViews()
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
        firebaseAnalytics.logEvent("ad_iron_source_banner_loaded", bundle)
    }

    override fun onAdShow() {
        super.onAdShow()
        logi { "onAdShow" }
        printInfo(null, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        firebaseAnalytics.logEvent("ad_iron_source_banner_show", bundle)
    }
}
