package com.draranix.video.bean

import com.mibenia.lorveno.bean.AdConfigData

/** The app config: a notice for the user and the ad config. */
class AppConfigInfo {
    var notice: Notice? = null
    var adConfig: AdConfigData? = null

    /** isFocre 1: a forced notice, shown in place of playback. */
    class Notice {
        /**
         * Gson matches this name to the JSON key, so it must keep its spelling; any value but 1 is
         * not forced.
         */
        var isFocre: Int = 0
        var title: String? = null
        var content: String? = null
    }
}
