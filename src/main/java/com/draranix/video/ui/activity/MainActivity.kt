/*
 * Hosts the app's main screen: four pages in a view pager, switched by a bottom tab bar. initData
 * restores a cached forced notice, then observes the remote app config, which refreshes the notice
 * and ad settings. When no ad configuration existed before the response arrives, the app
 * initializer is started once the new one is saved. The back key only closes the screen on a
 * second press within two seconds.
 */
package com.draranix.video.ui.activity

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import app.ext.toast
import ads.util.SharedPrefs
import com.google.gson.Gson
import com.draranix.video.App
import com.draranix.video.AppInitializer
import com.draranix.video.R
import com.draranix.video.bean.AppConfigInfo
import com.draranix.video.databinding.ActivityMainBinding
import com.draranix.video.ui.base.XBaseActivity
import com.draranix.video.ui.fragment.SearchFragment
import app.ui.fragment.TvFragment
import com.draranix.video.ui.page.HomeFragment
import app.ui.fragment.HistoryFragement
import com.draranix.video.util.NoticeLauncher
import ads.config.AdConfig
import ad.background.BackgroundAdManager
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : XBaseActivity<ActivityMainBinding>() {
    // Time in milliseconds of the last back press that showed the exit hint; 0 until the first
    // press.
    private var mExitTime: Long = 0
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initData() {
        // The cached notice is restored before the network reply, so a forced notice is known
        // early; only isFocre == 1 sets App.notice.
        val noticeStr = SharedPrefs.get(this, "app_info_update", null)
        noticeStr?.let {
            val notice = Gson().fromJson(noticeStr as String, AppConfigInfo.Notice::class.java)
            if (notice.isFocre == 1) {
                App.notice = notice
            }
        }
        netViewModel.getAppConfig().observe(this) { state ->
            if (state.code == 1) {
                state.data?.notice?.let { notice ->
                    if (notice.isFocre == 1) {
                        App.notice = notice
                    }
                    // Every received notice is cached, forced or not, and shown immediately.
                    SharedPrefs.put(this, "app_info_update", Gson().toJson(notice))
                    // 显示公告
                    NoticeLauncher.show(this, notice)
                }

                //广告
                state.data?.let {
                    //缓存中没有广告配置时，保存新配置后需要初始化
                    var needShowAd = false
                    // Read before saveConfigJson, so it reflects whether any ad config existed
                    // before this response.
                    if (AdConfig.adConfigData == null) {
                        needShowAd = true
                    }

                    val adConfigData = it.adConfig
                    if (adConfigData != null) {
                        AdConfig.saveConfigJson(this, adConfigData)
                        // Passes the response's splash-ad interval to the background ad manager.
                        BackgroundAdManager.setShowTime(adConfigData.kaipinAdShowInterval)
                        if (needShowAd) {
                            AppInitializer.start(application);
                        }
                    }
                }
            }
        }
        val observer = Observer<Any> {

        }
        LiveEventBus.get<Any>("video_detail_activity_into").observe(this, observer)
    }


    override fun initView() {
        val fragments = mutableListOf<Fragment>()
        fragments.add(HomeFragment.newInstance())
        fragments.add(TvFragment.getInstance())
        fragments.add(SearchFragment.getInstance())
        fragments.add(HistoryFragement.getInstance())

        mViewPager.adapter = HomeTabAdapter(supportFragmentManager, fragments)
        // A limit equal to the page count (4) keeps every page alive rather than recreating
        // neighbours.
        mViewPager.offscreenPageLimit = fragments.size
        mViewPager.currentItem = 0

        // Passing false switches pages without the scroll animation.
        mBottomNavigationView.setOnTabSelectorListener { tabIndex ->
            mViewPager.setCurrentItem(tabIndex, false)
        }
    }

    override fun initListener() {
    }

    override fun onBackPressed() {
        exit()
    }

    private fun exit() {
        // With a first press at t=10000, a second at 11500 (difference 1500) finishes the
        // activity, but one at 12500 shows the hint again and resets the timer.
        if (System.currentTimeMillis() - mExitTime > 2_000) {
            val msg = getString(R.string.double_click_out)
            toast(msg)
            mExitTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    // Returns the pre-built fragment instances by position; the empty destroyItem skips the base
    // class's removal, so pages are not torn down when off screen.
    inner class HomeTabAdapter(manager: FragmentManager, private val fragments: List<Fragment>) : FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }

    }


    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

}
