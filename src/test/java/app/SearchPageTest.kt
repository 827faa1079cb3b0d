/*
 * Checks the search tab of MainActivity: the hot-word list with its rank badges, and the per-user
 * search history kept in LitePal's SearchHisDB. Each test starts a fresh MainActivity in setUp and
 * switches the pager to page 2 to reach SearchFragment. It then reads the SearchActivity intent
 * that the page starts, through the Robolectric shadow, and compares its keyword extra.
 */
package app

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.AppTestSupport.clickRow
import app.AppTestSupport.shownTexts
import app.AppTestSupport.waitFor
import com.core.base.ui.view.FlowLayout
import com.draranix.video.R
import com.draranix.video.data.user.UserSession
import com.draranix.video.db.SearchHisDB
import com.draranix.video.ui.activity.MainActivity
import com.draranix.video.ui.activity.SearchActivity
import com.draranix.video.ui.fragment.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SearchPageTest : ApiTest() {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun openSearchPage(): View {
        activity.findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(2, false)
        // requireView throws if the fragment exists but its view has not been created yet.
        return activity.supportFragmentManager.fragments.first { it is SearchFragment }.requireView()
    }

    private fun assertOpensSearchFor(keyword: String) {
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals(keyword, search.getStringExtra("keyword"))
    }

    @Test
    fun hotWordsShowWithTheirRankColoursAndOpenTheSearch() {
        val page = openSearchPage()
        val words = page.findViewById<RecyclerView>(R.id.hotwordsRv)
        // Waits for all 8 hot words and for at least one bound row, since the adapter count can be
        // set before the RecyclerView lays out its holders.
        assertTrue(waitFor { words.adapter!!.itemCount == 8 && shownTexts(words).isNotEmpty() })
        assertEquals(listOf("1", "Iron Harbor", "2", "Space Cadets"), shownTexts(words).take(4))
        val badges = (0..3).map { words.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_num) }
        // Badge background and text colours are compared as Int ARGB values. The literals exceed
        // Int's range, so Kotlin types them Long and toInt() is needed. The first three ranks
        // share one text colour, and the fourth differs in both background and text.
        assertEquals(listOf(0xFFFF4B4A, 0xFFFF7701, 0xFFFF9900, 0xFFFFFFFF).map { it.toInt() },
            badges.map { (it.background as GradientDrawable).color!!.defaultColor })
        assertEquals(listOf(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF333333).map { it.toInt() }, badges.map { it.currentTextColor })

        clickRow(words, 1, R.id.layout_item)
        assertOpensSearchFor("Space Cadets")
    }

    @Test
    fun theUsersLastEightSearchesShowNewestFirstAndTheDeleteIconClearsThem() {
        (1..10).forEach { i ->
            SearchHisDB().apply { searchText = "word$i"; searchTime = i.toLong(); userToken = UserSession.token() }.save()
        }
        // A row saved under another token must be neither shown nor deleted, which proves the
        // history is kept per user.
        SearchHisDB().apply { searchText = "someone else's"; searchTime = 99; userToken = "another user" }.save()
        val page = openSearchPage()
        val history = page.findViewById<FlowLayout>(R.id.fl_his)
        // Ten entries saved with searchTime 1 to 10 must yield word10 down to word3: newest first,
        // capped at eight.
        assertEquals((10 downTo 3).map { "word$it" }, (0 until history.childCount).map { (history.getChildAt(it) as TextView).text.toString() })

        history.getChildAt(0).performClick()
        assertOpensSearchFor("word10")

        page.findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(View.GONE, page.findViewById<View>(R.id.ll_search_his).visibility)
        assertEquals(listOf("someone else's"), LitePal.where("1 = 1").find(SearchHisDB::class.java).map { it.searchText })
    }
}
