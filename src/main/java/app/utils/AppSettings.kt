package app.utils

import app.net.Net
import java.util.Locale

/** The app's settings that its requests carry. */
object AppSettings {
    val settings = Settings

    object Settings {
        fun config() = Config
    }

    object Config {
        /**
         * Only the language code, e.g. "en", without the country.
         */
        fun language(): String = Locale.getDefault().language

        /** The API's base URL: the system property video.api.url, else Net.BASE_URL. */
        fun baseUrl(): String = System.getProperty("video.api.url") ?: Net.BASE_URL
    }
}
