/*
 * Requests and shows a full-screen video ad through TTAdSdk, keeping at most one loaded ad in `ad`
 * and using `isLoading` to avoid duplicate requests. A normal `startLoadAd` call goes through
 * `startLoadInterceptor`, which may show a stored ad or stop the request instead. A preload call
 * skips that check and resets state first. The SDK's load and interaction callbacks forward to the
 * listener. A close clears the stored ad and preloads the next one. The lifecycle overrides cancel
 * the timer, print info and most log a Firebase event.
 */
package ads.toutiao

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import ad.base.BaseAdLoad
import ads.util.AdLimitChecker
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import ads.listener.AdStatusListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * 全屏视频
 */
class ToutiaoFullScreenVideoLoader(context: Context,
                                   adLoadInfo: AdLoadInfo,
                                   listener: AdStatusListener)
    : BaseAdLoad(context, adLoadInfo, listener) {

    /**
     * Set when a load succeeds and cleared on close; while it is non-null, a normal start shows
     * this ad instead of requesting another.
     */
    private var ad: TTFullScreenVideoAd? = null
    private fun setAd(ad: TTFullScreenVideoAd?) {
        this.ad = ad
    }

    companion object Factory {
        /**
         * If the constructor throws, the failure goes to the listener as code -1 and null is
         * returned, so callers must handle a null loader.
         */
        fun create(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener): ToutiaoFullScreenVideoLoader? {
            try {
                return ToutiaoFullScreenVideoLoader(context, adLoadInfo, listener)
            } catch (e: Exception) {
                e.printStackTrace()
                listener.onAdLoadError(-1, "ad loader initialization failure. maybe no sdk or no resource")
            }

            return null
        }
    }

    override fun startLoadAd(isPreload: Boolean) {
        if (!isPreload) {
            if (startLoadInterceptor()) {
                return
            }
        } else {
            // A preload skips the interceptor, so it neither calls the listener's start hook nor
            // checks the load limit.
            resetInfoForPreload()
        }

        isLoading = true
        // Each call creates a new TTAdNative from the SDK's ad manager.
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        mTTAdNative.loadFullScreenVideoAd(
                AdSlot.Builder()
                        //穿山甲的广告代码位ID
                        .setCodeId(adLoadInfo.adId)
                        //是否支持DeepLink
                        .setSupportDeepLink(true)
                        //期望横必竖
                        .setImageAcceptedSize(1080, 1920).setOrientation(1)
                        .build(),
                object : TTAdNative.FullScreenVideoAdListener {
                    override fun onError(code: Int, message: String?) {
                        // `isLoading` is cleared on both error and success, so a later normal
                        // start can send a new request.
                        listener?.onAdLoadError(code, message)
                        isLoading = false
                    }

                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                        setAd(ad)
                        isLoading = false
                        listener?.onAdLoaded()

                        //设置全屏视频广告的交互监听回调
                        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                            override fun onAdShow() {
                                listener?.onAdShow()
                            }

                            override fun onAdVideoBarClick() {
                                listener?.onAdClick()
                            }

                            override fun onAdClose() {
                                listener?.onAdClose()
                                // The ad is cleared before the reload, so a start during the
                                // preload does not show the ad that was just closed.
                                setAd(null)

                                // Passing true goes through the preload path, so the next ad is
                                // fetched right away without the interceptor's checks.
                                startLoadAd(true)
                            }

                            override fun onVideoComplete() {
                            }

                            override fun onSkippedVideo() {

                            }
                        })
                        //开启插屏时，自动弹出广告
                        if (adLoadInfo.isLoadedShowImmediately) {
                            // The container is passed, but `showAd` here ignores its argument and
                            // shows the ad full screen on the Activity.
                            showAd(adLoadInfo.adContainer)
                        }
                    }

                    override fun onFullScreenVideoCached() {

                    }
                })
    }

    override fun startLoadInterceptor(): Boolean {
        // `?:` binds tighter than `&&`, so this reads as `(listener?.onAdStartLoad() ?: true) &&
        // canLoadAd(...)`; a null listener counts as allowing the load.
        if (listener?.onAdStartLoad() ?: true && AdLimitChecker.canLoadAd(this.context.applicationContext)) {
            // A stored ad is shown instead of requesting another. Returning true tells
            // startLoadAd to send no request.
            if (ad != null) {
                cancelTimer()
                showAd(null)
                return true
            }

            // A request already in flight is not repeated; the caller waits for its callback.
            if (isLoading) {
                cancelTimer()
                return true
            }

            return false
        }

        // This is reached when the listener declines or the limit checker refuses; true stops the
        // request.
        listener?.onAdLoadError(-1, "startLoadAd but is limit")
        return true
    }

    override fun onAdLoadError(code: Int?, msg: String?) {
        super.onAdLoadError(code, msg)
        cancelTimer()

        printInfo(ad, adLoadInfo)

        FirebaseAnalytics.getInstance(context).logEvent("ad_tt_fullscreen_video_failed", Bundle().apply {
            getCommonFirebaseParam(this)
            putString("error_code", "$code")
            putString("error_msg", "$msg")
        })
    }

    override fun onAdClick() {
        super.onAdClick()
        cancelTimer()

        printInfo(ad, adLoadInfo)

        FirebaseAnalytics.getInstance(context).logEvent("ad_tt_fullscreen_video_click", Bundle().apply {
            getCommonFirebaseParam(this)
        })

        // The click is also recorded with AdClickLimit after the analytics event.
        AdClickLimit.onAdClick()
    }

    override fun onAdDestroy() {
        super.onAdDestroy()
        cancelTimer()

        printInfo(ad, adLoadInfo)
    }

    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        cancelTimer()

        printInfo(ad, adLoadInfo)
        // This always returns true after logging, so when the listener is this kind of loader, it
        // lets the load go on.
        FirebaseAnalytics.getInstance(context).logEvent("is_ad_can_show", Bundle().apply {
            getCommonFirebaseParam(this)
        })

        return true
    }

    override fun destroyAd() {
        // Only notifies the listener; the stored ad is not cleared here.
        listener?.onAdDestroy()
    }

    override fun onAdClose() {
        super.onAdClose()
        cancelTimer()

        printInfo(ad, adLoadInfo)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        cancelTimer()

        printInfo(ad, adLoadInfo)

        FirebaseAnalytics.getInstance(context).logEvent("ad_tt_fullscreen_video_loaded", Bundle().apply {
            getCommonFirebaseParam(this)
        })

    }

    override fun onAdShow() {
        super.onAdShow()
        cancelTimer()

        printInfo(ad, adLoadInfo)
        FirebaseAnalytics.getInstance(context).logEvent("ad_tt_fullscreen_video_show", Bundle().apply {
            getCommonFirebaseParam(this)
        })
    }

    override fun showAd(viewGroup: ViewGroup?): Boolean {
        // Returns false without showing anything when the base class reports that the ad time is
        // over.
        if (isAdTimeOver()) {
            return false
        }

        // With no loaded ad, this returns false and reports no error.
        ad ?: return false

        if (context is Activity) {
            //展示广告
            ad?.showFullScreenVideoAd(context as Activity)
            return true
        } else {
            // A non-Activity context cannot show the ad: the error goes to the listener as -10000,
            // and the stored ad is kept.
            listener?.onAdLoadError(-10000, "context must be activity!")
        }

        return false
    }
}
