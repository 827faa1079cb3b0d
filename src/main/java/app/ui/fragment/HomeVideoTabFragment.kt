/*
 * Shows one channel tab of the video home screen as a three-column grid. The tab works in one of
 * two modes, chosen from the ChannelListInfo stored in its arguments. If the info has plates,
 * getItemTypeList flattens them into a fixed list. If it has none, the video list is queried page
 * by page through NetViewModel, using ListPageHelper's page state and the filter fields. Tapping a
 * filter row changes one of those fields and restarts the query. Margins are written onto each
 * item and applied later by MarginItemDecoration. initView must run before initData, because
 * initData uses the adapter and tab names that initView sets up.
 */
package app.ui.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.obtainViewModel
import app.ext.toast
import app.loadmore.CustomLoadMoreView
import app.loadmore.ListPageHelper
import app.net.NetViewModel
import app.ui.base.XBaseFragment
import com.core.base.utils.DisplayUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.draranix.video.R
import com.draranix.video.bean.BaseItemInfo
import com.draranix.video.bean.ChannelListInfo
import com.draranix.video.bean.VideoQueryInfo
import com.draranix.video.net.Resource
import com.draranix.video.ui.activity.VideoDetailActivity
import com.draranix.video.ui.adapter.PlateListRvAdapter
import com.draranix.video.ui.adapter.VideoCategoryRvAdapter
import com.draranix.video.ui.view.MultiStatusView

class HomeVideoTabFragment : XBaseFragment() {

    private lateinit var mViewModel: NetViewModel
    lateinit var plateListRvAdapter: PlateListRvAdapter
    /**
     * Supplies page and pageSize to each query and receives each page's result or failure.
     */
    private val loadMoreHelper: ListPageHelper = ListPageHelper()
    /**
     * Tab names from the VideoCategory array; index 0 is category, 1 is region, 2 is years and 3
     * is lang, both when rows are built and when a click is matched.
     */
    private lateinit var categoryTabs: Array<String>
    /**
     * Stays -1 unless initData finds a channel without plates; it is only used as a query
     * argument.
     */
    private var channelId: Long = -1

    //过滤条件
    private var category: String? = null
    private var region: String? = null
    private var years: String? = null
    private var lang: String? = null
    private var letter: String? = null
    private var order: String? = null
    private var orderField: String? = null
    private var keywords: String? = null

