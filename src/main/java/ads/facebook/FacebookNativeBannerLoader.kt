/*
 * Loads a Facebook native banner ad and, once it is loaded, inflates a layout into a
 * caller-supplied container and binds the ad's text, icon and click areas to it. startLoadAd runs
 * two limit checks, destroys any previous ad, then requests a new one. The SDK listener forwards
 * load, error and click events to the shared status listener, and it may call showAd immediately
 * when the load info asks for that. The overridden status callbacks log Firebase Analytics events
 * that share common parameters, and the click callback also records the click with AdClickLimit.
 */
package ads.facebook

import ad.base.BaseAdLoad
import ads.util.AdLimitChecker
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import ads.listener.AdStatusListener
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.annotation.LayoutRes
import java.util.ArrayList

/**
 * facebook的native banner广告
 * 加载成功后手动添加layout
 */
class FacebookNativeBannerLoader(context: Context,
                                 adLoadInfo: AdLoadInfo,
                                 listener: AdStatusListener) : BaseAdLoad(context, adLoadInfo, listener) {

    companion object {
        /**
         * 负责创建
         */
        fun getInstance(context: Context,
                        adLoadInfo: AdLoadInfo,
                        listener: AdStatusListener): FacebookNativeBannerLoader {
            // Builds a new loader on every call, and nothing is cached between calls.
            return FacebookNativeBannerLoader(
                    context,
                    adLoadInfo, listener)
        }
    }

    /**
     * Holds the ad for the latest load request. startLoadAd destroys it and replaces it, and
     * showAd reads it to decide whether there is anything to display.
     */
    private var nativeBanner: NativeBannerAd? = null

    /**
     * Rebuilds the ad view from scratch on each call, so calling showAd again replaces the
     * previous content of adContainer rather than stacking a second copy.
     */
    private fun inflateStyle(ad: NativeBannerAd, @LayoutRes layoutId: Int, adContainer: ViewGroup?) {
        // 先解除之前的注册
        ad.unregisterView()
        val mInflater = LayoutInflater.from(context)
        // The layout is inflated with no parent, so it gets no layout params from adContainer
        // until addView attaches it.
        val layout = mInflater.inflate(layoutId,null,false)
        val containerLayout = layout?.findViewById<NativeAdLayout>(com.mibenia.lorveno.R.id.native_banner_ad_container)

        adContainer?.removeAllViews()
        adContainer?.addView(layout)

        // Create the AdOptionsView
        val adChoicesContainer = layout.findViewById<LinearLayout>(com.mibenia.lorveno.R.id.ad_choices_container)
        // The options view is tied to the NativeAdLayout found inside the new layout, so that id
        // must exist in every layout passed as facebookNativeLayoutId.
        val adOptionsView = AdOptionsView(context, ad, containerLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Set the Text.
        val nativeAdTitle = layout.findViewById<TextView>(com.mibenia.lorveno.R.id.native_ad_title)
        val nativeAdSocialContext = layout.findViewById<TextView>(com.mibenia.lorveno.R.id.native_ad_social_context)
        val sponsoredLabel = layout.findViewById<TextView>(com.mibenia.lorveno.R.id.native_ad_sponsored_label)
        val nativeAdIconView = layout.findViewById<MediaView>(com.mibenia.lorveno.R.id.native_icon_view)
        val nativeAdCallToAction = layout.findViewById<Button>(com.mibenia.lorveno.R.id.native_ad_call_to_action)
        nativeAdCallToAction.text = ad.adCallToAction

        // INVISIBLE keeps the button's space in the layout when there is no call to action, so the
        // other views do not shift position.
        nativeAdCallToAction.visibility = if (ad.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = ad.advertiserName
        nativeAdSocialContext.text = ad.adSocialContext
        sponsoredLabel.text = ad.sponsoredTranslation

        // Specify the clickable areas.
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        // Only the title and the call-to-action button respond to clicks; the icon is passed
        // separately as the media view that shows the ad's icon.
        ad.registerViewForInteraction(layout, nativeAdIconView, clickableViews)
    }

    /**
     * The listener gate runs before the limit checker, so a listener that refuses reports the
     * error without consulting AdLimitChecker at all.
     */
    override fun startLoadAd(isPreload: Boolean) {
        // 检查是否可以展示， 每次都检查
        if (listener != null && !listener!!.onAdStartLoad()) {
            listener!!.onAdLoadError(-1, "startLoadAd but is limit")
            return
        }

        if (!AdLimitChecker.canLoadAd(context.applicationContext)) {
            listener?.onAdLoadError(-1, "startLoadAd but is limit")
            return
        }


        // Destroying the previous ad before replacing it means that only one NativeBannerAd is
        // held at a time.
        nativeBanner?.destroy()
        nativeBanner = NativeBannerAd(context, adLoadInfo.adId)
        val adListener = object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad?) {

            }

            override fun onError(ad: Ad?, adError: AdError?) {
                // Either value can be null when the SDK passes no AdError, and they are forwarded
                // unchanged.
                listener?.onAdLoadError(adError?.errorCode,adError?.errorMessage)
            }

            override fun onAdLoaded(ad: Ad?) {
                listener?.onAdLoaded()
                // If auto-show is on, the ad is shown into adLoadInfo.adContainer right after the
                // listener learns of the load.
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

        nativeBanner?.loadAd(
                nativeBanner!!.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build())

    }

    override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        super.onAdLoadError(errorCode, errorMessage)
        printInfo(nativeBanner, adLoadInfo)

        // 获取FirebaseAnalytics
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        // A null code or message becomes the text "null" through the string template, so the event
        // always carries both keys.
        bundle.putString("error_code", "$errorCode")
        bundle.putString("error_msg", "$errorMessage")
        mFirebaseAnalytics.logEvent("ad_facebook_native_banner_failed", bundle)
    }


    override fun onAdClick() {
        super.onAdClick()
        printInfo(nativeBanner, adLoadInfo)

        // 获取FirebaseAnalytics
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        mFirebaseAnalytics.logEvent("ad_facebook_native_banner_click", bundle)

        // Runs after the analytics event, so the click is counted toward the click limit even if
        // logging did nothing.
        AdClickLimit.onAdClick()
    }


    override fun onAdDestroy() {
        super.onAdDestroy()
        printInfo(nativeBanner, adLoadInfo)
    }

    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        printInfo(nativeBanner, adLoadInfo)


        // 获取FirebaseAnalytics
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        mFirebaseAnalytics.logEvent("is_ad_can_show", bundle)

        // This override always approves the load after logging the check event; it never blocks a
        // load on its own.
        return true
    }

    /**
     * Releases the SDK ad first and only then tells the listener that the ad is destroyed.
     */
    override fun destroyAd() {
        nativeBanner?.destroy()
        listener?.onAdDestroy()
    }

    override fun onAdClose() {
        super.onAdClose()
        printInfo(nativeBanner, adLoadInfo)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        printInfo(nativeBanner, adLoadInfo)

        // 获取FirebaseAnalytics
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        mFirebaseAnalytics.logEvent("ad_facebook_native_banner_loaded", bundle)
    }

    override fun onAdShow() {
        super.onAdShow()
        printInfo(nativeBanner, adLoadInfo)

        // 获取FirebaseAnalytics
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        mFirebaseAnalytics.logEvent("ad_facebook_native_banner_show", bundle)
    }

    override fun showAd(adContainer: ViewGroup?): Boolean {
        // The checks run in order: expiry, then presence, then loaded state, then invalidation.
        // Any failure returns false without touching adContainer or notifying the listener.
        if (isAdTimeOver()) {
            return false
        }
        if (nativeBanner == null) return false
        if (!nativeBanner!!.isAdLoaded) return false
        if (nativeBanner!!.isAdInvalidated) return false
        inflateStyle(nativeBanner!!, adLoadInfo.facebookNativeLayoutId, adContainer)
        // onAdShow fires only after the views are bound, so a true return means the ad is in the
        // container.
        listener?.onAdShow()
        return true
    }
}
