/*
 * Shows one video's detail page and plays its episodes. initView sets up the player, the
 * three-column grid of related videos and a listener on the "video_click" bus channel. initData
 * then fetches the detail for the id in the intent, fills the header, builds one episode page per
 * play source and gives the related videos their grid margins. A "video_click" event with an m3u8
 * link loads the player. When playback starts from the start icon, onVideoStartPlay finds the
 * matching episode by url, stores a history row and loads a play ad. initData uses mViewModel and
 * plateListRvAdapter, both lateinit and assigned in initView, so initView must run first.
 */
package com.draranix.video.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ad.helper.SuperAdManager
import com.bumptech.glide.Glide
import com.app.logger.AppLogger
import app.ext.obtainViewModel
import app.ext.toast
import com.core.base.utils.DisplayUtils
import com.draranix.video.AdUnitIds
import com.draranix.video.App
import com.draranix.video.R
import com.draranix.video.bean.BaseItemInfo
import com.draranix.video.bean.ChannelListInfo
import com.draranix.video.bean.VideoDetailInfo
import com.draranix.video.data.user.UserSession
import app.ui.binding.VideoDetailBinding
import com.draranix.video.db.VideoHisDB
import app.net.NetViewModel
import com.draranix.video.util.NoticeLauncher
import com.draranix.video.ui.adapter.PlateListRvAdapter
import com.draranix.video.ui.base.XBaseActivity
import app.ui.fragment.VideoEpisodeFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlinx.android.synthetic.main.activity_video_detail.*
import org.litepal.LitePal
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager
import tv.danmaku.ijk.media.exo2.ExoSourceManager
import java.util.ArrayList

