/*
 * Decides whether to show an ad when the app returns from the background. init registers a
 * ForegroundCallbacks listener that stores the time of each background and foreground switch in
 * shared fields. On a return, canShowAd compares the gap with showTime; if it is long enough, the
 * caller's callback gets the current activity, and the result is logged to Firebase Analytics.
 * init must run before getCurrentActivity, because the lateinit fields are set only there.
 */
package ad.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ad.background.ForegroundCallbacks
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * 监听app是否从后台推到前台来播放广告
 */
object BackgroundAdHelper {

    private lateinit var foregroundCallbacks: ForegroundCallbacks

    private const val TAG = "BackgroundAdManager"

    private const val STATE_NORMAL = 0 //正常状态
    private const val STATE_BACK_TO_FRONT = 1 //背景到前台
    private const val STATE_FRONT_TO_BACK = 2 //前台到后台
    private var sAppState = STATE_NORMAL //app状态
    private var frontToBackTime: Long = 0//从前台到后台的时间
    private var backToFrontTime: Long = 0//从后台到前台的时间
    private var showTime = 15 * 1000; //多长时间显示一次广告,默认15秒。防止多次进入后台，短时间内多次展示广告
    private lateinit var application: Application
    private var isBecameBackground: Boolean = false //app是否返回过后台，防止多次触发应用处于后台监听回调

    fun getCurrentActivity(): Activity? {
        return foregroundCallbacks.getCurrentActivity()
    }


    fun init(
        application: Application,
        onAdShowListener: ((activity: Activity?) -> Unit)?
    ) {
        this.application = application
        foregroundCallbacks = ForegroundCallbacks(application)
        foregroundCallbacks.addListener(object : ForegroundCallbacks.Listener {
            override fun onBecameForeground() {
                // Only a foreground that follows a recorded background counts, so the first
                // foreground after init takes the else branch and shows no ad.
                if (isBecameBackground) {
                    sAppState = STATE_BACK_TO_FRONT
                    backToFrontTime = System.currentTimeMillis()
                    // Cleared so that repeated foreground callbacks don't evaluate the same return
                    // twice.
                    isBecameBackground = false
                    if (canShowAd()) {
                        onAdShowListener?.invoke(getCurrentActivity())
                    }
                    val analytics = FirebaseAnalytics.getInstance(application)
                    val bundle = Bundle()
                    bundle.putString("can_show_ad", "" + canShowAd())
                    analytics.logEvent("app_on_became_foreground", bundle)
                } else {
                    sAppState = STATE_NORMAL
                    isBecameBackground = false
                }
            }

            override fun onBecameBackground() {
                isBecameBackground = true
                sAppState = STATE_FRONT_TO_BACK
                frontToBackTime = System.currentTimeMillis()
            }
        })
    }

    /**
     * The value is in milliseconds and replaces the 15-second default for later checks.
     */
    fun setShowTime(timeMill: Int) {
        showTime = timeMill
    }

    /**
     * 是否可以展示广告
     */
    private fun canShowAd(): Boolean {
        // The comparison is strict: leaving at 10000 ms and returning at 30000 ms gives 20000 >
        // 15000, so true; a gap of exactly showTime gives false.
        return sAppState == STATE_BACK_TO_FRONT && backToFrontTime - frontToBackTime > showTime
    }
}
