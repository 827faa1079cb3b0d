/*
 * Base for ad loaders that also acts as their AdStatusListener, so subclasses can route ad events
 * through these handlers before or instead of the outer listener. onAdStartLoad resets the
 * per-load flags, records the start time and starts a timeout timer. If onAdShow has not set
 * isAdShowing by the time the timer finishes, the outer listener gets an error and isTimeOver is
 * set. An error or onAdDestroy clears the listener and the timer, after which isAdTimeOver reports
 * true. The context is held only weakly, so the loader does not keep it alive.
 */
package ad.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import ads.config.AdConfig
import ads.config.AdLoadInfo
import ads.listener.AdStatusListener
import ad.utils.AdsCountDownTimer
import com.mibenia.lorveno.AdLoadHelper
import java.lang.ref.WeakReference
import java.util.Locale

abstract class BaseAdLoad(
        context: Context,
        adLoadInfo: AdLoadInfo,
        listener: AdStatusListener
) : AdStatusListener {

    var contextWeakReference: WeakReference<Context>?
    var adLoadInfo: AdLoadInfo = adLoadInfo
    var listener: AdStatusListener?
    val TAG = "AdLoad : " + this.javaClass.simpleName
    var isTimeOver = false
    private var adsCountDownTimer: AdsCountDownTimer? = null
    var beginLoadTime: Long = 0L
    private var isAdShowing = false
    var isLoading = false

    init {
        this.contextWeakReference = WeakReference(context)
        this.listener = listener
    }

    /**
     * Throws if the reference is null or the context has been collected, so it may only be read
     * while the context is alive.
     */
    val context: Context
        get() = contextWeakReference!!.get()!!

    /**
     * Rebinds an existing loader to a new context, info and listener so the same instance can
     * serve a later load.
     */
    fun updateInfo(context: Context, adLoadInfo: AdLoadInfo, listener: AdLoadHelper.AdLoadListener) {
        this.contextWeakReference = WeakReference(context)
        this.adLoadInfo = adLoadInfo
        this.listener = listener
    }

    override fun onAdLoadError(errorCode: Int?, errorMessage: String?) {
        // A load error ends this load the same way a destroy does.
        onAdDestroy()
    }

    override fun onAdDestroy() {
        // Clearing the listener silences later listener?. calls and makes isAdTimeOver return
        // true.
        listener = null
        cancelTimer()
    }

    override fun onAdShow() {
        isAdShowing = true
    }

    override fun onAdLoaded() {}
    override fun onAdClose() {}
    override fun onAdClick() {}
    abstract fun destroyAd()
    abstract fun showAd(adContainer: ViewGroup? = null): Boolean

    /**
     * Must run at the start of every load, because the timeout and the isAdShowing check both
     * depend on the state reset here.
     */
    override fun onAdStartLoad(): Boolean {
        isTimeOver = false
        beginLoadTime = System.currentTimeMillis()
        isAdShowing = false
        startLoadingTimer()
        return true
    }


    abstract fun startLoadAd(isPreload: Boolean = false)

    // Reports a timeout error when the timer finishes before the ad was shown
    private fun startLoadingTimer() {
        // A loadingTime of 0 turns the timeout off.
        if (adLoadInfo.loadingTime != 0L) {
            TAG.log("------startLoadingTimer=" + adLoadInfo.loadingTime)
            // Any timer from an earlier load is stopped first, so only one timeout can be running.
            cancelTimer()
            adsCountDownTimer = AdsCountDownTimer(adLoadInfo.loadingTime, 100).apply {
                setOnTickListener { onTick, onFinish ->
                    if (onFinish) {
                        TAG.log("------endLoadingTimer=" + isAdShowing)
                        // With a loadingTime of 5000 and no onAdShow within that time, the
                        // listener receives code -1 and isTimeOver becomes true.
                        if (!isAdShowing) {
                            listener?.onAdLoadError(-1, "loading ad timeout")
                            isTimeOver = true
                        }
                    }
                }
                start()
            }
        }
    }

    protected fun cancelTimer() {
        adsCountDownTimer?.cancel()
        adsCountDownTimer = null
    }

    open fun startLoadInterceptor(): Boolean {
        return false
    }

    fun getCommonFirebaseParam(bundle: Bundle) {
        bundle.putString("ad_id", adLoadInfo.adId)
        // This is the number of milliseconds since onAdStartLoad recorded beginLoadTime.
        bundle.putLong("time", System.currentTimeMillis() - beginLoadTime)
        bundle.putString("adCode", "" + adLoadInfo.placementId)
        bundle.putString("ad_user_id", AdConfig.googleAAID)
        bundle.putString("regionCode", Locale.getDefault().country)
        bundle.putString("deviceName", Build.BRAND + " " + Build.MODEL)
    }

    fun isAdTimeOver(): Boolean {
        TAG.log("check ad timer over result : $isTimeOver")
        TAG.log("check ad listener is null : ${listener == null}")
        // Callers can use this to drop results that arrive after a timeout or after the listener
        // was cleared.
        return isTimeOver || listener == null
    }


    fun printInfo(any: Any?, adLoadInfo: AdLoadInfo?) {
        TAG.log("------hashCode=" + any?.hashCode() + "  adId=" + adLoadInfo?.adId + "  adType=" + adLoadInfo?.adType?.name)
    }

    /**
     * The receiver string is used as the log tag, as in TAG.log.
     */
    fun String.log(msg: String) {
        Log.d(this, msg)
    }

    fun String.d(msg: () -> String) {
        Log.d(this, msg())
    }

    fun logi(msg: () -> String) {
        Log.i(TAG, msg())
    }

    fun loge(msg: () -> String) {
        Log.e(TAG, msg())
    }

    /** A preloaded ad waits for the next load to show it, so it does not show when it arrives. */
    fun resetInfoForPreload() {
        adLoadInfo.preloadTime = 0
        adLoadInfo.isPreloaded = false
        adLoadInfo.isLoadedShowImmediately = false
    }
}
