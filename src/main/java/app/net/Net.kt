/*
 * Builds the Api service through RetrofitClient, taking the base URL and language from AppSettings
 * config and the country from the device's default locale.
 */
package app.net

import app.utils.AppSettings
import com.core.base.net.RetrofitClient
import java.util.Locale

object Net {

    const val BASE_URL = "https://api.videohub.example/"
    fun getService(): Api = RetrofitClient.getService(
        AppSettings.settings.config().baseUrl(),
        mapOf(
            "sysType" to "1",
            "version" to "3.0.0",
            "appCode" to "1001",
            "ac" to Locale.getDefault().country,
            "language" to AppSettings.settings.config().language(),
        ),
        Api::class.java
    )

}
