/*
 * Tests the history tab. Rows saved in VideoHisDB for the session user are listed newest first
 * with an ad entry inserted, a row opens its video's detail, and returning to the tab reads the
 * table again.
 */
package app

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import ads.AdTestSupport.texts
import app.AppTestSupport.clickRow
import app.AppTestSupport.startWithConfig
import app.AppTestSupport.waitFor
import app.ui.fragment.HistoryFragement
import com.draranix.video.R
import com.draranix.video.data.user.UserSession
import com.draranix.video.db.VideoHisDB
import com.draranix.video.ui.adapter.HistoryRvAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HistoryTest : ApiTest() {

    /**
     * Saves a row for video n with updateTime n, so a larger n sorts as newer; user defaults to
     * the current session token.
     */
    private fun watched(n: Int, user: String = UserSession.token()) = VideoHisDB().apply {
        videoId = "v$n"; videoTitle = "Video $n"; videoNum = "EP1"; userToken = user; updateTime = n.toLong()
    }.save()

    @Test
    fun theUsersRowsShowNewestFirstWithAnAdAfterEveryFiveOpenTheirDetailAndAreReadAgainOnReturn() {
        (1..7).forEach { watched(it) }
        // This row belongs to another token and must not be listed.
        watched(99, "another user")
        val main = startWithConfig()
        val tabs = main.findViewById<ViewPager>(R.id.mViewPager)
        tabs.setCurrentItem(3, false)
        val list = main.supportFragmentManager.fragments.first { it is HistoryFragement }.requireView()
            .findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as HistoryRvAdapter
        // The seven rows appear newest first, with an ad entry after the fifth; any entry that is
        // not a VideoHisDB is named ad.
        assertEquals(listOf("v7", "v6", "v5", "v4", "v3", "ad", "v2", "v1"), adapter.data.map { (it as? VideoHisDB)?.videoId ?: "ad" })
        // Scrolling to the end lays out position 5, so the native ad can load into it.
        list.scrollToPosition(7)
        assertTrue(waitFor {
            texts(list.findViewHolderForAdapterPosition(5)?.itemView).contains("Stand-in ad for stand-in-google-history-native")
        })

        clickRow(list, 0, R.id.layout_item)
        assertEquals("v7", shadowOf(main).nextStartedActivity.getStringExtra("videoid"))

        watched(8)
        // Switching to page 0 and back to page 3 makes the tab read the table again, which puts
        // the new v8 row first.
        tabs.setCurrentItem(0, false)
        tabs.setCurrentItem(3, false)
        assertEquals("v8", (adapter.data[0] as VideoHisDB).videoId)
    }
}
