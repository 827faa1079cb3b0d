/*
 * Robolectric tests of the ad limits: the daily click cap, each placement's show interval and
 * probability, and the loading-time timeout. They drive AdClickLimit, AdShowLimit and
 * AdLimitChecker directly, and also run full loads through AdTestSupport. The limiters keep state
 * app-wide and in SharedPrefs. Tests that set a cap end by calling AdClickLimit.init with false,
 * as AdTestSupport.start also does.
 */
package ads

import ads.AdTestSupport.app
import ads.AdTestSupport.closeAd
import ads.AdTestSupport.config
import ads.AdTestSupport.idle
import ads.AdTestSupport.idleFor
import ads.AdTestSupport.load
import ads.AdTestSupport.slot
import ads.AdTestSupport.start
import ads.AdTestSupport.states
import ad.background.BackgroundAdManager
import ads.config.AdConfig
import ads.config.AdConfig.AdCompany
import ads.config.AdLoadInfo
import ads.limit.AdClickLimit
import ads.limit.AdShowLimit
import ads.util.AdLimitChecker
import ads.util.SharedPrefs
import com.mibenia.lorveno.bean.AdNextInfo.NextState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdLimitTest {

    @Test
    fun theDailyClickCapIsKeptAcrossRestartsAndResetOnANewDay() {
        AdClickLimit.init(app, false, 2)
        SharedPrefs.put(app, "ad_click_limit_click_num", 0)
        // With the stored count zeroed first, a cap of 2 lets the first click pass and the second
        // reach the limit.
        AdClickLimit.init(app, true, 2)
        AdClickLimit.onAdClick()
        assertFalse(AdClickLimit.isLimit)
        AdClickLimit.onAdClick()
        assertTrue(AdClickLimit.isLimit)
        // Once limited, canLoadAd refuses, and AdLimitChecker's debug mode overrides that until it
        // is turned off again.
        assertFalse(AdLimitChecker.canLoadAd(app))
        AdLimitChecker.setDebug(true)
        assertTrue(AdLimitChecker.canLoadAd(app))
        AdLimitChecker.setDebug(false)

        // A restart: the limiter starts over from what it stored.
        AdClickLimit.init(app, false, 2)
        // Init reads the stored count back, still 2, so the cap holds across the restart.
        AdClickLimit.init(app, true, 2)
        assertTrue(AdClickLimit.isLimit)

        AdClickLimit.init(app, false, 2)
        // Moving the stored last click time back 24 hours makes init treat today as a new day and
        // lift the cap.
        SharedPrefs.put(app, "ad_click_limit_last_time", System.currentTimeMillis() - 24 * 3600 * 1000L)
        AdClickLimit.init(app, true, 2)
        assertFalse(AdClickLimit.isLimit)
        AdClickLimit.init(app, false, 2)
    }

    @Test
    fun aClickCapReachedYesterdayIsLiftedOnTheFirstLoadOfANewDay() {
        // P77 is one Google full-screen slot, adType 2.
        val activity = start(config(google = listOf(slot("P77", "g77", 2))))
        AdClickLimit.init(app, true, 2)
        repeat(2) { AdClickLimit.onAdClick() }
        // With the cap reached, the load ends at once with a single ERROR and shows nothing.
        assertEquals(listOf(NextState.ERROR), states(load(activity, "P77")))

        // Backdating the last click is enough for the next load to show and close. No init is
        // called, so the new-day check runs on the load itself.
        SharedPrefs.put(app, "ad_click_limit_last_time", System.currentTimeMillis() - 24 * 3600 * 1000L)
        val next = load(activity, "P77")
        idle()
        closeAd()
        assertEquals(listOf(NextState.CLOSE), states(next))
        AdClickLimit.init(app, false, 2)
    }

    /**
     * Just placement and company, enough for AdShowLimit to look up that placement's show limit.
     */
    private fun info(placement: String) = AdLoadInfo().apply {
        placementId = placement
        adCompany = AdCompany.GOOGLE
    }

    @Test
    fun aPlacementShownWithinItsIntervalIsHeldBackOnItsNextLoad() {
        // P75 has a 5 minute interval; P76 has no showLimit at all.
        val activity = start(config(google = listOf(slot("P75", "g75", 2, interval = 5), slot("P76", "g76", 2))))
        val first = load(activity, "P75")
        idle()
        closeAd()
        assertEquals(listOf(NextState.CLOSE), states(first))
        // A second load inside the 5 minutes ends with ERROR instead of showing.
        assertEquals(listOf(NextState.ERROR), states(load(activity, "P75")))

        AdShowLimit.onAdShow(info("P76"))
        // Even right after a show, P76 is not limited, because its slot has no showLimit.
        AdShowLimit.init(info("P76"))
        assertFalse("no limit configured", AdShowLimit.isLimit)
    }

    @Test
    fun probabilityHoldsBackTheShareOfLoadsThatMissTheDraw() {
        AdConfig.saveConfigJson(app, config(google = listOf(slot("P1", "g", 2, probability = 1),
            slot("P100", "g", 2, probability = 100), slot("P2", "g", 2, probability = 2),
            slot("P3", "g", 2, interval = 5, probability = 2))))
        // Counts how many of 100 fresh inits end limited.
        fun heldBack(placement: String) = (1..100).count {
            AdShowLimit.init(info(placement))
            AdShowLimit.isLimit
        }
        // P1 and P100 are never held back, while P2 is held back more than 80 times in 100.
        assertEquals(0, heldBack("P1"))
        assertEquals(0, heldBack("P100"))
        assertTrue(heldBack("P2") > 80)
        // P3 has P2's probability but nothing is held back before any show. After one show, the
        // draw holds back as many as for P2.
        assertEquals("never shown, so the interval has passed", 0, heldBack("P3"))
        AdShowLimit.onAdShow(info("P3"))
        assertTrue(heldBack("P3") > 80)
    }

    @Test
    fun aLoadThatDoesNotShowWithinItsLoadingTimeTimesOut() {
        AdConfig.saveConfigJson(app, config(google = listOf(slot("P70", "g70", 2))))
        AdClickLimit.init(app, false, 2)
        BackgroundAdManager.init(app, null)
        // Both loads use the application context. Nothing shows, so only the load given a loading
        // time may time out.
        val timed = load(app, "P70", loadingTime = 1000)
        val untimed = load(app, "P70", loadingTime = 0)
        idle()
        // idle runs only tasks due now, so the 1000 ms timeout has not fired yet.
        assertEquals(emptyList<NextState>(), states(timed))
        idleFor(1000)
        // After the clock moves 1000 ms the timed load hears one ERROR, and the load with time 0
        // still hears nothing.
        assertEquals(listOf(NextState.ERROR), states(timed))
        assertEquals(emptyList<NextState>(), states(untimed))
    }
}
