/*
 * Covers VideoWebActivity, TvVideoActivity and the live TV tab. A web episode on the detail page's
 * second tab opens its address in VideoWebActivity. The web page takes its title from the intent
 * or else from the page, and shows a progress bar. It turns landscape for full-screen video, and
 * back first leaves full screen, then steps back through page history. Live TV lists the channels
 * of each category and plays a tapped channel. Back on TvVideoActivity shows the splash ad when
 * startWithConfig loaded an ad config, and leaves at once without one.
 */
package app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import ads.AdTestSupport.dialogTexts
import ads.AdTestSupport.idleFor
import ads.AdTestSupport.latestDialog
import app.AppTestSupport.clickRow
import app.AppTestSupport.shownTexts
import app.AppTestSupport.startWithConfig
import app.AppTestSupport.waitFor
import app.ui.fragment.TvFragment
import com.draranix.video.R
import com.draranix.video.ui.activity.TvVideoActivity
import com.draranix.video.ui.activity.VideoDetailActivity
import com.draranix.video.ui.activity.VideoWebActivity
import com.draranix.video.ui.view.VideoView
import com.mibenia.lorveno.R as AdR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WebAndTvTest : ApiTest() {

    @Test
    fun aWebEpisodeOpensItsAddressInTheWebPage() {
        startWithConfig()
        val detail = Robolectric.buildActivity(VideoDetailActivity::class.java, Intent().putExtra("videoid", "v1")).setup().get()
        val pager = detail.findViewById<ViewPager>(R.id.mViewPager)
        // Waiting for two tabs ensures the second, web, tab exists before switching to it.
        assertTrue(waitFor { pager.adapter?.count == 2 })
        pager.setCurrentItem(1, false)
        // The result of waitFor is ignored here; the row lookup below fails anyway if the page is
        // absent.
        waitFor { pager.getChildAt(1) != null }
        clickRow(pager.getChildAt(1).findViewById(R.id.mRecyclerView), 1, R.id.tv_title)
        val web = shadowOf(detail).nextStartedActivity
        assertEquals(VideoWebActivity::class.java.name, web.component!!.className)
        assertEquals("https://watch.example.com/v1/2", web.getStringExtra("url"))
    }

    private fun web(title: String?) = Robolectric.buildActivity(VideoWebActivity::class.java,
        Intent().putExtra("url", "https://watch.example.com/v1/1").putExtra("title", title)).setup().get()

    @Test
    fun theWebPageTitlesItselfShowsProgressGoesBackInThePageAndTurnsForFullScreenVideo() {
        // An empty title counts as none, so the bar shows the URL until the page reports its own
        // title.
        val activity = web("")
        val view = activity.findViewById<WebView>(R.id.mWebView)
        val title = activity.findViewById<TextView>(R.id.tv_title)
        val chrome = shadowOf(view).webChromeClient
        assertEquals("https://watch.example.com/v1/1", shadowOf(view).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)
        assertEquals("https://watch.example.com/v1/1", title.text.toString())
        chrome.onReceivedTitle(view, "Iron Harbor EP1")
        assertEquals("Iron Harbor EP1", title.text.toString())
        // A non-empty title from the intent must win over the one the page reports.
        web("Given title").let {
            shadowOf(it.findViewById<WebView>(R.id.mWebView)).webChromeClient.onReceivedTitle(it.findViewById(R.id.mWebView), "Page")
            assertEquals("Given title", it.findViewById<TextView>(R.id.tv_title).text.toString())
        }

        val progress = activity.findViewById<ProgressBar>(R.id.web_progress)
        // Below 100 the bar shows with the given value; at 100 it hides.
        chrome.onProgressChanged(view, 40)
        assertEquals(listOf(View.VISIBLE, 40), listOf(progress.visibility, progress.progress))
        chrome.onProgressChanged(view, 100)
        assertEquals(View.GONE, progress.visibility)

        var hidden = false
        // While the full-screen view shows, the WebView is hidden and the orientation is
        // landscape. On hide, the view's callback must be invoked and portrait restored.
        chrome.onShowCustomView(View(activity), WebChromeClient.CustomViewCallback { hidden = true })
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.GONE, view.visibility)
        chrome.onHideCustomView()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertTrue(hidden && view.visibility == View.VISIBLE)
        // A second full-screen view is shown so that back can be seen closing it instead of
        // leaving.
        chrome.onShowCustomView(View(activity), WebChromeClient.CustomViewCallback {})
        activity.onBackPressed()
        assertFalse("back leaves the full-screen video first", activity.isFinishing)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        // Pushing history entries gives the WebView a page to go back to. The client's
        // shouldOverrideUrlLoading must load the link in this same WebView.
        shadowOf(view).pushEntryToHistory("https://watch.example.com/v1/1")
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "https://watch.example.com/v1/2")
        assertEquals("https://watch.example.com/v1/2", shadowOf(view).lastLoadedUrl)
        shadowOf(view).pushEntryToHistory("https://watch.example.com/v1/2")
        activity.onBackPressed()
        assertFalse("back goes back in the page first", activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun liveTvShowsATabPerCategoryWithItsChannelsAndAChannelPlays() {
        val main = startWithConfig()
        main.findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(1, false)
        val page = main.supportFragmentManager.fragments.first { it is TvFragment }.requireView()
        // Tab titles must follow the order of the categories the API returns.
        assertTrue(waitFor { shownTexts(page.findViewById(R.id.mCustomSlidingTabLayout)) == listOf("News", "Sports", "Music") })
        val tvPager = page.findViewById<ViewPager>(R.id.mViewPager)
        assertTrue(waitFor { tvPager.getChildAt(0) != null })
        // Each tab page is itself the RecyclerView of that category's channels.
        val channels = tvPager.getChildAt(0) as RecyclerView
        assertEquals(listOf("World News 24", "City Report"), shownTexts(channels))
        clickRow(channels, 1, R.id.layout_item)
        val play = shadowOf(main).nextStartedActivity
        assertEquals(TvVideoActivity::class.java.name, play.component!!.className)

        // Reusing the intent MainActivity started means the player gets the tapped channel's
        // address and must be playing right after setup.
        val tv = Robolectric.buildActivity(TvVideoActivity::class.java, play).setup().get()
        val player = tv.findViewById<VideoView>(R.id.player)
        assertEquals("https://live.example.com/city/index.m3u8", player.url)
        assertTrue(player.isInPlayingState)
    }

    private fun tv() = Robolectric.buildActivity(TvVideoActivity::class.java,
        Intent().putExtra("url", "https://live.example.com/news24/index.m3u8")).setup().get()

    @Test
    fun backOnLiveTvShowsTheSplashAdAndLeavesOnceItCloses() {
        startWithConfig()
        val activity = tv()
        activity.onBackPressed()
        assertTrue(waitFor { dialogTexts().joinToString().contains("Stand-in ad for stand-in-facebook-splash-native") })
        assertFalse(activity.isFinishing)
        // Advances 6 s before tapping the close control; only that click lets the activity finish.
        idleFor(6000)
        latestDialog()!!.findViewById<View>(AdR.id.ll_close_time).performClick()
        assertTrue(waitFor { activity.isFinishing })
    }

    @Test
    fun backOnLiveTvLeavesAtOnceWhenNoAdIsConfigured() {
        // Without startWithConfig there is no ad config, so back must finish the activity at once.
        val none = tv()
        none.onBackPressed()
        assertTrue("no ad config", none.isFinishing)
    }
}
