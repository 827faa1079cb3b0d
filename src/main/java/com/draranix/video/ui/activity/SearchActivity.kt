/*
 * Runs a search screen that takes a keyword from the launching intent's "keyword" extra or from
 * the search field's IME search action, and pages video results from NetViewModel.queryVideos into
 * a three-column grid. Every request goes through requestSearch, which stores the keyword in
 * currentKeyword, records it in the LitePal search history, and passes the result to
 * ListPageHelper. That helper supplies the page number and size, and it is bound to the adapter
 * and status view in initView. Each video carries its own edge margins, which MarginItemDecoration
 * reads back as item offsets.
 */
package com.draranix.video.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.obtainViewModel
import app.ext.toast
import com.core.base.utils.DisplayUtils
import com.draranix.video.R
import com.draranix.video.bean.BaseItemInfo
import com.draranix.video.bean.ChannelListInfo
import com.draranix.video.data.user.UserSession
import com.draranix.video.databinding.ActivitySearchBinding
import com.draranix.video.db.SearchHisDB
import app.net.NetViewModel
import com.draranix.video.ui.adapter.PlateListRvAdapter
import com.draranix.video.ui.base.XBaseActivity
import app.loadmore.CustomLoadMoreView
import app.loadmore.ListPageHelper
import com.draranix.video.ui.view.MultiStatusView
import org.litepal.LitePal

class SearchActivity : XBaseActivity<ActivitySearchBinding>() {
    /**
     * The load-more callback, the retry button and each new IME search all share this helper, so
     * they all read the same page and pageSize.
     */
    private val loadMoreHelper = ListPageHelper()

    private lateinit var plateListRvAdapter: PlateListRvAdapter
    private lateinit var mViewModel: NetViewModel
    /**
     * keyword comes only from the intent extra, while currentKeyword holds whatever was last
     * requested and starts empty.
     */
    private var keyword: String? = null
    private var currentKeyword = ""

    override fun setLayoutId(): Int = R.layout.activity_search

    override fun initData() {
        intent.extras?.apply {
            keyword = getString("keyword")
        }

        // isEmpty is true for both null and "", so a missing extra opens the keyboard instead of
        // searching.
        if (TextUtils.isEmpty(keyword)) {
            showEditSoftInput()
        } else {
            findViewById<EditText>(R.id.et_search).setText(keyword)
            // The !! cannot fail here because the branch above rules out null.
            requestSearch(keyword!!)
        }
    }

    override fun onBackPressed() {
        finish()
    }

