package com.draranix.video

/** The app's ad slots in SuperAdManager: one key per place an ad shows. */
object AdUnitIds {
    fun splashAdId() = "ad_splash"
    fun detailAdId() = "ad_video_detail"
    fun videoPlayAdId() = "ad_video_play"
    /**
     * One key per position, e.g. historyAdId(3) is "ad_history_3".
     */
    fun historyAdId(position: Int) = "ad_history_$position"
}
