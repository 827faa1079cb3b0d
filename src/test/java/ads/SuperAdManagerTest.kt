/*
 * Tests how SuperAdManager picks a company, runs its loading dialog, reports refusals and drops
 * answers for destroyed slots. Each test starts an activity from a config, calls load for a
 * placement and reads the NextState values its listener heard. The first test blanks ids one
 * company at a time to expose the order in which companies are tried.
 */
package ads

import android.widget.TextView
import ad.helper.SuperAdManager
import ads.AdTestSupport.config
import ads.AdTestSupport.dialogTexts
import ads.AdTestSupport.idle
import ads.AdTestSupport.latestDialog
import ads.AdTestSupport.load
import ads.AdTestSupport.slot
import ads.AdTestSupport.start
import ads.AdTestSupport.states
import ads.config.AdConfig.AdCompany
import ads.limit.AdClickLimit
import com.mibenia.lorveno.R
import com.mibenia.lorveno.bean.AdNextInfo.NextState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuperAdManagerTest {

    @Test
    fun theFirstCompanyWithAnIdForThePlacementWins() {
        val all = listOf(slot("P70", "f", 2), slot("P70", "g", 2), slot("P70", "t", 2), slot("P70", "i", 2))
        val order = listOf(AdCompany.FACEBOOK, AdCompany.GOOGLE, AdCompany.TT, AdCompany.IS)
        order.indices.forEach { skip ->
            val left = all.mapIndexed { i, s -> if (i < skip) slot("P70", "", 2) else s }
            val activity = start(config(facebook = listOf(left[0]), google = listOf(left[1]),
                pangle = listOf(left[2]), ironsource = listOf(left[3])))
            // With showNow = false the load stops at LOADED, so the listener hears that one state,
            // and its adLoadInfo names the company that filled.
            val heard = load(activity, "P70", showNow = false)
            idle()
            assertEquals(listOf(NextState.LOADED), states(heard))
            assertEquals(order[skip], heard[0].adLoadInfo!!.adCompany)
        }
    }

    @Test
    fun theLoadingDialogShowsUntilTheAdShows() {
        val activity = start(config(google = listOf(slot("P70", "g70", 2))))
        // With dialog = true, the loading dialog is put up at once, before the looper runs.
        val heard = load(activity, "P70", dialog = true)
        val loading = latestDialog()!!
        assertTrue(loading.isShowing)
        assertEquals(activity.getString(R.string.lorveno_hint_ad_show),
            loading.findViewById<TextView>(R.id.tv_content).text.toString())
        idle()
        // Once the ad is ready the loading dialog is dismissed and the ad's own dialog shows.
        assertFalse(loading.isShowing)
        assertTrue(dialogTexts().contains("Stand-in ad for g70"))
        AdTestSupport.closeAd()
        assertEquals(listOf(NextState.CLOSE), states(heard))
    }

    @Test
    fun onNextHearsErrorWhenALimitRefusesAndNoAdWithoutAnyCompany() {
        val activity = start(config(google = listOf(slot("P70", "g70", 2))))
        // With init(activity, true, 1) and one recorded onAdClick, the click limit refuses the
        // next load.
        AdClickLimit.init(activity, true, 1)
        AdClickLimit.onAdClick()
        val refused = load(activity, "P70", dialog = true)
        // The refusal reports ERROR without idling, and the loading dialog it opened is already
        // dismissed.
        assertEquals(listOf(NextState.ERROR), states(refused))
        assertFalse(latestDialog()!!.isShowing)

        // P99 has no slot in any company list, so NOAD comes back with no adLoadInfo.
        val none = load(activity, "P99")
        assertEquals(listOf(NextState.NOAD), states(none))
        assertNull(none[0].adLoadInfo)
    }

    @Test
    fun onDestroyTearsDownTheSlotsLoadSoItsAnswerIsDropped() {
        val activity = start(config(google = listOf(slot("P70", "g70", 2))))
        val heard = load(activity, "P70", dialog = true, showNow = false, uuid = "slot-destroyed")
        // Destroying the uuid before idling dismisses the loading dialog, and the pending load's
        // result never reaches the listener.
        SuperAdManager.instance.onDestroy("slot-destroyed")
        assertFalse(latestDialog()!!.isShowing)
        idle()
        assertEquals(emptyList<NextState>(), states(heard))
    }
}
