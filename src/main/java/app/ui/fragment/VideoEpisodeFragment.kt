/*
 * Shows a horizontal strip of episodes for one video source and picks which one plays. Episodes
 * and the video id arrive as arguments from getInstance. initData fills the adapter, then restores
 * the episode whose url matches the user's saved history row, or falls back to the first episode.
 * Every selection goes through playEpisode, which marks the item, may open a notice or
 * VideoWebActivity for non-m3u8 sources, and posts the item on the video_click bus. A
 * video_auto_next event moves to the next episode only while this page is resumed.
 */
package app.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draranix.video.data.user.UserSession
import app.net.NetViewModel
import app.ui.base.XBaseFragment
import com.draranix.video.util.NoticeLauncher
import com.chad.library.adapter.base.BaseQuickAdapter
import app.ext.obtainViewModel
import com.core.base.utils.DisplayUtils
import com.draranix.video.App
import com.draranix.video.R
import com.draranix.video.bean.VideoDetailInfo
import com.draranix.video.db.VideoHisDB
import com.draranix.video.ui.activity.VideoWebActivity
import com.draranix.video.ui.adapter.VideoEpisodeRvAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_video_episode.*
import org.litepal.LitePal
import java.util.ArrayList

class VideoEpisodeFragment : XBaseFragment() {

    companion object {

        /**
         * The keys datainfo and videoId must match the ones initData reads back.
         */
        fun getInstance(dataInfo: ArrayList<VideoDetailInfo.DataX>, videoId: String?): VideoEpisodeFragment {
            return VideoEpisodeFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("datainfo", dataInfo)
                    putString("videoId", videoId)
                }
            }
        }
    }


    private lateinit var viewModel: NetViewModel

    private lateinit var episodeAdapter: VideoEpisodeRvAdapter


    override fun setLayoutId(): Int {
        return R.layout.fragment_video_episode
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        viewModel = obtainViewModel(NetViewModel::class.java)

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = manager

        episodeAdapter = VideoEpisodeRvAdapter(ArrayList())
        mRecyclerView.adapter = episodeAdapter
        mRecyclerView.addItemDecoration(MarginItemDecoration(context!!))
        episodeAdapter.setOnItemChildClickListener { adapter, view, position ->
            playEpisode(position)
        }

        LiveEventBus.get<Any>("video_auto_next").observe(this) { data: Any? ->
            onAutoNext(data)
        }

    }

    override fun initData() {
        arguments?.getParcelableArrayList<VideoDetailInfo.DataX>("datainfo")?.also {
            episodeAdapter.setList(it)
        }
        // Several episodes may share the history url; each match is selected in turn, so the last
        // matching index ends up selected.
        var find = false
        val history = LitePal.where("videoId = ? and userToken = ?", "${arguments?.getString("videoId")}", UserSession.token())
            .findFirst(VideoHisDB::class.java)
        history?.also {
            episodeAdapter.data.forEachIndexed { index, dataX ->
                if (dataX.url == it.videoUrl) {
                    episodeAdapter.setSelectedPosition(index)
                    playEpisode(index, false)
                    find = true
                }
            }
        }

        if (!find) {
            // With an empty list, playEpisode(0) fails its bounds check and nothing is selected.
            playEpisode(0, false)
        }

    }

    private fun onAutoNext(data: Any?) {
        // Only the source on screen moves on; the other sources' pages hear the event too.
        if (!isResumed) return
        // Example: with five episodes and the current position at 4, next is 5, which exceeds size
        // - 1 = 4, so the last episode stays selected.
        val next = episodeAdapter.currentPosition() + 1
        if (next <= episodeAdapter.data.size - 1) {
            playEpisode(next)
        }
    }

    private fun playEpisode(position: Int, autoPlay: Boolean = true) {
        if (position <= episodeAdapter.data.size - 1 && position >= 0) {
            episodeAdapter.data[position].also { data ->
                val playUrl = data.url
                // autoPlay is false when initData restores state, so the item is selected and
                // posted without opening a notice or web page.
                data.customAutoPlay = autoPlay
                if (autoPlay) {
                    // Only an item whose type is m3u8 and whose url ends in m3u8 skips this
                    // branch.
                    if (!(data.type == "m3u8" && data.url != null && data.url.endsWith("m3u8"))) {
                        // Sources other than m3u8 show the configured notice or open in VideoWebActivity
                        App.notice?.also {
                            NoticeLauncher.show(activity!!, it)
                        } ?: let {
                            VideoWebActivity.startToActivity(context!!, playUrl, "")
                        }
                    }
                }
                episodeAdapter.setSelectedPosition(position)
                LiveEventBus.get<Any>("video_click").post(data)
            }
        }
    }

    inner class MarginItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val margin = DisplayUtils.dp2px(context, 5f)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // The adapter must be a BaseQuickAdapter for this cast to succeed; its data size gives
            // the last index.
            val totalItemCount = (parent.adapter as BaseQuickAdapter<*, *>).data.size
            // With one item, position 0 is also the last, but only the left margin is set because
            // the first branch is taken.
            val position: Int = parent.getChildLayoutPosition(view)

            //没有headerView的处理
            if (position == 0) {
                //第一个item需要左边距
                outRect.left = margin
            } else if (position == totalItemCount - 1) {
                //最后一条数据需要右边距
                outRect.right = margin
            }

        }
    }

}
