package com.core.base.utils

import android.content.Context

/**
 * Adding 0.5 rounds half up, e.g. 1 dp at density 1.5 is 2 px; a null context throws.
 */
object DisplayUtils {
    /** dp in pixels on this screen, rounded. */
    fun dp2px(context: Context?, dp: Float): Int =
        (dp * context!!.resources.displayMetrics.density + 0.5f).toInt()
}
