/*
 * Builds the search home screen: the signed-in user's recent searches and a ranked hot-word list,
 * with every tap opening SearchActivity. initView wires the search bar, the history delete button
 * and the history chips, and calls initRecyclerView, which creates the adapter that
 * requestHotwords later fills from netViewModel.hotwords. onResume reloads history from LitePal
 * and re-subscribes to hot words, so both lists refresh whenever the screen comes back. The
 * hot-word section starts hidden and appears only after a successful, non-empty result.
 */
package com.draranix.video.ui.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.core.base.ui.view.FlowLayout
import com.draranix.video.R
import com.draranix.video.data.user.UserSession
import com.draranix.video.db.SearchHisDB
import com.draranix.video.ui.activity.SearchActivity
import app.ui.base.XBaseFragment
import org.litepal.LitePal

class SearchFragment : XBaseFragment() {

    companion object {
        fun getInstance(): SearchFragment {
            return SearchFragment()
        }
    }


    /**
     * Assigned only in initRecyclerView; the hot-word observer calls setList on it, so reading it
     * before initView has run would throw.
     */
    private lateinit var adapter: BaseQuickAdapter<String, BaseViewHolder>


    /**
     * Queries at most eight rows for the current token, newest searchTime first, so the chips keep
     * that order; an empty result hides the whole history block. It also runs after a delete to
     * refresh the block.
     */
    private fun getSearchHisData() {
        val hisList: List<SearchHisDB> = LitePal.order("searchTime desc")
            .where("userToken = ?", UserSession.token())
            .limit(8)
            .find(SearchHisDB::class.java)
        if (hisList.isEmpty()) {
            view!!.findViewById<RelativeLayout>(R.id.ll_search_his).visibility = View.GONE
        } else {
            val datas: MutableList<String> = ArrayList()
            for (db in hisList) {
                datas.add(db.searchText)
            }
            view!!.findViewById<FlowLayout>(R.id.fl_his).setTextList(datas)
            view!!.findViewById<RelativeLayout>(R.id.ll_search_his)
                .visibility = View.VISIBLE
        }
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.hotwordsRv).layoutManager = LinearLayoutManager(context)
        val datas: MutableList<String> = ArrayList()
        // The adapter starts with an empty list; rows appear only when requestHotwords passes data
        // to setList.
        adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_hotwords, datas
        ) {
            private val color1 = Color.parseColor("#FF4B4A")
            private val color2 = Color.parseColor("#FF7701")
            private val color3 = Color.parseColor("#FF9900")
            private val color4 = Color.parseColor("#FFFFFF")
            private val textColor1 = Color.parseColor("#FFFFFF")
            private val textColor2 = Color.parseColor("#333333")

            init {
                // Registering layout_item routes its taps to the child-click listener set after
                // the adapter is attached.
                addChildClickViewIds(R.id.layout_item)
            }

            override fun convert(holder: BaseViewHolder, item: String) {
                // The rank is the position plus one, so the row at position 0 shows "1".
                holder.setText(R.id.tv_num, "" + (holder.adapterPosition + 1))
                    .setText(R.id.tv_word, item)
                // Each row's badge gets its own drawable state, so a colour set here stays on this row.
                holder.getView<TextView>(R.id.tv_num).background.mutate()
                // The first three ranks get their own badge colours
                when (holder.adapterPosition) {
                    0 -> {
                        val drawable = holder.getView<TextView>(R.id.tv_num).background as GradientDrawable
                        drawable.setColor(color1)
                        holder.setTextColor(R.id.tv_num, textColor1)
                    }
                    1 -> {
                        val drawable = holder.getView<TextView>(R.id.tv_num).background as GradientDrawable
                        drawable.setColor(color2)
                        holder.setTextColor(R.id.tv_num, textColor1)
                    }
                    2 -> {
                        val drawable = holder.getView<TextView>(R.id.tv_num).background as GradientDrawable
                        drawable.setColor(color3)
                        holder.setTextColor(R.id.tv_num, textColor1)
                    }
                    else -> {
                        // This branch resets colours for every row past the third; because each
                        // badge drawable keeps its own state and holders are recycled, a holder
                        // last bound at position 0 would otherwise keep the top-rank colour.
                        val drawable = holder.getView<TextView>(R.id.tv_num).background as GradientDrawable
                        drawable.setColor(color4)
                        holder.setTextColor(R.id.tv_num, textColor2)
                    }
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.hotwordsRv).adapter = adapter
        // position indexes adapter.data, the list last given to setList, and the tapped word is
        // passed as the preset query.
        adapter.setOnItemChildClickListener { _, _, position ->
            SearchActivity.startToActivity(
                activity!!,
                adapter.data[position],
                view?.findViewById(R.id.ll_search)
            )
        }
    }


    /**
     * Called from both initData and onResume; each call replaces this fragment's observer on the
     * same LiveData, so one observer stays.
     */
    private fun requestHotwords() {
        netViewModel.hotwords.removeObservers(this)
        netViewModel.hotwords
            .observe(this) { result ->
                if (result.code == 1) {
                    val data = result.data
                    if (data != null && data.isNotEmpty()) {
                        view!!.findViewById<LinearLayout>(R.id.ll_search_hot).visibility = View.VISIBLE
                        adapter.setList(data)
                    }
                }
            }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Hidden until requestHotwords gets a usable result.
        this.view!!.findViewById<LinearLayout>(R.id.ll_search_hot).visibility = View.GONE
        initRecyclerView()

        this.view!!.findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            // Passing null opens SearchActivity with no preset query.
            SearchActivity.startToActivity(
                activity!!,
                null,
                this.view?.findViewById(R.id.ll_search)
            )
        }

        this.view!!.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // Removes history only for the current token, then reloads, which hides the block
            // because no rows remain.
            LitePal.deleteAll(
                SearchHisDB::class.java, "userToken = ?", UserSession.token()
            )
            getSearchHisData()
        }
        this.view!!.findViewById<FlowLayout>(R.id.fl_his).setOnTextClickListener { _, text ->
            SearchActivity.startToActivity(
                activity!!,
                text,
                this.view?.findViewById(R.id.ll_search)
            )
        }
    }

    override fun initData() {
        requestHotwords()
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_search_home
    }

    override fun onResume() {
        super.onResume()
        // History is reread on every resume, so searches made in SearchActivity show up on return.
        getSearchHisData()
        requestHotwords()
    }
}