    private fun showEditSoftInput() {
        val etSearch: EditText = findViewById(R.id.et_search)
        etSearch.isFocusable = true
        etSearch.isFocusableInTouchMode = true
        etSearch.requestFocus()
        // The soft input mode asks the system to show the keyboard once the window takes focus,
        // not only after a tap.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }


    override fun initView() {
        mViewModel = obtainViewModel(NetViewModel::class.java)

        plateListRvAdapter = PlateListRvAdapter(arrayListOf())
        val layoutManager = GridLayoutManager(this, 3)
        // A vertical video takes 1 of the 3 spans, so three fit in a row. Every other view type,
        // such as the load-more footer, spans the whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (plateListRvAdapter.getItemViewType(position)) {
                    PlateListRvAdapter.TYPE_VIDEO_VERTICAL -> 1
                    else -> 3
                }
            }
        }

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = plateListRvAdapter

        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(MarginItemDecoration())

        // 设置 item 点击事件
        plateListRvAdapter.setOnItemChildClickListener { adapter, _, pos ->
            val video = adapter.data[pos] as ChannelListInfo.Video
            // The cast assumes every clicked child belongs to a ChannelListInfo.Video, and it
            // throws for any other item type.
            VideoDetailActivity.startToActivity(this@SearchActivity, video.videoId)
        }

        plateListRvAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()

        // Load more reuses currentKeyword rather than the field text, so later pages stay on the
        // term that was searched even if the user has edited the field.
        loadMoreHelper.bind(plateListRvAdapter, null) {
            // 加载更多
            requestSearch(currentKeyword)
        }

        // 记得添加我们的状态布局到列表
        loadMoreHelper.setStatusView(findViewById<MultiStatusView>(R.id.mMultiStatusView))

        findViewById<MultiStatusView>(R.id.mMultiStatusView).showContent()
        val errorView = findViewById<MultiStatusView>(R.id.mMultiStatusView).errorView
        if (errorView != null) {
            val tvTry: TextView? = errorView.findViewById(R.id.tv_error_msg)
            if (tvTry != null) {
                tvTry.setOnClickListener {
                    // The retry shows the loading state and repeats the last keyword through the
                    // helper's reload.
                    loadMoreHelper.reload {
                        findViewById<MultiStatusView>(R.id.mMultiStatusView).showLoading()
                        requestSearch(currentKeyword)
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }

        val editText: EditText = findViewById(R.id.et_search)
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed, so input made only of spaces counts as empty and shows
                    // the toast.
                    val keyword = this@SearchActivity.findViewById<EditText>(R.id.et_search).text.toString().trim()
                    if (TextUtils.isEmpty(keyword)) {
                        toast(getString(R.string.search_empty_toast))
                        return true
                    } else {
                        // 隐藏软键盘
                        val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(this@SearchActivity.findViewById<EditText>(R.id.et_search), InputMethodManager.SHOW_FORCED)
                        imm.hideSoftInputFromWindow(this@SearchActivity.findViewById<EditText>(R.id.et_search).windowToken, 0)
                        // 开始搜索
                        loadMoreHelper.reload(null)
                        requestSearch(keyword)
                        return true
                    }
                }
                // Returning false for other actions leaves them to the default editor handling.
                return false
            }
        })
    }

    private fun requestSearch(searchKeyWord: String) {
        this@SearchActivity.currentKeyword = searchKeyWord
        // History is written on every call, including each load-more page and retry, but
        // saveSearch2DB only refreshes the time for a repeat.
        saveSearch2DB(searchKeyWord)

        // Each call registers a new observer bound to this activity's lifecycle on the LiveData it
        // returns.
        mViewModel.queryVideos(null, null, searchKeyWord, null, null, null, null,
            loadMoreHelper.page, loadMoreHelper.pageSize, null, null).observe(this@SearchActivity) {
            if (it.code == 1) {
                val videoList = it.data?.videoList
                if (videoList != null) {
                    // The margin goes by index within this page. For example, indices 0, 3 and 6
                    // get a 5dp left margin, 2, 5 and 8 get a 5dp right margin, and 1, 4 and 7 get
                    // none.
                    for ((index, video) in videoList.withIndex()) {
                        video.xItemType = PlateListRvAdapter.TYPE_VIDEO_VERTICAL
                        when (index % 3) {
                            0 -> video.xLeftMargin = DisplayUtils.dp2px(this@SearchActivity,5f)
                            2 -> video.xRightMargin = DisplayUtils.dp2px(this@SearchActivity,5f)
                        }
                    }
                    // The size passed here is the count returned for this page, and the helper
                    // uses it to decide whether more pages follow.
                    loadMoreHelper.onDataLoaded(videoList, videoList.size)
                } else {
                    // A success code with no video list is handled the same way as a failed
                    // request.
                    loadMoreHelper.onLoadFailed()
                }

            } else {
                loadMoreHelper.onLoadFailed()
                // Only a failure on page 1 shows the server message, while later-page failures are
                // left to the helper and footer.
                if (loadMoreHelper.page == 1) {
                    toast(it.msg)
                }
            }
        }
    }

    private fun saveSearch2DB(searchStr: String) {
        // History is keyed by both the current user token and the exact text, so each user keeps a
        // separate list.
        val list = LitePal.where("userToken = ? and searchText = ?", UserSession.token(), searchStr)
            .find(SearchHisDB::class.java)
        if (list.isEmpty()) {
            val searchHisDB = SearchHisDB()
            searchHisDB.searchText = searchStr
            searchHisDB.searchTime = System.currentTimeMillis()
            searchHisDB.userToken = UserSession.token()
            searchHisDB.save()
        } else {
            // When there is a match, only the first row's time is refreshed, so a repeated search
            // moves up instead of adding a duplicate.
            list[0].apply {
                this.searchTime = System.currentTimeMillis()
                this.update(this.id)
            }
        }
    }

    override fun initListener() {

    }

    /**
     * It is an inner class so that it can read plateListRvAdapter's data to find each item's
     * margins.
     */
    inner class MarginItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)
            // Positions outside the data, such as the load-more footer or the NO_POSITION value of
            // -1 for a row being removed, get no offsets.
            if (pos in 0 until plateListRvAdapter.data.size) {
                val multiItem = plateListRvAdapter.data[pos]
                // Only BaseItemInfo items carry margins, and other item types keep the default
                // zero offsets.
                if (multiItem is BaseItemInfo) {
                    outRect.left = multiItem.xLeftMargin
                    outRect.right = multiItem.xRightMargin
                }
            }

        }
    }

    companion object {
        /**
         * With a transitionView, the search field animates as a shared element under the view's
         * transition name, and the !! throws if that view has none. Passing null starts the screen
         * with a plain launch.
         */
        fun startToActivity(activity: Activity, keyword: String?, transitionView: View?) {
            if (transitionView != null) {
                val sceneName = ViewCompat.getTransitionName(transitionView)!!
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity, transitionView, sceneName
                )
                val intent = Intent(activity, SearchActivity::class.java)
                intent.putExtra("keyword", keyword)
                ContextCompat.startActivity(activity, intent, options.toBundle())
            } else {
                val intent = Intent(activity, SearchActivity::class.java)
                intent.putExtra("keyword", keyword)
                activity.startActivity(intent)
            }
        }
    }

}
