/*
 * Starts MainActivity against the test API server and checks that its pager holds four pages in
 * order and that the bottom tabs switch between them.
 */
package app

import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.fragment.HistoryFragement
import app.ui.fragment.TvFragment
import com.draranix.video.App
import com.draranix.video.R
import com.draranix.video.ui.activity.MainActivity
import com.draranix.video.ui.fragment.SearchFragment
import com.draranix.video.ui.page.HomeFragment
import com.draranix.video.ui.view.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class AppStartTest : ApiTest() {

    @Test
    fun theAppStartsIntoMainActivityWithItsFourPagesOnTheBottomTabs() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.mViewPager)
        val adapter = pager.adapter as FragmentStatePagerAdapter
        // getItem is called for each index the adapter counts, so this list gives the page classes
        // in tab order.
        assertEquals(listOf(HomeFragment::class, TvFragment::class, SearchFragment::class, HistoryFragement::class),
            (0 until adapter.count).map { adapter.getItem(it)::class })
        assertEquals(0, pager.currentItem)

        val tabs = activity.findViewById<BottomNavigationView>(R.id.mBottomNavigationView)
        (tabs.getChildAt(3) as TextView).performClick()
        assertEquals(3, pager.currentItem)
    }
}
