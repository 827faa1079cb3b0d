/*
 * Loads TV channel groups from netViewModel.getTvList and shows each category as a tab backed by a
 * TvListFragment. initData starts the first request, and initView makes the error message tappable
 * to retry. On code 1 it builds matching lists of titles and fragments, puts a new HomeTabAdapter
 * on the ViewPager and binds the sliding tab strip to it. Any other code shows the error state.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.draranix.video.R
import com.draranix.video.bean.TvInfo
import app.ui.base.XBaseFragment
import kotlinx.android.synthetic.main.fragment_tv.*

class TvFragment : XBaseFragment() {
    companion object {
        fun getInstance(): TvFragment {
            return TvFragment()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_tv
    }

    override fun initListener() {
    }

    override fun initData() {
        requestData()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The safe calls wire the retry only when an error view with that text exists. Each tap
        // calls requestData again, which observes a fresh getTvList result.
        mMultiStatusView.errorView?.findViewById<TextView>(R.id.tv_error_msg)?.setOnClickListener {
            requestData()
        }
    }

    private fun requestData() {
        mMultiStatusView.showLoading()
        netViewModel.getTvList().observe(this) {
            when (it.code) {
                1 -> {
                    // Index n of channelNames is the title for index n of fragments, so both lists
                    // must always grow together.
                    val channelNames = arrayListOf<String>()
                    val fragments = arrayListOf<Fragment>()
                    mMultiStatusView.showContent()
                    it.data?.forEach { tv ->
                        if (tv.category != null) {
                            channelNames.add(tv.category!!)
                            fragments.add(
                                    TvListFragment.getInstance((tv.datas as ArrayList<TvInfo.Data>)))
                        }
                    }
                    mViewPager.adapter = HomeTabAdapter(childFragmentManager, fragments, channelNames)
                    mCustomSlidingTabLayout.setViewPager(mViewPager)
                    // Content is shown first and replaced by the empty state only when the
                    // response list itself is empty.
                    if (it.data?.isEmpty() == true) mMultiStatusView.showEmpty()
                }
                else -> mMultiStatusView.showError();
            }
        }
    }

    // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed, and other
    // pages are held at STARTED.
    inner class HomeTabAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val channelNames: List<String>) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return channelNames[position]
        }

        /**
         * Returns the instances built in requestData rather than creating a new fragment per call.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }
}
