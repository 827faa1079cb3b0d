/*
 * Tests the home page's channel tabs against the test API server. One channel has plates with
 * titles, tiles and a ranked list; the others have filter rows, paging, and empty and error
 * states. Each test starts MainActivity without waiting for the config. channel selects a channel
 * page and waits for its fragment to resume and its list to fill, and choose clicks a filter
 * choice in a named row. To drive the error state, the server is stopped and later restarted on
 * the same port.
 */
package app

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.AppTestSupport.clickRow
import app.AppTestSupport.shownTexts
import app.AppTestSupport.startApi
import app.AppTestSupport.waitFor
import app.ui.fragment.HomeVideoTabFragment
import com.draranix.video.R
import com.draranix.video.bean.ChannelListInfo
import com.draranix.video.ui.activity.MainActivity
import com.draranix.video.ui.activity.VideoDetailActivity
import com.draranix.video.ui.adapter.PlateListRvAdapter
import com.draranix.video.ui.page.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeTest : ApiTest() {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun home(): View = activity.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()

    /** The channel tab now showing, once its list holds at least count rows. */
    private fun channel(index: Int, count: Int): View {
        // The channel pager gets its adapter only after the channels arrive, so the adapter is
        // awaited before selecting index.
        waitFor { home().findViewById<ViewPager>(R.id.mViewPager).adapter != null }
        home().findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(index, false)
        lateinit var tab: Fragment
        assertTrue(waitFor {
            val tabs = activity.supportFragmentManager.fragments.first { it is HomeFragment }.childFragmentManager.fragments
            // Among the child fragments, only a resumed HomeVideoTabFragment is taken as the page
            // now showing; until one exists the wait keeps polling.
            tab = tabs.firstOrNull { it is HomeVideoTabFragment && it.isResumed } ?: return@waitFor false
            // videos keeps a null for each non-video row, so count is compared with the list's
            // whole size: 14 rows for channel 0.
            videos(tab.requireView()).size >= count
        })
        return tab.requireView()
    }

    private fun list(page: View) = page.findViewById<View>(R.id.mMultiStatusView).findViewById<RecyclerView>(R.id.mRecyclerView)

    private fun videos(page: View) = (list(page).adapter as PlateListRvAdapter).data.map { (it as? ChannelListInfo.Video)?.videoId }

    /** Clicks choice in the filter row named row. */
    private fun choose(page: View, row: String, choice: Int) {
        val rows = page.findViewById<LinearLayout>(R.id.ll_container)
        // Filter rows are matched by the text of their tv_tab label.
        val filter = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_tab).text == row }
        clickRow(filter.findViewById(R.id.mRecyclerView), choice, R.id.tv_category)
    }

    @Test
    fun aTabPerChannelAndThePlatesChannelShowsTitlesTilesAndItsRankedTopList() {
        val page = channel(0, 14)
        assertEquals(listOf("Featured", "Movies", "Series"), shownTexts(home().findViewById(R.id.mCustomSlidingTabLayout)))
        val adapter = list(page).adapter as PlateListRvAdapter
        // There are fourteen rows: two groups that each open with type 1, followed by three rows
        // of type 3.
        assertEquals(listOf(1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 3, 3, 3), adapter.data.map { it.itemType })
        val spans = (list(page).layoutManager as GridLayoutManager).spanSizeLookup
        // Rows at positions 0 and 11 (types 1 and 3) span 3 in the grid, while the type 2 tile at
        // position 1 spans 1.
        assertEquals(listOf(3, 1, 3), listOf(0, 1, 11).map { spans.getSpanSize(it) })
        // Of the first three shown texts, the ones that do not start with a digit are the group
        // title and the first tile's name.
        assertEquals(listOf("Hot this week", "Iron Harbor"), shownTexts(list(page)).take(3).filter { !it[0].isDigit() })

        list(page).scrollToPosition(13)
        waitFor { list(page).findViewHolderForAdapterPosition(13) != null }
        // The tile at position 8, in the second group, shows iv_top and hides its score.
        val topTile = list(page).findViewHolderForAdapterPosition(8)!!.itemView
        assertEquals(View.VISIBLE, topTile.findViewById<View>(R.id.iv_top).visibility)
        assertEquals(View.GONE, topTile.findViewById<View>(R.id.tv_score).visibility)
        // The ranked rows at positions 11 to 13 are numbered 4, 5 and 6.
        assertEquals(listOf("4", "5", "6"), (11..13).map {
            list(page).findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_num).text.toString()
        })
    }

    @Test
    fun aChannelWithoutPlatesFiltersAndPagesItsVideosAndATileOpensItsDetail() {
        val page = channel(1, 21)
        val rows = page.findViewById<LinearLayout>(R.id.ll_container)
        // Each filter row's first two shown texts are its label and its first choice, All.
        assertEquals(listOf("Language", "All", "Year", "All", "Region", "All", "Category", "All"),
            (0 until rows.childCount).flatMap { shownTexts(rows.getChildAt(it)).take(2) })
        assertEquals(21, videos(page).size)

        list(page).scrollToPosition(21)
        // Scrolling to the end loads the next page, which grows the list from 21 to 24 videos.
        assertTrue(waitFor { videos(page).size == 24 })

        choose(page, "Category", 1)
        // Category choice 1 narrows the list to every fourth video, v4 through v24.
        assertTrue(waitFor { videos(page) == listOf("v4", "v8", "v12", "v16", "v20", "v24") })

        clickRow(list(page), 0, R.id.layout_video)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("v4", detail.getStringExtra("videoid"))
    }

    @Test
    fun aChoiceWithNoVideosShowsEmptyAndAFailedLoadShowsTheErrorTextThatRetries() {
        val page = channel(1, 21)
        val status = page.findViewById<View>(R.id.mMultiStatusView)
        choose(page, "Category", 1)
        // Adding Region choice 4 leaves no videos, so only the empty status text shows.
        choose(page, "Region", 4)
        assertTrue(waitFor { shownTexts(status) == listOf(activity.getString(R.string.status_empty)) })

        // The port is kept so the restarted server answers at the same address the app already
        // uses.
        val port = api.port()
        api.stop()
        choose(page, "Region", 0)
        assertTrue(waitFor { shownTexts(status) == listOf(activity.getString(R.string.status_error)) })

        api = startApi(port)
        // Clicking the error text retries; with Category 1 and Region back at choice 0, six videos
        // load.
        status.findViewById<View>(R.id.tv_error_msg).performClick()
        assertTrue(waitFor { videos(page).size == 6 })
    }

    @Test
    fun aRebuiltChannelPageStillShowsOneAllInEachFilterRow() {
        // Visiting channel 2, then 0, then 2 again rebuilds channel 2's page, and each of its
        // filter rows must still show a single All.
        channel(2, 6)
        channel(0, 14)
        val rows = channel(2, 6).findViewById<LinearLayout>(R.id.ll_container)
        assertEquals(listOf(1, 1, 1, 1), (0 until rows.childCount).map { shownTexts(rows.getChildAt(it)).count { t -> t == "All" } })
    }
}
