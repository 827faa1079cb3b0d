/*
 * Checks two behaviours. First, a forced notice saved by an earlier run blocks every playback path
 * (start button, episode row, web episode row, live TV) with its dialog. Second, returning to
 * MainActivity shows the splash-ad dialog only after a stop longer than the configured interval.
 * The helper dismisses the dialog and resets ShadowDialog after each check, so the next
 * latestDialog() sees only the dialog raised by the next step.
 */
package app

import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import ads.AdTestSupport.dialogTexts
import ads.AdTestSupport.idleFor
import ads.AdTestSupport.latestDialog
import ads.util.SharedPrefs
import app.AppTestSupport.clickRow
import app.AppTestSupport.startWithConfig
import app.AppTestSupport.waitFor
import com.draranix.video.App
import com.draranix.video.R
import com.draranix.video.bean.AppConfigInfo
import com.draranix.video.ui.activity.MainActivity
import com.draranix.video.ui.activity.TvVideoActivity
import com.draranix.video.ui.activity.VideoDetailActivity
import com.draranix.video.ui.view.VideoView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class NoticeAndBackgroundTest : ApiTest() {

    private fun assertNoticeShownInsteadOf(player: VideoView) {
        assertEquals(listOf("Update needed", "Please update the app.", "OK"), dialogTexts())
        assertFalse(player.isInPlayingState)
        latestDialog()!!.dismiss()
        ShadowDialog.reset()
    }

    @Test
    fun aForcedNoticeKeptFromAnEarlierStartIsShownInPlaceOfPlayback() {
        val notice = AppConfigInfo.Notice().apply { isFocre = 1; title = "Update needed"; content = "Please update the app." }
        // Writing the notice before startWithConfig stands for a notice kept from an earlier
        // start. isFocre = 1 makes it forced, and App.notice must read it back.
        SharedPrefs.put(App.instance, "app_info_update", Gson().toJson(notice))
        startWithConfig()
        assertEquals("Update needed", App.notice!!.title)

        val detail = Robolectric.buildActivity(VideoDetailActivity::class.java, Intent().putExtra("videoid", "v1")).setup().get()
        val player = detail.findViewById<VideoView>(R.id.player)
        assertTrue(waitFor { player.url != null })
        // Clears dialogs raised while the detail page loaded, so the check below sees only the one
        // from the click.
        ShadowDialog.reset()
        player.startButton.performClick()
        assertNoticeShownInsteadOf(player)

        val pager = detail.findViewById<ViewPager>(R.id.mViewPager)
        clickRow(pager.getChildAt(0).findViewById(R.id.mRecyclerView), 1, R.id.tv_title)
        assertEquals("https://media.example.com/v1/2/index.m3u8", player.url)
        assertNoticeShownInsteadOf(player)

        pager.setCurrentItem(1, false)
        waitFor { pager.getChildAt(1) != null }
        clickRow(pager.getChildAt(1).findViewById(R.id.mRecyclerView), 1, R.id.tv_title)
        // The web episode row, which otherwise starts VideoWebActivity, starts nothing while the
        // notice is forced.
        assertNull("no web page", shadowOf(detail).nextStartedActivity)
        assertNoticeShownInsteadOf(player)

        val tv = Robolectric.buildActivity(TvVideoActivity::class.java,
            Intent().putExtra("url", "https://live.example.com/news24/index.m3u8")).setup().get()
        assertNoticeShownInsteadOf(tv.findViewById(R.id.player))
    }

    @Test
    fun onlyAReturnAfterTheConfiguredIntervalShowsTheSplashAdOverTheCurrentActivity() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(waitFor { latestDialog()?.isShowing == true })
        latestDialog()!!.dismiss()
        ShadowDialog.reset()

        main.pause().stop()
        main.restart().resume()
        idleFor(1000)
        assertNull("a short stay shows nothing", latestDialog())

        main.pause().stop()
        // Only this wall-clock pause of 3.1 s between stop and restart is long enough for the ad
        // to show; the 1 s idle above was not.
        Thread.sleep(3100)
        main.restart().resume()
        assertTrue(waitFor { dialogTexts().joinToString().contains("Stand-in ad for stand-in-facebook-splash-native") })
        // The ad dialog must be built on the resumed activity itself, not on another context.
        assertSame(main.get(), (latestDialog()!!.context as ContextWrapper).baseContext)
    }
}
