/*
 * Shows the channels of one live-TV category in a vertical list. getInstance stores the channel
 * list as a Serializable argument, and initData reads it back into a BaseQuickAdapter that shows
 * each channel's name. A tap passes that channel's url to TvVideoActivity.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.XBaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.video.R
import com.draranix.video.bean.TvInfo
import com.draranix.video.ui.activity.TvVideoActivity
import kotlinx.android.synthetic.main.fragment_tv_list.*

/** A live-TV category's channels; a tap plays the channel. */
class TvListFragment : XBaseFragment() {
    companion object {
        fun getInstance(datas: ArrayList<TvInfo.Data>): TvListFragment {
            return TvListFragment().apply {
                // ArrayList is taken rather than List so that the whole list, along with its
                // TvInfo.Data items, is Serializable.
                arguments = Bundle().apply { putSerializable("datas", datas) }
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_tv_list
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
    }

    @Suppress("UNCHECKED_CAST")
    override fun initData() {
        // With no arguments or no "datas" entry, the list is empty and no rows are shown.
        val channels = arguments?.getSerializable("datas") as ArrayList<TvInfo.Data>? ?: arrayListOf()
        val adapter = object : BaseQuickAdapter<TvInfo.Data, BaseViewHolder>(R.layout.item_tv_channel, channels) {
            override fun convert(holder: BaseViewHolder, item: TvInfo.Data) {
                holder.setText(R.id.tv_title, item.name)
            }
        }
        // position indexes the same list the adapter was given, so it names the tapped channel.
        adapter.setOnItemClickListener { _, _, position ->
            TvVideoActivity.startToActivity(requireActivity(), channels[position].url)
        }
        mRecyclerView.adapter = adapter
    }
}
