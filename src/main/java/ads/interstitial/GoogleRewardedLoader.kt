/*
 * Loads a Google rewarded ad, shows it over the current activity, and logs loads, shows, clicks
 * and errors to Firebase Analytics. startLoadAd first asks the listener and then AdLimitChecker
 * for permission. On success, RewardedAd.load stores the ad in rewardedAd and attaches a
 * GoogleRewardedCallback, which routes show, dismiss and show-failure events back through the
 * listener. showAd needs a loaded, unexpired ad and a current activity, and it runs straight after
 * loading when the load info asks for that.
 */
package ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import ad.background.BackgroundAdManager
import ad.base.BaseAdLoad
import ads.util.AdLimitChecker
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import ads.listener.AdStatusListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics

class GoogleRewardedLoader(
    context: Context,
    adLoadInfo: AdLoadInfo,
    listener: AdStatusListener
) : BaseAdLoad(context, adLoadInfo, listener) {
    /**
     * Null until a load succeeds. It is set only by the load callback and read by showAd.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Always returns true, so it never vetoes a load. It also logs the is_ad_can_show event with
     * the shared parameters.
     */
    override fun onAdStartLoad(): Boolean {
        super.onAdStartLoad()
        printInfo(rewardedAd, adLoadInfo)
        FirebaseAnalytics.getInstance(context).logEvent("is_ad_can_show", Bundle().apply { getCommonFirebaseParam(this) })
        return true
    }

    /**
     * Forwards destruction to the listener when one is set.
     */
    override fun destroyAd() {
        if (listener != null) {
            listener!!.onAdDestroy()
        }
    }

    public override fun startLoadAd(isPreload : Boolean) {
        // A null listener counts as consent; otherwise the listener's onAdStartLoad decides.
        // AdLimitChecker must also allow the load, and failing either check falls through to the
        // limit error below.
        if (listener == null || listener!!.onAdStartLoad()) {
            if (AdLimitChecker.canLoadAd(context.applicationContext)) {
                RewardedAd.load(
                    context,
                    adLoadInfo.adId ?: "",
                    AdRequest.Builder().build(),
                    object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(ad: RewardedAd) {
                            super.onAdLoaded(ad)
                            rewardedAd = ad
                            // The callback is attached before the listener hears of the load, so a
                            // show started from onAdLoaded already reports its events.
                            ad.fullScreenContentCallback = GoogleRewardedCallback(this@GoogleRewardedLoader)
                            if (listener != null) {
                                listener!!.onAdLoaded()
                            }
                            // With isLoadedShowImmediately, the ad is shown at once into the
                            // configured container, and showAd's result is ignored.
                            if (adLoadInfo.isLoadedShowImmediately) {
                                showAd(adLoadInfo.adContainer)
                            }
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            if (listener != null) {
                                listener!!.onAdLoadError(loadAdError.code, loadAdError.message)
                            }
                        }
                    })
                // Returning here skips the limit error, because success or failure arrives later
                // through the load callback.
                return
            }
        }
        if (listener != null) {
            // Reached when the listener refuses or the limit checker blocks; both cases use code
            // -1.
            listener!!.onAdLoadError(-1, "startLoadAd but is limit")
        }
    }

    override fun onAdClick() {
        super.onAdClick()
        printInfo(rewardedAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.logEvent("ad_google_rewarded_click", Bundle().apply { getCommonFirebaseParam(this) })
        // The click is counted with AdClickLimit after the analytics event is logged.
        AdClickLimit.onAdClick()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        printInfo(rewardedAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.logEvent("ad_google_rewarded_loaded", Bundle().apply { getCommonFirebaseParam(this) })
    }

    override fun onAdShow() {
        super.onAdShow()
        printInfo(rewardedAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.logEvent("ad_google_rewarded_show", Bundle().apply { getCommonFirebaseParam(this) })
    }

    override fun onAdClose() {
        super.onAdClose()
        printInfo(rewardedAd, adLoadInfo)
    }

    public override fun onAdLoadError(code: Int?, message: String?) {
        super.onAdLoadError(code, message)
        TAG.log("onAdLoadError = " + code + "__" + message)
        printInfo(rewardedAd, adLoadInfo)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle().apply { getCommonFirebaseParam(this) }
        // A null code or message turns into the text null here, so both parameters are always
        // strings.
        bundle.putString("error_code", code.toString() + "")
        bundle.putString("error_msg", message.toString() + "")
        firebaseAnalytics.logEvent("ad_google_rewarded_faild", bundle)
    }

    override fun onAdDestroy() {
        super.onAdDestroy()
        printInfo(rewardedAd, adLoadInfo)
    }

    /**
     * Returns false if isAdTimeOver reports expiry or no ad is loaded. adContainer is not used,
     * because the ad is shown over the activity.
     */
    override fun showAd(adContainer: ViewGroup?): Boolean {
        if (isAdTimeOver()) {
            return false
        }
        if (rewardedAd == null) {
            return false
        }
        // With no current activity nothing is shown and false is returned.
        val activity: Activity? = BackgroundAdManager.getCurrentActivity()
        if (activity != null) {
            // The reward goes to onUserEarnedReward. true is returned once show is called, before
            // the SDK reports whether the ad actually appeared.
            rewardedAd?.show(activity, OnUserEarnedRewardListener { rewardItem ->
                onUserEarnedReward(rewardItem)
            })
        }
        return activity != null
    }

    // The earned reward is not handled by this loader.
    private fun onUserEarnedReward(rewardItem: RewardItem) {

    }

    companion object {
        /**
         * Builds a new loader on each call; nothing is cached.
         */
        fun getInstance(context: Context, adLoadInfo: AdLoadInfo, listener: AdStatusListener): GoogleRewardedLoader {
            return GoogleRewardedLoader(context, adLoadInfo, listener)
        }
    }
}
