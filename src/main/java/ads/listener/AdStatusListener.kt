package ads.listener

/**
 * What a loader reports while it loads and shows an ad. onAdStartLoad is asked before a load: false
 * stops it.
 */
interface AdStatusListener {
    fun onAdStartLoad(): Boolean
    fun onAdLoaded()
    /**
     * Either the code or the message may be null.
     */
    fun onAdLoadError(errorCode: Int?, errorMessage: String?)
    fun onAdShow()
    fun onAdClick()
    fun onAdClose()
    fun onAdDestroy()
}
