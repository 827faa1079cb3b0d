package ads.util

import android.content.Context

/** Values kept in the app's SharedPreferences: String, Int, Long, Boolean and Float. */
object SharedPrefs {
    private const val FILE_NAME = "share_data"

    fun put(context: Context?, key: String, value: Any?) {
        // A null context throws here.
        val editor = context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        // A String, any other object or null goes through putString; a null value removes the key.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply writes to disk in the background; a get right after already sees the value.
        editor.apply()
    }

    /** Reads the value of the default's type; a String default of null reads a String too. */
    fun get(context: Context?, key: String, defaultValue: Any?): Any? {
        // A stored value of another type than the default throws ClassCastException.
        val sp = context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        return when (defaultValue) {
            is Int -> sp.getInt(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            else -> sp.getString(key, defaultValue as String?)
        }
    }
}
