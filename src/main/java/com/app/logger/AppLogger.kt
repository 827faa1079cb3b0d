package com.app.logger

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

object AppLogger {
    private const val TAG = "AppLogger"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    /** Logs a JSON object indented, or the text as it is when it is not one. */
    fun json(json: String) {
        d(try {
            // Indented by 2 spaces; a JSON array or plain text fails to parse and is logged
            // unchanged.
            JSONObject(json).toString(2)
        } catch (e: JSONException) {
            json
        })
    }
}
