/*
 * Shows each category's value in tv_category, where SelectableTextRvAdapter marks the chosen one
 * and listens for taps.
 */
package com.draranix.video.ui.adapter

import com.draranix.video.R
import com.draranix.video.bean.ChannelListInfo

/** A filter row's choices. */
class VideoCategoryRvAdapter(data: MutableList<ChannelListInfo.Category>) :
    SelectableTextRvAdapter<ChannelListInfo.Category>(R.layout.item_video_category, R.id.tv_category, data) {
    override fun textOf(item: ChannelListInfo.Category): String? = item.value
}
