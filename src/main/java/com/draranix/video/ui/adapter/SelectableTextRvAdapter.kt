/*
 * Base for single-choice lists of text. A subclass supplies only textOf. The row whose adapter
 * position equals selectedPosition gets the accent colour and the selected state. Callers change
 * the choice with setSelectedPosition and read it with currentPosition, and taps on the text child
 * reach the owner's child click listener.
 */
package com.draranix.video.ui.adapter

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.video.R

/** Rows of one text each, that text the row's clickable child; the selected row is marked. */
abstract class SelectableTextRvAdapter<T>(@LayoutRes layoutId: Int, @IdRes private val textId: Int, data: MutableList<T>) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutId, data) {
    /**
     * Starts at 0, so the first row is marked before any choice; it is not checked against the
     * item count.
     */
    private var selectedPosition = 0

    init {
        addChildClickViewIds(textId)
    }

    abstract fun textOf(item: T): String?

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds every row, because both the old and the new selected row need new colours.
        notifyDataSetChanged()
    }

    fun currentPosition() = selectedPosition

    override fun convert(holder: BaseViewHolder, item: T) {
        val selected = holder.adapterPosition == selectedPosition
        holder.setText(textId, textOf(item))
            .setTextColor(textId, ContextCompat.getColor(context, if (selected) R.color.accent else R.color.text_primary))
        holder.getView<android.view.View>(textId).isSelected = selected
    }
}
