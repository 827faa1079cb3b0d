/*
 * Drives SearchActivity through its text field. search() sets the text and fires
 * IME_ACTION_SEARCH, and results are read as video ids from the PlateListRvAdapter. history()
 * reads every SearchHisDB row. The tests cover trimming and de-duplicated history, the empty-word
 * toast, paging, retry after a failed request, and replacing the results after the last page.
 */
package app

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.AppTestSupport.clickRow
import app.AppTestSupport.shownTexts
import app.AppTestSupport.startApi
import app.AppTestSupport.waitFor
import com.draranix.video.R
import com.draranix.video.bean.ChannelListInfo
import com.draranix.video.db.SearchHisDB
import com.draranix.video.ui.activity.SearchActivity
import com.draranix.video.ui.activity.VideoDetailActivity
import com.draranix.video.ui.adapter.PlateListRvAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SearchTest : ApiTest() {

    private fun open(keyword: String? = null): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java,
        Intent().putExtra("keyword", keyword)).setup().get()

    private fun search(activity: SearchActivity, word: String) {
        val field = activity.findViewById<EditText>(R.id.et_search)
        field.setText(word)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun results(activity: SearchActivity) = activity.findViewById<RecyclerView>(R.id.mRecyclerView)

    private fun ids(activity: SearchActivity) =
        (results(activity).adapter as PlateListRvAdapter).data.map { (it as ChannelListInfo.Video).videoId }

    /**
     * where("1 = 1") selects every row, whatever user it belongs to.
     */
    private fun history() = LitePal.where("1 = 1").find(SearchHisDB::class.java)

    @Test
    fun theSearchActionSearchesTheTypedWordSavesItOnceAndAResultOpensItsDetail() {
        val activity = open()
        search(activity, " harbor ")
        assertTrue(waitFor { ids(activity) == listOf("v1", "v25") })
        // The spaces around " harbor " must be trimmed before the word is saved.
        val first = history().single()
        assertEquals("harbor", first.searchText)

        // The pause makes the second search's time strictly later, so a single row with a newer
        // time proves the entry was updated rather than duplicated.
        Thread.sleep(5)
        search(activity, "harbor")
        assertTrue(waitFor { history().single().searchTime > first.searchTime })

        clickRow(results(activity), 0, R.id.layout_video)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("v1", detail.getStringExtra("videoid"))
    }

    @Test
    fun anEmptyWordOnlyShowsItsToast() {
        val activity = open()
        search(activity, "   ")
        assertEquals(activity.getString(R.string.search_empty_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(0, history().size)
    }

    @Test
    fun resultsComePageByPageAndAFailedSearchRetriesFromTheErrorText() {
        val activity = open("e")
        // For keyword "e" the first page brings 21 ids; scrolling to the end must load the rest,
        // 25 in all.
        assertTrue(waitFor { ids(activity).size == 21 })
        results(activity).scrollToPosition(21)
        assertTrue(waitFor { ids(activity).size == 25 })

        // Keeps the port so that the API restarted below listens at the same address the app
        // already uses.
        val port = api.port()
        api.stop()
        search(activity, "harbor")
        val status = activity.findViewById<View>(R.id.mMultiStatusView)
        assertTrue(waitFor { shownTexts(status) == listOf(activity.getString(R.string.status_error)) })

        api = startApi(port)
        // Tapping the error text must repeat the last search, which now succeeds.
        status.findViewById<View>(R.id.tv_error_msg).performClick()
        assertTrue(waitFor { ids(activity) == listOf("v1", "v25") })
    }

    @Test
    fun aNewSearchAfterTheLastPageReplacesTheResults() {
        val activity = open("s")
        assertTrue(waitFor {
            // Scrolling to the last item inside the wait triggers another load on each poll, until
            // the end-of-list footer text appears.
            results(activity).scrollToPosition(results(activity).adapter!!.itemCount - 1)
            activity.getString(R.string.load_more_end) in shownTexts(results(activity))
        })
        search(activity, "harbor")
        assertTrue(waitFor { ids(activity) == listOf("v1", "v25") })
    }
}