class VideoDetailActivity : XBaseActivity<VideoDetailBinding>(), VideoAllCallBack {

    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: NetViewModel
    private var orientationUtils: OrientationUtils? = null
    private var videoId: String? = ""
    /**
     * Stays null until a successful detail response arrives, and while it is null showDescDialog
     * and onVideoStartPlay do nothing.
     */
    private var videoDetailInfo: VideoDetailInfo? = null
    /**
     * Filled by initData and also read by MarginItemDecoration to look up each row's margins.
     */
    lateinit var plateListRvAdapter: PlateListRvAdapter

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The "videoid" key is the one startToActivity writes, and the value may be null if the
        // extra is missing.
        videoId = intent.getStringExtra("videoid")
        // The observer is bound to this activity's lifecycle; code 1 fills the page and any other
        // code only shows the server message as a toast.
        mViewModel.getVideoDetail(videoId).observe(this) {
            when (it.code) {
                1 -> {
                    // The banner ad is requested each time a successful response is observed,
                    // before the page is filled.
                    loadBannerAd()
                    // Unchecked cast: a success payload that is not a VideoDetailInfo throws
                    // ClassCastException here.
                    val detailInfo = it.data as VideoDetailInfo
                    videoDetailInfo = detailInfo
                    detailInfo.let { info ->
                        Glide.with(this).load(info.picture).into(player.thumbImageView as ImageView)
                        // The score gets a fixed suffix, so a score of 8.5 shows as "8.5分".
                        tv_score.text = "${info.score}分"
                        tv_title.text = info.name
                        // TextUtils.isEmpty treats null and "" alike, so either hides the category
                        // row.
                        if (TextUtils.isEmpty(info.category)) {
                            tv_category.visibility = View.GONE
                        } else {
                            tv_category.text =
                                info.category.toString()
                        }
                        if (TextUtils.isEmpty(info.plotUpdateInfo)) {
                            tv_update.visibility = View.GONE
                        } else {
                            tv_update.text =
                                info.plotUpdateInfo.toString()
                        }
                        if (TextUtils.isEmpty(info.alias)) {
                            tv_alias.visibility = View.GONE
                        } else {
                            // The alias is prefixed with the localized label and a full-width
                            // colon.
                            tv_alias.text =
                                resources.getString(R.string.alias) + "：${info.alias}"
                        }
                        // 获取标题
                        val channelNameList = ArrayList<String>()
                        val fragmentList = ArrayList<Fragment>()
                        // A play source without a name falls back to its code, and without both to
                        // an empty title. Each play source with items adds its title and its page
                        // together, so titles and pages stay in step.
                        info.playInfo?.forEach { playInfo ->
                            playInfo.items?.let { items ->
                                channelNameList.add(playInfo.name ?: playInfo.code ?: "")
                                // The cast needs items to be an ArrayList at runtime; any other
                                // List type throws ClassCastException.
                                fragmentList.add(
                                    VideoEpisodeFragment.getInstance(
                                        items as ArrayList<VideoDetailInfo.DataX>, videoId
                                    )
                                )
                            }
                        }
                        // A new adapter is built for each response, so a later response replaces
                        // every episode page and tab title.
                        mViewPager.adapter = HomeTabAdapter(
                            supportFragmentManager,
                            fragmentList,
                            channelNameList
                        )
                        // The tab layout reads the titles from the pager's adapter, so it is bound
                        // only after the adapter is set.
                        mCustomSlidingTabLayout.setViewPager(
                            mViewPager
                        )
                        info.relatedVideos?.let {
                            //设置推荐间距
                            val dividerMargin = DisplayUtils.dp2px(this@VideoDetailActivity, 5f)
                            // The index modulo 3 matches the grid's span count: with five videos,
                            // indices 0 and 3 get a left margin, index 2 gets a right margin, and
                            // 1 and 4 get none.
                            it.forEachIndexed { index, video ->
                                video.apply {
                                    xItemType = PlateListRvAdapter.TYPE_VIDEO_VERTICAL
                                    if ((index % 3) == 0) {
                                        xLeftMargin = dividerMargin
                                    } else if ((index % 3) == 2) {
                                        xRightMargin = dividerMargin
                                    }
                                }
                            }
                            // setList replaces the grid's content with this response's related
                            // videos.
                            plateListRvAdapter.setList(it)
                        }
                    }
                }
                else -> {
                    toast(it.msg)
                }
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_video_detail
    }

    override fun initView() {
        mViewModel = obtainViewModel(NetViewModel::class.java)
        layout_desc.setOnClickListener {
            showDescDialog()
        }
        iv_return.setOnClickListener {
            onBackPressed()
        }
        mViewPager.setCanScroll(false)
        plateListRvAdapter = PlateListRvAdapter(ArrayList())
        // The span count of 3 is what the index % 3 margin pattern in initData relies on.
        mRecyclerView.layoutManager = GridLayoutManager(this, 3)
        mRecyclerView.adapter = plateListRvAdapter
        mRecyclerView.addItemDecoration(MarginItemDecoration())
        // Each related row is cast to ChannelListInfo.Video, and its videoId opens another detail
        // page on top of this one.
        plateListRvAdapter.setOnItemChildClickListener { adapter, view, position ->
            startToActivity(this@VideoDetailActivity, (adapter.data[position] as ChannelListInfo.Video).videoId)
        }
        //EXOPlayer内核
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        //使用ExoPlayer缓存模式
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)
        //保留https证书链校验
        ExoSourceManager.setSkipSSLChain(false);
        player.backButton.visibility = View.GONE
        // A plain ImageView is set as the thumbnail here so the cast in initData holds, and Glide
        // later loads the cover into it.
        player.thumbImageView = ImageView(this)
        player.setShowFullAnimation(false)
        player.setRotateWithSystem(true)
        player.setOnlyRotateLand(true)
        player.thumbImageViewLayout.visibility = View.VISIBLE
        player.setNeedLockFull(true)
        // Sensor rotation starts disabled; onQuitFullscreen turns it on and onEnterFullscreen
        // turns it off again.
        orientationUtils = OrientationUtils(this, player)
        orientationUtils?.setEnable(false);
        orientationUtils?.setRotateWithSystem(true);
        orientationUtils?.setOnlyRotateLand(true);
        // The button first rotates to landscape through orientationUtils and then opens the
        // player's full-screen window.
        player.fullscreenButton.setOnClickListener {
            //直接横屏
            orientationUtils?.resolveByClick()
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            player.startWindowFullscreen(this, true, true)
        }
        player.setIsTouchWiget(true)
        // Registering this activity routes the player's events to the VideoAllCallBack overrides
        // below.
        player.setVideoAllCallBack(this)
        // The observer is bound to this activity's lifecycle, and an event whose type is not
        // "m3u8" and whose url does not contain "m3u8" is ignored.
        LiveEventBus.get("video_click", VideoDetailInfo.DataX::class.java).observe(this) {
            AppLogger.d("VideoPlayUrl: ${it.url}")
            if (it.type == "m3u8" || it.url?.contains("m3u8") == true) {
                // The second argument asks the player to cache while playing, and the title is
                // left empty.
                player.setUp(
                    it.url, true, "",
                )
                //判断承接页/启动页是否已经展示，如果未展示则手动播放，
                if (it.customAutoPlay) {
                    // If App.notice is set, the notice is shown and the player stays set up but
                    // does not start here.
                    if (App.notice != null) {
                        NoticeLauncher.show(this@VideoDetailActivity, App.notice!!)
                    } else {
                        player.startPlayLogic()
                    }
                }
            }
        }

    }

