/*
 * Tests VideoDetailActivity against the test API server after MainActivity has loaded the app
 * config that starts the ads. open launches the detail for a video id and returns only once the
 * player has a URL. The small helpers read the player view, the current source page's episode list
 * and the session user's saved history rows. The tests cover what the screen shows, history writes
 * around the play ad, ad teardown, the speed panel and auto-next.
 */
package app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import ads.AdTestSupport.closeAd
import ads.AdTestSupport.dialogTexts
import ads.AdTestSupport.idleFor
import ads.AdTestSupport.latestDialog
import ads.AdTestSupport.texts
import apistub.ApiServer
import app.AppTestSupport.clickRow
import app.AppTestSupport.shownTexts
import app.AppTestSupport.startWithConfig
import app.AppTestSupport.waitFor
import com.draranix.video.R
import com.draranix.video.data.user.UserSession
import com.draranix.video.db.VideoHisDB
import com.draranix.video.ui.activity.VideoDetailActivity
import com.draranix.video.ui.adapter.VideoEpisodeRvAdapter
import com.draranix.video.ui.view.VideoView
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class DetailTest : ApiTest() {

    @Before
    fun setUp() {
        // startWithConfig waits until AdConfig.adConfigData is set, so the detail's banner and
        // play ad have a config to load from.
        startWithConfig()
    }

    private fun open(videoId: String): ActivityController<VideoDetailActivity> {
        val controller = Robolectric.buildActivity(VideoDetailActivity::class.java,
            Intent().putExtra("videoid", videoId)).setup()
        // open fails the test if the player gets no URL within waitFor's ten seconds.
        assertTrue(waitFor { player(controller.get()).url != null })
        return controller
    }

    private fun player(activity: VideoDetailActivity) = activity.findViewById<VideoView>(R.id.player)

    private fun episodes(activity: VideoDetailActivity): RecyclerView {
        val pager = activity.findViewById<ViewPager>(R.id.mViewPager)
        // Each play source has its own pager page, and the episode list is taken from the child at
        // the current index.
        return pager.getChildAt(pager.currentItem).findViewById(R.id.mRecyclerView)
    }

    /**
     * Only rows saved under the current session token are returned.
     */
    private fun history() = LitePal.where("userToken = ?", UserSession.token()).find(VideoHisDB::class.java)

    @Test
    fun theDetailShowsItsInfoSourcesEpisodesRelatedVideosAndBanner() {
        val activity = open("v3").get()
        assertEquals("The Last Lantern", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(activity.getString(R.string.alias) + "：The Last Lantern (2023)",
            activity.findViewById<TextView>(R.id.tv_alias).text.toString())
        assertEquals("a movie has no update info", View.GONE, activity.findViewById<View>(R.id.tv_update).visibility)
        assertEquals(listOf("Stream", "Web"), shownTexts(activity.findViewById(R.id.mCustomSlidingTabLayout)))
        assertEquals(listOf("EP1", "EP2"), shownTexts(episodes(activity)))
        // The banner loads asynchronously, so it is polled until the container holds exactly the
        // detail banner's text.
        assertTrue(waitFor { texts(activity.findViewById(R.id.fl_ad_container)) == listOf("Stand-in ad for stand-in-google-detail-banner") })

        activity.findViewById<View>(R.id.layout_desc).performClick()
        // Clicking the description opens a dialog showing the title, cast and synopsis.
        assertTrue(dialogTexts().containsAll(listOf("The Last Lantern", "Sam Hill", "J. Wong",
            "The Last Lantern: a sci-fi story from UK, 2023.")))
        latestDialog()!!.findViewById<View>(R.id.iv_close).performClick()
        assertFalse(latestDialog()!!.isShowing)

        val related = activity.binding.recyclerView
        // The related list holds six videos, and clicking the first starts a new detail for v1.
        assertEquals(6, related.adapter!!.itemCount)
        clickRow(related, 0, R.id.layout_video)
        assertEquals("v1", shadowOf(activity).nextStartedActivity.getStringExtra("videoid"))
    }

    @Test
    fun aPlaySourceWithNeitherNameNorCodeKeepsItsPageUnderAnEmptyTitle() {
        @Suppress("UNCHECKED_CAST")
        val videos = ApiServer::class.java.getDeclaredField("videos").apply { isAccessible = true }.get(api) as Map<String, JsonObject>
        // v2's first play source loses both its name and its code fields.
        videos.getValue("v2").getAsJsonArray("playInfo")[0].asJsonObject.run { remove("name"); remove("code") }
        val activity = open("v2").get()
        // Both source pages are kept; the nameless one gets a blank tab title, which shownTexts
        // filters out, so only Web is listed.
        assertEquals(2, activity.findViewById<ViewPager>(R.id.mViewPager).adapter!!.count)
        assertEquals(listOf("Web"), shownTexts(activity.findViewById(R.id.mCustomSlidingTabLayout)))
        assertEquals(listOf("EP1", "EP2"), shownTexts(episodes(activity)))
    }

    @Test
    fun startingAnEpisodeSavesOneHistoryRowPerVideoAndLoadsThePlayAdBehindItsLoadingDialog() {
        // v1 is visited twice: the first visit creates the history row, and the second must update
        // that same row rather than add another.
        repeat(2) { visit ->
            val controller = open("v1")
            player(controller.get()).startButton.performClick()
            // Pressing start first shows the loading dialog as the only dialog text; the play
            // interstitial follows once it loads.
            assertEquals(controller.get().getString(R.string.lorveno_hint_ad_show), dialogTexts().single())
            assertTrue(waitFor { dialogTexts().contains("Stand-in ad for stand-in-google-play-interstitial") })
            closeAd()
            // single() fails if a visit wrote a second row for the video.
            val row = history().single()
            assertEquals(listOf("v1", "Iron Harbor", "EP1", "https://media.example.com/v1/1/index.m3u8"),
                listOf(row.videoId, row.videoTitle, row.videoNum, row.videoUrl))
            if (visit == 1) assertTrue("the second play updates the row", row.updateTime > row.creatTime)
            controller.pause().stop().destroy()
            // The short sleep keeps the second visit's timestamps apart from the first's, so
            // updateTime can exceed creatTime.
            Thread.sleep(5)
        }
    }

    @Test
    fun leavingTheScreenTearsDownItsAds() {
        val controller = open("v1")
        player(controller.get()).startButton.performClick()
        val loading = latestDialog()!!
        controller.pause().stop().destroy()
        // Destroying the activity while the play ad loads must dismiss the loading dialog.
        assertFalse(loading.isShowing)
        idleFor(1000)
        // A second of looper time later no newer dialog exists, so the torn-down load never shows
        // its ad.
        assertTrue("no play ad after leaving", latestDialog() === loading)
    }

    @Test
    fun theFullScreenSpeedPanelSetsTheSpeedAndMarksIt() {
        val activity = open("v1").get()
        // Entering full screen brings in another player, reached through currentPlayer, which
        // holds the speed controls.
        player(activity).fullscreenButton.performClick()
        val full = player(activity).currentPlayer
        full.findViewById<View>(R.id.speed).performClick()
        assertEquals(View.VISIBLE, full.findViewById<View>(R.id.fl_speed).visibility)
        val speeds = full.findViewById<RecyclerView>(R.id.rv_speed)
        // This waits until the fifth speed row is laid out, so the later row lookups find bound
        // rows.
        waitFor { speeds.findViewHolderForAdapterPosition(4) != null }
        clickRow(speeds, 1, R.id.tv_speed)
        // Clicking row 1 sets 1.5, and the speed is read back from the original player view.
        assertEquals(1.5f, player(activity).speed)
        waitFor { speeds.findViewHolderForAdapterPosition(2) != null }
        // Row colours are compared as hex without alpha: the chosen row 1 is green and its
        // neighbours are white.
        assertEquals(listOf("#ffffff", "#1fb954", "#ffffff"), (0..2).map {
            val text = speeds.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_speed)
            String.format("#%06x", text.currentTextColor and 0xFFFFFF)
        })
        activity.onBackPressed()
        // Going back out of full screen returns the activity to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun theAutoNextEventPlaysTheNextEpisodeAndAReturnSelectsTheLastWatched() {
        val first = open("v25")
        // Posting on the video_auto_next key moves the player to episode 2 of v25 within the same
        // activity.
        LiveEventBus.get<Any>("video_auto_next").post(null)
        assertTrue(waitFor { player(first.get()).url == "https://media.example.com/v25/2/index.m3u8" })
        assertNull("only the playing source moves on", shadowOf(first.get()).nextStartedActivity)
        first.pause().stop().destroy()

        // A saved history row pointing at episode 3's URL makes the next open of v25 resume there.
        VideoHisDB().apply {
            videoId = "v25"; userToken = UserSession.token(); videoUrl = "https://media.example.com/v25/3/index.m3u8"
        }.save()
        val again = open("v25").get()
        assertEquals("https://media.example.com/v25/3/index.m3u8", player(again).url)
        // The episode adapter marks index 2, the third episode, as current.
        assertEquals(2, (episodes(again).adapter as VideoEpisodeRvAdapter).currentPosition())
    }
}
