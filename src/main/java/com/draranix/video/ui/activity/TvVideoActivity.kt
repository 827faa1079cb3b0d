/*
 * Plays one video URL, passed in by intent, in a full-screen GSY player that is set to use
 * ExoPlayer, and routes back navigation through an ad load. startToActivity stores the URL under
 * the "url" extra. initView configures the player and an OrientationUtils helper, and initData
 * reads the URL and starts playback. The shared GSYVideoManager is paused, resumed and released
 * with the activity's lifecycle. The system back key and the player's back button both end in
 * onBackPressed, which finishes only when the ad callback reports close, no ad or error.
 */
package com.draranix.video.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.draranix.video.App
import com.draranix.video.R
import com.draranix.video.ui.base.XBaseActivity
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.mibenia.lorveno.bean.AdNextInfo
import ad.helper.SuperAdManager
import app.ui.binding.TvVideoBinding
import com.draranix.video.AdUnitIds
import com.draranix.video.util.NoticeLauncher
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import kotlinx.android.synthetic.main.activity_tv_video.*
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager
import tv.danmaku.ijk.media.exo2.ExoSourceManager

class TvVideoActivity : XBaseActivity<TvVideoBinding>() {
    companion object {
        /**
         * A null url is stored as is, and initData then skips setup, so the activity opens with no
         * video.
         */
        fun startToActivity(activity: Activity, url: String?) {
            val intent = Intent(activity, TvVideoActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_tv_video

    override fun onBackPressed() {
        // orientationUtils is null until initView runs, hence the safe call.
        orientationUtils?.backToProtVideo()
        // If the player was in window full-screen, this back press only leaves that mode and the
        // activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) return
        // The activity is not finished here: super.onBackPressed runs only inside the callback, so
        // any other NextState leaves the user on this screen.
        SuperAdManager.instance.load(
            AdUnitIds.splashAdId(),
            this,
            "P30",
            false,
            8000,
            0,
            R.layout.lorveno_splash_layout_2,
            0,
            null,
            true
        ) { adNextInfo: AdNextInfo ->
            if (adNextInfo.onNextState == AdNextInfo.NextState.CLOSE
                || adNextInfo.onNextState == AdNextInfo.NextState.NOAD
                || adNextInfo.onNextState == AdNextInfo.NextState.ERROR
            ) {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //沉浸式全屏，隐藏状态栏和底部导航栏
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = uiOptions
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared GSYVideoManager players, then the orientation listener and the ad
        // unit, after the base teardown.
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()
        SuperAdManager.instance.onDestroy(AdUnitIds.splashAdId())
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused and resumed in step with the activity, so the video stops while the
        // screen is in the background.
        player.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        player.onVideoResume()
    }

    override fun initData() {
        val url = intent.extras?.getString("url")
        url?.let {
            // false turns off cache-while-playing for this URL, and the title is left empty.
            player.setUp(it, false, "")
            // When App.notice is null, the elvis branch calls startPlayLogic; otherwise the notice
            // is shown.
            App.notice?.let { notice ->
                NoticeLauncher.show(this, notice)
            } ?: player.startPlayLogic()
        }
    }

    private var orientationUtils: OrientationUtils? = null // 旋转屏幕工具类

    override fun initView() {
        // These factory settings are static in GSYVideoPlayer, so they apply to players created
        // after this call, not just this one.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)
        ExoSourceManager.setSkipSSLChain(false)
        player.backButton.visibility = View.VISIBLE
        // 增加封面
        player.thumbImageView = ImageView(this)
        // 设置全屏标志动画
        player.setShowFullAnimation(false)
        // 跟随系统旋转设置
        player.isRotateWithSystem = true
        // 只允许横屏旋转
        player.setOnlyRotateLand(true)
        // 设置封面预览布局可见
        player.thumbImageViewLayout.visibility = View.VISIBLE
        // 增加锁全屏屏标志
        player.setNeedLockFull(true)
        // 全屏、半屏切换工具类
        orientationUtils = OrientationUtils(this, player)
        // 关闭自动横竖屏切换
        orientationUtils?.isEnable = false
        // 跟随系统旋转设置
        orientationUtils?.isRotateWithSystem = true
        // 只允许横屏旋转
        orientationUtils?.setOnlyRotateLand(true)
        orientationUtils?.setClick(false)
        // The player's own back button goes through onBackPressed, so it gets the same full-screen
        // check and ad flow as the system back key.
        player.backButton.setOnClickListener { v -> onBackClick(v) }
    }

    private fun onBackClick(view: View?) {
        onBackPressed()
    }

    override fun initListener() {
    }
}
