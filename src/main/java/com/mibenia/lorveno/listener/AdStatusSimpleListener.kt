package com.mibenia.lorveno.listener

/** What the caller of AdLoadHelper hears of a load. */
interface AdStatusSimpleListener {
    fun onAdLoaded()
    /**
     * Carries no code or message; the caller learns only that the load failed.
     */
    fun onAdLoadError()
    fun onAdShow()
    fun onAdClose()
}
