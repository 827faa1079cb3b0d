package com.draranix.video.bean

/** One page of a video query. */
class VideoQueryInfo {
    /**
     * Null when the answer holds no list.
     */
    var videoList: List<ChannelListInfo.Video>? = null
}
