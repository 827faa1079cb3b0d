package com.mibenia.lorveno.bean

import ads.config.AdLoadInfo

/** How a load ended for its caller; adLoadInfo is null when no company serves the slot. */
class AdNextInfo(val adLoadInfo: AdLoadInfo?, val onNextState: NextState) {
    /**
     * ERROR is also what a click cap, a show interval or a load timeout report.
     */
    enum class NextState { LOADED, CLOSE, ERROR, NOAD }
}