    /**
     * 动态添加过滤条件
     */
    private fun createCategoryChooseView(channelListInfo: ChannelListInfo) {
        // Every filter row shares these params: width wraps its content and height is 40dp.
        val linearParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(context, 40f))
        val filterInfos = channelListInfo.filterInfos
        if (filterInfos != null) {
            // Rows are appended in the order lang, years, region, category; a null list skips its
            // row.
            if (null != filterInfos.lang) {
                createCategoryItem(filterInfos.lang!!, categoryTabs[3], requireView().findViewById(R.id.ll_container), linearParams)
            }
            if (null != filterInfos.years) {
                createCategoryItem(filterInfos.years!!, categoryTabs[2], requireView().findViewById(R.id.ll_container), linearParams)
            }
            if (null != filterInfos.region) {
                createCategoryItem(filterInfos.region!!, categoryTabs[1], requireView().findViewById(R.id.ll_container), linearParams)
            }
            if (null != filterInfos.category) {
                createCategoryItem(filterInfos.category!!, categoryTabs[0], requireView().findViewById(R.id.ll_container), linearParams)
            }
        }
        // Hides the container when no row was added, for example when filterInfos is null or all
        // four lists are null.
        requireView().findViewById<LinearLayout>(R.id.ll_container).visibility = if (requireView().findViewById<LinearLayout>(R.id.ll_container).childCount > 0) View.VISIBLE else View.GONE
    }


    /***
     *  添加item View
     */
    private fun createCategoryItem(categories: MutableList<ChannelListInfo.Category>, tabName: String, view: View, layoutParames: ViewGroup.LayoutParams) {
        // Inflated without a parent; its layout params are supplied by addView below.
        val layoutView = View.inflate(context, R.layout.layout_category_list, null)
        layoutView.findViewById<TextView>(R.id.tv_tab).text = tabName
        val recyclerView = layoutView.findViewById<RecyclerView>(R.id.mRecyclerView)
        //添加全部选项
        val cat = ChannelListInfo.Category("", getString(R.string.all_category))
        // The "all" entry goes first in a copy, so the caller's list is left as it is.
        val categoryRvAdapter = VideoCategoryRvAdapter(mutableListOf(cat).apply { addAll(categories) })
        recyclerView.adapter = categoryRvAdapter
        view.findViewById<LinearLayout>(R.id.ll_container).addView(layoutView, layoutParames)
        // The tab name decides which filter field the tapped entry sets. The "all" entry carries
        // code "" but is turned into null by comparing titles. For example, tapping "all" in the
        // region row first sets region to "" and then to null.
        categoryRvAdapter.setOnItemChildClickListener { adapter, view1, i ->
            val title = categoryRvAdapter.data[i].value
            val id = categoryRvAdapter.data[i].code
            val all = getString(R.string.all_category)
            if (categoryTabs[0] == tabName) {
                category = id
                if (all == title) category = null
            }
            if (categoryTabs[1] == tabName) {
                region = id
                if (all == title) region = null
            }
            if (categoryTabs[2] == tabName) {
                years = id
                if (all == title) years = null
            }
            if (categoryTabs[3] == tabName) {
                lang = id
                if (all == title) lang = null
            }
            // Moves the highlight and redraws the whole row, because the previous selection also
            // has to change.
            categoryRvAdapter.setSelectedPosition(i)
            categoryRvAdapter.notifyDataSetChanged()
            // Restarts paging with a query that shows the loading view first.
            loadMoreHelper.reload({ reloadVideos() })
        }
    }

    private fun reloadVideos() {
        requireView().findViewById<MultiStatusView>(R.id.mMultiStatusView).showLoading()
        requestData()
    }

    /**
     * Queries without switching to the loading view; it is the callback handed to bind for later
     * pages, so the list stays on screen.
     */
    private fun reloadVideosLater() {
        requestData()
    }

    private fun onVideoItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        val video = adapter.data[i] as ChannelListInfo.Video
        VideoDetailActivity.startToActivity(context!!, video.videoId)
    }

    private fun onErrorRetryClick(view: View) {
        loadMoreHelper.reload({ reloadVideosWithStatus() })
    }

    private fun reloadVideosWithStatus() {
        requireView().findViewById<MultiStatusView>(R.id.mMultiStatusView).showLoading()
        requestData()
    }

    private fun requestData() {
        // Drops the observer on the previous query's LiveData, so a late result from an older
        // filter or page no longer reaches onVideosLoaded.
        if (null != videoQueryliveData) videoQueryliveData!!.removeObservers(this)
        // page and pageSize are read from loadMoreHelper at call time, so the same call serves
        // both the first page and later ones.
        videoQueryliveData = mViewModel.queryVideos(category, channelId, keywords, lang, letter, order, orderField, loadMoreHelper.page, loadMoreHelper.pageSize, region, years)
        videoQueryliveData?.observe(this, { onVideosLoaded(it) })
    }

    /**
     * Holds the most recent query so the next requestData can detach from it.
     */
    private var videoQueryliveData: LiveData<Resource<VideoQueryInfo>>? = null

    private fun onVideosLoaded(resource: Resource<VideoQueryInfo>) {
        // Code 1 counts as success; a success carrying a null videoList is still reported as a
        // failure.
        if (resource.code == 1) {
            val videoList = resource.data?.videoList
            if (null != videoList) {
                val margin5 = DisplayUtils.dp2px(context, 5f)
                // The margin is chosen by index % 3 within this page. For five videos, index 0 and
                // 3 get a left margin, index 2 gets a right margin, and 1 and 4 get none.
                videoList.forEachIndexed { index, video ->
                    video.setXItemType(PlateListRvAdapter.TYPE_VIDEO_VERTICAL)
                    when (index % 3) {
                        0 -> {
                            video.setXLeftMargin(margin5)
                        }
                        2 -> {
                            video.setXRightMargin(margin5)
                        }
                    }
                }
                // Passes the page's item count along with the items.
                loadMoreHelper.onDataLoaded(videoList, videoList.size)
            } else {
                loadMoreHelper.onLoadFailed()
            }
        } else {
            loadMoreHelper.onLoadFailed()
            // A toast appears only when the first page fails; failures on later pages only reach
            // the helper.
            if (1 == loadMoreHelper.page) context?.toast(resource.msg)
        }
    }

    /**
     * Inner class, so it reads the fragment's adapter data at layout time.
     */
    inner class MarginItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            // Positions outside the data (the load-more footer, or NO_POSITION, -1, for a row being
            // removed) get no custom offset, which keeps the data lookup below in bounds.
            if (childAdapterPosition !in 0 until plateListRvAdapter.data.size) return
            val multiItemEntity = plateListRvAdapter.data[childAdapterPosition]
            // Entries that are not BaseItemInfo keep the default offsets from super.
            if (multiItemEntity is BaseItemInfo) {
                outRect.left = multiItemEntity.xLeftMargin
                outRect.right = multiItemEntity.xRightMargin
            }
        }
    }

    override fun initData() {
        // The key matches the one written by getInstance; with no arguments, nothing is set up.
        val info = arguments?.getParcelable<ChannelListInfo>("data")
        if (null != info) {
            createCategoryChooseView(info)
            val plates = info.plates
            // With no plates, the tab switches to the paged query mode. With plates, it gets a
            // static list and load-more is never bound.
            if (null == plates) {
                channelId = info.channelId
                requireView().findViewById<MultiStatusView>(R.id.mMultiStatusView).showLoading()
                // Bound before the first request, so results of requestData have a helper to land
                // in.
                loadMoreHelper.bind(plateListRvAdapter, null, { reloadVideosLater() })
                requestData()
            } else { //专题视频
                requireView().findViewById<MultiStatusView>(R.id.mMultiStatusView).showContent()
                // Throws if the fragment is not attached to a context.
                val list = getItemTypeList(context!!, plates)
                plateListRvAdapter.setList(list)
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mViewModel = obtainViewModel(NetViewModel::class.java)
        // createCategoryChooseView and the click handler index up to 3, so this array needs at
        // least four entries.
        categoryTabs = resources.getStringArray(R.array.VideoCategory)
        plateListRvAdapter = PlateListRvAdapter(ArrayList<MultiItemEntity>())
        // Three columns, matching the index % 3 margin pattern used for one-column items.
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // items of type 2 take one of the three columns, all others the full row
            override fun getSpanSize(i: Int): Int {
                return if (plateListRvAdapter.getItemViewType(i) != PlateListRvAdapter.TYPE_VIDEO_VERTICAL) 3 else 1
            }
        })
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setLayoutManager(gridLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setAdapter(plateListRvAdapter)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(MarginItemDecoration())
        plateListRvAdapter.setOnItemChildClickListener { adapter, view, i -> onVideoItemClick(adapter, view, i) }
        // Custom footer view for load-more.
        plateListRvAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        loadMoreHelper.setStatusView(requireView().findViewById(R.id.mMultiStatusView))
        // Retry is reachable only through the error text; if the error view or tv_error_msg is
        // missing, no retry listener is set.
        val tvErrorMsg = requireView().findViewById<MultiStatusView>(R.id.mMultiStatusView).errorView?.findViewById<TextView>(R.id.tv_error_msg)
        tvErrorMsg?.setOnClickListener { view -> onErrorRetryClick(view) }
    }

    override fun initListener() {

    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_video_home_tab
    }


    companion object {
        /**
         * Wraps the channel info under "data", which initData reads back.
         */
        fun getInstance(plates: ChannelListInfo): HomeVideoTabFragment {
            val homeVideoTabFragment = HomeVideoTabFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", plates)
            homeVideoTabFragment.setArguments(bundle)
            return homeVideoTabFragment
        }

        /**
         * Each plate is added, followed by its videos. Layout 1 makes every video a one-column
         * cell. Layout 2 makes the first three videos one-column cells and turns the rest into
         * full-width list rows. For any other layout value, only the plate itself is added. For
         * example, layout 2 with five videos gives: plate, v0 (left margin), v1, v2 (right
         * margin), v3 and v4 at span 3.
         */
        fun getItemTypeList(context: Context, dataList: List<ChannelListInfo.Plate>): List<MultiItemEntity> {
            val itemTypeList: MutableList<MultiItemEntity> = ArrayList()
            val margin5 = DisplayUtils.dp2px(context, 5f)
            dataList.forEach {
                itemTypeList.add(it)
                when (it.layout) {
                    1 -> {
                        //一行三个
                        it.videos?.forEachIndexed { index, video ->
                            video.setXItemType(PlateListRvAdapter.TYPE_VIDEO_VERTICAL)
                            // The span value is stored on the item only; the grid's span lookup
                            // decides by view type.
                            video.setXItemSpan(1)
                            // The position is the index within its own plate, not within the
                            // flattened list.
                            video.setXItemPosition(index)
                            itemTypeList.add(video)
                            when (index % 3) {
                                0 -> {
                                    //添加距左边距离
                                    video.setXLeftMargin(margin5)
                                }
                                2 -> {
                                    video.setXRightMargin(margin5)
                                }
                            }
                        }
                    }
                    2 -> {
                        //横排三个
                        it.videos?.let { itVideoList ->
                            itVideoList.forEachIndexed { index, video ->
                                if (index < 3) {
                                    video.setXItemType(PlateListRvAdapter.TYPE_VIDEO_VERTICAL)
                                    video.setTop(true)
                                    video.setXItemSpan(1)
                                    when (index % 3) {
                                        0 -> {
                                            //添加距左边距离
                                            video.setXLeftMargin(margin5)
                                        }
                                        2 -> {
                                            video.setXRightMargin(margin5)
                                        }
                                    }
                                } else {
                                    // From the fourth video on, items use the full-width type,
                                    // which the span lookup sizes to 3 columns.
                                    video.setXItemType(PlateListRvAdapter.TYPE_VIDEO_TOP_LIST)
                                    video.setTop(false)
                                    video.setXItemSpan(3)
                                }
                                video.setXItemPosition(index)
                                itemTypeList.add(video)
                            }
                        }
                    }
                }
            }
            return itemTypeList
        }
    }


}
