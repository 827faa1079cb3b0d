/*
 * Shows the signed-in user's watch history, newest first, with an ad row after every five records,
 * and opens the video detail screen when a history row is tapped. initView sets up the list and
 * adapter and does a first load. onResume reloads through refreshData, so records written while
 * the fragment was away appear on return.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.draranix.video.R
import com.draranix.video.data.user.UserSession
import com.draranix.video.db.VideoHisDB
import com.draranix.video.ui.activity.VideoDetailActivity
import com.draranix.video.ui.adapter.HistoryRvAdapter
import app.ui.base.XBaseFragment
import kotlinx.android.synthetic.main.fragment_history.*
import org.litepal.LitePal

class HistoryFragement : XBaseFragment() {
    /**
     * Assigned in initView; refreshData reads it, so refreshData must not run before initView has
     * set it.
     */
    lateinit var adapter: HistoryRvAdapter
    companion object {
        fun getInstance(): HistoryFragement{
            return HistoryFragement()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_history
    }

    override fun initData() {

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = HistoryRvAdapter(ArrayList<Any>())
        mRecyclerView.adapter = adapter
        refreshData()
        adapter.setOnItemClickListener { _, v, p ->
            when(v.id){
               R.id.layout_item ->{
                    // Rows are either VideoHisDB records or AdType entries, so this cast holds
                    // only when the tapped position is a history record.
                    val videoHisDB = adapter.data[p] as VideoHisDB
                    VideoDetailActivity.startToActivity(context!!,videoHisDB.videoId)
                }
            }
        }
    }

    private fun refreshData(){
        // Only rows whose userToken equals the current session token are read, ordered by
        // updateTime descending, so the most recently updated video comes first.
        val history = LitePal.order("updateTime desc").where("userToken = ?",UserSession.token()).find(VideoHisDB::class.java)
        if (history.isNotEmpty()) {
            mMultiStatusView.showContent()
            val datas = ArrayList<Any>()
            // i counts records since the last ad. For example, 12 records give an ad after the 5th
            // and the 10th, 14 rows in all, and no ad after the trailing two.
            var i = 0
            history.forEach {
                datas.add(it)
                i++
                if(i == 5){//每5条插入一个广告条
                    datas.add(AdType())
                    i = 0
                }
            }
            // setList replaces the adapter's whole list, so repeated onResume reloads do not stack
            // duplicate rows.
            adapter.setList(datas)
        } else {
            mMultiStatusView.showEmpty()
        }
    }

    override fun initListener() {
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * Lets the multi-type adapter tell ad rows apart from history rows by itemType.
     */
    inner class AdType: MultiItemEntity {
        override val itemType = HistoryRvAdapter.TYPE_AD
    }

}
