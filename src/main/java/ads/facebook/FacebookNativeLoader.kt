/*
 * Loads one Facebook Audience Network native ad, reports each stage to an AdStatusListener, and
 * places the ad's views in a container. startLoadAd asks the listener and AdLimitChecker for
 * permission, creates the NativeAd and routes the SDK callbacks to the listener. When the load
 * info asks for it, a successful load goes straight into showAd. showAd either renders the SDK's
 * default template or binds a custom layout field by field. The overridden on* hooks log through
 * printInfo and send Firebase Analytics events; the nativeAd field links loading, showing and
 * destroying.
 */
package ads.facebook

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import ad.base.BaseAdLoad
import ad.helper.FacebookSplashNativeHelper
import ads.util.AdLimitChecker
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import ads.listener.AdStatusListener
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.mibenia.lorveno.R

class FacebookNativeLoader(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener) : BaseAdLoad(context, adLoadInfo, listener) {

    companion object {
        /**
         * Every call builds a new loader, so instances share no ad state.
         */
        fun getInstance(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener): FacebookNativeLoader {
            return FacebookNativeLoader(context, adLoadInfo, listener)
        }
    }

    /**
     * Stays null until startLoadAd passes both checks; while it is null, showAd returns false.
     */
    private var nativeAd: NativeAd? = null

    override fun startLoadAd(isPreload: Boolean) {
        // A null listener does not block loading. Only a listener that returns false from
        // onAdStartLoad() stops the request.
        if (listener == null || listener!!.onAdStartLoad()) {//if can load
            // A failed limit check falls through to the -1 error below, just as a refusal from the
            // listener does.
            if (AdLimitChecker.canLoadAd(context.applicationContext)) {//ad check pass
                nativeAd = NativeAd(context, adLoadInfo.adId)
                // The request is asynchronous: its result comes back only through the callbacks of
                // the listener object built here.
                nativeAd?.loadAd(nativeAd?.buildLoadAdConfig()
                        ?.withAdListener(object : NativeAdListener {
                            override fun onAdClicked(ad: Ad?) {
                                listener?.onAdClick();
                            }

                            override fun onLoggingImpression(ad: Ad?) {}

                            override fun onMediaDownloaded(ad: Ad?) {}

                            override fun onAdLoaded(ad: Ad?) {
                                listener?.onAdLoaded()
                                // With this flag set, the ad shows as soon as it loads, using
                                // adLoadInfo.adContainer; a null container takes showAd's default
                                // path.
                                if (adLoadInfo.isLoadedShowImmediately) {//is auto show
                                    showAd(adLoadInfo.adContainer)
                                }
                            }

                            override fun onError(ad: Ad?, adError: AdError?) {
                                // If adError is null, both values reach the listener as null.
                                listener?.onAdLoadError(adError?.errorCode, adError?.errorMessage)
                            }

                        })
                        ?.build())
                // This skips the limit error below, so a request that starts reports nothing until
                // an SDK callback fires.
                return
            }
        }
        // The code -1 marks a local refusal rather than an error from the SDK.
        listener?.onAdLoadError(-1, "startLoadAd but is limit")
    }

    override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        super.onAdLoadError(errorCode, errorMessage)
        TAG.log("onAdLoadError = ${errorCode}__$errorMessage")
        printInfo(nativeAd, adLoadInfo)
        val analytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        // String concatenation turns a null code into the text "null", so the bundle always gets a
        // string value.
        bundle.putString("error_code", "" + errorCode)
        bundle.putString("error_msg", "" + errorMessage)
        analytics.logEvent("ad_facebook_native_failed", bundle)
    }

    override fun onAdClick() {
        super.onAdClick()
        printInfo(nativeAd, adLoadInfo)
        val analytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        analytics.logEvent("ad_facebook_native_click", bundle)
        // The click is recorded with the limiter after the analytics event is sent.
        AdClickLimit.onAdClick()
    }

    override fun onAdDestroy() {
        super.onAdDestroy()
        printInfo(nativeAd, adLoadInfo)
    }

    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        printInfo(nativeAd, adLoadInfo)
        val analytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        analytics.logEvent("is_ad_can_show", bundle)
        // The result is always true, so this hook records the event and never blocks a load by
        // itself.
        return true;
    }

    override fun destroyAd() {
        // The SDK ad is destroyed first, then the listener is told.
        nativeAd?.destroy()
        listener?.onAdDestroy()
    }

    override fun onAdClose() {
        super.onAdClose()
        printInfo(nativeAd, adLoadInfo)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        printInfo(nativeAd, adLoadInfo)
        val analytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        analytics.logEvent("ad_facebook_native_loaded", bundle)
    }

    override fun onAdShow() {
        super.onAdShow()
        printInfo(nativeAd, adLoadInfo)
        val analytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        getCommonFirebaseParam(bundle)
        analytics.logEvent("ad_facebook_native_show", bundle)
    }

    override fun showAd(adContainer: ViewGroup?): Boolean {
        // The checks run in order, and any failure returns false before a container is touched or
        // the listener is told.
        if (isAdTimeOver()) {
            return false
        }
        if (nativeAd == null) {
            return false
        }
        //check can show
        if (nativeAd?.isAdLoaded != true) {
            return false
        }
        if (nativeAd?.isAdInvalidated == true) {
            return false
        }
        //show
        if (adContainer == null) {
            // A null container falls back to the container supplied by the helper, built here with
            // the flag true.
            val defaultContainer = FacebookSplashNativeHelper(context, adLoadInfo, listener, true).getAdContainer()
            inflateDefaultStyle(nativeAd!!, defaultContainer)
        } else {
            // The layout resource comes from adLoadInfo, so a caller-given container always gets
            // the custom layout.
            inflateStyle(nativeAd!!, adLoadInfo.facebookNativeLayoutId, adContainer)
        }
        // onAdShow fires only after the views have been placed.
        this.listener?.onAdShow()
        return true
    }

    private fun inflateDefaultStyle(nativeAd: NativeAd, adContainer: ViewGroup?) {
        val nativeAdView = NativeAdView.render(context, nativeAd)
        adContainer?.removeAllViews()
        adContainer?.addView(nativeAdView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun inflateStyle(nativeAd: NativeAd, adShowStyle: Int, adContainer: ViewGroup?) {
        // The cast needs the container to be a NativeAdLayout; any other ViewGroup throws
        // ClassCastException.
        inflateStyleById(nativeAd, adContainer as NativeAdLayout, adShowStyle);
    }

    private fun inflateStyleById(nativeAd: NativeAd, nativeAdLayout: NativeAdLayout, resId: Int) {
        // Clears the ad's earlier view binding before it is bound to the newly inflated views.
        nativeAd.unregisterView()

        val inflater = LayoutInflater.from(context)
        val adView = inflater.inflate(resId, nativeAdLayout, false);
        // The view fills the layout in both directions. It was inflated with attachToRoot=false,
        // so it is attached only here, in place of what the layout showed before.
        nativeAdLayout.removeAllViews()
        nativeAdLayout.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(context, nativeAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        // Index 0 puts the options view first in its container.
        adChoicesContainer.addView(adOptionsView, 0)

        val nativeAdIcon = adView.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // INVISIBLE keeps the button's space in the layout, so the other views do not shift when
        // there is no call to action.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Only the title and the call-to-action button are passed as clickable; the media and icon
        // views go to registration as separate arguments.
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Any exception here is caught with no action, so this method returns normally and showAd
        // still reports the show.
        try {
            nativeAd.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews
            )
        } catch (e: Exception) {

        }
    }
}
