/*
 * Relays a shown rewarded ad's full-screen events to the listener held by the given loader. A
 * dismissal is reported as close and a show as show.
 */
package ads.interstitial

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class GoogleRewardedCallback(private val loader: GoogleRewardedLoader) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        loader.listener?.onAdClose()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        // A failure to show goes through the load-error path, carrying the SDK's code and message.
        loader.listener?.onAdLoadError(adError.code, adError.message)
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        loader.listener?.onAdShow()
    }
}
