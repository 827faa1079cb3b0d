package ad.utils

import android.os.CountDownTimer

/** A CountDownTimer that reports each tick (finished false) and the finish (finished true) to one listener. */
class AdsCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * One listener at a time: setting another replaces it, and with none set ticks are dropped.
     */
    private var listener: ((millisUntilFinished: Long, finished: Boolean) -> Unit)? = null

    fun setOnTickListener(listener: (millisUntilFinished: Long, finished: Boolean) -> Unit) {
        this.listener = listener
    }

    override fun onTick(millisUntilFinished: Long) {
        listener?.invoke(millisUntilFinished, false)
    }

    override fun onFinish() {
        // The finish always reports 0 ms left and finished true.
        listener?.invoke(0L, true)
    }
}
