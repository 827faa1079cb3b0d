/*
 * Raises a callback when the app returns to the foreground after a long enough stay in the
 * background, so that a caller can show an ad over the current activity. init must run first: it
 * sets up the lateinit ForegroundCallbacks and registers a listener whose two callbacks update the
 * shared state, timestamps and isBecameBackground flag. Each return to the front is compared
 * against showTime through canShowAd.
 */
package ad.background

import android.app.Activity
import android.app.Application

object BackgroundAdManager {
    private val TAG = "BackgroundAdManager"
    private const val STATE_NORMAL: Int = 0
    private const val STATE_BACK_TO_FRONT: Int = 1
    private const val STATE_FRONT_TO_BACK: Int = 2
    private var sAppState: Int = STATE_NORMAL

    private var frontToBackTime: Long = 0L
    private var backToFrontTime: Long = 0L
    private var showTime: Int = 15000 // 15 seconds
    private lateinit var foregroundCallbacks: ForegroundCallbacks
    private var isBecameBackground: Boolean = false

    private lateinit var application: Application

    // An ad may be shown only when the app came back to the front after staying in the background longer than showTime
    private fun canShowAd(): Boolean {
        // With the default 15000, leaving at 0 ms and returning at 20000 gives 20000 > 15000 and
        // the ad callback runs, while a return at exactly 15000 does not.
        return sAppState == STATE_BACK_TO_FRONT && backToFrontTime - frontToBackTime > showTime
    }

    fun getCurrentActivity(): Activity? {
        // A null current activity also passes this test, so null is returned in that case too, as
        // it is for a finishing activity.
        if (foregroundCallbacks.getCurrentActivity()?.isFinishing != true) {
            return foregroundCallbacks.getCurrentActivity()
        }
        return null
    }

    fun init(application: Application, onAdShowListener: ((Activity?) -> Unit)?) {
        BackgroundAdManager.application = application
        foregroundCallbacks = ForegroundCallbacks(application)
        foregroundCallbacks.addListener(object : ForegroundCallbacks.Listener {
            override fun onBecameBackground() {
                isBecameBackground = true
                sAppState = STATE_FRONT_TO_BACK
                frontToBackTime = System.currentTimeMillis()
            }

            override fun onBecameForeground() {
                if (isBecameBackground) {
                    sAppState = STATE_BACK_TO_FRONT
                    backToFrontTime = System.currentTimeMillis()
                    isBecameBackground = false
                    if (canShowAd()) {
                        onAdShowListener?.invoke(getCurrentActivity())
                    }
                } else {
                    sAppState = STATE_NORMAL
                    isBecameBackground = false
                }
            }
        })
    }

    /**
     * The value is in milliseconds, since it is compared with differences of
     * System.currentTimeMillis.
     */
    fun setShowTime(timeMill: Int) {
        showTime = timeMill
    }
}
