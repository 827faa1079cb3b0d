package com.draranix.video.db

import org.litepal.crud.LitePalSupport

/** A watched video of one user: one row per video and user, updated on each play. */
class VideoHisDB : LitePalSupport() {
    var videoId: String? = null
    var userToken: String? = null
    var videoCoverImg: String? = null
    var videoTitle: String? = null
    var videoNum: String? = null
    var videoUrl: String? = null
    /**
     * Changed on each play, unlike creatTime.
     */
    var updateTime: Long = 0
    var creatTime: Long = 0
}
