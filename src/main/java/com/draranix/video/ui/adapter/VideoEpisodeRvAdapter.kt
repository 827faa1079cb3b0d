package com.draranix.video.ui.adapter

import com.draranix.video.R
import com.draranix.video.bean.VideoDetailInfo

/** A play source's episodes; the one playing is selected. */
class VideoEpisodeRvAdapter(data: MutableList<VideoDetailInfo.DataX>) :
    SelectableTextRvAdapter<VideoDetailInfo.DataX>(R.layout.item_video_episode, R.id.tv_title, data) {
    /**
     * The episode's title is its label; a null title leaves the row's text empty.
     */
    override fun textOf(item: VideoDetailInfo.DataX): String? = item.title
}
