package com.draranix.video.data.user

import ads.util.SharedPrefs
import com.draranix.video.App
import java.util.UUID

/** The user of this install: a token made on first use and kept, which the history rows carry. */
object UserSession {
    private const val KEY = "user_token"

    fun token(): String {
        // The cast holds: a String default reads a String, and an empty one means no token yet.
        var token = SharedPrefs.get(App.instance, KEY, "") as String
        if (token.isEmpty()) {
            // A random UUID, kept so every later call returns the same token.
            token = UUID.randomUUID().toString()
            SharedPrefs.put(App.instance, KEY, token)
        }
        return token
    }
}
