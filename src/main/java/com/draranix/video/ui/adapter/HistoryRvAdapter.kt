/*
 * Binds one list that mixes watch history and ads. The view type comes from an item's
 * MultiItemEntity.itemType, and it picks the layout. convert then tells rows apart by the item's
 * class: a VideoHisDB fills the title, episode text and cover, and any other item asks
 * SuperAdManager to load the ad into that row's fl_ad_container.
 */
package com.draranix.video.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import ad.helper.SuperAdManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.video.AdUnitIds
import com.draranix.video.R
import com.draranix.video.db.VideoHisDB

/** Watch history rows, and ad rows (item type 20) that load the history slot's ad into the row. */
class HistoryRvAdapter(data: MutableList<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_history, data) {
    companion object {
        const val TYPE_AD = 20
    }

    /**
     * Items that are not MultiItemEntity, such as VideoHisDB rows, get type 0.
     */
    override fun getDefItemViewType(position: Int): Int = (data[position] as? MultiItemEntity)?.itemType ?: 0

    /**
     * Only TYPE_AD swaps the layout; type 0 and every other type inflate item_history.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(parent, if (viewType == TYPE_AD) R.layout.item_history_ad else R.layout.item_history)

    override fun convert(holder: BaseViewHolder, item: Any) {
        if (item is VideoHisDB) {
            holder.setText(R.id.tv_title, item.videoTitle).setText(R.id.tv_num, item.videoNum)
            Glide.with(context).load(item.videoCoverImg).into(holder.getView<ImageView>(R.id.iv_cover))
        } else {
            // The key comes from historyAdId with the row's adapter position, so each ad row has
            // its own key. Loading time 0 is the setting AdLimitTest shows never times out, and
            // the last argument, true, shows the ad as soon as it loads.
            SuperAdManager.instance.load(AdUnitIds.historyAdId(holder.adapterPosition), context, "P50", false, 0,
                com.mibenia.lorveno.R.layout.lorveno_native_google, R.layout.lorveno_splash_layout_2,
                com.mibenia.lorveno.R.layout.lorveno_native_tt, holder.getView(R.id.fl_ad_container), true)
        }
    }
}
