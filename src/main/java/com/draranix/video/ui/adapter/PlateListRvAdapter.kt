/*
 * Renders a mixed list of plate headers and video entries in three row layouts, with the library's
 * load-more support. Each item's itemType picks the layout registered in init. convert then casts
 * the item to Plate or Video based on the holder's view type, so an item whose itemType disagrees
 * with its class throws a ClassCastException.
 */
package com.draranix.video.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.video.R
import com.draranix.video.bean.ChannelListInfo

class PlateListRvAdapter(data: MutableList<MultiItemEntity>): BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule{
    /**
     * These type ids must match the itemType values returned by the MultiItemEntity objects in
     * data.
     */
    companion object{
        const val TYPE_TITLE = 1
        const val TYPE_VIDEO_VERTICAL = 2
        const val TYPE_VIDEO_TOP_LIST = 3
    }
    init {
        addItemType(TYPE_TITLE, R.layout.item_plate_list_title)
        addItemType(TYPE_VIDEO_VERTICAL, R.layout.item_video_vertical)
        addItemType(TYPE_VIDEO_TOP_LIST, R.layout.item_video_top_list)
        // Only layout_video is registered, so an item-child click listener on this adapter fires
        // for that view alone.
        addChildClickViewIds(R.id.layout_video)
    }
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val itemView = holder.itemView
        val context = itemView.context
        when(holder.itemViewType) {
            TYPE_TITLE -> {
                val p = item as ChannelListInfo.Plate
                holder.setText(R.id.tv_title, p.plateName)
            }
            TYPE_VIDEO_VERTICAL-> {
                val video = item as ChannelListInfo.Video
                // A null labels list gives an empty map, and if two labels share an id the later
                // one wins.
                val labelMap = video.labels?.associate { it.id to it.value }.orEmpty()
                holder.setText(R.id.tv_title, labelMap["label01"])
                holder.setText(R.id.tv_score, labelMap["label03"])
                holder.setText(R.id.tv_desc, labelMap["label04"])
                // Both views are reset before the isTop branch because holders are recycled; a row
                // last bound as a top entry would otherwise keep its badge and hidden score.
                holder.setGone(R.id.iv_top, true)
                holder.setVisible(R.id.tv_score, true)
                Glide.with(context).load(labelMap["label02"]).centerCrop().into(holder.getView<ImageView>(R.id.iv_cover))
                if (video.isTop) {
                    holder.setVisible(R.id.iv_top, true)
                    holder.setGone(R.id.tv_score, true)
                    when(video.xItemPosition) {
                        0 -> holder.setImageResource(R.id.iv_top, R.drawable.icon_top_1)
                        1 -> holder.setImageResource(R.id.iv_top, R.drawable.icon_top_2)
                        2 -> holder.setImageResource(R.id.iv_top, R.drawable.icon_top_3)
                    }
                }
            }
            TYPE_VIDEO_TOP_LIST-> {
                val video = item as ChannelListInfo.Video
                val labelMap = video.labels?.associate { it.id to it.value }.orEmpty()
                holder.setText(R.id.tv_title, labelMap["label01"])
                // Shows a one-based rank: xItemPosition 0 is displayed as "1".
                holder.setText(R.id.tv_num, "${video.xItemPosition+1}")
            }
        }

    }
}
