package com.core.base

import android.content.Context
import android.widget.Toast

/** The app's one toast, made from the application context that App sets. */
object ToastManager {
    /**
     * Must be set before first use: reading it earlier throws.
     */
    lateinit var context: Context
    var toast: Toast? = null
}
