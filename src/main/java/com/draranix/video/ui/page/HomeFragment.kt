/*
 * Fetches the channel list through netViewModel and shows the result under a MultiStatusView. A
 * non-success code shows the error view, and a tap on its message retries. Success builds a pager
 * adapter with one page per channel and ties the sliding tab strip to the pager. The empty state
 * is shown when there are no channels, and the content otherwise.
 */
package com.draranix.video.ui.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.ui.base.XBaseFragment
import app.ui.fragment.HomeVideoTabFragment
import com.draranix.video.R
import com.draranix.video.bean.ChannelListInfo
import kotlinx.android.synthetic.main.fragment_home.*

/** The home page: a tab per channel, each a HomeVideoTabFragment. */
class HomeFragment : XBaseFragment() {
    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The safe calls leave the tap unbound if the error view has no tv_error_msg; a tap reruns
        // initData, which shows loading again and repeats the request.
        mMultiStatusView.errorView?.findViewById<TextView>(R.id.tv_error_msg)?.setOnClickListener {
            initData()
        }
    }

    override fun initData() {
        mMultiStatusView.showLoading()
        netViewModel.getChannelList().observe(this) {
            // Any code but 1 is a failure, and the tabs are left as they were.
            if (it.code != 1) {
                mMultiStatusView.showError()
                return@observe
            }
            // Null data counts as no channels, so the pager gets an empty adapter and the empty
            // state is shown.
            val channels = it.data.orEmpty()
            mViewPager.adapter = ChannelAdapter(childFragmentManager, channels)
            // Runs after the adapter is set, so the tab strip reads the new page count and titles.
            mCustomSlidingTabLayout.setViewPager(mViewPager)
            if (channels.isEmpty()) mMultiStatusView.showEmpty() else mMultiStatusView.showContent()
        }
    }

    inner class ChannelAdapter(fm: FragmentManager, private val channels: List<ChannelListInfo>) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = channels.size

        override fun getPageTitle(position: Int): CharSequence? = channels[position].channelName

        /**
         * A fresh fragment per position, since FragmentStatePagerAdapter asks for one whenever a
         * page has no fragment.
         */
        override fun getItem(position: Int): Fragment = HomeVideoTabFragment.getInstance(channels[position])
    }
}
