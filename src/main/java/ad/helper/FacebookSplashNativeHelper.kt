/*
 * Shows a full-window dialog that hosts a native ad and keeps it open for a countdown before the
 * user may close it. The constructor does all the work: it styles the dialog and hands
 * splash_container to adLoadInfo so the ad loader can fill it. It then logs an analytics event in
 * splash mode, wires the countdown, close area and dismiss callback, and shows the dialog. The
 * timer's finish sets canClose, the only gate on the close click, and dismissing reports onAdClose
 * to the listener.
 */
package ad.helper

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import ads.config.AdConfig
import ads.config.AdLoadInfo
import ads.listener.AdStatusListener
import ad.utils.AdsCountDownTimer
import com.google.firebase.analytics.FirebaseAnalytics
import com.mibenia.lorveno.R
import kotlin.math.ceil

class FacebookSplashNativeHelper @SuppressLint("SetTextI18n") constructor(
    context: Context,
    adLoadInfo: AdLoadInfo,
    listener: AdStatusListener?,
    isSplash: Boolean = false
) {

    private var dialog: Dialog = Dialog(context, R.style.LorveNo_SplashDialogStyle)
    /**
     * Stays false until the countdown finishes; onCloseClicked checks it, so taps before then do
     * nothing.
     */
    private var canClose: Boolean = false
    private val adsCountDownTimer = AdsCountDownTimer(6000L, 100L)

    init {
        dialog.setCanceledOnTouchOutside(false)
        // Back presses and outside touches can't dismiss the dialog, which leaves the close area
        // as the only exit once canClose is true.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.lorveno_splash_layout_2)
        val mWindow: Window? = dialog.window
        if (mWindow != null) {
            val params = mWindow.attributes
            params.gravity = Gravity.CENTER
            mWindow.attributes = params
        }
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        // The ad loader draws into this container; getAdContainer returns the same view.
        adLoadInfo.adContainer = dialog.findViewById<ViewGroup>(R.id.splash_container)
        dialog.findViewById<TextView>(R.id.tv_close).visibility = View.GONE
        if (isSplash) {
            enterFullscreen()
            dialog.findViewById<View>(R.id.rl_content).visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.splash_holder).visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.cv_load_ad).visibility = View.GONE
            dialog.findViewById<View>(R.id.ll_loading).visibility = View.VISIBLE
            val analytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            bundle.putString("ad_id", adLoadInfo.adId)
            bundle.putString("adCode", "" + adLoadInfo.placementId)
            bundle.putString("ad_user_id", AdConfig.googleAAID)
            analytics.logEvent("is_background_ad_can_load", bundle)
        } else {
            dialog.findViewById<View>(R.id.rl_content).visibility = View.GONE
            dialog.findViewById<View>(R.id.splash_holder).visibility = View.GONE
            dialog.findViewById<View>(R.id.cv_load_ad).visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.ll_loading).visibility = View.GONE
            dialog.findViewById<View>(R.id.rl_content).setBackgroundColor(Color.TRANSPARENT)
        }
        adsCountDownTimer.setOnTickListener { millisUntilFinished, finished ->
            if (finished) {
                adsCountDownTimer.cancel()
                dialog.findViewById<TextView>(R.id.tv_close).text =
                    context.getString(R.string.lorveno_hint_ad_close)
                canClose = true
            } else {
                // Float division, then rounding up: 4300 ms left gives 4.3, shown as (5), and 1 ms
                // left still shows (1).
                val secondsLeft = ceil(millisUntilFinished / 1000.0f).toInt()
                dialog.findViewById<TextView>(R.id.tv_close).text =
                    "${context.getString(R.string.lorveno_splash_ad_countdown)}($secondsLeft)"
            }
        }
        dialog.findViewById<View>(R.id.ll_close_time).setOnClickListener {
            onCloseClicked(it)
        }
        dialog.setOnDismissListener {
            onDialogDismissed(listener, it)
        }
        // Runs after the isSplash branch, so the visibilities and white background it sets are the
        // ones the dialog opens with.
        changeUiOnNativeAdShow()
        try {
            dialog.show()
            // Started only after show succeeds; if show throws, the timer never runs and the
            // listener gets onAdLoadError with code -1.
            adsCountDownTimer.start()
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onAdLoadError(-1,"ad dialog show error")
        }
    }

    private fun onCloseClicked(view: View) {
        if (canClose) {
            dismissDialog()
        }
    }

    private fun onDialogDismissed(listener: AdStatusListener?, di: DialogInterface) {
        // Fires on every dismissal of the dialog, whatever caused it.
        listener?.onAdClose()
    }

    private fun changeUiOnNativeAdShow() {
        dialog.findViewById<View>(R.id.splash_holder).visibility = View.GONE
        dialog.findViewById<View>(R.id.ll_loading).visibility = View.GONE
        dialog.findViewById<View>(R.id.cv_load_ad).visibility = View.GONE
        dialog.findViewById<View>(R.id.tv_close).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.fl_ad_container).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.rl_content).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.rl_content)
            .setBackgroundColor(Color.WHITE)
        enterFullscreen()
    }

    private fun destroy() {
        adsCountDownTimer.cancel()
    }

    /**
     * Exceptions from dismiss are swallowed so that the timer is still cancelled.
     */
    private fun dismissDialog() {
        try {
            dialog.dismiss()
        } catch (e: java.lang.Exception) {
        }
        destroy()
    }

    private fun enterFullscreen() {
        try {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            val window: Window? = dialog.window
            if (window != null) {
                val params = window.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                window.attributes = params
            }
        } catch (e: java.lang.Exception) {

        }
    }

    fun getAdContainer():ViewGroup{
        return dialog.findViewById<ViewGroup>(R.id.splash_container)
    }
}
