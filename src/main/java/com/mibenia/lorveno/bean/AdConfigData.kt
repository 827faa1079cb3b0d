package com.mibenia.lorveno.bean

/** The ad config the server sends: per company, the slots it serves. Read and written by Gson. */
class AdConfigData {
    /**
     * Holds Google's slots; Gson maps the JSON key by this field name.
     */
    var admob: List<AdConfigDetail>? = null
    var facebook: List<AdConfigDetail>? = null
    var pangle: List<AdConfigDetail>? = null
    var ironsource: List<AdConfigDetail>? = null
    /** Milliseconds the app must stay in the background before the splash ad shows on return. */
    var kaipinAdShowInterval: Int = 15000

    /** adType: 1 native, 2 full screen, 3 banner, 4 native banner, 5 open, 6 rewarded, 7 adaptive banner. */
    class AdConfigDetail {
        var posCode: String? = null
        var adId: String? = null
        var adType: Int? = null
        /**
         * Null when the slot has no show limit, which means no limit applies.
         */
        var showLimit: ShowLimit? = null
    }

    /** interval in minutes; probability out of 100. */
    class ShowLimit {
        var interval: Int? = null
        var probability: Int? = null
    }
}
