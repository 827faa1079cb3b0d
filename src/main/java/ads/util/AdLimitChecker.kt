package ads.util

import android.content.Context
import ads.limit.AdClickLimit

/** The app-wide gate every loader asks before it loads. */
object AdLimitChecker {
    /**
     * Off by default, so the daily click cap applies until setDebug(true).
     */
    private var debug = false

    fun setDebug(isDebug: Boolean) {
        debug = isDebug
    }

    /** In debug every load goes through; otherwise none while the daily click cap is reached. */
    fun canLoadAd(context: Context): Boolean = debug || !AdClickLimit.isLimit
}
