/*
 * Counts ad clicks per calendar day and reports when the count reaches a configured cap. The count
 * and the time of the last click live in SharedPrefs, so every check and click reloads them first.
 * The count resets to zero once the stored time falls on an earlier day. Until init runs, enabled
 * is false, so isLimit returns false, and onAdClick returns early while context is null.
 */
package ads.limit

import android.content.Context
import ads.util.SharedPrefs
import java.util.Calendar
import java.util.Date

object AdClickLimit {
    private var context: Context? = null
    private var enabled = false
    private var limitClickNum = 2
    private var limitReached = false
    private var currentClickNum = 0

    /** limitReached follows the current count, so it clears when a new day resets the count. */
    private fun updateLimit() {
        if (!enabled) {
            limitReached = false
            return
        }
        limitReached = currentClickNum >= limitClickNum
    }

    /**
     * A stored time of 0L, the default before any click, is never today, so the first load writes
     * a zero count.
     */
    private fun loadLocalData() {
        val lastTime = SharedPrefs.get(context, "ad_click_limit_last_time", 0L) as Long
        if (isSameDay(lastTime)) {
            currentClickNum = SharedPrefs.get(context, "ad_click_limit_click_num", 0) as Int
        } else {
            currentClickNum = 0
            SharedPrefs.put(context, "ad_click_limit_click_num", currentClickNum)
        }
    }

    /**
     * Compares year, month and day of month in the default time zone, so 23:59 and 00:01 the next
     * day are different days.
     */
    private fun isSameDay(date: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = date
        return (calendar[Calendar.YEAR] == calendar2[Calendar.YEAR]) && (calendar[Calendar.MONTH] == calendar2[Calendar.MONTH]) && (calendar[Calendar.DAY_OF_MONTH] == calendar2[Calendar.DAY_OF_MONTH])
    }

    fun init(context: Context, enable: Boolean, limitClickNum: Int) {
        this.context = context
        this.enabled = enable
        this.limitClickNum = limitClickNum
        loadLocalData()
        updateLimit()
    }

    val isLimit: Boolean
        get() {
            if (!enabled) return false
            loadLocalData()
            updateLimit()
            return limitReached
        }

    fun onAdClick() {
        if (context == null) return
        loadLocalData()
        // The count still grows while enabled is false; only updateLimit ignores it then.
        currentClickNum++
        SharedPrefs.put(context, "ad_click_limit_click_num", currentClickNum)
        SharedPrefs.put(context, "ad_click_limit_last_time", System.currentTimeMillis())
        updateLimit()
    }
}
