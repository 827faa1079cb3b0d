/*
 * Extends the GSY standard player with a playback-speed picker that is available only in
 * fullscreen, and lets a pending notice override the start button. Entering fullscreen wires the
 * speed label on the new fullscreen player. Tapping that label slides a panel in from the right
 * and fills its list from speedList. Choosing a row calls setSpeed and updates
 * currentSpeedPosition, which stays on this instance across openings of the panel.
 */
package com.draranix.video.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.video.App
import com.draranix.video.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.draranix.video.util.NoticeLauncher

class VideoView : StandardGSYVideoPlayer {
    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    private lateinit var tvSpeed: TextView
    /**
     * The order of entries matters, because currentSpeedPosition indexes this list.
     */
    private val speedList = mutableListOf(
        2.0f to "2.0X",
        1.5f to "1.5X",
        1.25f to "1.25X",
        1.0f to "1.0X",
        0.75f to "0.75X"
    )
    /**
     * Index 3 is the 1.0f entry, so normal speed is highlighted until the user picks another.
     */
    private var currentSpeedPosition = 3
    override fun getLayoutId(): Int {
        return R.layout.video_layout
    }

    /**
     * super returns a separate fullscreen player, so the speed label is looked up in that player
     * rather than in this view.
     */
    override fun startWindowFullscreen(context: Context?, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        val videoPlayer = super.startWindowFullscreen(context, actionBar, statusBar)
        tvSpeed = videoPlayer.findViewById(R.id.speed)
        tvSpeed.visibility = View.VISIBLE
        tvSpeed.setOnClickListener {
            showSpeedChangeView()
        }
        return videoPlayer
    }

    private fun showSpeedChangeView(){
        // getCurrentPlayer resolves to the fullscreen player when one is active, which is where
        // fl_speed and rv_speed are searched.
        getCurrentPlayer().findViewById<FrameLayout>(R.id.fl_speed).visibility = View.VISIBLE
        // The panel slides horizontally from one parent width to the right into place, e.g. from x
        // = parent width to x = 0, with no vertical movement.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            1f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f
        )
        translateAnimation.duration = 300
        translateAnimation.isFillEnabled = true
        // fillAfter keeps the panel at its end position once the 300 ms animation finishes.
        translateAnimation.fillAfter = true
        getCurrentPlayer().findViewById<FrameLayout>(R.id.fl_speed).startAnimation(translateAnimation)

        // A tap anywhere on the panel closes it, including the area around the list rows.
        getCurrentPlayer().findViewById<FrameLayout>(R.id.fl_speed).setOnClickListener {
            hideSpeedChangeView(it)
        }
        getCurrentPlayer().findViewById<RecyclerView>(R.id.rv_speed).layoutManager = LinearLayoutManager(context)
        // A new adapter is built each time the panel opens, and it reads the current selection
        // from this player's field.
        getCurrentPlayer().findViewById<RecyclerView>(R.id.rv_speed).adapter = object :BaseQuickAdapter<Pair<Float, String>, BaseViewHolder>(R.layout.item_video_speed, speedList) {
            private val selectedTextColor = Color.parseColor("#1FB954")
            private val unSelectedTextColor = Color.parseColor("#ffffff")
            override fun convert(holder: BaseViewHolder, item: Pair<Float, String>) {
                // Rows are colored by comparing their position with the stored selection, so only
                // one row is highlighted after each rebind.
                if (currentSpeedPosition == holder.adapterPosition) {
                    holder.setTextColor(R.id.tv_speed, selectedTextColor)
                } else {
                    holder.setTextColor(R.id.tv_speed, unSelectedTextColor)
                }
                holder.setText(R.id.tv_speed, item.second)
                holder.getView<TextView>(R.id.tv_speed).setOnClickListener {
                    setSpeed(item.first)
                    currentSpeedPosition = holder.adapterPosition
                    // A full rebind recolors both the old and the new selected row.
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun hideSpeedChangeView(view: View?) {
        // This is the reverse of the opening slide: the panel moves from x = 0 to one parent width
        // to the right.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            1f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f
        )
        translateAnimation.isFillEnabled = false
        translateAnimation.fillAfter = false
        translateAnimation.duration = 300

        getCurrentPlayer().findViewById<FrameLayout>(R.id.fl_speed).startAnimation(translateAnimation)
        translateAnimation.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // The panel is hidden only after it has slid off, so it stays visible during the
                // animation.
                getCurrentPlayer().findViewById<FrameLayout>(R.id.fl_speed)?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
    }

    override fun clickStartIcon() {
        // When a notice is present, the start button shows it and playback does not start.
        if(App.notice != null) {
            NoticeLauncher.show(context, App.notice!!)
        } else {
            super.clickStartIcon()
        }
    }
}