    /**
     * 加载详情页广告
     */
    private fun loadBannerAd() {
        // Unlike the play ad, this request passes fl_ad_container, so the ad is placed in the
        // page's own container.
        SuperAdManager.instance.load(
            AdUnitIds.detailAdId(),
            this@VideoDetailActivity,
            "P40",
            false,
            0L,
            0,
            R.layout.lorveno_splash_layout_2,
            0,
            fl_ad_container,
            true
        )
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        onVideoStartPlay(url)
    }

    override fun onClickBlank(url: String?, vararg objects: Any?) {

    }

    /**
     * Starting from the start icon is what records history and requests the play ad for the chosen
     * url.
     */
    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
        //当前url播放的url即为选中的url
        onVideoStartPlay(url)
    }

    /**
     * A null payload is posted on "video_auto_next" so any listener on that channel can move to
     * the next episode.
     */
    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        //收到该事件后，需要跳转到下一条
        LiveEventBus.get<Any>("video_auto_next").post(null)
    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {

        // Sensor rotation is disabled while the full-screen window is showing.
        orientationUtils?.setEnable(false)

        orientationUtils?.setIsLand(0)
    }

    override fun onBackPressed() {
        // Portrait is restored first; backFromWindowFull then returns true if it closed a
        // full-screen window, and only otherwise does the activity finish.
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // All players are released after super.onDestroy, followed by the orientation listener and
        // both ad units this page loads.
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()
        SuperAdManager.instance.onDestroy(
            AdUnitIds.detailAdId()
        )
        SuperAdManager.instance.onDestroy(
            AdUnitIds.videoPlayAdId()
        )
    }

    override fun onPause() {
        super.onPause()
        // The player pauses and resumes with the activity so playback stops while the page is
        // hidden.
        player.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        player.onVideoResume()
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {

        // Once back in the page, sensor rotation is enabled again.
        orientationUtils?.setEnable(true)
    }

    override fun onStartPrepared(url: String?, vararg objects: Any?) {

    }

    override fun onPrepared(url: String?, vararg objects: Any?) {

    }

    override fun onClickStartError(url: String?, vararg objects: Any?) {

    }

    override fun onClickStop(url: String?, vararg objects: Any?) {

    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {

    }

    override fun onClickResume(url: String?, vararg objects: Any?) {

    }

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {

    }

    override fun onClickSeekbar(url: String?, vararg objects: Any?) {

    }

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {

    }

    override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {

    }

    override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {

    }

    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {

    }

    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {

    }

    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {

    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {

    }

    override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {

    }

    /**
     * 选择了playUrl
     */
    private fun onVideoStartPlay(url: String?) {
        // Every episode of every play source is compared by exact url, so a url listed under two
        // sources is saved and triggers the ad twice.
        videoDetailInfo?.playInfo?.forEach { playInfo ->
            playInfo.items?.forEach {
                if (it.url == url) {
                    saveVideoHis(it)
                    showVideoPlayAd()
                }
            }
        }
    }

    /**
     * 保存视频历史
     */
    private fun saveVideoHis(episode: VideoDetailInfo.DataX) {
        // There is at most one history row per video and user token: the first match is updated,
        // otherwise a new row is inserted.
        val videoHisDB = LitePal.where("videoId = ? and userToken = ?", "$videoId", UserSession.token()).findFirst(
            VideoHisDB::class.java
        )
        if (videoHisDB != null) {
            videoHisDB.userToken = UserSession.token()
            videoHisDB.videoCoverImg = videoDetailInfo?.picture
            videoHisDB.videoTitle = videoDetailInfo?.name
            videoHisDB.videoNum = episode.title
            videoHisDB.videoUrl = episode.url
            videoHisDB.updateTime = System.currentTimeMillis()
            // update(id) writes the changed fields back to the row that was found, leaving its
            // creation time as it was.
            videoHisDB.update(videoHisDB.id)
        } else {
            var videoHisDB = VideoHisDB().apply {
                this.videoId = this@VideoDetailActivity.videoId
                userToken = UserSession.token()
                videoCoverImg = videoDetailInfo?.picture
                videoTitle = videoDetailInfo?.name
                videoNum = episode.title
                videoUrl = episode.url
                updateTime = System.currentTimeMillis()
                // The creation time is set only when a row is first inserted; later plays change
                // only updateTime.
                creatTime = System.currentTimeMillis()
            }
            videoHisDB.save()
        }
    }

    private fun showDescDialog() {
        // Until the detail has loaded there is nothing to show, so the click is ignored.
        videoDetailInfo ?: return
        val dialog = Dialog(this, R.style.BaseDialogStyle)
        val view = View.inflate(this, R.layout.dialog_video_desc, null)
        dialog.setContentView(view)
        val layoutParams = dialog.window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The dialog takes the scroll area's current height and, anchored at the bottom, covers
        // just that region.
        layoutParams?.height = mScrollView.height
        // A dim amount of 0 leaves the page behind the dialog undimmed.
        layoutParams?.dimAmount = 0f
        dialog.window?.attributes = layoutParams
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setWindowAnimations(R.style.VideoDescDialogAnim) // 添加动画
        dialog.show()
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = videoDetailInfo?.name
        val tvStar = view.findViewById<TextView>(R.id.tv_star)
        tvStar.text = videoDetailInfo?.mainActor
        val tvDirector = view.findViewById<TextView>(R.id.tv_director)
        tvDirector.text = videoDetailInfo?.director
        val tvCategory = view.findViewById<TextView>(R.id.tv_category)
        tvCategory.text = videoDetailInfo?.category
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        tvDesc.text = videoDetailInfo?.intro
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * 展示视频播放广告
     */
    private fun showVideoPlayAd() {
        // No container is passed here, unlike the banner request, and the timeout argument is 8000
        // ms.
        SuperAdManager.instance.load(
            AdUnitIds.videoPlayAdId(),
            this@VideoDetailActivity,
            "P70",
            true,
            8000L,
            0,
            R.layout.lorveno_splash_layout_2,
            0,
            null,
            true
        )
    }

    /**
     * Titles and pages are matched by index, and the lists are filled together in initData so
     * their sizes agree; only the visible page is resumed.
     */
    inner class HomeTabAdapter(
        manager: FragmentManager,
        private val fragments: List<Fragment>,
        private val channelNameList: List<String>,
    ) : FragmentStatePagerAdapter(
        manager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Indexes channelNameList with the same position as getItem, which holds because each
            // title and page were added as a pair.
            return channelNameList[position]
        }

    }

    /**
     * Reads each row's margins from its BaseItemInfo fields so the grid edges get the spacing set
     * in initData.
     */
    inner class MarginItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, and the
            // adapter list can be replaced while the grid is laid out, so the range check keeps
            // the lookup inside the list. Only BaseItemInfo entries carry margins; other rows keep
            // the default zero offsets.
            if (position in 0 until plateListRvAdapter.data.size) {
                val entity = plateListRvAdapter.data[position]
                if (entity is BaseItemInfo) {
                    outRect.left = entity.xLeftMargin
                    outRect.right = entity.xRightMargin
                }
            }
        }
    }

    companion object {

        /**
         * Opens a detail page for the given id under the "videoid" extra, then posts an empty
         * string on "video_detail_activity_into" for any listener on that channel.
         */
        fun startToActivity(context: Context, id: String?) {
            Intent(context, VideoDetailActivity::class.java).also {
                it.putExtra("videoid", id)
                context.startActivity(it)
            }
            LiveEventBus.get<Any>("video_detail_activity_into").post("")
        }
    }
}
